/*
 * Implements FeedAppService, which declares no methods, so this class is empty.
 */
package com.valronor.gmr.jat.jacs.api.content.feed.impl;

import com.valronor.gmr.jat.jacs.api.content.feed.FeedAppService;

public class FeedAppServiceImpl implements FeedAppService {
}
