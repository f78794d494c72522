package app.voice.browser.core.helpers;

import android.app.Activity;
import android.content.Context;

import app.ui.dialog.RatingDialog;

/**
 * Opens the rating dialog over the "ADsPref" preferences, where it remembers "isOnPlayed".
 */
public final class RateUsHelper {

    public static void showRateDialog(Activity activity, boolean cancelable) {
        // Each call builds a new dialog. The "ADsPref" name must match the file the rating tests
        // read.
        new RatingDialog(activity, cancelable, activity.getSharedPreferences("ADsPref", Context.MODE_PRIVATE)).show();
    }
}
