package com.lanletix.bgmonitor.models;

/**
 * Status category of an entry context.
 */
public final class Status {
    public static final int NEUTRAL = 0;
    public static final int POSITIVE = 1;
    public static final int NEGATIVE = 2;

    private Status() {
    }
}
