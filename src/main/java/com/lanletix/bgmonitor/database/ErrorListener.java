package com.lanletix.bgmonitor.database;

/**
 * Callback that receives errors.
 */
public interface ErrorListener {
    /**
     * Report an error.
     * @param exception the Exception that is causing the error.
     */
    void onError(Exception exception);
}
