/*
 * Implements ContentDownloadService, which declares no methods, so this class has no members.
 */
package com.valronor.gmr.jat.jacs.api.content.download.content.impl;

import com.valronor.gmr.jat.jacs.api.content.download.content.ContentDownloadService;

public class ContentDownloadServiceImpl implements ContentDownloadService {
}
