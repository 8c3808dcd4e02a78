/*
 * Appends events, one JSON object per line, to a daily file inside a per-year folder below
 * downloadFolderPathWithUuids, which subclasses set and may later replace. Saving does nothing
 * until setEnabled(true) is called, and any failure while writing surfaces as SaveEventsFailed.
 */
package com.raldaro.reactive.impl;

import com.raldaro.reactive.api.IEvent;
import com.raldaro.reactive.api.IPermanentEventStorage;
import com.raldaro.reactive.api.SaveEventsFailed;
import com.raldaro.reactive.impl.utils.DateUtils;
import com.raldaro.reactive.impl.utils.FileUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * Permanently stores the events on the disk persistently in the given download folder.
 * Events are appended to a file named after the current UTC date,
 * inside a subfolder named after the current UTC year.
 */
public abstract class PermanentEventStorage implements IPermanentEventStorage {

    protected Path downloadFolderPathWithUuids;
    
    private boolean enabled;

    public PermanentEventStorage(Path downloadFolderPathWithUuids)
    {
        this.downloadFolderPathWithUuids = downloadFolderPathWithUuids;
    }

    @Override
    public synchronized void saveEvents(List<IEvent> events) throws SaveEventsFailed
    {
        // A disabled store returns without writing or throwing, so the consumer cannot tell a
        // skipped save from a successful one.
        if (!enabled) return;
        try {
            // One instant feeds both formats, so the year folder and the date file always agree,
            // even for a save made right at midnight UTC.
            Date currentDateTime = new Date();
            String dateString = DateUtils.FORMAT_DATE_ISO_8601_UTC.format(currentDateTime);
            String yearString = DateUtils.FORMAT_YEAR_UTC.format(currentDateTime);

            Path downloadFolderPath = Paths.get(downloadFolderPathWithUuids.toString(), yearString);
            Path downloadFilePath = Paths.get(downloadFolderPath.toString(), dateString + ".json");

            // Creating a missing year folder lets the first save of a new year succeed.
            if (!Files.exists(downloadFolderPath)) {
                Files.createDirectories(downloadFolderPath);
            }
            
            List<String> lines = convertEventListToLineList(events);
            // APPEND with CREATE adds to an existing day file or starts a new one; saveEvents is
            // synchronized, so two saves on this instance do not interleave their lines.
            FileUtils.writeSmallTextFile(downloadFilePath, lines, StandardCharsets.UTF_8, StandardOpenOption.APPEND, StandardOpenOption.CREATE);        
        } catch (Exception e) {
            throw new SaveEventsFailed(e);
        }
    }

     private static List<String> convertEventListToLineList(List<IEvent> events) throws JSONException {
        List<String> lines = new ArrayList<>();

        for(IEvent event : events)  {
            // Each line is the same getJson output the sender transmits for that event.
            lines.add(event.getJson().toString());
        }

        return lines;
    }

     @Override
    public boolean isEnabled()
    {
        return enabled;
    }

     @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
