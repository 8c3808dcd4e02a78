/*
 * Hands out a list in consecutive batches of at most a given size, remembering how far it has got.
 * The list is held by reference, so changes to it show up in later batches.
 */
package com.raldaro.reactive.impl.utils;

import java.util.List;

public class ListMultiIterator<T> {

	private List<T> allListItems;
	private int numberOfItemsAlreadyIterated = 0;

	public ListMultiIterator(List<T> events) {
		allListItems = events;
	}

	public boolean hasMoreItems() {
		return numberOfItemsAlreadyIterated < allListItems.size();
	}

	/**
	 * Returns subList views. Five items with maximum 2 give [0,2), [2,4), then [4,5). A maximum of
	 * zero returns an empty list and makes no progress.
	 */
	public List<T> getMoreItems(int maximum) {
		int firstIndex = numberOfItemsAlreadyIterated;
		int lastIndex = numberOfItemsAlreadyIterated + maximum;
		if (lastIndex > allListItems.size()) {
			lastIndex = allListItems.size();
		}
		numberOfItemsAlreadyIterated += lastIndex - firstIndex;
		return allListItems.subList(firstIndex, lastIndex);
	}

}
