/*
 * Talks to the events web service over HTTPS with Basic authentication. A list request returns
 * JSON metadata for daily event files, and a download request per file name returns that file's
 * lines. Subclasses fix the product and sub-product ids and call the protected _common methods.
 * These build URLs, open a connection with the stored credentials, and then either append the
 * lines to a file or parse each line into an event. Failures other than interruption are logged
 * and rethrown as DownloadEventsFailed.
 */
package com.raldaro.reactive.impl.download;

import com.raldaro.reactive.api.IEvent;
import com.raldaro.reactive.api.download.DownloadEventsFailed;
import com.raldaro.reactive.api.download.IEventFileMetadata;
import com.raldaro.reactive.impl.event.Event;
import com.raldaro.reactive.impl.utils.DateUtils;
import com.raldaro.reactive.impl.utils.FileUtils;
import com.raldaro.reactive.impl.utils.HttpUtils;
import com.raldaro.reactive.impl.utils.LoggingUtils;
import com.raldaro.reactive.impl.utils.StringUtils;
import com.raldaro.reactive.impl.utils.ThreadUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventDownloader
{
	private static final Logger LOGGER = Logger.getLogger(EventDownloader.class);

	public static final String REACTIVE_SERVICE_URL = "https://api.events.example/";

	private static final int CONNECTION_TIMEOUT_MILLISECONDS = 20000;

	/**
	 * Credentials set once in the constructor and sent as Basic authorization on every connection
	 * that getConnection opens.
	 */
	private final String userId;
	private final String userPass;

	public EventDownloader(String userId, String userPass)
	{
		this.userId = userId;
		this.userPass = userPass;
	}

	/**
	 * Collects a date string for each entry directly inside the folder, taking the ten characters
	 * before the last five of the entry's full path string. A missing folder yields an empty list.
	 * An entry whose path string is shorter than 15 characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public static List<String> getDownloadedDates(Path downloadFolderPath) throws IOException, ParseException
	{
		List<String> dateStringList = new ArrayList<>();
		if (Files.exists(downloadFolderPath))
		{
			try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(downloadFolderPath))
			{
				for (Path path : directoryStream)
				{
					dateStringList.add(extractDateString(path.toString()));
				}
			}
		}

		return dateStringList;
	}

	protected List<IEventFileMetadata> downloadEventFileList_common(UUID productId, UUID subProductId, Date fromDate, Date toDate)
		throws InterruptedException, DownloadEventsFailed
	{
		try
		{
			List<String> listServiceResponseLines =
				HttpUtils.downloadLinesViaHttps(
					getConnection(
						getListServiceUrl(productId, subProductId, fromDate, toDate)));

			// Only the first response line is parsed, as one JSON array. An empty response makes
			// get(0) throw, and the generic catch below wraps that as DownloadEventsFailed.
			return
				extractFileMetadataList(listServiceResponseLines.get(0), productId, subProductId);
		}
		catch (InterruptedException e)
		{
			// Interruption passes through unwrapped, so the caller can tell a cancelled download
			// from a failed one.
			throw e;
		}
		catch (Exception e)
		{
			LOGGER.error(LoggingUtils.getExceptionMessage(e));
			throw new DownloadEventsFailed(e);
		}
	}

	protected void downloadSingleEventFileAsFile_common(
		IEventFileMetadata eventFileMetadata,
		Path filePath)
			throws InterruptedException, DownloadEventsFailed
	{
		try
		{
			List<String> elementServiceResponseLines =
				HttpUtils.downloadLinesViaHttps(
					getConnection(
						getElementServiceUrl(eventFileMetadata.getName())));

			// An empty response writes nothing, so no file is created for it. Otherwise the lines
			// are appended, creating the file if needed, so an existing file at filePath grows
			// instead of being replaced.
			if (!elementServiceResponseLines.isEmpty())
			{
				FileUtils.writeSmallTextFile(
					filePath,
					elementServiceResponseLines,
					StandardCharsets.UTF_8,
					StandardOpenOption.APPEND,
					StandardOpenOption.CREATE);
			}
		}
		catch (InterruptedException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			LOGGER.error(LoggingUtils.getExceptionMessage(e));
			throw new DownloadEventsFailed(e);
		}
	}

	protected List<IEvent> downloadMultipleEventFilesAsEvents_common(
		UUID productId,
		UUID subProductId,
		Date fromDate,
		Date toDate)
			throws InterruptedException, DownloadEventsFailed
	{
		List<IEvent> events = new ArrayList<>();

		try
		{
			// The list call already logs and wraps its own failures. Its DownloadEventsFailed is
			// therefore rethrown as is by the first catch, rather than being wrapped and logged a
			// second time.
			List<IEventFileMetadata> fileMetadataList =
				downloadEventFileList_common(productId, subProductId, fromDate, toDate);

			for (IEventFileMetadata fileMetadata : fileMetadataList)
			{
				List<String> elementServiceResponseLines =
					HttpUtils.downloadLinesViaHttps(
						getConnection(
							getElementServiceUrl(fileMetadata.getName())));

				// Each response line must be one complete JSON object. A single malformed line
				// aborts the whole call, and the events gathered so far are not returned.
				for (String eventJsonSource : elementServiceResponseLines)
				{
					events.add(Event.getEventFromReactiveJson(new JSONObject(eventJsonSource)));
				}

				ThreadUtils.checkInterrupt();
			}

			return events;
		}
		catch (InterruptedException | DownloadEventsFailed e)
		{
			throw e;
		}
		catch (Exception e)
		{
			LOGGER.error(LoggingUtils.getExceptionMessage(e));
			throw new DownloadEventsFailed(e);
		}
	}

	protected void downloadMultipleEventFilesAsFile_common(
		UUID productId,
		UUID subProductId,
		Date fromDate,
		Date toDate,
		Path filePath)
			throws InterruptedException, DownloadEventsFailed
	{
		try
		{
			List<IEventFileMetadata> fileMetadataList =
				downloadEventFileList_common(productId, subProductId, fromDate, toDate);

			// Every listed file is appended to the same filePath in list order, so the result is
			// the concatenation of all the files' lines.
			for (IEventFileMetadata fileMetadata : fileMetadataList)
			{
				downloadSingleEventFileAsFile_common(fileMetadata, filePath);

				ThreadUtils.checkInterrupt();
			}
		}
		catch (InterruptedException | DownloadEventsFailed e)
		{
			throw e;
		}
		catch (Exception e)
		{
			LOGGER.error(LoggingUtils.getExceptionMessage(e));
			throw new DownloadEventsFailed(e);
		}
	}

	private URL getListServiceUrl(UUID productId, UUID subProductId, Date fromDate, Date toDate)
		throws MalformedURLException
	{
		StringBuilder builder = new StringBuilder();

		// UUID text is sent without dashes, so 36 characters become 32 hex digits. The
		// sub-product, from and to parameters are added only when non-null; with all three null
		// the URL holds just productToken. Dates here use FORMAT_DATE_ISO_8601, while the dates in
		// listed file names are parsed with the UTC variant.
		String productIdStringNoDashes = productId.toString().replace("-", "");
		builder
			.append(REACTIVE_SERVICE_URL)
			.append("jsondata/daily?productToken=")
			.append(productIdStringNoDashes);

		if (subProductId != null)
		{
			String subProductIdStringNoDashes = subProductId.toString().replace("-", "");
			builder
				.append("&subProductToken=")
				.append(subProductIdStringNoDashes);
		}

		if (fromDate != null)
		{
			String fromDateString = DateUtils.FORMAT_DATE_ISO_8601.format(fromDate);
			builder
				.append("&from=")
				.append(fromDateString);
		}

		if (toDate != null)
		{
			String toDateString = DateUtils.FORMAT_DATE_ISO_8601.format(toDate);
			builder
				.append("&to=")
				.append(toDateString);
		}

		String listServiceUrlString = builder.toString();
		LOGGER.debug("list service URL: " + listServiceUrlString);

		return new URL(listServiceUrlString);
	}

	private URL getElementServiceUrl(String jsonFileName)
		throws MalformedURLException, UnsupportedEncodingException
	{
		// The file name, taken from the list response, is URL-encoded before being put in the
		// query. The list URL's values are appended unencoded.
		String elementServiceUrlString =
			REACTIVE_SERVICE_URL
				+ "jsondata/download?name="
				+ StringUtils.encodeURLEncodedString(jsonFileName);
		LOGGER.debug("element service URL: " + elementServiceUrlString);

		return new URL(elementServiceUrlString);
	}

	private HttpsURLConnection getConnection(URL url) throws IOException
	{
		// The cast holds because every URL built here starts with the https REACTIVE_SERVICE_URL.
		// Only the connect timeout is set, so reading a response has no time limit.
		HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
		connection.setRequestMethod("GET");
		connection.setConnectTimeout(CONNECTION_TIMEOUT_MILLISECONDS);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(true);
		HttpUtils.addBasicAuthorization(connection, this.userId, this.userPass);

		return connection;
	}

	private static List<IEventFileMetadata> extractFileMetadataList(
		String jsonSource,
		UUID productId,
		UUID subProductId)
		throws JSONException, ParseException
	{
		List<IEventFileMetadata> fileMetadataList = new ArrayList<>();

		// Expects a JSON array of objects whose Name is a file name and whose Size is a string of
		// digits; for example, Size "2048" becomes 2048L. Each entry's date comes from its Name,
		// not from a separate field.
		JSONArray jsonArray = new JSONArray(jsonSource);
		for (int i = 0; i < jsonArray.length(); i++)
		{
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			String name = jsonObject.getString("Name");
			long size = Long.parseLong(jsonObject.getString("Size"));
			Date date = extractDate(name);
			fileMetadataList.add(new EventFileMetadata(productId, subProductId, date, name, size));
		}

		return fileMetadataList;
	}

	private static Date extractDate(String jsonFileName) throws ParseException
	{
		return DateUtils.FORMAT_DATE_ISO_8601_UTC.parse(extractDateString(jsonFileName));
	}

	// The date is the 10 characters before the ".json" extension
	private static String extractDateString(String jsonFileName)
	{
		// For a 25-character name this takes indices 10 to 19 inclusive. A name shorter than 15
		// characters throws StringIndexOutOfBoundsException.
		return jsonFileName.substring(jsonFileName.length() - 15, jsonFileName.length() - 5);
	}
}
