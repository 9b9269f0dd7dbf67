/*
 * Implements IssueArticleService, which declares no methods, so this class is empty.
 */
package com.valronor.gmr.jat.jacs.api.content.metadata.impl;

import com.valronor.gmr.jat.jacs.api.content.metadata.IssueArticleService;

public class IssueArticleServiceImpl implements IssueArticleService {
}
