/*
 * Declares an interface with no methods, which FeedAppServiceImpl implements.
 */
package com.valronor.gmr.jat.jacs.api.content.feed;

public interface FeedAppService {
}
