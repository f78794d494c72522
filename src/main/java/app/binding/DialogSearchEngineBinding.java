/*
 * Binds the dialog_search_engine layout, whose root must be a RelativeLayout. bind checks ten ids
 * under that root in order and throws a NullPointerException with the name of the first missing
 * one. When all are present, it builds a binding that exposes the RadioGroup rgSearchEngine, the
 * RadioButtons bing, google and yahoo, and the TextViews tvBing, tvGoogle and tvYahoo.
 * linearLayout, linearLayout3 and tvHeading must exist for bind to succeed but are not kept.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.voicebrowser.voicetotext.browser.R;

public final class DialogSearchEngineBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton bing;

  @NonNull
  public final RadioButton google;

  @NonNull
  public final RadioGroup rgSearchEngine;

  @NonNull
  public final TextView tvBing;

  @NonNull
  public final TextView tvGoogle;

  @NonNull
  public final TextView tvYahoo;

  @NonNull
  public final RadioButton yahoo;

  /**
   * Takes all eleven values found by bind and stores eight; linearLayout, linearLayout3 and
   * tvHeading are dropped.
   */
  private DialogSearchEngineBinding(@NonNull RelativeLayout rootView, @NonNull RadioButton bing,
      @NonNull RadioButton google, @NonNull LinearLayout linearLayout,
      @NonNull LinearLayout linearLayout3, @NonNull RadioGroup rgSearchEngine,
      @NonNull TextView tvBing, @NonNull TextView tvGoogle, @NonNull TextView tvHeading,
      @NonNull TextView tvYahoo, @NonNull RadioButton yahoo) {
    this.rootView = rootView;
    this.bing = bing;
    this.google = google;
    this.rgSearchEngine = rgSearchEngine;
    this.tvBing = tvBing;
    this.tvGoogle = tvGoogle;
    this.tvYahoo = tvYahoo;
    this.yahoo = yahoo;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSearchEngineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation, but attachment happens only through
    // addView when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_search_engine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSearchEngineBinding bind(@NonNull View rootView) {
    int id;
    // A labeled break leaves this block and skips the return. Any failed lookup therefore falls
    // through to the throw, with id still naming the view that was not found.
    missingId: {
      id = R.id.bing;
      RadioButton bing = rootView.findViewById(id);
      if (bing == null) {
        break missingId;
      }

      id = R.id.google;
      RadioButton google = rootView.findViewById(id);
      if (google == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = rootView.findViewById(id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.rgSearchEngine;
      RadioGroup rgSearchEngine = rootView.findViewById(id);
      if (rgSearchEngine == null) {
        break missingId;
      }

      id = R.id.tvBing;
      TextView tvBing = rootView.findViewById(id);
      if (tvBing == null) {
        break missingId;
      }

      id = R.id.tvGoogle;
      TextView tvGoogle = rootView.findViewById(id);
      if (tvGoogle == null) {
        break missingId;
      }

      id = R.id.tvHeading;
      TextView tvHeading = rootView.findViewById(id);
      if (tvHeading == null) {
        break missingId;
      }

      id = R.id.tvYahoo;
      TextView tvYahoo = rootView.findViewById(id);
      if (tvYahoo == null) {
        break missingId;
      }

      id = R.id.yahoo;
      RadioButton yahoo = rootView.findViewById(id);
      if (yahoo == null) {
        break missingId;
      }

      // The root of dialog_search_engine has to be a RelativeLayout, or this cast throws
      // ClassCastException.
      return new DialogSearchEngineBinding((RelativeLayout) rootView, bing, google, linearLayout,
          linearLayout3, rgSearchEngine, tvBing, tvGoogle, tvHeading, tvYahoo, yahoo);
    }
    // For example, a layout without tvHeading yields "Missing required view with ID: " followed by
    // that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
