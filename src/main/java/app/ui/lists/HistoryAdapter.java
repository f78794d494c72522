/*
 * Shows the browsing history in a RecyclerView, one row per BrowserItem, with a title, a url, a
 * Glide favicon and a native ad frame shown only at position 1. It works on the caller's list in
 * place. A tap opens the item's url in MainActivity, with an interstitial on every second tap,
 * counted by clickCount. The delete icon removes the entry at once, without asking, from
 * BrowserDatabase and from the list, and swaps in the empty view after the last one.
 */
package app.ui.lists;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import app.binding.HistoryItemBinding;
import app.cache.BrowserDatabase;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

public final class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final ArrayList<BrowserItem> histories;
    private final ConstraintLayout noHistory;
    private final View adContainer;
    private final RecyclerView recyclerView;

    /**
     * Returned by getItemViewType for items whose isSelected flag is false; the other items get
     * adViewType.
     */
    private final int itemViewType = 1;
    private int adViewType;

    private NativeAd nativeAd;

    /**
     * Shared by all rows and only ever 0 or 1: 0 means the next tap opens directly, 1 means it
     * goes through the interstitial.
     */
    private int clickCount = 0;

    public HistoryAdapter(
            Activity context,
            ArrayList<BrowserItem> historyList,
            ConstraintLayout noHistory,
            View adContainer,
            RecyclerView mRecycler
    ) {
        this.activity = context;
        this.histories = historyList;
        this.noHistory = noHistory;
        this.adContainer = adContainer;
        this.recyclerView = mRecycler;
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item's isSelected flag, not from its position.
        return histories.get(position).isSelected ? adViewType : itemViewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.e("position_", "" + position);

        BrowserItem item = histories.get(position);

        HistoryViewHolder h = (HistoryViewHolder) holder;
        HistoryItemBinding binder = h.binding();

        // Only the second item shows the small ad
        if (position == 1) {
            binder.smallAdContainer.setVisibility(View.VISIBLE);
        } else {
            binder.smallAdContainer.setVisibility(View.GONE);
        }

        binder.tvTitle.setText(item.getTitle());
        // setText accepts null, which leaves the url line empty for items without a url.
        binder.tvUrl.setText(item.getUrl());

        // The favicon sits at the root of the site's host; a null url requests nothing, so Glide
        // shows the item's icon instead.
        Uri site = item.getUrl() == null ? null : Uri.parse(item.getUrl());
        // Only the scheme and authority are kept, so the path, query and fragment of the visited
        // page are dropped; an authority that includes a port keeps the port.
        String faviconUrl = site == null ? null : site.getScheme() + "://" + site.getAuthority() + "/favicon.ico";

        Glide.with(binder.websiteIcon)
                .load(faviconUrl)
                .placeholder(item.icon)
                .error(item.icon)
                .into(binder.websiteIcon);

        // The listeners capture this bind's item and position: the item supplies the database key,
        // the position the list index.
        binder.bookmarks.setOnClickListener(view -> onHistoryClicked(this, item, view));
        binder.deleteBookMark.setOnClickListener(view -> onDeleteClicked(this, item, position, view));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not consulted here: every row gets the same HistoryItemBinding, whatever
        // getItemViewType returned.
        HistoryItemBinding binder = HistoryItemBinding.inflate(
                LayoutInflater.from(activity),
                parent,
                false
        );

        ShimmerFrameLayout shimmer = binder.smallAddView;

        // The ad load runs once per created view holder rather than per bind, so a recycled row
        // keeps its filled frame and only its visibility changes on rebind.
        NativeAdHelper.loadNativeAdIntoFrame(
                shimmer,
                activity,
                new Function1<NativeAd, Unit>() {
                    @Override
                    public Unit invoke(NativeAd loadedAd) {
                        nativeAd = loadedAd;
                        return Unit.INSTANCE;
                    }
                },
                binder.nativeAdFrame,
                R.string.main_ntive_id
        );

        return new HistoryViewHolder(binder);
    }

    // Every second click goes through the interstitial ad manager before the url is opened.
    private static void onHistoryClicked(@NonNull HistoryAdapter adapter, @NonNull BrowserItem item, View view) {
        // Trace: a tap that sees 0 raises it to 1 and opens directly; the next tap sees 1, resets
        // it to 0 and opens from inside the ad manager's callback.
        if (adapter.clickCount == 1) {
            adapter.clickCount = 0;
            InterstitialAdManager.companion.getInstance().showAd(adapter.activity, () -> {
                // The url is read from the item when the tap happens and may be null, in which
                // case MainActivity gets a null k_url extra.
                adapter.openUrl(item.getUrl(), item.getTitle());
                return Unit.INSTANCE;
            });
        } else {
            adapter.clickCount++;
            adapter.openUrl(item.getUrl(), item.getTitle());
        }
    }

    private static void onDeleteClicked(@NonNull HistoryAdapter adapter, @NonNull BrowserItem item, int position, View view) {
        BrowserDatabase db = new BrowserDatabase(adapter.activity);
        // The database key comes from the captured item rather than from the index, so it names
        // the tapped entry even after earlier rows have shifted.
        db.deleteHistory(item.getPosition());

        adapter.histories.remove(position);
        adapter.notifyItemRemoved(position);
        // Rebinds the rows from position onward, so their listeners capture the shifted indices.
        adapter.notifyItemRangeChanged(position, adapter.histories.size());

        // After the last entry is removed, the list is hidden and the empty view and ad container
        // are shown in its place.
        if (adapter.histories.size() == 0) {
            adapter.recyclerView.setVisibility(View.GONE);
            adapter.noHistory.setVisibility(View.VISIBLE);
            adapter.adContainer.setVisibility(View.VISIBLE);
        }
    }

    private void openUrl(String url, String title) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("k_url", url);
        activity.startActivity(intent);
        Toast.makeText(activity, "" + title, Toast.LENGTH_SHORT).show();
    }

    public static final class HistoryViewHolder extends RecyclerView.ViewHolder {
        private final HistoryItemBinding binding;

        public HistoryViewHolder(@NonNull HistoryItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public HistoryItemBinding binding() {
            return binding;
        }
    }
}
