/*
 * Gives typed access to the rating dialog layout: a ConstraintLayout root, the submit row, its
 * label text and the rating bar. bind requires six views to be present, checked in a fixed order,
 * but only those three and the root are kept as fields. inflate always inflates the layout
 * detached and then attaches the root to the parent itself when asked.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.voicebrowser.voicetotext.browser.R;

/**
 * Binding for {@code res/layout/rating_dialog.xml}. */
public final class RatingDialogBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RelativeLayout btnPlayStore;

    @NonNull
    public final TextView playStore;

    @NonNull
    public final RatingBar ratebar;

    /**
     * bind passes all six views it found; the image and the two other text views are checked for
     * presence only and are not stored.
     */
    private RatingDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull RelativeLayout btnPlayStore, @NonNull ImageView imageView,
            @NonNull TextView playStore, @NonNull RatingBar ratebar,
            @NonNull TextView textView2, @NonNull TextView tvHeading) {
        this.rootView = rootView;
        this.btnPlayStore = btnPlayStore;
        this.playStore = playStore;
        this.ratebar = ratebar;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RatingDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false and then calling addView gives the same tree as attaching during
        // inflation. When attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.rating_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RatingDialogBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before each lookup, so after a break it holds the first missing id in the
        // order btnPlayStore, imageView, playStore, ratebar, textView2, tv_heading.
        missingId: {
            id = R.id.btnPlayStore;
            RelativeLayout btnPlayStore = rootView.findViewById(id);
            if (btnPlayStore == null) {
                break missingId;
            }

            id = R.id.imageView;
            ImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.playStore;
            TextView playStore = rootView.findViewById(id);
            if (playStore == null) {
                break missingId;
            }

            id = R.id.ratebar;
            RatingBar ratebar = rootView.findViewById(id);
            if (ratebar == null) {
                break missingId;
            }

            id = R.id.textView2;
            TextView textView2 = rootView.findViewById(id);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.tv_heading;
            TextView tvHeading = rootView.findViewById(id);
            if (tvHeading == null) {
                break missingId;
            }

            // The cast requires the layout root to be a ConstraintLayout.
            return new RatingDialogBinding((ConstraintLayout) rootView, btnPlayStore, imageView,
                    playStore, ratebar, textView2, tvHeading);
        }
        // The id is turned into its resource name so the NullPointerException says which view was
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
