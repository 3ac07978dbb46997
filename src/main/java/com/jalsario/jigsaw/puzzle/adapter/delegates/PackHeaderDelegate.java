/*
 * Shows a PackHeader list item as a single title row in a RecyclerView built from adapter
 * delegates. isForViewType claims only PackHeader items. onCreateViewHolder inflates the row and
 * binds its title view, and onBindViewHolder copies the header's title into that view.
 */
package com.jalsario.jigsaw.puzzle.adapter.delegates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.model.ListItem;
import com.jalsario.jigsaw.puzzle.model.PackHeader;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;

import java.util.List;

public class PackHeaderDelegate extends AbsListItemAdapterDelegate<PackHeader, ListItem, PackHeaderDelegate.PackHeaderViewHolder> {

    @Override
    protected boolean isForViewType(@NonNull ListItem item, @NonNull List<ListItem> items, int position) {
        return item instanceof PackHeader;
    }

    @Override
    protected void onBindViewHolder(@NonNull PackHeader item, @NonNull PackHeaderViewHolder holder,
                                     @NonNull List<Object> payloads) {
        // Payloads are ignored, so every bind resets the title in full.
        holder.bind(item);
    }

    @Override
    @NonNull
    protected PackHeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(2131558531, parent, false);
        return new PackHeaderViewHolder(root);
    }


    /**
     * Has no click handling and keeps no reference to the header it shows.
     */
    static class PackHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;

        PackHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(@NonNull PackHeader item) {
            title.setText(item.getTitle());
        }
    }
}
