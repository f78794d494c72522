/*
 * Mutable holder for one browser entry: title, icon, URL, selection flag and position. Fields are
 * public and also reachable through getters and setters, and position starts at 0.
 */
package com.example.ninesoltech.simplebrowser.helper;

import android.graphics.drawable.BitmapDrawable;

public class BrowserItem {
    public String title;
    public BitmapDrawable icon;


    public String url;

     /**
      * Has no accessor, so code reads and writes the field directly.
      */
     public boolean isSelected;

     public int position = 0;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getPosition() {
        return position;
    }

    public void setIcon(BitmapDrawable icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
