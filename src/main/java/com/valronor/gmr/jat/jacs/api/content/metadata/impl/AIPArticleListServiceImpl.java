package com.valronor.gmr.jat.jacs.api.content.metadata.impl;

import com.valronor.gmr.jat.jacs.api.content.metadata.AIPArticleListService;

public class AIPArticleListServiceImpl implements AIPArticleListService {
}
