package com.example.ninesoltech.simplebrowser.helper;

/**
 * One row of SearchEngineTable: the engine's base url and its name (the selected state).
 */
public class SearchEngineRecord {
    private String id;
    private String url;
    /**
     * Holds the engine's name, for example "google". The url keeps its trailing slash because
     * searchUrl appends "search?q=" to it.
     */
    private String state;

    public String getUrl() {
        return url;
    }

    public String getState() {
        return state;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setState(String state) {
        this.state = state;
    }
}
