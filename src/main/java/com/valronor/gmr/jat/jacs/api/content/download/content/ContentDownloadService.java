/*
 * Declares an interface with no methods, which ContentDownloadServiceImpl implements.
 */
package com.valronor.gmr.jat.jacs.api.content.download.content;

public interface ContentDownloadService {
}
