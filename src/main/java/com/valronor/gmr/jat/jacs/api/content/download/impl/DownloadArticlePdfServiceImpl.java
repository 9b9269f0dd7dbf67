/*
 * Implements DownloadArticlePdfService, which declares no methods, so this class is empty.
 */
package com.valronor.gmr.jat.jacs.api.content.download.impl;

import com.valronor.gmr.jat.jacs.api.content.download.DownloadArticlePdfService;

public class DownloadArticlePdfServiceImpl implements DownloadArticlePdfService {
}
