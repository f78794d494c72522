/*
 * Shows the saved bookmarks in a RecyclerView, one row per BrowserItem, working on a list it
 * shares with its caller and changes in place. Each row shows a title, a url and a favicon loaded
 * with Glide. Each row also gets a native ad frame, loaded once when the row view is created but
 * shown only at position 1. Tapping a row opens its url in MainActivity, with an interstitial ad
 * on every second tap. The delete icon asks for confirmation, then removes the bookmark from
 * BrowserDatabase and from the list, and swaps in the empty view once nothing is left.
 */
package app.ui.lists;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.ninesoltech.simplebrowser.activities.MainActivity;
import com.example.ninesoltech.simplebrowser.ads.InterstitialAdManager;
import com.example.ninesoltech.simplebrowser.ads.NativeAdHelper;
import com.example.ninesoltech.simplebrowser.helper.BrowserItem;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.nativead.NativeAd;
import com.voicebrowser.voicetotext.browser.R;

import app.binding.BookmarkItemBinding;
import app.cache.BrowserDatabase;

import kotlin.Unit;

import java.util.ArrayList;

public final class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    /**
     * The caller's own list, since the constructor keeps the reference: removals made here change
     * what the caller sees, and getItemCount and every bind read it directly.
     */
    private final ArrayList<BrowserItem> bookmarks;
    /**
     * Stays as the caller left it until the last bookmark is deleted; then it is shown together
     * with adContainer while the list is hidden.
     */
    private final ConstraintLayout noBookmarks;
    private final View adContainer;
    private final RecyclerView recyclerView;
    /**
     * Overwritten by every created row's ad callback, so it holds the ad that finished loading
     * last.
     */
    private NativeAd nativeAd;
    /**
     * Shared by all rows of this adapter and only ever 0 or 1: 0 means the next tap opens
     * directly, 1 means it goes through the interstitial.
     */
    private int clickCount = 0;

    public BookmarkAdapter(
            Activity context,
            ArrayList<BrowserItem> mBookmarksList,
            ConstraintLayout noBookmarks,
            View adContainer,
            RecyclerView mRecycler
    ) {
        this.activity = context;
        this.bookmarks = mBookmarksList;
        this.noBookmarks = noBookmarks;
        this.adContainer = adContainer;
        this.recyclerView = mRecycler;
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BrowserItem item = bookmarks.get(position);

        // The cast holds because onCreateViewHolder returns a BookmarkViewHolder for every view
        // type.
        BookmarkViewHolder h = (BookmarkViewHolder) holder;
        BookmarkItemBinding binder = h.binding();

        // Only the second item shows the small ad
        if (position == 1) {
            h.binding().smallAdContainer.setVisibility(View.VISIBLE);
        } else {
            h.binding().smallAdContainer.setVisibility(View.GONE);
        }

        binder.tvTitle.setText(item.getTitle());

        // A bookmark with a null url gets no url text, its own icon and no click handler, so a
        // recycled row keeps nothing of the previous item.
        if (item.getUrl() != null) {
            String url = item.getUrl();

            binder.tvUrl.setText(url);

            // The favicon sits at the root of the site's host, whatever page the stored url names;
            // when it fails to load, Glide falls back to the item's icon.
            Uri site = Uri.parse(url);
            String faviconUrl = site.getScheme() + "://" + site.getAuthority() + "/favicon.ico";
            Glide.with(binder.websiteIcon)
                    .load(faviconUrl)
                    .placeholder(item.icon)
                    .error(item.icon)
                    .into(binder.websiteIcon);

            // The url is captured as a non-null local, which lets onBookmarkClicked take it as
            // @NonNull.
            binder.bookmarks.setOnClickListener(view -> {
                onBookmarkClicked(this, url, item, view);
            });
        } else {
            binder.tvUrl.setText(null);
            Glide.with(binder.websiteIcon).clear(binder.websiteIcon);
            binder.websiteIcon.setImageDrawable(item.icon);
            binder.bookmarks.setOnClickListener(null);
        }

        // The captured position picks the row the dialog deletes; after a delete,
        // notifyItemRangeChanged rebinds the later rows, so each of them gets a listener with its
        // new index.
        binder.deleteBookMark.setOnClickListener(view -> {
            onDeleteClicked(this, position, view);
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row view to the list itself.
        BookmarkItemBinding binder = BookmarkItemBinding.inflate(
                LayoutInflater.from(activity),
                parent,
                false
        );

        ShimmerFrameLayout shimmerContainer = binder.smallAddView;

        // The ad load starts once per created view holder, not once per bind, so a recycled row
        // keeps the frame it already filled; onBindViewHolder decides whether that frame is
        // visible.
        NativeAdHelper.loadNativeAdIntoFrame(
                shimmerContainer,
                activity,
                nativeAdLoaded -> {
                    nativeAd = nativeAdLoaded;
                    return Unit.INSTANCE;
                },
                binder.nativeAdFrame,
                R.string.main_ntive_id
        );

        return new BookmarkViewHolder(binder);
    }

    // Every second click goes through the interstitial ad manager before the url is opened.
    private static void onBookmarkClicked(@NonNull BookmarkAdapter adapter, @NonNull String url,
                                          @NonNull BrowserItem item, View view) {
        // Trace: the first tap sees 0, raises it to 1 and opens at once. The second tap sees 1,
        // resets it to 0 and opens only from the ad manager's callback. The third tap then behaves
        // like the first.
        if (adapter.clickCount == 1) {
            adapter.clickCount = 0;
            InterstitialAdManager.companion.getInstance().showAd(adapter.activity, () -> {
                adapter.openUrl(url, item.getTitle());
                return Unit.INSTANCE;
            });
        } else {
            adapter.clickCount++;
            adapter.openUrl(url, item.getTitle());
        }
    }

    private static void onDeleteClicked(@NonNull BookmarkAdapter adapter, int position, View view) {
        adapter.showDeleteDialog(position);
    }

    private void openUrl(String url, String title) {
        // The url reaches MainActivity under the key k_url. Concatenating with the empty string
        // turns a null title into the text "null" in the toast.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("k_url", url);
        activity.startActivity(intent);
        Toast.makeText(activity, "" + title, Toast.LENGTH_SHORT).show();
    }

    private void showDeleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Inflated with a null parent because the dialog supplies the window; the layout must
        // contain the CancelDialog and DeleteItem views looked up below.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialogue, null);
        builder.setView(dialogView);

        AlertDialog alertDialog = builder.create();
        ImageView cancel = dialogView.findViewById(R.id.CancelDialog);
        View delete = dialogView.findViewById(R.id.DeleteItem);

        cancel.setOnClickListener(view -> alertDialog.dismiss());

        delete.setOnClickListener(v -> {
            // The database row is found by the item's own getPosition value, read before the list
            // entry is removed; that value and the list index are separate numbers.
            BrowserDatabase db = new BrowserDatabase(activity);
            db.deleteBookmark(bookmarks.get(position).getPosition());
            bookmarks.remove(position);
            // notifyItemRemoved animates the removal, and the range change rebinds the rows that
            // moved up, so their captured positions match the list again.
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, bookmarks.size());
            alertDialog.dismiss();

            // Once the last bookmark is gone, the list is hidden and the empty view and ad
            // container take its place.
            if (bookmarks.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                noBookmarks.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.VISIBLE);
            }
        });

        // Not cancelable, so back presses and taps outside do not close it; only the cancel icon
        // or a completed delete dismisses it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Holds the generated binding, so bind code reaches the row's views through fields instead of
     * findViewById.
     */
    public static final class BookmarkViewHolder extends RecyclerView.ViewHolder {
        private final BookmarkItemBinding binding;

        public BookmarkViewHolder(@NonNull BookmarkItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public BookmarkItemBinding binding() {
            return binding;
        }
    }
}
