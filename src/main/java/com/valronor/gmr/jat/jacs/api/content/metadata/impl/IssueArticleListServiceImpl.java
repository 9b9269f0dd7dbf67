package com.valronor.gmr.jat.jacs.api.content.metadata.impl;

import com.valronor.gmr.jat.jacs.api.content.metadata.IssueArticleListService;

public class IssueArticleListServiceImpl implements IssueArticleListService {
}
