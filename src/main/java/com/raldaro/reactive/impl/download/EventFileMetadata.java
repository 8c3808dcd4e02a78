/*
 * Holds the description of one event file for IEventFileMetadata. The constructor stores the
 * product and sub-product ids, the date, the name and the size in final fields without any checks,
 * so a null id, date or name is stored as given. Each getter returns its field unchanged.
 */
package com.raldaro.reactive.impl.download;

import com.raldaro.reactive.api.download.IEventFileMetadata;

import java.util.Date;
import java.util.UUID;

public class EventFileMetadata implements IEventFileMetadata
{
	private final UUID productId;
	private final UUID subProductId;
	private final Date date;
	private final String name;
	private final long size;

	public EventFileMetadata(UUID productId, UUID subProductId, Date date, String name, long size)
	{
		this.productId = productId;
		this.subProductId = subProductId;
		this.date = date;
		this.name = name;
		this.size = size;
	}

	@Override
	public UUID getProductId()
	{
		return productId;
	}

	@Override
	public UUID getSubProductId()
	{
		return subProductId;
	}

	@Override
	public Date getDate()
	{
		return date;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public long getSize()
	{
		return size;
	}
}
