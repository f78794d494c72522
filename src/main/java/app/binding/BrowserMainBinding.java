/*
 * Binds the activity_browser_main layout and, through TabsLayoutBinding, the tab panel nested in
 * it. inflate produces the tree and calls bind, which checks ten ids in a fixed order and throws a
 * NullPointerException naming the first one absent. The binding is built only when every check
 * passes. ConstraintTittle, Tittle, imageView4 and tabCounter must be present for bind to succeed,
 * yet no field holds them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.voicebrowser.voicetotext.browser.R;

public final class BrowserMainBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout addNewTabLayout;

  @NonNull
  public final ImageView btnBookMarkMain;

  @NonNull
  public final ImageView btnOptions;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * Wraps the view with id newTabLayout; its inner views are resolved by TabsLayoutBinding.bind
   * while this class's bind runs.
   */
  @NonNull
  public final TabsLayoutBinding newTabLayout;

  @NonNull
  public final ImageView recorder;

  /**
   * Twelve arguments arrive but only seven are stored; ConstraintTittle, Tittle, voice, segment
   * and tabCounter are dropped.
   */
  private BrowserMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ConstraintTittle, @NonNull ImageView Tittle,
      @NonNull ConstraintLayout addNewTabLayout, @NonNull ImageView btnBookMarkMain,
      @NonNull ImageView btnOptions, @NonNull FrameLayout frameLayout, @NonNull ImageView voice,
      @NonNull ConstraintLayout segment, @NonNull TabsLayoutBinding newTabLayout,
      @NonNull ImageView recorder, @NonNull TextView tabCounter) {
    this.rootView = rootView;
    this.addNewTabLayout = addNewTabLayout;
    this.btnBookMarkMain = btnBookMarkMain;
    this.btnOptions = btnOptions;
    this.frameLayout = frameLayout;
    this.newTabLayout = newTabLayout;
    this.recorder = recorder;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrowserMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout attributes have no parent to
    // produce layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrowserMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_browser_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrowserMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ConstraintTittle;
      ConstraintLayout ConstraintTittle = rootView.findViewById(id);
      if (ConstraintTittle == null) {
        break missingId;
      }

      id = R.id.Tittle;
      ImageView Tittle = rootView.findViewById(id);
      if (Tittle == null) {
        break missingId;
      }

      // The field addNewTabLayout is filled from the view with id addNewTabPls. Because the field
      // name and the id differ, searching for one will not find the other.
      id = R.id.addNewTabPls;
      ConstraintLayout addNewTabLayout = rootView.findViewById(id);
      if (addNewTabLayout == null) {
        break missingId;
      }

      id = R.id.btnBookMarkMain;
      ImageView btnBookMarkMain = rootView.findViewById(id);
      if (btnBookMarkMain == null) {
        break missingId;
      }

      id = R.id.btnOptions;
      ImageView btnOptions = rootView.findViewById(id);
      if (btnOptions == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView voice = rootView.findViewById(id);
      if (voice == null) {
        break missingId;
      }

      // segment is the root view itself, so no lookup is done and id keeps its previous value.
      ConstraintLayout segment = (ConstraintLayout) rootView;

      id = R.id.newTabLayout;
      View newTabLayout = rootView.findViewById(id);
      if (newTabLayout == null) {
        break missingId;
      }
      // TabsLayoutBinding.bind casts this view to ConstraintLayout. It throws its own missing-id
      // error if a view inside it is absent, and that happens before recorder and tabCounter are
      // checked.
      TabsLayoutBinding binding_newTabLayout = TabsLayoutBinding.bind(newTabLayout);

      id = R.id.recorder;
      ImageView recorder = rootView.findViewById(id);
      if (recorder == null) {
        break missingId;
      }

      id = R.id.tabCounter;
      TextView tabCounter = rootView.findViewById(id);
      if (tabCounter == null) {
        break missingId;
      }

      return new BrowserMainBinding((ConstraintLayout) rootView, ConstraintTittle, Tittle,
          addNewTabLayout, btnBookMarkMain, btnOptions, frameLayout, voice, segment,
          binding_newTabLayout, recorder, tabCounter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
