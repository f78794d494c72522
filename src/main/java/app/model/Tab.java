package app.model;

import android.graphics.drawable.Drawable;

/**
 * One open browser tab as the tab switcher shows it.
 */
public class Tab {
    /**
     * Shown in the switcher. A newly opened tab holds its url here until its page is saved.
     */
    private final String title;
    /** Address of the site's favicon. */
    private final String icon;
    /** Letter icon shown while the favicon loads or when it fails. */
    private final Drawable defaultIcon;
    /** Path of the page's saved thumbnail. */
    private final String siteImage;

    /**
     * All four fields are final. To change a tab's title, icon or thumbnail, replace the Tab in
     * its list; onPageSaved does this.
     */
    public Tab(String title, String icon, Drawable defaultIcon, String siteImage) {
        this.title = title;
        this.icon = icon;
        this.defaultIcon = defaultIcon;
        this.siteImage = siteImage;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public Drawable getDefaultIcon() {
        return defaultIcon;
    }

    public String getSiteImage() {
        return siteImage;
    }
}
