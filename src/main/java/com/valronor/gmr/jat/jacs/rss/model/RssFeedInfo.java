/*
 * An empty class that declares no fields or methods of its own.
 */
package com.valronor.gmr.jat.jacs.rss.model;

public class RssFeedInfo {
}
