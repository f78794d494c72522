/*
 * Binds the views inside an already inflated tab panel. There is no inflate method, so callers
 * pass in a view whose root is a ConstraintLayout, as BrowserMainBinding does with its
 * newTabLayout view.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.voicebrowser.voicetotext.browser.R;

public final class TabsLayoutBinding {
  @NonNull
  public final LinearLayout btnNewTab;

  @NonNull
  public final ImageView btnOptions;

  @NonNull
  public final RelativeLayout deleteAllTabs;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView rvTab;

  /**
   * The rootView argument is not stored; the same object is kept as rootLayout, which is the
   * panel's top view since there is no getRoot.
   */
  private TabsLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout btnNewTab,
      @NonNull ImageView btnOptions, @NonNull RelativeLayout deleteAllTabs,
      @NonNull ConstraintLayout rootLayout, @NonNull RecyclerView rvTab) {
    this.btnNewTab = btnNewTab;
    this.btnOptions = btnOptions;
    this.deleteAllTabs = deleteAllTabs;
    this.rootLayout = rootLayout;
    this.rvTab = rvTab;
  }

  @NonNull
  public static TabsLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnNewTab;
      LinearLayout btnNewTab = rootView.findViewById(id);
      if (btnNewTab == null) {
        break missingId;
      }

      id = R.id.btnOptions;
      ImageView btnOptions = rootView.findViewById(id);
      if (btnOptions == null) {
        break missingId;
      }

      id = R.id.deleteAllTabs;
      RelativeLayout deleteAllTabs = rootView.findViewById(id);
      if (deleteAllTabs == null) {
        break missingId;
      }

      // rootLayout is the passed view itself, so no id lookup occurs. A root that is not a
      // ConstraintLayout throws ClassCastException here, before rv_tab is checked.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.rv_tab;
      RecyclerView rvTab = rootView.findViewById(id);
      if (rvTab == null) {
        break missingId;
      }

      return new TabsLayoutBinding((ConstraintLayout) rootView, btnNewTab, btnOptions,
          deleteAllTabs, rootLayout, rvTab);
    }
    // Missing ids inside the panel are reported here, including when this bind is called from
    // BrowserMainBinding.bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
