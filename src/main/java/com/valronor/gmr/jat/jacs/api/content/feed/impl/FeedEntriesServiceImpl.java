/*
 * Implements FeedEntriesService, which declares no methods, so this class is empty.
 */
package com.valronor.gmr.jat.jacs.api.content.feed.impl;

import com.valronor.gmr.jat.jacs.api.content.feed.FeedEntriesService;

public class FeedEntriesServiceImpl implements FeedEntriesService {
}
