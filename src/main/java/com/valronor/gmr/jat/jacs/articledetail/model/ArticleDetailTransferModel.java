/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.valronor.gmr.jat.jacs.articledetail.model;

public class ArticleDetailTransferModel {
}
