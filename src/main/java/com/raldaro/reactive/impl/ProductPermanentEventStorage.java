package com.raldaro.reactive.impl;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

/**
 * Permanently stores the events on the disk in the given download folder.
 * Adds the productId to the download folder path to filter only for the given product.
 * Each day new files are created to store the events.
 */
public class ProductPermanentEventStorage extends PermanentEventStorage {

    private UUID productId;

    public ProductPermanentEventStorage(UUID productId, Path downloadFolderPath)
    {
        super(Paths.get(downloadFolderPath.toString(), productId.toString()));
        this.productId = productId;
    }

    @Override
    public void setDownloadFolderPath(Path downloadFolderPath)
    {
        // Like the constructor, this appends productId to the given folder, so files stay under
        // folder, then productId, then year.
        this.downloadFolderPathWithUuids = Paths.get(downloadFolderPath.toString(), productId.toString());
    }
}
