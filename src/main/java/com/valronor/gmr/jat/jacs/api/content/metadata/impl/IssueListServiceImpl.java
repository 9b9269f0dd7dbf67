package com.valronor.gmr.jat.jacs.api.content.metadata.impl;

import com.valronor.gmr.jat.jacs.api.content.metadata.IssueListService;

public class IssueListServiceImpl implements IssueListService {
}
