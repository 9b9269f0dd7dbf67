/*
 * Declares an interface with no methods, which DownloadArticlePdfServiceImpl implements.
 */
package com.valronor.gmr.jat.jacs.api.content.download;

public interface DownloadArticlePdfService {
}
