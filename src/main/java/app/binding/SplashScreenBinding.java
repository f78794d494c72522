/*
 * Binds the splash screen layout, whose ConstraintLayout root holds a shimmer container, an ad
 * frame, a progress bar and a start button. Callers either inflate the layout, optionally into a
 * parent, or bind a view that is already inflated, and both paths end in bind. bind checks six ids
 * in a fixed order and throws on the first one missing, so an instance always has every public
 * field set. The image and the title text are required but not kept.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.voicebrowser.voicetotext.browser.R;

/**
 * Binding for {@code res/layout/splash_screen.xml}. */
public final class SplashScreenBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ShimmerFrameLayout addView;

    @NonNull
    public final FrameLayout largeNativeAdFrame;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final Button splashStartButton;

    /**
     * Called only from bind, once all six lookups have succeeded.
     */
    private SplashScreenBinding(@NonNull ConstraintLayout rootView,
            @NonNull ShimmerFrameLayout addView, @NonNull ImageView imageView2,
            @NonNull FrameLayout largeNativeAdFrame, @NonNull ProgressBar progressBar,
            @NonNull Button splashStartButton, @NonNull TextView tvVoiceBrowser) {
        this.rootView = rootView;
        this.addView = addView;
        this.largeNativeAdFrame = largeNativeAdFrame;
        this.progressBar = progressBar;
        this.splashStartButton = splashStartButton;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the root detached, so the caller places getRoot
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated detached. A parent, if given, only supplies layout params
        // here; attaching happens just below and needs a non-null parent.
        View root = inflater.inflate(R.layout.splash_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SplashScreenBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup first stores its id, so a break leaves id holding the missing view's id.
        // For example, a layout lacking large_nativeAdFrame reaches the throw with id set to
        // R.id.large_nativeAdFrame, even though addView and imageView2 were found.
        missingId: {
            id = R.id.addView;
            ShimmerFrameLayout addView = rootView.findViewById(id);
            if (addView == null) {
                break missingId;
            }

            id = R.id.imageView2;
            ImageView imageView2 = rootView.findViewById(id);
            if (imageView2 == null) {
                break missingId;
            }

            id = R.id.large_nativeAdFrame;
            FrameLayout largeNativeAdFrame = rootView.findViewById(id);
            if (largeNativeAdFrame == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.splashStartButton;
            Button splashStartButton = rootView.findViewById(id);
            if (splashStartButton == null) {
                break missingId;
            }

            id = R.id.tvVoiceBrowser;
            TextView tvVoiceBrowser = rootView.findViewById(id);
            if (tvVoiceBrowser == null) {
                break missingId;
            }

            // The cast requires the layout's root view to be a ConstraintLayout.
            return new SplashScreenBinding((ConstraintLayout) rootView, addView, imageView2,
                    largeNativeAdFrame, progressBar, splashStartButton, tvVoiceBrowser);
        }
        // The message is built from the resource name rather than the raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
