/*
 * Implements the product-level telemetry client as a thin layer over ReactiveClient: each public
 * event method hands the caller's arguments, unchanged, to one inherited enqueue method, so
 * queuing, storage and sending all live in the superclass and the four collaborators given to it.
 * The short constructor builds default collaborators for one product id. The long one accepts them
 * ready-made, so callers can supply their own queue, sender or storage. Methods that return a UUID
 * give back the id of a start or enter event, which the caller later passes to the matching stop
 * or exit method.
 */
package com.raldaro.reactive.impl;

import com.raldaro.reactive.api.EventType;
import com.raldaro.reactive.api.FeatureEventType;
import com.raldaro.reactive.api.IEventQueue;
import com.raldaro.reactive.api.IEventSender;
import com.raldaro.reactive.api.IPermanentEventStorage;
import com.raldaro.reactive.api.IProductReactiveClient;
import com.raldaro.reactive.api.IQuestKeyLicenseProperties;
import com.raldaro.reactive.api.ITemporaryEventStorage;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class ProductReactiveClient extends ReactiveClient implements IProductReactiveClient
{

  /**
   * Creates the default queue, sender and both storages, each tied to productId, from capacity,
   * failure-limit and path constants declared outside this class, then chains to the full
   * constructor; productId is also passed on as the client's own id.
   */
  public ProductReactiveClient(UUID productId, String tier)
  {
    this(
        new EventQueue(DEFAULT_QUEUE_CAPACITY),
        new EventSender(productId, DEFAULT_MAX_TRANSMISSION_FAILURES),
        new TemporaryEventStorage(productId, PATH_APPDATA_SERIALIZATION),
        new ProductPermanentEventStorage(productId, PATH_APPDATA_STORAGE),
        productId, tier);
  }

  /**
   * Passes every collaborator and the id straight to ReactiveClient; no argument is checked here,
   * so any null handling is left to the superclass.
   */
  public ProductReactiveClient(IEventQueue eventQueue, IEventSender eventSender,
                               ITemporaryEventStorage temporaryEventStorage, IPermanentEventStorage permanentEventStorage,
                               UUID productId, String tier)
  {
    super(eventQueue, eventSender, temporaryEventStorage, permanentEventStorage, productId, tier);
  }


  /**
   * Returns the UUID produced by enqueueAppStartEvent; keep it to pass as appStartEvent to the
   * stop overload that takes a start id.
   */
  @Override
  public UUID appStartEvent(UUID subProduct, Date clientTime, String clientVersion, Map<String, String> optionalValues)
  {
    return enqueueAppStartEvent(subProduct, clientTime, clientVersion, optionalValues);
  }

  /**
   * The overload taking the start event's id goes to the duration variant of the stop enqueue,
   * while the overload below, without that id, goes to the no-duration variant; pick by whether
   * the start id is still at hand.
   */
  @Override
  public void appStopEvent(UUID subProduct, UUID appStartEvent, Date clientTime, String clientVersion, Map<String, String> optionalValues)
  {
    enqueueAppStopEvent_Duration(subProduct, appStartEvent, clientTime, clientVersion, optionalValues);
  }

  @Override
  public void appStopEvent(UUID subProduct, Date clientTime, String clientVersion, Map<String, String> optionalValues)
  {
    enqueueAppStopEvent_NoDuration(subProduct, clientTime, clientVersion, optionalValues);
  }

  @Override
  public void exceptionEvent(UUID subProduct, Date clientTime, String exceptionMessage, String exceptionDescription, String clientVersion, Map<String, String> optionalValues)
  {
    enqueueExceptionEvent(subProduct, clientTime, exceptionMessage, exceptionDescription, clientVersion, optionalValues);
  }

  @Override
  public void featureEvent(UUID subProduct, Date clientTime, String featureIdentifier, FeatureEventType featureEventType, String clientVersion, Map<String, String> optionalValues)
  {
    enqueueFeatureEvent(subProduct, clientTime, featureIdentifier, featureEventType, clientVersion, optionalValues);
  }

  /**
   * Returns the id from enqueueFeatureEnterEvent, which is what featureExitEvent expects as its
   * featureEnterEvent argument.
   */
  @Override
  public UUID featureEnterEvent(UUID subProduct, Date clientTime, String featureIdentifier, String clientVersion, Map<String, String> optionalValues)
  {
    return enqueueFeatureEnterEvent(subProduct, clientTime, featureIdentifier, clientVersion, optionalValues);
  }

  /**
   * The identifier is passed again here alongside the enter id; nothing in this class checks that
   * the two belong together.
   */
  @Override
  public void featureExitEvent(UUID subProduct, UUID featureEnterEvent, Date clientTime, String featureIdentifier, String clientVersion, Map<String, String> optionalValues)
  {
    enqueueFeatureExitEvent(subProduct, featureEnterEvent, clientTime, featureIdentifier, clientVersion, optionalValues);
  }

  @Override
  public void featureChangeEvent(UUID subProduct, Date clientTime, String featureIdentifier, String featureChangedFromValue, String featureChangedToValue, String clientVersion, Map<String, String> optionalValues)
  {
    enqueueFeatureChangeEvent(subProduct, clientTime, featureIdentifier, featureChangedFromValue, featureChangedToValue, clientVersion, optionalValues);
  }

  @Override
  public void featureClickStreamEvent(UUID subProduct, Date clientTime, String clickStreamDataItem, String clientVersion, Map<String, String> optionalValues)
  {
    enqueueFeatureClickStreamEvent(subProduct, clientTime, clickStreamDataItem, clientVersion, optionalValues);
  }

  @Override
  public void featureCustomEvent(UUID subProduct, Date clientTime, String featureCustomValue, String clientVersion, Map<String, String> optionalValues)
  {
    enqueueFeatureCustomEvent(subProduct, clientTime, featureCustomValue, clientVersion, optionalValues);
  }

  @Override
  public void configEvent(UUID subProduct, Date clientTime, String configIdentifier, String configValue, String clientVersion, Map<String, String> optionalValues)
  {
    enqueueConfigEvent(subProduct, clientTime, configIdentifier, configValue, clientVersion, optionalValues);
  }

  @Override
  public void licenseEvent(UUID subProduct, Date clientTime, String clientVersion, Map<String, String> optionalValues)
  {
    enqueueLicenseEvent(subProduct, clientTime, clientVersion, optionalValues);
  }

  /**
   * The license properties object is forwarded as given, and QuestKeyLicenseProperties is one
   * implementation of that interface.
   */
  @Override
  public void licenseQuestKeyEvent(UUID subProduct, Date clientTime, IQuestKeyLicenseProperties licenseProperties, String clientVersion, Map<String, String> optionalValues)
  {
    enqueueLicenseQuestKeyEvent(subProduct, clientTime, licenseProperties, clientVersion, optionalValues);
  }

  /**
   * Unlike the other event methods, the sendEvent pair lets the caller choose the EventType and
   * supply free text and value; this overload carries a client version and goes to the
   * ClientVersion variant.
   */
  @Override public void sendEvent(UUID subProduct, Date clientTime, EventType eventType, String eventText, String eventValue, String clientVersion, Map<String, String> optionalValues)
  {
    enqueueCustomEvent_ClientVersion(subProduct, clientTime, eventType, eventText, eventValue, clientVersion, optionalValues);
  }

  /**
   * Forwarded to the NoClientVersion variant; it is the only event method in this class without a
   * clientVersion parameter.
   */
  @Override
  public void sendEvent(UUID subProduct, Date clientTime, EventType eventType, String eventText, String eventValue, Map<String, String> optionalValues)
  {
    enqueueCustomEvent_NoClientVersion(subProduct, clientTime, eventType, eventText, eventValue, optionalValues);
  }

  @Override
  public void systemProfileEvent(UUID subProduct, Date clientTime, String clientVersion, Map<String, String> optionalValues)
  {
    enqueueSystemProfileEvent(subProduct, clientTime, clientVersion, optionalValues);
  }

  /**
   * The three target-system strings are forwarded in type name, name, version order; because all
   * are String, swapping two of them would still compile.
   */
  @Override
  public void targetSystemProfileEvent(UUID subProduct, Date clientTime, String targetSystemTypeName, String targetSystemName, String targetSystemVersion, String clientVersion, Map<String, String> optionalValues)
  {
    enqueueTargetSystemProfileEvent(subProduct, clientTime, targetSystemTypeName, targetSystemName, targetSystemVersion, clientVersion, optionalValues);
  }

}
