package com.valronor.gmr.jat.jacs.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs article work (article rows stored in the background, full-text downloads) one task at a
 * time, in submission order.
 */
public abstract class SerialExecutor {
    private static final ExecutorService ARTICLE_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * The same single-thread executor on every call.
     */
    public static ExecutorService getSingleExecutorServiceForArticle() {
        return ARTICLE_EXECUTOR;
    }
}
