/*
 * Shows the new levels from JigsawApi in a grid, with the rows built by createMixedItems and drawn
 * by the separator, title, header and banner delegates. setupRecyclerView creates the adapter and
 * grid only when adapter is null. The two callers that need a full rebuild, view creation and a
 * change of the hide-completed setting, therefore null it first, while refresh only swaps the
 * items of the existing adapter. Level taps reach the host through TabCallback.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import butterknife.BindView;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.model.ListItem;

import app.achievements.Settings;

import events.CompletedLevelsChangedEvent;

import com.jalsario.jigsaw.puzzle.model.Level;

import adapters.ListAdapter;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import delegates.BannerDelegate;
import delegates.HeaderDelegate;
import delegates.SeparatorDelegate;
import delegates.TitleDelegate;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Grid of new levels mixed with promotion rows; completed levels can be hidden by
 * a setting.
 */
public class NewFragment extends BaseFragment {

    @BindView(R.id.newRecyclerView)
    RecyclerView recyclerView;

    private TabCallback callback;
    private ListAdapter adapter;

    public static NewFragment newInstance() {
        return new NewFragment();
    }

    private void onLevelSelected(Level level) {
        if (callback != null) {
            callback.onImageSelected(level);
        }
    }

  @Override
  public void refresh() {
    refreshItems();
  }

  @Override
    protected int getLayoutId() {
        return R.layout.fragment_new;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host must implement TabCallback; a failed cast is rethrown with the context's
            // name.
            callback = (TabCallback) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TabCallback");
        }
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Subscribe
    public void onHideCompletedLevelsChangedEvent(CompletedLevelsChangedEvent event) {
        // Nulling the adapter forces setupRecyclerView to rebuild the items with the new filter,
        // together with the layout manager.
        adapter = null;
        setupRecyclerView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A newly created view has no adapter, so the old one is dropped; otherwise the null check
        // in setupRecyclerView would skip setup.
        adapter = null;
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        if (adapter == null) {
            List<AdapterDelegate<List<ListItem>>> delegates = new LinkedList<>();

            delegates.add(new SeparatorDelegate());
            delegates.add(new TitleDelegate());
            delegates.add(new HeaderDelegate());
            delegates.add(new BannerDelegate(level -> onLevelSelected(level), R.drawable.image_text_list_background, false));

            adapter = new ListAdapter(delegates, buildItems());
            // The column count comes from a resource, so it can vary by configuration; with 3
            // columns, three levels share a row.
            final int spanCount = getResources().getInteger(R.integer.list_grid_columns);
            final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
            // Levels take one cell, every other item spans the whole row
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // When no adapter is set, every position falls back to a full row.
                    if (adapter == null) {
                        return spanCount;
                    } else {
                        Object item = adapter.getItems().get(position);
                        return item instanceof Level ? 1 : spanCount;
                    }
                }
            });

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    private List<ListItem> buildItems() {
        // Filters a copy while looping over the original list, so removals don't disturb the loop;
        // remove(Object) drops the first equal entry for each finished level.
        ArrayList<Level> levels = new ArrayList<>(JigsawApi.getInstance().getNewLevels());
        if (Settings.isHideCompletedLevels()) {
            for (Level difficulty : JigsawApi.getInstance().getNewLevels()) {
                if (difficulty.isFinished()) {
                    levels.remove(difficulty);
                }
            }
        }

        // The filtered levels go to createMixedItems as a fresh list, and its result becomes the
        // adapter's items.
        return createMixedItems(new ArrayList<>(levels));
    }

    /**
     * Replaces the items in place without touching the layout manager; nothing happens before the
     * first setup.
     */
    private void refreshItems() {
        if (adapter != null) {
            adapter.setItems(buildItems());
        }
    }

}
