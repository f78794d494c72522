/*
 * Application subclass that initializes the Mobile Ads SDK at process start, then creates the app
 * open ad manager, which registers for lifecycle events.
 */
package com.example.ninesoltech.simplebrowser.helper;

import android.app.Application;

import com.example.ninesoltech.simplebrowser.ads.OpenApp;
import com.google.android.gms.ads.MobileAds;

public class AppController extends Application {

    public OpenApp openAppManager;

    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(this);
        openAppManager = new OpenApp(this);
    }
}
