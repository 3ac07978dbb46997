/*
 * Renders ShopItem rows in a RecyclerView built from adapter delegates and reports buy taps to a
 * ShopListener. onCreateViewHolder inflates the row and attaches one buy listener per holder,
 * which reads the holder's current item at click time. bind fills in the count, price and gem
 * icon, then schedules a corner badge for popular or best items. Runnables posted on the item view
 * show the badges after a 200 ms delay. Each bind cancels both pending runnables first, so a
 * recycled holder does not show a badge left over from an earlier item.
 */
package com.jalsario.jigsaw.puzzle.adapter.delegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.model.ListItem;
import com.jalsario.jigsaw.puzzle.model.ShopItem;

import java.util.List;

public class ShopDelegate extends AbsListItemAdapterDelegate<ShopItem, ListItem, ShopDelegate.ViewHolder> {

    public interface ShopListener {
        void onShopItemBuy(ShopItem shopItem);
    }

    /**
     * Called on every buy tap without a null check, so it must be non-null.
     */
    private ShopListener listener;

    public ShopDelegate(ShopListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull ListItem item, @NonNull List<ListItem> items, int position) {
        return item instanceof ShopItem;
    }

    @Override
    protected void onBindViewHolder(@NonNull ShopItem item, @NonNull ViewHolder holder, @NonNull List<Object> payloads) {
        holder.bind(item);
    }

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(2131558535, parent, false);
        ViewHolder holder = new ViewHolder(root);
        // Set once per holder; the handler looks up the holder's item when tapped, not when the
        // holder is created.
        holder.buyBtn.setOnClickListener(view -> onBuyClicked(holder, view));
        return holder;
    }

    private void onBuyClicked(ViewHolder holder, View v) {
        // Passes whichever item the holder last bound.
        listener.onShopItemBuy(holder.getItem());
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.shop_item_count_txt)
        TextView itemsCount;
        @BindView(R.id.shop_buy_txt)
        public TextView buyBtn;
        @BindView(R.id.shop_item_gem)
        ImageView gemIcon;
        @BindView(R.id.shop_item_popular_bg)
        ImageView itemPopularBg;
        @BindView(R.id.shop_item_popular_txt)
        TextView itemPopularText;
        @BindView(R.id.shop_item_best_bg)
        ImageView itemBestBg;
        @BindView(R.id.shop_item_best_txt)
        TextView itemBestText;

        private ShopItem item;
        /**
         * Kept as fields so the same instances can be cancelled with removeCallbacks on the next
         * bind.
         */
        private final Runnable showPopular = this::showPopularBadge;
        private final Runnable showBest = this::showBestBadge;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(@NonNull ShopItem newItem) {
            item = newItem;
            itemsCount.setText(String.valueOf(newItem.getItemsCount()));

            buyBtn.setText(newItem.getPrice());

            gemIcon.setImageResource(newItem.getGemIcon());

            // Badges are sized from the item view, so they are shown after it has been laid out
            itemView.removeCallbacks(showPopular);
            itemView.removeCallbacks(showBest);
            // An item has at most one of the two badge types. A badge that does not apply is
            // hidden at once, while the matching one waits for its runnable.
            if (newItem.getType() == ShopItem.TYPE_POPULAR) {
                // Until the view has been measured, getWidth and getHeight can still be 0, which
                // would size the badge 0 by 0.
                itemView.postDelayed(showPopular, 200);
            } else {
                itemPopularBg.setVisibility(View.GONE);
                itemPopularText.setVisibility(View.GONE);
            }

            if (newItem.getType() == ShopItem.TYPE_BEST) {
                itemView.postDelayed(showBest, 200);
            } else {
                itemBestBg.setVisibility(View.GONE);
                itemBestText.setVisibility(View.GONE);
            }
        }

        private void showPopularBadge() {
            // The cast requires the badge's parent to be a RelativeLayout; with any other parent
            // it throws ClassCastException.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemPopularBg.getLayoutParams();

            // The badge is 40% of the row in each dimension, truncated, so a 300 by 250 px row
            // gives a 120 by 100 px badge.
            lp.width = (int) (itemView.getWidth() * 0.4f);
            lp.height = (int) (itemView.getHeight() * 0.4f);

            // setLayoutParams requests a new layout so the changed size takes effect; editing lp
            // alone does not.
            itemPopularBg.setLayoutParams(lp);

            itemPopularBg.setVisibility(View.VISIBLE);
            itemPopularText.setVisibility(View.VISIBLE);
        }

        /**
         * Same sizing and reveal as showPopularBadge, applied to the best badge views.
         */
        private void showBestBadge() {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemBestBg.getLayoutParams();

            lp.width = (int) (itemView.getWidth() * 0.4f);
            lp.height = (int) (itemView.getHeight() * 0.4f);

            itemBestBg.setLayoutParams(lp);

            itemBestBg.setVisibility(View.VISIBLE);
            itemBestText.setVisibility(View.VISIBLE);
        }

        public ShopItem getItem() {
            return item;
        }
    }

}
