package com.lanletix.bgmonitor.util;

/**
 * One named value sent along with an analytics event. Numbers and flags are sent as their text.
 */
public final class EventAttribute {

    public final String name;
    public final String value;

    public EventAttribute(String name, Object value) {
        this.name = name;
        this.value = String.valueOf(value);
    }
}
