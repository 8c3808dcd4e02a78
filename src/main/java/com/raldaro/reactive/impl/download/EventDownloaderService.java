/*
 * Runs one download pass that mirrors the service's file list into a local folder tree. Each
 * listed file is stored as folder/year/date.json, with the year and date formatted in UTC from the
 * file's metadata date. Files already on disk are skipped, so repeated passes fetch only new ones.
 * run catches every exception and logs it, so a scheduler can keep calling it.
 */
package com.raldaro.reactive.impl.download;

import com.raldaro.reactive.api.download.IEventDownloader;
import com.raldaro.reactive.api.download.IEventDownloaderService;
import com.raldaro.reactive.api.download.IEventFileMetadata;
import com.raldaro.reactive.impl.utils.DateUtils;
import com.raldaro.reactive.impl.utils.LoggingUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.log4j.Logger;

public class EventDownloaderService implements IEventDownloaderService
{
	private static final Logger LOGGER = Logger.getLogger(EventDownloaderService.class);

	private final Path commonDownloadFolderPath;
	private final IEventDownloader downloader;

	public EventDownloaderService(IEventDownloader downloader, Path commonDownloadFolderPath)
	{
		this.downloader = downloader;
		this.commonDownloadFolderPath = commonDownloadFolderPath;
	}

	@Override
	public void run()
	{
		LOGGER.info("download started");

		try
		{
			List<IEventFileMetadata> fileMetadataList = downloader.downloadEventFileList();
			for (IEventFileMetadata fileMetadata : fileMetadataList)
			{
				String dateString = DateUtils.FORMAT_DATE_ISO_8601_UTC.format(fileMetadata.getDate());
				String yearString = DateUtils.FORMAT_YEAR_UTC.format(fileMetadata.getDate());

				Path downloadFolderPath =
					Paths.get(this.commonDownloadFolderPath.toString(), yearString);
				Path downloadFilePath =
					Paths.get(downloadFolderPath.toString(), dateString + ".json");

				// Existence alone decides the skip. Because single-file downloads append, this
				// check also keeps a rerun from appending a file's lines twice.
				if (!Files.exists(downloadFilePath))
				{
					LOGGER.info("downloading '" + fileMetadata.getName() + "'");

					Files.createDirectories(downloadFolderPath);
					this.downloader.downloadSingleEventFileAsFile(
						fileMetadata,
						downloadFilePath);
				}
				else
				{
					LOGGER.debug("skipping '" + fileMetadata.getName() + "'");
				}
			}
		}
		catch (InterruptedException e)
		{
			LOGGER.info("download interrupted");
			// Restores the interrupt flag that was cleared when the exception was thrown, so the
			// thread running this pass still sees the interruption.
			Thread.currentThread().interrupt();
		}
		catch (Exception e)
		{
			// One failed file ends the rest of this pass. Nothing escapes run, because an
			// exception thrown from a periodically scheduled task would cancel all its later runs.
			LOGGER.error(LoggingUtils.getExceptionMessage(e));
		}
		finally
		{
			LOGGER.info("download ended");
		}
	}
}
