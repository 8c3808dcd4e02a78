package com.raldaro.reactive.api.download;

import com.raldaro.reactive.api.IEvent;

import java.nio.file.Path;
import java.util.Date;
import java.util.List;

/**
 * Downloader for the events already sent to the reactive services.
 * <p>
 * The downloads only work if the files are not transmitted and if the flag <code>downloadEnabled</code> is set to true.
 * <p>
 * You can download a list of event files or download all or a subset of multiple event files.
 * The download can be done as single file (one file per product enabled in the Reactive Client) or as multiple event files as events (for any product enabled in the Reactive Client).
 * It is important to download event files before corresponding events are deleted from reactive service.
 * When events are deleted from the reactive service the event files are deleted as well.
 */
public interface IEventDownloader {

    /**
     * Downloads a list of event files already sent to the reactive service.
     * The user can choose single event files for follwing downloads.
     * The current day cannot be downloaded as single event file.
     * <p>
     * A calling method can block until the first of the following happens:
     * <ul>
     * <li> Downloading the list of event files has completed successfully.
     * <li> Downloading the list of event files has thrown an exception.
     * <li> The method is interrupted e.g. while waiting for network timeout.
     * </ul>
     * 
     * @return Metadata of single event files.
     * @throws InterruptedException Thread interrupted while blocking
     * @throws DownloadEventsFailed Any exception of a failed download.
     */
    public List<IEventFileMetadata> downloadEventFileList() throws InterruptedException, DownloadEventsFailed;

    /**
     * Downloads a single event file identified by the metadata parameter.
     * The result is written to a file / stream.
     * The current day cannot be downloaded as single event file.
     * <p>
     * A calling method can block until the first of the following happens:
     * <ul>
     * <li> Downloading the event file has completed successfully.
     * <li> Downloading the event file has thrown an exception.
     * <li> The method is interrupted e.g. while waiting for network timeout.
     * </ul>
     * 
     * @param metadataOfFileToDownload Metadata of the event file to download.
     * @param fileToSaveResult File which is used safe the downloaded content to.
     * @throws InterruptedException Thread interrupted while blocking
     * @throws DownloadEventsFailed Any exception of a failed download.
     */
    public void downloadSingleEventFileAsFile(IEventFileMetadata metadataOfFileToDownload, Path fileToSaveResult) throws InterruptedException, DownloadEventsFailed;

    /**
     * Downloads multiple event files as events.
     * This returns events from all event files for this product.
     * It is important to download event files before corresponding events are deleted from reactive service.
     * When events are deleted from the reactive service the event files are deleted as well.
     * <p>
     * A calling method can block until the first of the following happens:
     * <ul>
     * <li> Downloading the event file has completed successfully.
     * <li> Downloading the event file has thrown an exception.
     * <li> The method is interrupted e.g. while waiting for network timeout.
     * </ul>
     * 
     * @return List of events of multiple product files.
     * @throws InterruptedException Thread interrupted while blocking
     * @throws DownloadEventsFailed Any exception of a failed download.
     */
    public List<IEvent> downloadMultipleEventFilesAsEvents() throws InterruptedException, DownloadEventsFailed;

    /**
     * Downloads multiple event files as events.
     * This returns events from all event files for this product.
     * It is important to download event files before corresponding events are deleted from reactive service.
     * When events are deleted from the reactive service the event files are deleted as well.
     * <p>
     * A calling method can block until the first of the following happens:
     * <ul>
     * <li> Downloading the event file has completed successfully.
     * <li> Downloading the event file has thrown an exception.
     * <li> The method is interrupted e.g. while waiting for network timeout.
     * </ul>
     * 
     * @param dateTimeRangeMin minimum date and time range for the event files to download (days are rounded down). If null, any date is valid.
     * @param dateTimeRangeMax maximum date and time range for the event files to download (days are rounded up). If null, any date is valid.
     * @return List of events of multiple product files in the given date/time range.
     * @throws InterruptedException Thread interrupted while blocking
     * @throws DownloadEventsFailed Any exception of a failed download.
     */
    public List<IEvent> downloadMultipleEventFilesAsEvents(Date dateTimeRangeMin, Date dateTimeRangeMax) throws InterruptedException, DownloadEventsFailed;

    /**
     * Downloads multiple event files as one file per day into a folder.
     * This returns all event files for this product.
     * The current day cannot be downloaded as single event file.
     * <p>
     * A calling method can block until the first of the following happens:
     * <ul>
     * <li> Downloading the event file has completed successfully.
     * <li> Downloading the event file has thrown an exception.
     * <li> The method is interrupted e.g. while waiting for network timeout.
     * </ul>
     * 
     * @param folderToSaveResult Folder which is used safe the download content to.
     * @throws InterruptedException Thread interrupted while blocking
     * @throws DownloadEventsFailed Any exception of a failed download.
     */
    public void downloadMultipleEventFilesAsFile(Path folderToSaveResult) throws InterruptedException, DownloadEventsFailed;

    /**
     * Downloads multiple event files as one file per day into a folder.
     * This returns all event files for this product.
     * It is important to download event files before corresponding events are deleted from reactive service.
     * When events are deleted from the reactive service the event files are deleted as well.
     * The current day cannot be downloaded as single event file.
     * <p>
     * A calling method can block until the first of the following happens:
     * <ul>
     * <li> Downloading the event file has completed successfully.
     * <li> Downloading the event file has thrown an exception.
     * <li> The method is interrupted e.g. while waiting for network timeout.
     * </ul>
     * 
     * @param folderToSaveResult Folder which is used safe the download content to.
     * @param dateTimeRangeMin minimum date and time range for the event files to download (days are rounded down). If null, any date is valid.
     * @param dateTimeRangeMax maximum date and time range for the event files to download (days are rounded up). If null, any date is valid.
     * @throws InterruptedException Thread interrupted while blocking
     * @throws DownloadEventsFailed Any exception of a failed download.
     */
    public void downloadMultipleEventFilesAsFile(Path folderToSaveResult, Date dateTimeRangeMin, Date dateTimeRangeMax) throws InterruptedException, DownloadEventsFailed;
}
