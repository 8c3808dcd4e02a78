/*
 * Each test gets a fresh ProductReactiveClient from createClient. It has its own queue, a
 * temporary storage in one new temporary folder and a permanent storage in another. The tests
 * drive it through configEvent and the opt-in, anonymization and queue settings. Results are read
 * straight from the queue, from temporaryStorage, or from the day files that a stored queue
 * writes. After deactivateTransmitQueue, with either argument, the tests expect the queued events
 * in temporary storage, in the order they were configured.
 */
package com.raldaro.reactive.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.raldaro.reactive.api.IEvent;
import com.raldaro.reactive.impl.utils.DateUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The clients with their real queue, sender and storages; the events service is not running, so every send fails.
 */
public class ReactiveClientTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private final UUID product = UUID.randomUUID();
  private final UUID subProduct = UUID.randomUUID();
  /**
   * The client is given this same queue object, so the tests can read what configEvent queued
   * directly from it.
   */
  private final EventQueue queue = new EventQueue(1000);
  private Path temporaryFolder;
  private TemporaryEventStorage temporaryStorage;
  private ProductReactiveClient client;

  @Before
  public void createClient() throws Exception
  {
    temporaryFolder = folder.newFolder().toPath();
    // Kept in fields so the tests can read back what failed sends left behind. The folder is kept
    // too, so that a broken file can be placed in its product subfolder.
    temporaryStorage = new TemporaryEventStorage(product, temporaryFolder);
    client = new ProductReactiveClient(queue, new EventSender(product, 1), temporaryStorage,
        new ProductPermanentEventStorage(product, folder.newFolder().toPath()), product, "tier");
  }

  /**
   * Passes no optional values. The "1.0" version later appears as ClientVersion in the event's
   * AddValues.
   */
  private void configEvent(String text)
  {
    client.configEvent(subProduct, new Date(), text, "value", "1.0", null);
  }

  private static List<String> texts(List<IEvent> events)
  {
    return events.stream().map(IEvent::getText).collect(Collectors.toList());
  }

  @Test
  public void eventsAreQueuedOnlyAfterOptInAndAnonymizedOnRequest() throws Exception
  {
    // Before setOptInState(true), configEvent adds nothing to the queue.
    configEvent("before opt-in");
    assertTrue(queue.isEmpty());

    client.setOptInState(true);
    configEvent("named");
    // Anonymization is switched on between two events, so the first event keeps its ids and only
    // the second is blanked.
    client.setAnonymization(true);
    configEvent("anonymous");

    List<IEvent> events = queue.loadEvents(10);
    assertEquals(Arrays.asList("named", "anonymous"), texts(events));
    JSONObject named = events.get(0).getJson();
    // machineId and userHash are fields of the client, read directly to compare against what the
    // event carries.
    assertEquals(client.machineId.toString(), named.getString("MachineId"));
    assertEquals(client.userHash, named.getString("UserHash"));
    assertEquals("1.0", named.getJSONObject("AddValues").getString("ClientVersion"));
    JSONObject anonymous = events.get(1).getJson();
    // The anonymous event holds empty strings rather than no keys, because org.json's getString
    // throws JSONException for a missing key.
    assertEquals("", anonymous.getString("MachineId"));
    assertEquals("", anonymous.getString("UserHash"));
  }

  @Test
  public void failedSendKeepsEventsInTemporaryStorageFirstInFirstOut() throws Exception
  {
    client.setOptInState(true);
    client.setAnonymization(true);
    configEvent("first");
    configEvent("second");
    // "first" and "second" are queued before the deactivation and "third" after it. All three are
    // still expected in storage.
    client.deactivateTransmitQueue(true);
    configEvent("third");
    client.deactivateTransmitQueue(false);

    List<IEvent> kept = temporaryStorage.loadTemporaryEvents();
    assertEquals(Arrays.asList("first", "second", "third"), texts(kept));
    assertEquals("", kept.get(0).getJson().getString("MachineId"));
    // loadTemporaryEvents also empties the storage, so a second call right after the first returns
    // an empty list.
    assertTrue(temporaryStorage.loadTemporaryEvents().isEmpty());

    // a kept file that cannot be read back does not cost the queued events
    Files.write(temporaryFolder.resolve(product + "/broken.json"), Arrays.asList("{\"Text\":"));
    // The broken file lies under temporaryFolder/<product>. Only "fourth" comes back, so the
    // unreadable file yields no event and does not block the rest.
    configEvent("fourth");
    client.deactivateTransmitQueue(true);
    assertEquals(Arrays.asList("fourth"), texts(temporaryStorage.loadTemporaryEvents()));
  }

  @Test
  public void storedQueueWritesConsumedEventsByProductAndDay() throws Exception
  {
    // One folder shared by both clients, so the product's and the sub-product's files end up side
    // by side.
    Path storage = folder.newFolder().toPath();
    SubProductReactiveClient subClient = new SubProductReactiveClient(new EventQueue(10), new EventSender(product, 1),
        temporaryStorage, new SubProductPermanentEventStorage(product, subProduct, folder.newFolder().toPath()),
        product, subProduct, "1.0", "tier");
    for (ReactiveClient reactiveClient : Arrays.asList(client, subClient))
    {
      reactiveClient.setOptInState(true);
      reactiveClient.setQueueStored(true);
      reactiveClient.setQueueStoragePath(storage);
    }
    configEvent("product");
    configEvent("product again");
    subClient.configEvent("sub-product", "value");
    client.deactivateTransmitQueue(true);
    subClient.deactivateTransmitQueue(true);

    Date now = new Date();
    // Worked example for a product P, a day D and its year Y: the product's events go to
    // storage/P/Y/D.json and the sub-product's to storage/P/<subProduct>/Y/D.json, one JSON event
    // per line.
    String dayFile = DateUtils.FORMAT_YEAR_UTC.format(now) + "/" + DateUtils.FORMAT_DATE_ISO_8601_UTC.format(now) + ".json";
    List<String> productLines = Files.readAllLines(storage.resolve(product + "/" + dayFile));
    // Two lines, one for each product event. The sub-product's event is not written into the
    // product's file.
    assertEquals(2, productLines.size());
    assertEquals("product", new JSONObject(productLines.get(0)).getString("Text"));
    List<String> subProductLines = Files.readAllLines(storage.resolve(product + "/" + subProduct + "/" + dayFile));
    assertEquals("sub-product", new JSONObject(subProductLines.get(0)).getString("Text"));

    // events that cannot be stored are still sent, and kept when the send fails
    temporaryStorage.loadTemporaryEvents();
    // Points the storage path at a regular file, so no day folder can be created beneath it.
    client.setQueueStoragePath(folder.newFile().toPath());
    configEvent("not stored");
    client.deactivateTransmitQueue(true);
    assertEquals(Arrays.asList("not stored"), texts(temporaryStorage.loadTemporaryEvents()));
  }

  @Test
  public void fullQueueDropsItsHead() throws Exception
  {
    // With size 2, the third event pushes "first" out, which leaves second and third. Resizing to
    // 3 keeps them, and "fourth" then fits, giving second, third, fourth.
    client.setQueueSize(2);
    client.setOptInState(true);
    configEvent("first");
    configEvent("second");
    configEvent("third");
    client.setQueueSize(2);
    client.setQueueSize(3); // both keep the queued events
    configEvent("fourth");
    client.deactivateTransmitQueue(false);

    assertEquals(Arrays.asList("second", "third", "fourth"), texts(temporaryStorage.loadTemporaryEvents()));
  }

  @Test
  public void queueSettingsAndOptionalValueKeysAreChecked()
  {
    // 99 is rejected, while ReactiveServiceClientTest sets 100 without error.
    assertThrows(InvalidParameterException.class, () -> client.setQueueInterval(99));
    assertThrows(InvalidParameterException.class, () -> client.setQueueSize(0));

    // ClientVersion is reserved because the client fills it from the version argument itself, as
    // the first test shows.
    RuntimeException reserved = assertThrows(RuntimeException.class, () -> client.configEvent(subProduct, new Date(),
        "text", "value", "1.0", Collections.singletonMap("ClientVersion", "2.0")));
    assertEquals("reserved optional value's key: ClientVersion", reserved.getMessage());
    // Values.add rejects a key containing spaces with this message.
    RuntimeException invalid = assertThrows(RuntimeException.class, () -> new Values().add("no spaces", "value"));
    assertEquals("invalid additional/optional value's key", invalid.getMessage());
  }

  @Test
  public void secondClientOnTheSameMachineKeepsMachineIdAndUserHash()
  {
    // Built with another random product, yet the machine id and user hash match, so neither
    // depends on the product.
    ProductReactiveClient second = new ProductReactiveClient(UUID.randomUUID(), "tier");

    assertEquals(client.machineId, second.machineId);
    assertEquals(client.userHash, second.userHash);
  }
}
