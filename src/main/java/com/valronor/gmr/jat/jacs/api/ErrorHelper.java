package com.valronor.gmr.jat.jacs.api;

/**
 * Reads the status codes the content services put in their answers.
 */
public abstract class ErrorHelper {

    public static boolean isSuccess(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }
}
