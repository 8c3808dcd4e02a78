/*
 * startServiceAndSendEvents starts one service for the class and sends the three events for
 * PRODUCT once through EventSender. Every test reads those events back and compares texts, order
 * and days. checkDownloads runs the same sequence of list, single-file and multi-file downloads
 * against a product downloader and a sub-product downloader. The last two tests run
 * EventDownloaderService in process and Main in a separate JVM. Both write one file per day under
 * a folder named by the year. Main is configured through download.properties and JVM flags that
 * point at the hosts file and trust store under stubs.
 */
package com.raldaro.reactive.impl.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.raldaro.reactive.api.EventType;
import com.raldaro.reactive.api.IEvent;
import com.raldaro.reactive.api.download.DownloadEventsFailed;
import com.raldaro.reactive.api.download.IEventDownloader;
import com.raldaro.reactive.api.download.IEventFileMetadata;
import com.raldaro.reactive.impl.EventSender;
import com.raldaro.reactive.impl.event.Event;
import com.raldaro.reactive.impl.utils.DateUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stub.ReactiveService;

/**
 * The downloaders, the download service and its program against the stand-in for the Reactive service,
 * which holds three events sent on two days: "first" on day 1, "second" and "third" on day 2,
 * "first" and "third" of one sub-product, "second" of another.
 */
public class EventDownloaderTest
{
	private static final String USER = "reactive";
	private static final String PASSWORD = "secret";
	private static final UUID PRODUCT = UUID.randomUUID();
	private static final UUID SUB_PRODUCT = UUID.randomUUID();
	private static final String DAY_1 = "2026-03-09";
	private static final String DAY_2 = "2026-03-11";

	private static ReactiveService service;
	private static List<Event> sent;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startServiceAndSendEvents() throws Exception
	{
		service = new ReactiveService(USER, PASSWORD);
		// Times are UTC with Z, so the day of each event does not depend on the local zone.
		// "third", at 23:59:59.999Z, still belongs to DAY_2.
		sent = Arrays.asList(
			event(SUB_PRODUCT, EventType.Config, DAY_1 + "T10:00:00.123Z", "first"),
			event(UUID.randomUUID(), EventType.Feature, DAY_2 + "T10:00:00.456Z", "second"),
			event(SUB_PRODUCT, EventType.License, DAY_2 + "T23:59:59.999Z", "third"));
		// Sent once for the class, so every test sees exactly these three events. The unmodifiable
		// view keeps sendEvents from altering the list that later tests compare against.
		new EventSender(PRODUCT, 1).sendEvents(Collections.unmodifiableList(sent));
	}

	@AfterClass
	public static void stopService()
	{
		service.stop();
	}

	private static Event event(UUID subProduct, EventType type, String time, String text) throws Exception
	{
		// Each event gets random session and machine ids and the user "user", with the time parsed
		// as full ISO 8601 in UTC.
		return new Event(PRODUCT, subProduct, type, DateUtils.FORMAT_FULL_ISO_8601_UTC.parse(time), text, "value",
			UUID.randomUUID(), UUID.randomUUID(), "user");
	}

	private static List<String> texts(List<IEvent> events)
	{
		return events.stream().map(IEvent::getText).collect(Collectors.toList());
	}

	private static List<String> textsInFile(Path file) throws Exception
	{
		// Each line of a day file is one JSON event, and only its Text is kept.
		return Files.readAllLines(file).stream().map(line -> new JSONObject(line).getString("Text"))
			.collect(Collectors.toList());
	}

	private void checkDownloads(IEventDownloader downloader, String... texts) throws Exception
	{
		List<IEventFileMetadata> files = downloader.downloadEventFileList();
		// Both downloaders list two files, one per day, in day order.
		assertEquals(2, files.size());
		assertEquals(DAY_1, DateUtils.FORMAT_DATE_ISO_8601_UTC.format(files.get(0).getDate()));
		assertEquals(DAY_2, DateUtils.FORMAT_DATE_ISO_8601_UTC.format(files.get(1).getDate()));

		Path day2File = folder.getRoot().toPath().resolve("day2.json");
		// The listed size must equal the bytes written. Only "first" falls on DAY_1, so the file
		// holds the texts after the first: second and third for the product, third for the
		// sub-product.
		downloader.downloadSingleEventFileAsFile(files.get(1), day2File);
		assertEquals(files.get(1).getSize(), Files.size(day2File));
		assertEquals(Arrays.asList(texts).subList(1, texts.length), textsInFile(day2File));

		// Downloading all files returns the events of both days in day order.
		List<IEvent> events = downloader.downloadMultipleEventFilesAsEvents();
		assertEquals(Arrays.asList(texts), texts(events));

		Path allFile = folder.getRoot().toPath().resolve("all.json");
		downloader.downloadMultipleEventFilesAsFile(allFile);
		assertEquals(Arrays.asList(texts), textsInFile(allFile));
	}

	@Test
	public void productDownloaderGetsTheEventsOfEverySubProduct() throws Exception
	{
		checkDownloads(new ProductEventDownloader(USER, PASSWORD, PRODUCT), "first", "second", "third");
	}

	@Test
	public void subProductDownloaderGetsTheEventsOfItsSubProduct() throws Exception
	{
		checkDownloads(new SubProductEventDownloader(USER, PASSWORD, PRODUCT, SUB_PRODUCT), "first", "third");
	}

	@Test
	public void dateRangeDownloadsOnlyItsDays() throws Exception
	{
		IEventDownloader downloader = new ProductEventDownloader(USER, PASSWORD, PRODUCT);
		// from and to are both DAY_2, so only that day's file is fetched.
		Date day2 = DateUtils.FORMAT_DATE_ISO_8601.parse(DAY_2);

		assertEquals(Arrays.asList("second", "third"), texts(downloader.downloadMultipleEventFilesAsEvents(day2, day2)));
		Path rangeFile = folder.getRoot().toPath().resolve("range.json");
		// A null end leaves the range open, which here still gives only DAY_2.
		downloader.downloadMultipleEventFilesAsFile(rangeFile, day2, null);
		assertEquals(Arrays.asList("second", "third"), textsInFile(rangeFile));
	}

	@Test
	public void downloadedEventsKeepWhatWasSent() throws Exception
	{
		// Index 2 of the sent list and index 1 of the sub-product download are both "third", since
		// the sub-product gets only first and third.
		IEvent sentEvent = sent.get(2);
		IEvent downloaded = new SubProductEventDownloader(USER, PASSWORD, PRODUCT, SUB_PRODUCT)
			.downloadMultipleEventFilesAsEvents().get(1);

		assertEquals(PRODUCT, downloaded.getIdProduct());
		assertEquals(SUB_PRODUCT, downloaded.getIdSubProduct());
		assertEquals(sentEvent.getEventType(), downloaded.getEventType());
		// The timestamps must match to the millisecond, here .999.
		assertEquals(sentEvent.getTimestamp(), downloaded.getTimestamp());
		assertEquals(sentEvent.getIdSession(), downloaded.getIdSession());
		assertEquals(sentEvent.getIdMachine(), downloaded.getIdMachine());
		assertEquals(sentEvent.getIdUser(), downloaded.getIdUser());
	}

	@Test
	public void wrongPasswordFailsTheDownload()
	{
		// Listing files with a wrong password fails with DownloadEventsFailed.
		assertThrows(DownloadEventsFailed.class,
			() -> new ProductEventDownloader(USER, "wrong", PRODUCT).downloadEventFileList());
	}

	@Test
	public void downloaderServiceStoresEachDayOnce() throws Exception
	{
		Path downloadFolder = folder.getRoot().toPath();
		Path day1File = downloadFolder.resolve("2026/" + DAY_1 + ".json");
		Path day2File = downloadFolder.resolve("2026/" + DAY_2 + ".json");
		Files.createDirectories(day1File.getParent());
		// A day-1 file with other content exists before the service runs.
		Files.write(day1File, Collections.singletonList("{\"Text\":\"already there\"}"));
		EventDownloaderService downloaderService =
			new EventDownloaderService(new ProductEventDownloader(USER, PASSWORD, PRODUCT), downloadFolder);

		// After two runs, the existing day-1 file is untouched and the day-2 file holds each event
		// once, so a second run adds no duplicates.
		downloaderService.run();
		downloaderService.run();

		assertEquals(Collections.singletonList("already there"), textsInFile(day1File));
		assertEquals(Arrays.asList("second", "third"), textsInFile(day2File));
	}

	/** Starts Main in the folder work, with no console, as it is started from a service manager. */
	private static Process startMain(Path work, String password) throws Exception
	{
		// The start is set one second ahead. The sub-product is given, so Main fetches only first
		// and third. The folder "events" is relative to the working directory, work.
		Files.write(work.resolve("download.properties"), Arrays.asList(
			"reactive.download.start=" + DateUtils.FORMAT_FULL_ISO_8601_UTC.format(new Date(System.currentTimeMillis() + 1000)),
			"reactive.download.rate=1440",
			"reactive.download.user=" + USER,
			"reactive.download.password=" + password,
			"reactive.download.product=" + PRODUCT,
			"reactive.download.subproduct=" + SUB_PRODUCT,
			"reactive.download.folder=events"));
		// The stubs paths are resolved against the test's own working directory before the child
		// starts in work. The child shares the test's class path, and its output and errors go to
		// main.log.
		return new ProcessBuilder(
			Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
			"-Djdk.net.hosts.file=" + Paths.get("stubs/hosts").toAbsolutePath(),
			"-Djavax.net.ssl.trustStore=" + Paths.get("stubs/truststore.jks").toAbsolutePath(),
			"-cp", System.getProperty("java.class.path"), Main.class.getName())
			.directory(work.toFile()).redirectErrorStream(true).redirectOutput(work.resolve("main.log").toFile()).start();
	}

	@Test
	public void mainStoresTheDailyFilesFromItsStartTime() throws Exception
	{
		Path work = folder.getRoot().toPath();
		Process main = startMain(work, PASSWORD);
		Path day1File = work.resolve("events/2026/" + DAY_1 + ".json");
		Path day2File = work.resolve("events/2026/" + DAY_2 + ".json");
		try
		{
			// Polls for up to 30000 ms until the day-2 file exists with one line. The finally
			// block destroys the process even if polling throws.
			long end = System.currentTimeMillis() + 30000;
			while (!(Files.exists(day2File) && Files.readAllLines(day2File).size() == 1) && System.currentTimeMillis() < end)
			{
				Thread.sleep(100);
			}
		}
		finally
		{
			main.destroy();
		}
		// With the sub-product set, day 1 holds only "first" and day 2 only "third".
		assertEquals(Collections.singletonList("first"), textsInFile(day1File));
		assertEquals(Collections.singletonList("third"), textsInFile(day2File));

		// with no password set and no console to ask for it, it says so
		Path noPasswordWork = folder.newFolder().toPath();
		// waitFor returns true only if the process ended within 30 seconds, which shows that Main
		// exits when the password is empty.
		assertTrue(startMain(noPasswordWork, "").waitFor(30, TimeUnit.SECONDS));
		assertTrue(new String(Files.readAllBytes(noPasswordWork.resolve("main.log")))
			.contains("ERROR Main - no password set, and no console to enter it"));
	}
}
