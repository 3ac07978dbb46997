/*
 * Adapter delegate for Category items. Each row shows the category header image and title, a more
 * control, and up to three level previews. A click on more reports the bound Category and a click
 * on a preview reports the Level held by that preview, both through the CategoryClickListener
 * passed to the constructor. The number of visible previews comes from the category_previews_count
 * integer resource.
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
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.model.Category;
import com.jalsario.jigsaw.puzzle.model.ListItem;
import com.jalsario.jigsaw.puzzle.view.LevelView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;

import app.achievements.ImageLoader;

import com.jalsario.jigsaw.puzzle.model.Level;

import java.util.List;

public class CategoryDelegate extends AbsListItemAdapterDelegate<Category, ListItem, CategoryDelegate.CategoryViewHolder> {

    public interface CategoryClickListener {

        void onMoreClick(Category category);
        void onPreviewClick(Level level);
    }

    /**
     * Must not be null when clicks can happen; onMoreClick and onPreviewClick call it without a
     * check.
     */
    private CategoryClickListener listener;

    public CategoryDelegate(CategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull ListItem item, @NonNull List<ListItem> items, int position) {
        return item instanceof Category;
    }

    @Override
    protected void onBindViewHolder(@NonNull Category item, @NonNull CategoryViewHolder viewHolder, @NonNull List<Object> payloads) {
        viewHolder.bind(item);
    }

    @NonNull
    @Override
    protected CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_level, parent, false);
        CategoryViewHolder viewHolder = new CategoryViewHolder(view);
        // The listeners are attached once per holder and read the current category or level when
        // clicked, so a recycled holder does not need them set again.
        viewHolder.more.setOnClickListener(v -> onMoreClick(viewHolder, v));

        for (LevelView levelView: viewHolder.previews) {
            levelView.setOnClickListener(v -> onPreviewClick(levelView, v));
        }

        return viewHolder;
    }

    private void onMoreClick(CategoryViewHolder viewHolder, View v) {
        if (viewHolder.getCategory() != null) {
            listener.onMoreClick(viewHolder.getCategory());
        }
    }

    private void onPreviewClick(LevelView view, View v) {
        // A preview with no level ignores clicks.
        if (view.getLevel() != null) {
            listener.onPreviewClick(view.getLevel());
        }
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.header_image)
        ImageView headerImage;

        @BindView(2131362029)
        TextView title;

        @BindView(R.id.more)
        TextView more;

        @BindViews({R.id.level1, R.id.level2, R.id.level3})
        List<LevelView> previews;

        private Category category;

        CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Slots at or past category_previews_count are hidden even when the category has levels
         * for them. Example: with a count of 2 and a category of one level, slot 0 shows that
         * level, slot 1 stays visible but gets setLevel(null, 0, false), and slot 2 is GONE.
         */
        void bind(@NonNull Category item) {
            this.category = item;

            ImageLoader.loadResource(category.getIconResId(), headerImage);
            title.setText(item.getTitleResId());

            // Read on every bind, so the value can differ per resource configuration.
            int previewsCount = itemView.getContext().getResources().getInteger(R.integer.category_previews_count);
            for (int position = 0; position < previews.size(); position++) {
                if (position >= previewsCount) {
                    previews.get(position).setVisibility(View.GONE);
                } else {
                    previews.get(position).setVisibility(View.VISIBLE);
                    if (item.getLevels().size() > position) {
                        previews.get(position).setLevel(item.getLevels().get(position), R.drawable.border_100_orange, false);
                    } else {
                        previews.get(position).setLevel(null, 0, false);
                    }
                }
            }
        }

        Category getCategory() {
            return category;
        }
    }
}
