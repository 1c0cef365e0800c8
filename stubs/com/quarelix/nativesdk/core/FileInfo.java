// Stand-in for the native-ad vendor's record of a referred package (com.quarelix.nativesdk.core).
package com.quarelix.nativesdk.core;

public class FileInfo {
    private String name;
    private String url;
    private long timestamp;
    private long size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
