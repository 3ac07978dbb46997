/*
 * Adapter delegate that draws Achievement list items. It claims any ListItem that is an
 * Achievement, inflates item_achievement, and shows the title and icon in a locked or unlocked
 * style. The holder keeps the last Achievement it bound, so the click listener set once at
 * creation reports whichever item the recycled view currently shows.
 */
package com.jalsario.jigsaw.puzzle.adapter.delegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.model.Achievement;
import com.jalsario.jigsaw.puzzle.model.ListItem;

import app.achievements.ImageLoader;

import java.util.List;

public class AchievementsDelegate extends AbsListItemAdapterDelegate<Achievement, ListItem, AchievementsDelegate.ViewHolder> {

    public interface AchievementClickListener {
        void onAchievementClick(Achievement achievement);
    }

    /**
     * May be null; onItemClick then ignores clicks.
     */
    private AchievementClickListener listener;

    public AchievementsDelegate(AchievementClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull ListItem item, @NonNull List<ListItem> items, int position) {
        return item instanceof Achievement;
    }

    @Override
    protected void onBindViewHolder(@NonNull Achievement item, @NonNull ViewHolder viewHolder, @NonNull List<Object> payloads) {
        viewHolder.bind(item);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_achievement, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The listener is attached once per holder, not on each bind, and the achievement stored
        // in the holder decides which item is reported.
        viewHolder.itemView.setOnClickListener(v -> onItemClick(viewHolder , v));

        return viewHolder;
    }

    private void onItemClick(ViewHolder viewHolder, View v) {
        // A holder that has not been bound yet has no achievement, so a click before the first
        // bind does nothing.
        if (viewHolder.getAchievement() != null && listener != null) {
            listener.onAchievementClick(viewHolder.getAchievement());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.locked_bg)
        ImageView lockedBg;

        @BindView(R.id.icon_bg)
        ImageView iconBg;

        @BindView(R.id.icon)
        ImageView icon;

        private Achievement achievement;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Unlocked items get an enabled title with the icon and its background visible and the
         * locked background hidden; locked items get the reverse with a disabled title. INVISIBLE
         * rather than GONE keeps the row's layout the same size in both states.
         */
        void bind(@NonNull Achievement item) {
            this.achievement = item;

            title.setText(item.getTitle());
            // The icon is loaded for locked items too, where the branch below then hides it.
            ImageLoader.loadResource(item.getIcon(), icon);

            if (item.isUnlocked()) {
                title.setEnabled(true);
                lockedBg.setVisibility(View.INVISIBLE);
                iconBg.setVisibility(View.VISIBLE);
                icon.setVisibility(View.VISIBLE);
            } else {
                title.setEnabled(false);
                lockedBg.setVisibility(View.VISIBLE);
                iconBg.setVisibility(View.INVISIBLE);
                icon.setVisibility(View.INVISIBLE);
            }
        }

        public Achievement getAchievement() {
            return achievement;
        }
    }
}
