/*
 * Keeps process-wide registries of telemetry clients so that repeated lookups reuse one instance:
 * product clients sit in a map keyed by product id, and sub-product clients sit in a list matched
 * through isForSame. Every static method is synchronized on the class, so lookups, creation and
 * removal made through these methods do not interleave.
 */
package com.raldaro.reactive.impl;

import com.raldaro.reactive.api.IProductReactiveClient;
import com.raldaro.reactive.api.ISubProductReactiveClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class ReactiveTelemetry
{

  public static Map<UUID, IProductReactiveClient> productInstances = new HashMap<>();

  public static List<ISubProductReactiveClient> subProductInstances = new ArrayList<>();

  /**
   * Scans in insertion order and returns the first match; tier is not part of the match, so a
   * later call with a different tier gets the client built with the first tier.
   */
  public static synchronized ISubProductReactiveClient getClient(UUID productId, UUID subProductId, String clientVersion, String tier)
  {
    for (ISubProductReactiveClient existingInstance : subProductInstances)
    {
      if (existingInstance.isForSame(productId, subProductId, clientVersion))
      {
        return existingInstance;
      }
    }

    ISubProductReactiveClient newInstance = new SubProductReactiveClient(productId, subProductId, clientVersion, tier);
    subProductInstances.add(newInstance);
    return newInstance;
  }

  /**
   * Uses the same reuse rule, keyed only by productId: after a call with tier "a", a second call
   * with tier "b" returns the "a" client.
   */
  public static synchronized IProductReactiveClient getClient(UUID productId, String tier)
  {
    IProductReactiveClient existingInstance = productInstances.get(productId);
    if (existingInstance == null)
    {
      IProductReactiveClient newInstance = new ProductReactiveClient(productId, tier);
      productInstances.put(productId, newInstance);
      return newInstance;
    }
    else
    {
      return existingInstance;
    }
  }

  /**
   * Only drops the registry entry; the next getClient for this id builds a fresh client.
   */
  public static synchronized void close(UUID productId)
  {
    if (productInstances.containsKey(productId))
    {
      productInstances.remove(productId);
    }
  }


  /**
   * Removes at most the first matching entry, found with the same isForSame test that getClient
   * uses.
   */
  public static synchronized void close(UUID productId, UUID subProductId, String clientVersion)
  {
    ISubProductReactiveClient found = null;
    for (ISubProductReactiveClient iSubProductReactiveClient : subProductInstances)
    {
      if (iSubProductReactiveClient.isForSame(productId, subProductId, clientVersion))
      {
        found = iSubProductReactiveClient;
        break;
      }
    }

    if (found != null)
    {
      subProductInstances.remove(found);
    }
  }

}
