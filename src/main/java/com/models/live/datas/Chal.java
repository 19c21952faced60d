/*
 * A live TV channel: its name (the key of the stored favourite/history name lists) and stream URL.
 */
package com.models.live.datas;

public class Chal {
    private final String name;
    private final String url;

    public Chal(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
