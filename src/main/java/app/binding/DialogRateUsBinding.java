/*
 * Binds the dialoguerateus layout: inflate builds it, and bind confirms that seven ids exist
 * beneath the root, throwing a NullPointerException named after the first absent id. The returned
 * binding exposes only the root, the FrameLayout dialogLargeNativeAdFrame and the RelativeLayout
 * mrateUs.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.voicebrowser.voicetotext.browser.R;

public final class DialogRateUsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout dialogLargeNativeAdFrame;

  @NonNull
  public final RelativeLayout mrateUs;

  /**
   * Eight arguments are passed but only three are stored. addContainer, dialogAdShimmer,
   * imageView3, textView and tvSeeyouSoon are dropped after bind has confirmed they exist.
   */
  private DialogRateUsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout addContainer, @NonNull ShimmerFrameLayout dialogAdShimmer,
      @NonNull FrameLayout dialogLargeNativeAdFrame, @NonNull ImageView imageView3,
      @NonNull RelativeLayout mrateUs, @NonNull TextView textView,
      @NonNull TextView tvSeeyouSoon) {
    this.rootView = rootView;
    this.dialogLargeNativeAdFrame = dialogLargeNativeAdFrame;
    this.mrateUs = mrateUs;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRateUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against parent for layout params but attached only by the explicit
    // addView below. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialoguerateus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRateUsBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides the error when several views are absent. For example, if both
    // addContainer and textView are missing, the break happens at addContainer, so the message
    // names that id.
    missingId: {
      id = R.id.addContainer;
      ConstraintLayout addContainer = rootView.findViewById(id);
      if (addContainer == null) {
        break missingId;
      }

      id = R.id.dialogAdShimmer;
      ShimmerFrameLayout dialogAdShimmer = rootView.findViewById(id);
      if (dialogAdShimmer == null) {
        break missingId;
      }

      id = R.id.dialog_large_nativeAdFrame;
      FrameLayout dialogLargeNativeAdFrame = rootView.findViewById(id);
      if (dialogLargeNativeAdFrame == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = rootView.findViewById(id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.mrateUs;
      RelativeLayout mrateUs = rootView.findViewById(id);
      if (mrateUs == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tvSeeyouSoon;
      TextView tvSeeyouSoon = rootView.findViewById(id);
      if (tvSeeyouSoon == null) {
        break missingId;
      }

      // Requires the root of dialoguerateus to be a ConstraintLayout; otherwise the cast throws
      // ClassCastException.
      return new DialogRateUsBinding((ConstraintLayout) rootView, addContainer, dialogAdShimmer,
          dialogLargeNativeAdFrame, imageView3, mrateUs, textView, tvSeeyouSoon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
