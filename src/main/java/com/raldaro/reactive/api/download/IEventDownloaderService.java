package com.raldaro.reactive.api.download;

/**
 * Periodical downloader of the enables products with optionally deleting the old events with the old events files on ther disk.
 * It uses the download feature of the reactive service.
 * Old event files are cleaned up periodically.
 * Each event file is deleted if it is event file is older than maxEventFilesFolderAge.
 * An event file is only created if an event file for the UTC date is requested.
 */
public interface IEventDownloaderService extends Runnable {

}
