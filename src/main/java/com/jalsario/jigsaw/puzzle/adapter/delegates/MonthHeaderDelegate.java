/*
 * Adapter delegate for MonthHeader items. It inflates item_month_header and shows the month name
 * over a fixed background image. It has no listener and keeps no per-item state in the holder.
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
import com.jalsario.jigsaw.puzzle.model.ListItem;
import com.jalsario.jigsaw.puzzle.model.MonthHeader;

import app.achievements.ImageLoader;

import java.util.List;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;

public class MonthHeaderDelegate extends AbsListItemAdapterDelegate<MonthHeader, ListItem, MonthHeaderDelegate.MonthHeaderViewHolder> {

    @Override
    protected boolean isForViewType(@NonNull ListItem item, @NonNull List<ListItem> items, int position) {
        // Claims every MonthHeader by type, whatever its position.
        return item instanceof MonthHeader;
    }

    @Override
    protected void onBindViewHolder(@NonNull MonthHeader item, @NonNull MonthHeaderViewHolder viewHolder, @NonNull List<Object> payloads) {
        viewHolder.bind(item);
    }

    @NonNull
    @Override
    protected MonthHeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month_header, parent, false);
        return new MonthHeaderViewHolder(view);
    }

    static class MonthHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image)
        ImageView image;

        @BindView(2131362029)
        TextView title;

        MonthHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Every month gets the same header_base_bg drawable; only the title, from getName, depends
         * on the item. Both views are set each time, so a recycled holder shows nothing from the
         * previous header.
         */
        void bind(@NonNull MonthHeader item) {
            ImageLoader.loadResource(R.drawable.header_base_bg, image);
            title.setText(item.getName());
        }

    }
}
