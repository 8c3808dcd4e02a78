/*
 * One ReactiveService is started for the whole class and stopped after it. Each test gets clients
 * from ReactiveTelemetry, opts them in, sets the queue interval to 100, activates the transmit
 * queue, and polls the service with a product or sub-product downloader until the expected events
 * arrive. Each test deactivates the queue once the events arrive. Products are random per test, so
 * a download sees only that test's events, except in the last test, which uses a fixed product.
 * The third test stops the service and replaces the static instance, so later tests and
 * stopService use the replacement.
 */
package com.raldaro.reactive.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.raldaro.reactive.api.EventType;
import com.raldaro.reactive.api.FeatureEventType;
import com.raldaro.reactive.api.IEvent;
import com.raldaro.reactive.api.IProductReactiveClient;
import com.raldaro.reactive.api.IReactiveClient;
import com.raldaro.reactive.api.ISubProductReactiveClient;
import com.raldaro.reactive.api.download.IEventDownloader;
import com.raldaro.reactive.impl.download.ProductEventDownloader;
import com.raldaro.reactive.impl.download.SubProductEventDownloader;

import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.ReactiveService;

/**
 * The clients against the stand-in for the Reactive service; what arrived there is read back with the downloader.
 */
public class ReactiveServiceClientTest
{
  private static final String USER = "reactive";
  private static final String PASSWORD = "secret";

  private static ReactiveService service;

  private final UUID product = UUID.randomUUID();
  private final UUID subProduct = UUID.randomUUID();

  @BeforeClass
  public static void startService() throws Exception
  {
    service = new ReactiveService(USER, PASSWORD);
  }

  @AfterClass
  public static void stopService()
  {
    service.stop();
  }

  /** Downloads the events until there are at least count of them, for 30 s at the most. */
  private static List<IEvent> awaitEvents(IEventDownloader downloader, int count) throws Exception
  {
    // The deadline is taken once. The first download always happens, so a count already reached
    // returns without sleeping. On timeout the last, shorter list is returned and the caller's
    // assertions report it.
    long end = System.currentTimeMillis() + 30000;
    List<IEvent> events = downloader.downloadMultipleEventFilesAsEvents();
    while (events.size() < count && System.currentTimeMillis() < end)
    {
      Thread.sleep(100);
      events = downloader.downloadMultipleEventFilesAsEvents();
    }
    return events;
  }

  private static void startSending(IReactiveClient client)
  {
    // Opt-in comes first, because events configured before it are never queued.
    client.setOptInState(true);
    client.setQueueInterval(100);
    client.activateTransmitQueue();
  }

  @Test
  public void productClientSendsItsEventsToTheService() throws Exception
  {
    IProductReactiveClient client = ReactiveTelemetry.getClient(product, "tier");
    startSending(client);
    client.configEvent(subProduct, new Date(), "setting", "on", "1.0", null);
    // Switched on between the two events, so the config event keeps a machine id and the feature
    // event, checked below, has none.
    client.setAnonymization(true);
    client.featureEvent(subProduct, new Date(), "feature", FeatureEventType.Changed, "1.0", null);

    List<IEvent> events = awaitEvents(new ProductEventDownloader(USER, PASSWORD, product), 2);
    client.deactivateTransmitQueue(false);
    assertEquals(2, events.size());
    assertEquals(product, events.get(0).getIdProduct());
    assertEquals(EventType.Config, events.get(0).getEventType());
    assertEquals("setting", events.get(0).getText());
    assertEquals("on", events.get(0).getValue());
    assertEquals("tier", events.get(0).getOptionalValues().get("Tier"));
    assertEquals(EventType.Feature, events.get(1).getEventType());
    // The feature event's value is the name of its FeatureEventType.
    assertEquals("Changed", events.get(1).getValue());
    assertNotNull(events.get(0).getIdMachine());
    assertNull(events.get(1).getIdMachine()); // sent anonymously
    assertEquals("", events.get(1).getIdUser());
  }

  @Test
  public void subProductClientSendsItsSubProductAndClientVersion() throws Exception
  {
    ISubProductReactiveClient client = ReactiveTelemetry.getClient(product, subProduct, "2.1", "tier");
    // The same arguments give back the same client instance.
    assertSame(client, ReactiveTelemetry.getClient(product, subProduct, "2.1", "tier"));
    startSending(client);
    client.appStartEvent();
    client.targetSystemProfileEvent("Database", "Oracle", "19c");

    List<IEvent> events = awaitEvents(new SubProductEventDownloader(USER, PASSWORD, product, subProduct), 2);
    client.deactivateTransmitQueue(false);
    assertEquals(EventType.AppStart, events.get(0).getEventType());
    assertEquals(EventType.TargetSystemProfile, events.get(1).getEventType());
    for (IEvent event : events)
    {
      assertEquals(subProduct, event.getIdSubProduct());
      // ClientVersion is taken from the version passed to getClient, for every event of this
      // client.
      assertEquals("2.1", event.getOptionalValues().get("ClientVersion"));
    }
  }

  @Test
  public void eventsKeptWhileTheServiceWasDownAreSentOnceItAnswers() throws Exception
  {
    IProductReactiveClient client = ReactiveTelemetry.getClient(product, "tier");
    client.setOptInState(true);
    // The service is stopped before the event is created, so its send cannot succeed.
    // deactivateTransmitQueue(true) then leaves it kept, and it can reach the service only after
    // the new instance starts.
    service.stop();
    client.licenseEvent(subProduct, new Date(), "1.0", null);
    client.deactivateTransmitQueue(true);
    // Reassigning the static field lets stopService stop the instance that is actually running.
    service = new ReactiveService(USER, PASSWORD);
    startSending(client);

    List<IEvent> events = awaitEvents(new ProductEventDownloader(USER, PASSWORD, product), 1);
    client.deactivateTransmitQueue(false);
    assertEquals(1, events.size());
    assertEquals(EventType.License, events.get(0).getEventType());
  }

  @Test
  public void reactiveTestSendsOneEventOfEveryKind() throws Exception
  {
    ReactiveTest.main(new String[0]);
    UUID reactiveTestProduct = UUID.fromString("45a400b7-a0fc-4888-a392-d7ac316dead1");
    // events whose send the program's last flush cut short wait in temporary storage for the next consumer run
    IProductReactiveClient client = ReactiveTelemetry.getClient(reactiveTestProduct, "tier");
    // getClient returns the client for this product from ReactiveTelemetry, and its queue is
    // started again so that any events still kept are sent.
    client.activateTransmitQueue();

    // At least 22 events are awaited, but only the set of their types is compared.
    List<IEvent> events = awaitEvents(new ProductEventDownloader(USER, PASSWORD, reactiveTestProduct), 22);
    client.deactivateTransmitQueue(false);
    Set<EventType> types = events.stream().map(IEvent::getEventType).collect(Collectors.toSet());
    // Every EventType except Performance must have arrived at least once.
    assertEquals(EnumSet.complementOf(EnumSet.of(EventType.Performance)), types);
  }
}
