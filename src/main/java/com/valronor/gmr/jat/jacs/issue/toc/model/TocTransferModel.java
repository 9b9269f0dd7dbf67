/*
 * Declares an empty class with no fields or methods, a bare type.
 */
package com.valronor.gmr.jat.jacs.issue.toc.model;

public class TocTransferModel {
}
