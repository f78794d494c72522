/*
 * Static UI helpers. disableMultiClick blocks repeat taps by disabling a view for a second, and
 * the visibility helpers hide or fade views, recording the last fade direction in a shared flag.
 * checkPermissions requests audio and storage permissions through Dexter, with callbacks for
 * success and denial. shareApp sends the app's store link through a chooser.
 */
package com.example.ninesoltech.simplebrowser.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.List;
import java.util.Objects;

public final class AppUtilsKt {
  /**
   * Uses the calling thread's looper, so it must run on a thread that has one, such as the main
   * thread. requireNonNull throws otherwise.
   */
  public static final void disableMultiClick(View view) {
    view.setEnabled(false);

    Looper looper = Looper.myLooper();
      // Enable the button that was clicked.

      new Handler(Objects.requireNonNull(looper)).postDelayed(() -> {
          view.setEnabled(true);
      }, 1000);

  }

  /**
   * Changes only visible views. An INVISIBLE view stays INVISIBLE rather than becoming GONE.
   */
  public static  void hideView(View view) {
    if (view.getVisibility() == View.VISIBLE) view.setVisibility(View.GONE);
  }
  /**
   * Records the direction of the last toggleFadeView call: true after a fade in, false after a
   * fade out. It does not track whether an animation is still running.
   */
  private static boolean isAnimating;
  public static boolean isAnimating(){
    return isAnimating;
  }

  /**
   * Any value other than "in" gives fade_out. which must not be null, since equals is called on
   * it.
   */
  public static final Animation fadeAnimation(Context context, String which) {
    Animation animation;
    if (which.equals("in")) {
      animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
    } else {
      animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
    }
    return animation;
  }

    public static final void checkPermissions(Activity activity,
                                               Function0<Unit> action,
                                               Function0<Unit> showDialog)
    {
        // action runs only if all three permissions are granted. Denying any one runs showDialog
        // instead. onSameThread delivers the listener calls on the calling thread.
        Dexter.withContext(activity)
                .withPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            action.invoke();
                        } else {
                            showDialog.invoke();
                        }

                    }

                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt instead of showing a rationale
                        // first.
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
    }


  public static final void setAnimating(boolean animating){
    isAnimating = animating;
  }

  public static void toggleFadeView(View view, Context context) {

    if(view.getVisibility() == View.VISIBLE){
      isAnimating = false;
      view.setAnimation(fadeAnimation(context, "out"));
      view.setVisibility(View.GONE);

    }else{
      isAnimating = true;
      view.setAnimation(fadeAnimation(context, "in"));
      view.setVisibility(View.VISIBLE);

    }

    // This is the animation set just above, so it is never null here. The 300 ms duration
    // overrides the one in the animation resource.
    Animation animation = view.getAnimation();
    animation.setDuration(300);
    animation.start();
  }

  public static void shareApp(Context context) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SEND);
    // The store link is built from the running package name, so it points to this app in any
    // build.
    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    intent.setType("text/plain");
    context.startActivity(Intent.createChooser(intent, null));
  }
}
