package com.raldaro.reactive.api.download;

import java.util.Date;
import java.util.UUID;

/**
 * Describes one event file returned by IEventDownloader.downloadEventFileList: its product,
 * SubProduct, day, name and exact size in bytes. It is passed back in to download that single
 * file.
 */
public interface IEventFileMetadata {

    /**
     * <em>Product Id</em> of the download event file.
     * 
     * @return <em>Product Id</em> of the <em>Event File</em>
     */
    public UUID getProductId();

    /**
     * <em>SubProduct Id</em> of the download event file.
     * 
     * @return <em>SubProduct Id</em> of the <em>Event File</em>
     */
    public UUID getSubProductId();

    /**
     * <em>Date</em> of the download event file.
     * 
     * @return <em>Date</em> of the <em>Event File</em>
     */
    public Date getDate();

    /**
     * <em>File Name</em> of the download event file.
     * 
     * @return <em>File Name</em> of the <em>Event File</em>
     */
    public String getName();

    /**
     * Exact <em>File Size</em> in bytes, not rounded.
     * 
     * @return <em>File Size</em> of the <em>Event File</em>
     */
    public long getSize();

}
