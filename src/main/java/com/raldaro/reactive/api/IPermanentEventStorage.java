package com.raldaro.reactive.api;

import java.nio.file.Path;
import java.util.List;

/**
 * Interface for saving <em>Events</em> permanently.
 */
public interface IPermanentEventStorage {

    /**
     * Permanently stores the list of <em>Events</em> to a local file.
     * 
     * @param events List of <em>Events</em> to store
     * @throws SaveEventsFailed If storing <em>Events</em> fails
     */
    public void saveEvents(List<IEvent> events) throws SaveEventsFailed;
    
    /**
     * Reports whether saveEvents writes anything. When this is false, saveEvents returns without
     * storing and without throwing.
     */
    public boolean isEnabled();
    
    /**
     * PermanentEventStorage starts with this flag false, so nothing is written until it is set to
     * true.
     */
    public void setEnabled(boolean enabled);

    /**
     * Sets the local download folder path for the downloader for different products.
     * Adds the product id to the path set by constructor.
     * The constructor parameter is used to download events of all products.
     * This method is used to download all events of the given product.
     * 
     * @param downloadFolderPath Local download folder path
     */
    public void setDownloadFolderPath(Path downloadFolderPath);
}
