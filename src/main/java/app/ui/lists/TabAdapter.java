/*
 * Lists the open browser tabs as cards with a favicon, a page preview image and a title, loaded
 * with Glide from a Tab list shared with the caller. Clicks are only reported to a
 * TabActionListener: the card and the title both call onTabSelected, the close icon calls
 * removeItem, each with the position captured at bind time. The list itself changes only through
 * removeTab; the close click removes nothing on its own.
 */
package app.ui.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.voicebrowser.voicetotext.browser.R;

import app.model.Tab;

import java.util.ArrayList;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {

    final ArrayList<Tab> tabs;
    final Context context;
    /**
     * Must be set through setListener before any row is clicked, because every click handler calls
     * it without a null check.
     */
    TabActionListener listener;

    public TabAdapter(ArrayList<Tab> tabs, Context context) {
        this.tabs = tabs;
        this.context = context;
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, final int position) {
        // While the tab's icon is loading, or if it fails, the default icon fills the slot.
        Glide.with(holder.websiteIcon)
                .load(tabs.get(position).getIcon())
                .placeholder(tabs.get(position).getDefaultIcon())
                .error(tabs.get(position).getDefaultIcon())
                .into(holder.websiteIcon);

        Glide.with(holder.siteImage)
                .load(tabs.get(position).getSiteImage())
                .into(holder.siteImage);

        holder.title.setText(tabs.get(position).getTitle());

        // position is captured at each bind; removeTab's range change rebinds the later rows, so
        // these listeners pick up the updated indices.
        holder.crossIcon.setOnClickListener(v -> onTabCloseClicked(position, v));
        holder.title.setOnClickListener(v -> onTabTitleClicked(position, v));
        holder.card.setOnClickListener(v -> onTabCardClicked(position, v));
    }

    private void onTabCardClicked(int position, View v) {
        listener.onTabSelected(position);
    }

    private void onTabTitleClicked(int position, View v) {
        listener.onTabSelected(position);
    }

    private void onTabCloseClicked(int position, View v) {
        listener.removeItem(position);
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    public void removeTab(int position) {
        // Removes by index, so callers pass the adapter position; notifyItemRangeChanged then
        // rebinds the rows that shifted up.
        tabs.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, tabs.size());
    }

    public void setListener(TabActionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives only positions; the implementer decides what selecting or removing a tab does.
     */
    public interface TabActionListener {

        void onTabSelected(int position);

        void removeItem(int position);
    }

    /**
     * Looks up its views once when created, so each bind reuses the same references.
     */
    public static class TabViewHolder extends RecyclerView.ViewHolder {

        final ImageView websiteIcon, crossIcon;
        final TextView title;
        final View card;
        final ImageView siteImage;

        public TabViewHolder(View itemView) {
            super(itemView);

            websiteIcon = itemView.findViewById(R.id.websiteIcon);
            crossIcon = itemView.findViewById(R.id.iVcross);
            title = itemView.findViewById(R.id.tittlTab);
            card = itemView.findViewById(R.id.tabCard);
            siteImage = itemView.findViewById(R.id.webSiteImage);
        }
    }
}
