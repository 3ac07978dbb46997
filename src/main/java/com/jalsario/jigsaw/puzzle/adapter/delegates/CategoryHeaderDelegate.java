/*
 * Adapter delegate that draws CategoryHeader items. It inflates item_category_header and fills the
 * image from the header's icon resource and the title from its text. It sets no click handling and
 * keeps no state between binds.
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

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.model.CategoryHeader;
import com.jalsario.jigsaw.puzzle.model.ListItem;

import app.achievements.ImageLoader;

import java.util.List;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;

public class CategoryHeaderDelegate extends AbsListItemAdapterDelegate<CategoryHeader, ListItem, CategoryHeaderDelegate.CategoryHeaderViewHolder> {

    @Override
    protected boolean isForViewType(@NonNull ListItem item, @NonNull List<ListItem> items, int position) {
        // Claims every CategoryHeader by type, whatever its position.
        return item instanceof CategoryHeader;
    }

    @Override
    protected void onBindViewHolder(@NonNull CategoryHeader item, @NonNull CategoryHeaderViewHolder viewHolder, @NonNull List<Object> payloads) {
        viewHolder.bind(item);
    }

    @NonNull
    @Override
    protected CategoryHeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_header, parent, false);
        // The holder binds its views in its constructor, so a holder returned here is ready for
        // bind.
        return new CategoryHeaderViewHolder(view);
    }

    static class CategoryHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image)
        ImageView image;

        @BindView(2131362029)
        TextView title;

        CategoryHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Both views are written on each bind, so a recycled holder shows nothing left over from
         * the header it showed before.
         */
        void bind(@NonNull CategoryHeader item) {
            ImageLoader.loadResource(item.getIcon(), image);
            title.setText(item.getTitle());
        }

    }
}
