/*
 * Runs the product client end to end once. It gets the client through the registry, opts in,
 * starts the transmit queue, raises each kind of event with fixed sample values, then stops the
 * queue. clientTime is taken once at the start, so every event except the app start, which gets
 * its own new Date, carries the same timestamp. The ids returned by appStartEvent and
 * featureEnterEvent are fed back into the matching stop and exit calls.
 */
package com.raldaro.reactive.impl;

import com.raldaro.reactive.api.EventType;
import com.raldaro.reactive.api.FeatureEventType;
import com.raldaro.reactive.api.IProductReactiveClient;
import com.raldaro.reactive.api.IQuestKeyLicenseProperties;
import com.raldaro.reactive.api.IValues;

import java.util.Date;
import java.util.UUID;

public class ReactiveTest
{

  public static void main(String[] args)
  {
    IValues optionalValues = new Values();
    optionalValues.add("key", "value");

    Date clientTime = new Date();

    UUID product = UUID.fromString("45a400b7-a0fc-4888-a392-d7ac316dead1");
    UUID subProduct = UUID.fromString("b6fc22f6-aa2f-475b-9f05-e405801adc59");
    String clientVersion = "2.0.0.Java";
    String sampleA = "A";
    String sampleB = "B";
    String sampleC = "C";

    // All seven flags are true and the three ints are zero; version and uom both get "A".
    IQuestKeyLicenseProperties questKeyLicenseProperties = new QuestKeyLicenseProperties(sampleA, new Date(), true, true, true, true, true, 0, true, true, 0, 0, sampleA);


    IProductReactiveClient reactive = ReactiveTelemetry.getClient(product, "tier");

    // Opt-in is set before the queue is activated and before any event is raised.
    reactive.setOptInState(true);

    reactive.setQueueInterval(100);
    reactive.activateTransmitQueue();

    UUID appStartEvent = reactive.appStartEvent(subProduct, new Date(), clientVersion, optionalValues);



    // This stop carries no start id, so it runs the no-duration overload before the overload that
    // uses appStartEvent.
    reactive.appStopEvent(subProduct, clientTime, clientVersion, optionalValues);

    try
    {
      // Thread.sleep takes milliseconds, so the start and the stop with duration are at least 10
      // ms apart in wall time.
      Thread.sleep(10);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    reactive.appStopEvent(subProduct, appStartEvent, clientTime, clientVersion, optionalValues);
    reactive.configEvent(subProduct, clientTime, sampleA, sampleB, clientVersion, optionalValues);
    reactive.exceptionEvent(subProduct, clientTime, sampleA, sampleB, clientVersion, optionalValues);
    reactive.featureChangeEvent(subProduct, clientTime, sampleA, sampleB, sampleC, clientVersion, optionalValues);
    reactive.featureClickStreamEvent(subProduct, clientTime, sampleA, clientVersion, optionalValues);
    reactive.featureCustomEvent(subProduct, clientTime, sampleA, clientVersion, optionalValues);
    UUID featureEnterEvent = reactive.featureEnterEvent(subProduct, clientTime, sampleA, clientVersion, optionalValues);
    try
    {
      Thread.sleep(10);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    reactive.featureExitEvent(subProduct, featureEnterEvent, clientTime, sampleA, clientVersion, optionalValues);
    reactive.featureEvent(subProduct, clientTime, sampleA, FeatureEventType.Custom, clientVersion, optionalValues);
    reactive.licenseEvent(subProduct, clientTime, clientVersion, optionalValues);
    reactive.licenseQuestKeyEvent(subProduct, clientTime, questKeyLicenseProperties, clientVersion, optionalValues);
    // Uses the sendEvent overload without a client version.
    reactive.sendEvent(subProduct, clientTime, EventType.Feature, sampleA, sampleB, optionalValues);
    reactive.systemProfileEvent(subProduct, clientTime, clientVersion, optionalValues);
    reactive.targetSystemProfileEvent(subProduct, clientTime, sampleA, sampleB, sampleC, clientVersion, optionalValues);

    reactive.deactivateTransmitQueue(true);
  }

}
