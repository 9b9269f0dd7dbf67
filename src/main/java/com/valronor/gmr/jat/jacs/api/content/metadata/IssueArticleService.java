/*
 * Declares an interface with no methods, which IssueArticleServiceImpl implements.
 */
package com.valronor.gmr.jat.jacs.api.content.metadata;

public interface IssueArticleService {
}
