/*
 * Shows the rating prompt as a bottom sheet and acts on its submit button. Each change of the
 * rating bar is written to the static RatingStore and sets the button label. Submitting reads the
 * stored rating and that label back to choose between a feedback mail and the store page. Because
 * RatingStore is static and starts at 5.0, a submit without touching the bar passes the star
 * check, and a rating chosen earlier carries over to the next dialog.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.voicebrowser.voicetotext.browser.R;

import app.binding.RatingDialogBinding;

public final class RatingDialog extends BottomSheetDialog {
  private final RatingDialogBinding binding;

  private SharedPreferences prefs;

  public RatingDialog(final Context context, boolean cancelable, SharedPreferences prefs) {
    super(context, R.style.CustomBottomSheetDialogTheme);
    this.prefs = prefs;
    // Inflated without a parent; the root becomes the dialog content in onCreate.
    binding = RatingDialogBinding.inflate(LayoutInflater.from(context), null, false);
  }

  private static final void handleSubmit(RatingDialog dialog, View view) {
    Log.d("MVALUES", "OK");
    // A rating under 0.5, that is zero stars, keeps the dialog open and only shows a toast.
    if (RatingStore.getStars() >= 0.5) {
      // The label set by onRatingChanged picks the branch. Feedback opens a mail chooser for the
      // package set on the intent, and any other label goes to the store page.
      if (dialog.binding.playStore.getText().equals("Feedback")) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mailbox.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback Voice Browser");
        intent.setType("text/html");
        intent.setPackage("com.google.android.gm");
        Context context = dialog.getContext();
        context.startActivity(Intent.createChooser(intent, "Send mail"));

      } else {
        // Removing a non-empty value and then writing yes leaves isOnPlayed equal to yes in every
        // case.
        if (dialog.prefs.getString("isOnPlayed", "").length() > 0) {
          SharedPreferences.Editor editor = dialog.prefs.edit();
          editor.remove("isOnPlayed");
          editor.apply();
        }

        // Remember that the user was sent to the Play Store
        SharedPreferences.Editor editor = dialog.prefs.edit();
        editor.putString("isOnPlayed", "yes");
        editor.apply();
        dialog.openPlayStore(dialog.getContext());
      }

      // The dialog is dismissed after either branch, but not after the toast.
      dialog.dismiss();
    } else {
      Toast.makeText(dialog.getContext(), "Select at least one star.", Toast.LENGTH_SHORT).show();
    }
  }

  private static final void onRatingChanged(RatingDialogBinding ratingBinding, RatingBar ratingBar, float rating, boolean fromUser) {
    RatingStore.setStars(rating);
    Log.d("selectedstars", "OnInt: " + RatingStore.getStars() + ", inFloat: " + rating);
    if (RatingStore.getStars() >= 0.5) {
      // Only ratings above 4 give Continue: 4.5 and 5 lead to the store, while 0.5 through 4.0
      // give Feedback.
      if (rating > 4.0f) {
        Log.d("MVALUES", rating + "\n Continue");
        ratingBinding.playStore.setText("Continue");
      } else {
        Log.d("MVALUES", rating + "\n Feedback");
        ratingBinding.playStore.setText("Feedback");
      }
    } else {
      Log.d("MVALUES", rating + "\n Feedback");
      ratingBinding.playStore.setText("Feedback");
    }

  }

  public final void openPlayStore(Context context) {
    // Builds the store details link from this app's own package name.
    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(binding.getRoot());

    // Stretches the sheet to full width while its height follows the content.
    Window window = getWindow();
    if (window != null) {
      window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
              WindowManager.LayoutParams.WRAP_CONTENT);
    }

    // The listeners are set after the content view, and the rating listener receives the binding
    // so it can change the label.
    binding.btnPlayStore.setOnClickListener(view -> handleSubmit(this, view));
    binding.ratebar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> onRatingChanged(binding, ratingBar, rating, fromUser));
  }
}
