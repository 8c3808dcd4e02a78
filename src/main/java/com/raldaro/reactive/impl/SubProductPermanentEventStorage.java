/*
 * Permanent event storage for one sub-product, nesting its folder as base folder, then product id,
 * then sub-product id; for example, a base of events gives events/productId/subProductId.
 */
package com.raldaro.reactive.impl;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

public class SubProductPermanentEventStorage extends PermanentEventStorage
{

  private UUID productId;
  private UUID subProductId;

  public SubProductPermanentEventStorage(UUID productId, UUID subProductId, Path downloadFolderPath)
  {
    super(Paths.get(downloadFolderPath.toString(), productId.toString(), subProductId.toString()));

    this.productId = productId;
    this.subProductId = subProductId;
  }

  /**
   * Rebuilds the nested path from the stored ids and writes it to the inherited field directly.
   */
  @Override
  public void setDownloadFolderPath(Path downloadFolderPath)
  {
    downloadFolderPathWithUuids = Paths.get(downloadFolderPath.toString(), productId.toString(), subProductId.toString());
  }
}
