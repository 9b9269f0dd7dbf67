package com.valronor.gmr.jat.jacs.bean.model.response;

public class IssueArticleResponseBean {
}
