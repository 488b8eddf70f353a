package com.solvavo.api.io;

/**
 * Stand-in for the script runtime's raw data value, which this project cannot get: a content type
 * and its content (a Uri for 1003, a File for 1000 and 1002).
 */
public class RawBytes {
    private final int contentType;
    private final Object content;

    public RawBytes(int contentType, Object content) {
        this.contentType = contentType;
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public Object Ѷ0476Ѷ04760476Ѷ0476Ѷ() {
        return content;
    }
}
