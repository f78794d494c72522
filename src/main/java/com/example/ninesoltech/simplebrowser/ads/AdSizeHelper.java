/*
 * Computes an anchored adaptive banner size for the current orientation from the default display's
 * width. The context given at construction supplies both the window service and the ad size
 * lookup.
 */
package com.example.ninesoltech.simplebrowser.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.AdSize;

public class AdSizeHelper {
    final Context context;

    public AdSizeHelper(Context context) {
        this.context = context;
    }

    public AdSize getAdSize() {


        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        // Dividing pixels by density gives the width in density-independent units, as the adaptive
        // size call needs; for example, 1080 px at density 2.625 gives 411.43, which the int cast
        // truncates to 411.
        float density = outMetrics.density;

        //noinspection SuspiciousNameCombination
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);

    }

}
