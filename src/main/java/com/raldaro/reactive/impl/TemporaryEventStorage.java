/*
 * Keeps events on disk as one JSON object per line, under a folder made of the serialization path
 * plus productId. Saving fills the file currently being written up to 100 events, then starts new
 * files named from the current UTC time. Before each new file, the oldest-modified entry is
 * deleted if the folder already holds 100 or more. Loading reads the oldest-modified file, deletes
 * it and returns its events, one file per call. Both public methods are synchronized on the
 * instance, so saves and loads through one object do not interleave.
 */
package com.raldaro.reactive.impl;

import com.raldaro.reactive.api.IEvent;
import com.raldaro.reactive.api.ITemporaryEventStorage;
import com.raldaro.reactive.api.LoadEventsFailed;
import com.raldaro.reactive.api.SaveEventsFailed;
import com.raldaro.reactive.impl.event.Event;
import com.raldaro.reactive.impl.utils.DateUtils;
import com.raldaro.reactive.impl.utils.FileUtils;
import com.raldaro.reactive.impl.utils.ListMultiIterator;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TemporaryEventStorage implements ITemporaryEventStorage {

	/**
	 * This cap is checked only when a new file is about to be created, never while appending.
	 */
	private static final int MAX_FILES_IN_PRODUCT_FOLDER = 100;
	private static final int MAX_EVENTS_IN_FILE = 100;

	private UUID productId;
	private Path serializationFolderPathWithUuid;
	/**
	 * Together with lastFileNumberOfEvents this tracks the file being filled, in memory only, so a
	 * new instance starts a fresh file on its first save.
	 */
	private Path lastFilePath;
	private int lastFileNumberOfEvents;

	public TemporaryEventStorage(UUID productId, Path serializationFolderPath) {
		this.productId = productId;
		this.serializationFolderPathWithUuid = Paths.get(serializationFolderPath.toString(),
				productId.toString());

		lastFilePath = null;
		lastFileNumberOfEvents = 0;
	}

	@Override
	public synchronized void saveEventsTemporarily(List<IEvent> events) throws SaveEventsFailed {
		try {
			// create folder
			if (!Files.exists(serializationFolderPathWithUuid)) {
				Files.createDirectories(serializationFolderPathWithUuid);
			}

			// Example: with 70 events counted in the last file and 250 to save, the first pass
			// requests 30 to reach 100; later passes create new files, each requesting up to 100.
			ListMultiIterator<IEvent> eventIterator = new ListMultiIterator<>(events);
			while (eventIterator.hasMoreItems()) {

				if (canAppendToLastFile()) {
					List<IEvent> appended = eventIterator.getMoreItems(MAX_EVENTS_IN_FILE - lastFileNumberOfEvents);
					// This counts what the iterator actually returned rather than what was
					// requested, so a short batch leaves room for the next save.
					lastFileNumberOfEvents += appended.size();
					Files.write(lastFilePath, convertEventListToLineList(appended),
							StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				} else {
					// delete the oldest file if the folder is full
					deleteOldestFileIfNecessary();

					List<IEvent> appended = eventIterator.getMoreItems(MAX_EVENTS_IN_FILE);
					// create new file
					Path newFilePath = Paths.get(serializationFolderPathWithUuid.toString(),
							(DateUtils.FORMAT_FULL_FILE_NAME_UTC.format(new Date()) + ".json"));

					// Later passes and later saves append to this file until its counter reaches
					// 100.
					lastFilePath = newFilePath;
					lastFileNumberOfEvents = appended.size();

					// write events
					Files.write(newFilePath, convertEventListToLineList(appended),
							StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				}
			}
		} catch (Exception e) {
			// Any I/O or JSON failure is wrapped in SaveEventsFailed, and lines already written
			// stay on disk.
			throw new SaveEventsFailed(e);
		}
	}

	private boolean canAppendToLastFile() {
		// Appending requires a known last file that still exists, since a load may have deleted
		// it, and fewer than 100 events counted in it.
		return lastFilePath != null && Files.exists(lastFilePath)
				&& lastFileNumberOfEvents < MAX_EVENTS_IN_FILE;
	}

	@Override
	public synchronized List<IEvent> loadTemporaryEvents() throws LoadEventsFailed {
		try {
			if (!Files.exists(serializationFolderPathWithUuid)) {
				// An empty list is returned when the folder is missing or has no entries.
				return new ArrayList<>();
			}

			List<Path> allPathsInFolder = FileUtils.getAllPaths(serializationFolderPathWithUuid);

			if (allPathsInFolder.isEmpty()) {
				return new ArrayList<>();
			}

			Path oldestFilePath = FileUtils.getOldestModifiedPath(allPathsInFolder);
			List<String> lines = Files.readAllLines(oldestFilePath,
					StandardCharsets.UTF_8);
			// The file is deleted before its lines are parsed, so a line that fails to parse
			// raises LoadEventsFailed after the file is already gone.
			Files.deleteIfExists(oldestFilePath);

			return convertLineListToEventList(lines);
		} catch (Exception e) {
			throw new LoadEventsFailed(e);
		}
	}

	/**
	 * With 100 or more entries this removes the single oldest-modified one, so the file created
	 * next keeps the folder at the cap.
	 */
	private void deleteOldestFileIfNecessary() throws FileUtils.FolderReadFailed, IOException {
		if (Files.exists(serializationFolderPathWithUuid)) {
			List<Path> allPathsInFolder = FileUtils.getAllPaths(serializationFolderPathWithUuid);
			if (allPathsInFolder.size() >= MAX_FILES_IN_PRODUCT_FOLDER) {
				Path oldestFilePath = FileUtils.getOldestModifiedPath(allPathsInFolder);
				Files.deleteIfExists(oldestFilePath);
			}
		}
	}

	private static List<String> convertEventListToLineList(List<IEvent> events)
			throws JSONException {
		List<String> lines = new ArrayList<>();
		for (IEvent event : events) {
			// Each event becomes one JSON object per line; Files.write adds the line separators.
			lines.add(event.getJson().toString());
		}
		return lines;
	}

	private List<IEvent> convertLineListToEventList(List<String> lines)
			throws JSONException {
		List<IEvent> events = new ArrayList<>();
		for (String line : lines) {
			// Each line must parse as a complete JSON object; this storage's productId is passed
			// to Event.getEvent with it.
			events.add(Event.getEvent(new JSONObject(line), productId));
		}
		return events;
	}

}
