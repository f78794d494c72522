/*
 * Gives typed access to the views of the item_bookmarks layout. inflate builds the view tree and
 * passes its root to bind, which looks up eight ids beneath that root and creates the binding only
 * if all of them are found. The first id that is absent ends the search with a
 * NullPointerException that names it. The fields are final, so a binding stays tied to the tree it
 * was built from, and getRoot returns that tree's top view.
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

import com.facebook.shimmer.ShimmerFrameLayout;
import com.voicebrowser.voicetotext.browser.R;

public final class BookmarkItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bookmarks;

  @NonNull
  public final ImageView deleteBookMark;

  @NonNull
  public final FrameLayout nativeAdFrame;

  @NonNull
  public final ConstraintLayout smallAdContainer;

  @NonNull
  public final ShimmerFrameLayout smallAddView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUrl;

  @NonNull
  public final ImageView websiteIcon;

  private BookmarkItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bookmarks, @NonNull ImageView deleteBookMark,
      @NonNull FrameLayout nativeAdFrame, @NonNull ConstraintLayout smallAdContainer,
      @NonNull ShimmerFrameLayout smallAddView, @NonNull TextView tvTitle, @NonNull TextView tvUrl,
      @NonNull ImageView websiteIcon) {
    this.rootView = rootView;
    this.bookmarks = bookmarks;
    this.deleteBookMark = deleteBookMark;
    this.nativeAdFrame = nativeAdFrame;
    this.smallAdContainer = smallAdContainer;
    this.smallAddView = smallAddView;
    this.tvTitle = tvTitle;
    this.tvUrl = tvUrl;
    this.websiteIcon = websiteIcon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookmarkItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent for layout params but never attaches, so bind receives the inflated
    // root rather than parent. When attachToParent is true, parent must be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.item_bookmarks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookmarkItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so breaking out of this labeled block leaves id set
    // to the view that was not found. Control then skips the return and reaches the throw.
    missingId: {
      id = R.id.bookmarks;
      ConstraintLayout bookmarks = rootView.findViewById(id);
      if (bookmarks == null) {
        break missingId;
      }

      id = R.id.delete_bookMark;
      ImageView deleteBookMark = rootView.findViewById(id);
      if (deleteBookMark == null) {
        break missingId;
      }

      id = R.id.nativeAdFrame;
      FrameLayout nativeAdFrame = rootView.findViewById(id);
      if (nativeAdFrame == null) {
        break missingId;
      }

      id = R.id.smallAdContainer;
      ConstraintLayout smallAdContainer = rootView.findViewById(id);
      if (smallAdContainer == null) {
        break missingId;
      }

      id = R.id.smallAddView;
      ShimmerFrameLayout smallAddView = rootView.findViewById(id);
      if (smallAddView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_url;
      TextView tvUrl = rootView.findViewById(id);
      if (tvUrl == null) {
        break missingId;
      }

      id = R.id.websiteIcon;
      ImageView websiteIcon = rootView.findViewById(id);
      if (websiteIcon == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a ConstraintLayout; any other root type
      // raises ClassCastException here.
      return new BookmarkItemBinding((ConstraintLayout) rootView, bookmarks, deleteBookMark,
          nativeAdFrame, smallAdContainer, smallAddView, tvTitle, tvUrl, websiteIcon);
    }
    // getResourceName turns the int into a readable name of the form package:id/tv_url, so the
    // message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
