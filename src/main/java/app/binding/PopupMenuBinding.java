/*
 * Holds typed references to the eight clickable rows of the popup menu layout and to its
 * LinearLayout root. An instance comes either from inflating the layout or from binding a view
 * that already exists, and both paths end in bind. bind fails fast: if any row is absent it throws
 * instead of returning a partly filled object, so every public field is non-null once an instance
 * exists.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.voicebrowser.voicetotext.browser.R;

/**
 * Binding for {@code res/layout/popupmenu.xml}. */
public final class PopupMenuBinding {
    /**
     * Root of the inflated layout; it is kept private and exposed through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout btnBookmark;

    @NonNull
    public final LinearLayout btnHistory;

    @NonNull
    public final LinearLayout btnHomeTab;

    @NonNull
    public final LinearLayout btnNewTab;

    @NonNull
    public final LinearLayout btnPrivacyPolicy;

    @NonNull
    public final LinearLayout btnSettings;

    @NonNull
    public final LinearLayout btnShare;

    @NonNull
    public final LinearLayout btnincognito;

    /**
     * Only bind calls this, and only after every lookup has succeeded, so no argument is null.
     */
    private PopupMenuBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnBookmark,
            @NonNull LinearLayout btnHistory, @NonNull LinearLayout btnHomeTab,
            @NonNull LinearLayout btnNewTab, @NonNull LinearLayout btnPrivacyPolicy,
            @NonNull LinearLayout btnSettings, @NonNull LinearLayout btnShare,
            @NonNull LinearLayout btnincognito) {
        this.rootView = rootView;
        this.btnBookmark = btnBookmark;
        this.btnHistory = btnHistory;
        this.btnHomeTab = btnHomeTab;
        this.btnNewTab = btnNewTab;
        this.btnPrivacyPolicy = btnPrivacyPolicy;
        this.btnSettings = btnSettings;
        this.btnShare = btnShare;
        this.btnincognito = btnincognito;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false means inflation never attaches the view itself; attaching happens just
        // below. When attachToParent is true, parent must be non-null because addView is called on
        // it.
        View root = inflater.inflate(R.layout.popupmenu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupMenuBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before its lookup. When a lookup returns null and breaks out of this
        // block, id still names the view that was missing, and the first absent row in this order
        // is the one reported.
        missingId: {
            id = R.id.btnBookmark;
            LinearLayout btnBookmark = rootView.findViewById(id);
            if (btnBookmark == null) {
                break missingId;
            }

            id = R.id.btnHistory;
            LinearLayout btnHistory = rootView.findViewById(id);
            if (btnHistory == null) {
                break missingId;
            }

            id = R.id.btnHomeTab;
            LinearLayout btnHomeTab = rootView.findViewById(id);
            if (btnHomeTab == null) {
                break missingId;
            }

            id = R.id.btnNewTab;
            LinearLayout btnNewTab = rootView.findViewById(id);
            if (btnNewTab == null) {
                break missingId;
            }

            id = R.id.btnPrivacyPolicy;
            LinearLayout btnPrivacyPolicy = rootView.findViewById(id);
            if (btnPrivacyPolicy == null) {
                break missingId;
            }

            id = R.id.btnSettings;
            LinearLayout btnSettings = rootView.findViewById(id);
            if (btnSettings == null) {
                break missingId;
            }

            id = R.id.btnShare;
            LinearLayout btnShare = rootView.findViewById(id);
            if (btnShare == null) {
                break missingId;
            }

            id = R.id.btnincognito;
            LinearLayout btnincognito = rootView.findViewById(id);
            if (btnincognito == null) {
                break missingId;
            }

            // The root itself is cast to LinearLayout, so a root of another type fails here with a
            // ClassCastException.
            return new PopupMenuBinding((LinearLayout) rootView, btnBookmark, btnHistory,
                    btnHomeTab, btnNewTab, btnPrivacyPolicy, btnSettings, btnShare, btnincognito);
        }
        // getResourceName turns the numeric id into its full resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
