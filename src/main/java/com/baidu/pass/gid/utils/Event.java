package com.baidu.pass.gid.utils;

/**
 * Something that happened in the app and is reported with the device's collected items; the
 * server can switch reports off by the event's id.
 */
public class Event {

    private final String mId;

    public Event(String id) {
        mId = id;
    }

    public String getID() {
        return mId;
    }
}
