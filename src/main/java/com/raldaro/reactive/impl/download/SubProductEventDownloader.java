/*
 * Binds the shared downloader logic to one product and sub-product pair. Each interface method
 * forwards to the matching _common method of EventDownloader with both stored ids, so list
 * requests add subProductToken after productToken. It differs from ProductEventDownloader only in
 * passing the sub-product id.
 */
package com.raldaro.reactive.impl.download;

import com.raldaro.reactive.api.IEvent;
import com.raldaro.reactive.api.download.DownloadEventsFailed;
import com.raldaro.reactive.api.download.IEventDownloader;
import com.raldaro.reactive.api.download.IEventFileMetadata;

import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class SubProductEventDownloader
	extends EventDownloader
	implements IEventDownloader
{
	private UUID productId;
	/**
	 * Passed to every list request. A null value would leave subProductToken out of the URL,
	 * making this behave like the product-only downloader.
	 */
	private UUID subProductId;

	public SubProductEventDownloader(
		String userId,
		String userPass,
		UUID productId,
		UUID subProductId)
	{
		super(userId, userPass);
		this.productId = productId;
		this.subProductId = subProductId;
	}

	@Override
	public List<IEventFileMetadata> downloadEventFileList()
		throws InterruptedException, DownloadEventsFailed
	{
		return downloadEventFileList_common(this.productId, this.subProductId, null, null);
	}

	@Override
	public void downloadSingleEventFileAsFile(
		IEventFileMetadata eventFileMetadata,
		Path filePath)
			throws InterruptedException, DownloadEventsFailed
	{
		// Single-file downloads use only the metadata's file name, so neither id is sent here.
		downloadSingleEventFileAsFile_common(eventFileMetadata, filePath);
	}

	@Override
	public List<IEvent> downloadMultipleEventFilesAsEvents()
		throws InterruptedException, DownloadEventsFailed
	{
		return downloadMultipleEventFilesAsEvents_common(this.productId, this.subProductId, null, null);
	}

	@Override
	public List<IEvent> downloadMultipleEventFilesAsEvents(Date fromDate, Date toDate)
		throws InterruptedException, DownloadEventsFailed
	{
		// A null fromDate or toDate omits just that end of the range from the list URL, while both
		// ids are always sent.
		return downloadMultipleEventFilesAsEvents_common(this.productId, this.subProductId, fromDate, toDate);
	}

	@Override
	public void downloadMultipleEventFilesAsFile(Path filePath)
		throws InterruptedException, DownloadEventsFailed
	{
		downloadMultipleEventFilesAsFile_common(this.productId, this.subProductId, null, null, filePath);
	}

	@Override
	public void downloadMultipleEventFilesAsFile(Path filePath, Date fromDate, Date toDate)
		throws InterruptedException, DownloadEventsFailed
	{
		// filePath comes last in the _common call, after the date range, unlike its position in
		// this method's own parameters.
		downloadMultipleEventFilesAsFile_common(this.productId, this.subProductId, fromDate, toDate, filePath);
	}
}
