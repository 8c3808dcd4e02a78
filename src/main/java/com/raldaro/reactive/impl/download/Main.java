/*
 * Reads download settings from download.properties in the working directory, checks them, and
 * schedules one EventDownloaderService to run at a fixed rate from a future start time. A missing
 * password is read from the console. A blank sub-product setting selects ProductEventDownloader;
 * otherwise SubProductEventDownloader is used. A failed check logs an error and returns without
 * scheduling anything.
 */
package com.raldaro.reactive.impl.download;

import com.raldaro.reactive.api.download.IEventDownloaderService;
import com.raldaro.reactive.impl.utils.DateUtils;
import com.raldaro.reactive.impl.utils.FileUtils;
import com.raldaro.reactive.impl.utils.LoggingUtils;
import com.raldaro.reactive.impl.utils.StringUtils;

import java.io.Console;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.util.Date;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class Main
{
	private static final Logger LOGGER = Logger.getLogger(Main.class);

	public static void main(String[] args)
	{
		try
		{
			Properties properties = FileUtils.getProperties(Paths.get("download.properties"));

			String settingFirstStartDateTime =
				properties.getProperty("reactive.download.start");

			String settingRateInMinutes =
				properties.getProperty("reactive.download.rate");

			String settingUserId =
				properties.getProperty("reactive.download.user");

			String settingUserPass =
				properties.getProperty("reactive.download.password");

			String settingProductId =
				properties.getProperty("reactive.download.product");

			String settingSubProductId =
				properties.getProperty("reactive.download.subproduct");

			String settingDownloadFolderPath =
				properties.getProperty("reactive.download.folder");

			// Prompting needs System.console(). When that returns null, startup stops here with an
			// error.
			if (StringUtils.nullOrEmpty(settingUserPass))
			{
				Console console = System.console();
				if (console == null)
				{
					LOGGER.error("no password set, and no console to enter it");
					return;
				}
				char[] passwordArray = console.readPassword("Enter Reactive user's password: ");
				settingUserPass = new String(passwordArray);
			}

			Date firstStartDateTime;
			Date currentDateTime = new Date();
			LOGGER.info("current time: " + DateUtils.FORMAT_FULL_ROUND_TRIP.format(currentDateTime));
			try
			{
				firstStartDateTime =
					DateUtils.FORMAT_FULL_ISO_8601_UTC.parse(settingFirstStartDateTime);
				LOGGER.info(
					"first download time: " + DateUtils.FORMAT_FULL_ROUND_TRIP.format(firstStartDateTime));
			}
			catch (ParseException e)
			{
				LOGGER.error("first start date/time cannot be parsed");
				LOGGER.error(LoggingUtils.getExceptionMessage(e));
				return;
			}

			// The start must lie in the future so that the initial delay computed below is not
			// negative.
			if (firstStartDateTime.before(currentDateTime))
			{
				LOGGER.error("first start date/time occurs in the past");
				return;
			}

			int rateInMinutes;
			try
			{
				rateInMinutes = Integer.parseInt(settingRateInMinutes);
			}
			catch (NumberFormatException e)
			{
				LOGGER.error("rate in minutes cannot be parsed");
				LOGGER.error(LoggingUtils.getExceptionMessage(e));
				return;
			}

			// Example: a start time 90 seconds after now gives an initial delay of 90000 ms.
			long initialDelayInMilliseconds = firstStartDateTime.getTime() - currentDateTime.getTime();

			// The 60L makes the product a long before it could overflow an int; for example, 1440
			// minutes gives 86400000 ms. scheduleAtFixedRate rejects a rate of zero or less.
			long rateInMilliseconds = rateInMinutes * 60L * 1000;

			UUID productId = UUID.fromString(settingProductId);
			// An empty or missing sub-product setting yields null, which selects the product-only
			// downloader below.
			UUID subProductId = StringUtils.notNullNorEmpty(settingSubProductId)
				? UUID.fromString(settingSubProductId)
				: null;
			Path downloadFolderPath = Paths.get(settingDownloadFolderPath);

			LOGGER.debug(
				LoggingUtils.getMemberMessage("initialDelayInMilliseconds", initialDelayInMilliseconds));
			LOGGER.debug(LoggingUtils.getMemberMessage("rateInMilliseconds", rateInMilliseconds));
			LOGGER.debug(LoggingUtils.getMemberMessage("productId", productId.toString()));
			LOGGER.debug(
				LoggingUtils.getMemberMessage(
					"subProductId",
					subProductId == null
						? "n/a"
						: subProductId.toString()));
			LOGGER.debug(
				LoggingUtils.getMemberMessage(
					"downloadFolderPath",
					downloadFolderPath.toAbsolutePath().toString()));

			IEventDownloaderService runnable =
					subProductId == null
						? new EventDownloaderService(
							new ProductEventDownloader(
								settingUserId,
								settingUserPass,
								productId),
							downloadFolderPath)
						: new EventDownloaderService(
							new SubProductEventDownloader(
								settingUserId,
								settingUserPass,
								productId,
								subProductId),
							downloadFolderPath);

			// The single scheduler thread runs passes one at a time, so a pass longer than the
			// rate delays the next one instead of overlapping it. The scheduler's thread is not a
			// daemon, so the program keeps running after main returns.
			ScheduledExecutorService eventDownloadScheduler = Executors.newSingleThreadScheduledExecutor();
			eventDownloadScheduler.scheduleAtFixedRate(
				runnable,
				initialDelayInMilliseconds,
				rateInMilliseconds,
				TimeUnit.MILLISECONDS);
		}
		catch (FileUtils.PropertyLoadFailed e)
		{
			LOGGER.error(LoggingUtils.getExceptionMessage(e));
			return;
		}
	}
}
