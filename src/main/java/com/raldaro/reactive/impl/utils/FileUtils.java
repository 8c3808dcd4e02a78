/*
 * Wraps file-system work: listing a folder, picking its least recently modified entry, loading a
 * property file and writing text lines. Each I/O failure becomes a checked exception of its own,
 * so callers can tell which step failed. getAllPaths and getOldestModifiedPath work as a pair:
 * list a folder, then choose the entry to handle first.
 */
package com.raldaro.reactive.impl.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class FileUtils {

	/**
	 * Entries come in whatever order the directory stream yields them, not sorted. Subfolders are
	 * included and nothing is recursed into.
	 */
	public static List<Path> getAllPaths(Path folder) throws FolderReadFailed {
		List<Path> paths = new ArrayList<>();
		try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(folder)) {
			for (Path path : directoryStream) {
				paths.add(path);
			}
		} catch (IOException e) {
			throw new FolderReadFailed(e);
		}
		return paths;
	}

	public static Path getOldestModifiedPath(List<Path> paths) {
		// Starting at Long.MAX_VALUE lets the first path win the first comparison, and an empty
		// list returns null. The strict less-than keeps the earliest of equal times: times 300,
		// 100, 100 pick the second path. A missing file reports 0 and so wins.
		long chosenModifiedTime = Long.MAX_VALUE;
		Path chosenPath = null;
		for (Path path : paths) {
			long modifiedTime = path.toFile().lastModified();
			if (modifiedTime < chosenModifiedTime) {
				chosenPath = path;
				chosenModifiedTime = modifiedTime;
			}
		}
		return chosenPath;
	}

	public static Properties getProperties(Path propertyFilePath) throws PropertyLoadFailed {
		// Catching Exception means a missing file, a read error and a malformed escape in the file
		// all surface as PropertyLoadFailed.
		try (InputStream inputStream = new FileInputStream(propertyFilePath.toString())) {
			Properties properties = new Properties();
			properties.load(inputStream);
			return properties;
		} catch (Exception e) {
			throw new PropertyLoadFailed(e);
		}
	}

	public static void writeSmallTextFile(Path filePath, List<String> lines, Charset encoding,
			OpenOption... openOptions) throws FileWriteFailed {
		try {
			// Each line is followed by the platform line separator. With no options the file is
			// created or truncated.
			Files.write(filePath, lines, encoding, openOptions);
		} catch (IOException e) {
			throw new FileWriteFailed(e);
		}
	}

	public static class FolderReadFailed extends Exception {
		private static final long serialVersionUID = 1L;

		public FolderReadFailed(Exception e) {
			super(e);
		}
	}

	public static class PropertyLoadFailed extends Exception {
		private static final long serialVersionUID = 1L;

		public PropertyLoadFailed(Exception e) {
			super(e);
		}
	}
	
	public static class FileWriteFailed extends Exception {
		private static final long serialVersionUID = 1L;

		public FileWriteFailed(Exception e) {
			super(e);
		}
	}

}
