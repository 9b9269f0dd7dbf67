package com.valronor.gmr.jat.jacs.deeplink;

/**
 * The screens a deep link can open.
 */
public enum DeepLinkScreenId {
    JOURNAL,
    ISSUE,
    ARTICLE,
    MOST_READ,
    USAGE
}
