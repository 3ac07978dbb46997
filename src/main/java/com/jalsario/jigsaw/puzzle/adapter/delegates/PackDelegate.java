/*
 * Renders a Pack list item in a RecyclerView built from adapter delegates and forwards its clicks
 * to a PackListener. isForViewType claims only Pack items. onCreateViewHolder inflates the row,
 * builds a PackViewHolder and wires three click handlers once per holder. onBindViewHolder hands
 * each Pack to the holder's bind, which stores it and switches between an unlocked progress view
 * and a locked purchase view. The handlers read the pack back from the holder at click time, so a
 * recycled holder reports the pack it last bound.
 */
package com.jalsario.jigsaw.puzzle.adapter.delegates;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.model.ListItem;
import com.jalsario.jigsaw.puzzle.model.Pack;

import app.achievements.ImageLoader;
import app.achievements.Settings;

import java.util.List;
import java.util.Locale;
import com.jalsario.jigsaw.puzzle.model.Level;

public class PackDelegate extends AbsListItemAdapterDelegate<Pack, ListItem, PackDelegate.PackViewHolder> {

    /**
     * Receiver of every click; the handlers call it without a null check, so it must be non-null.
     */
    private PackListener listener;

    /**
     * Callbacks the host implements: buying a pack with gems, opening a pack, and the premium
     * purchase.
     */
    public interface PackListener {
        void onGemsBuy(Pack pack);

        void onPackOpen(Pack pack);

        void onBuyPremium();
    }

    public PackDelegate(PackListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull ListItem item, @NonNull List<ListItem> items, int position) {
        return item instanceof Pack;
    }

    @Override
    protected void onBindViewHolder(@NonNull Pack item, @NonNull PackViewHolder holder, @NonNull List<Object> payloads) {
        // Payloads are ignored, so every bind redraws the whole row.
        holder.bind(item);
    }


    @Override
    @NonNull
    protected PackViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(2131558530, parent, false);
        PackViewHolder holder = new PackViewHolder(root);
        // Listeners are set here, once per holder rather than on every bind, and find the current
        // pack through the holder.
        holder.buyPremiumBtn.setOnClickListener(view -> onBuyPremiumClicked(view));
        holder.gemsBuyBtn.setOnClickListener(view -> onGemsBuyClicked(holder, view));
        holder.itemView.setOnClickListener(view -> onPackClicked(holder, view));
        return holder;
    }

    private void onBuyPremiumClicked(View v) {
        listener.onBuyPremium();
    }

    /**
     * Clicks that arrive before any bind, while the holder has no pack yet, are dropped.
     */
    private void onGemsBuyClicked(PackViewHolder holder, View v) {
        if (holder.getPack() != null) {
            listener.onGemsBuy(holder.getPack());
        }
    }

    /**
     * Tapping the row opens the pack only when it is unlocked; on a locked pack the tap does
     * nothing and only the buy buttons respond.
     */
    private void onPackClicked(PackViewHolder holder, View v) {
        if (holder.getPack() != null && holder.getPack().isUnlocked()) {
            listener.onPackOpen(holder.getPack());
        }
    }


    /**
     * Holds the row's views, which ButterKnife binds in the constructor, and the Pack last passed
     * to bind.
     */
    static class PackViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.background)
        ImageView background;
        @BindView(R.id.label_bg)
        ViewGroup labelBg;
        @BindView(R.id.label_header_bg)
        ViewGroup labelHeaderBg;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.levels_lbl)
        TextView levelsLabel;
        @BindView(R.id.buttons_root)
        ViewGroup btnsRoot;
        @BindView(R.id.buy_premium_btn)
        ImageView buyPremiumBtn;
        @BindView(R.id.buy_price_lbl)
        TextView buyPrice;
        @BindView(R.id.free_lbl)
        TextView freeLabel;
        @BindView(R.id.gem_buy_lyt)
        ViewGroup gemsBuyBtn;
        @BindView(R.id.gem)
        ImageView gem;
        @BindView(R.id.pack_progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.pack_progress_txt)
        TextView progressText;

        private Pack pack;

        PackViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(@NonNull Pack newPack) {
            pack = newPack;
            ImageLoader.loadResource(newPack.getBgResId(), background);
            labelHeaderBg.setBackgroundResource(newPack.getLabelBgResId());

            title.setText(newPack.getTitle());
            // The count chooses the plural form of the string and is also its format argument, so
            // 12 levels picks the form for 12 and fills in 12.
            levelsLabel.setText(App.getInstance().getResources().getQuantityString(2131755013, newPack.getLevels().size(), newPack.getLevels().size()));

            // Every visibility is set in both branches because holders are recycled and may still
            // show the other state.
            if (newPack.isUnlocked()) {
                btnsRoot.setVisibility(View.GONE);
                freeLabel.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);

                int levelsCount = newPack.getLevels().size();
                if (levelsCount == 0) {
                    // A pack with no levels hides the progress bar and text, which avoids a
                    // division by zero below.
                    progressBar.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                    return;
                }

                // The progress maximum is the total level count, so the finished count can be used
                // as progress without scaling.
                int completedCount = 0;
                for (Level level : newPack.getLevels()) {
                    if (level.isFinished()) {
                        completedCount++;
                    }
                }
                progressBar.setMax(levelsCount);
                progressBar.setProgress(completedCount);
                // The percentage is truncated toward zero: 3 of 7 levels gives 100 / 7 * 3 =
                // 42.857, which is shown as 42%.
                progressText.setText(String.format(Locale.getDefault(), "%d%%", (int) (100.0f / levelsCount * completedCount)));
            } else {
                btnsRoot.setVisibility(View.VISIBLE);
                freeLabel.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);

                // A non-zero price is drawn as a number beside the gem icon. A zero price hides
                // the icon and centres the text from Settings.getSkuPrice for the pack's SKU.
                if (newPack.getPrice() != 0) {
                    gem.setVisibility(View.VISIBLE);
                    buyPrice.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    buyPrice.setText(String.valueOf(newPack.getPrice()));
                } else {
                    gem.setVisibility(View.GONE);
                    buyPrice.setGravity(Gravity.CENTER);
                    buyPrice.setText(Settings.getSkuPrice(newPack.getSku()));
                }
            }
        }

        Pack getPack() {
            return pack;
        }
    }
}
