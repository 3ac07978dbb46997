/*
 * Lists the popular levels as a grid of level cards mixed with full-width rows. buildItems copies
 * the levels from JigsawApi, drops finished ones when the hide-completed setting is on, and passes
 * the rest to createMixedItems. setupAdapter creates the adapter and the grid only when no adapter
 * exists, while refreshItems pushes a new build into the existing adapter. A
 * CompletedLevelsChangedEvent or a new view throws the adapter away and builds it again.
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

import events.CompletedLevelsChangedEvent;

import app.achievements.Settings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import adapters.ListAdapter;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import delegates.BannerDelegate;
import delegates.HeaderDelegate;
import delegates.SeparatorDelegate;
import delegates.TitleDelegate;

import com.jalsario.jigsaw.puzzle.model.Level;

/**
 * Tab with the popular puzzles. Optionally hides completed ones and mixes promotion rows and level
 * cards into the grid.
 */
public class PopularFragment extends BaseFragment {

    @BindView(R.id.popular_recycler_view)
    RecyclerView recyclerView;
    private ListAdapter adapter;
    private TabCallback tabCallback;

    private List<ListItem> buildItems() {
        // Works on a copy, so the list from JigsawApi keeps its contents. Finished levels are
        // removed from the copy while the loop walks the API's list, so the list being iterated is
        // never modified.
        List<Level> items = new ArrayList<>(JigsawApi.getInstance().getPopularLevels());
        if (Settings.isHideCompletedLevels()) {
            for (Level difficulty : JigsawApi.getInstance().getPopularLevels()) {
                if (difficulty.isFinished()) {
                    items.remove(difficulty);
                }
            }
        }
        return createMixedItems(items);
    }

    private void setupAdapter() {
        // Items are built before the null check, so the filter also runs when an adapter already
        // exists.
        List<ListItem> items = buildItems();
        if (adapter == null) {
            List<AdapterDelegate<List<ListItem>>> delegateAdapters = new LinkedList<>();

            BannerDelegate bannerDelegate = new BannerDelegate(this::onItemClick,
                    2131231527, false);

            delegateAdapters.add(new SeparatorDelegate());
            delegateAdapters.add(new TitleDelegate());
            delegateAdapters.add(new HeaderDelegate());
            delegateAdapters.add(bannerDelegate);

            adapter = new ListAdapter(delegateAdapters, new ArrayList<>(items));
            // Read once and captured by the span lookup below.
            final int columns = getResources().getInteger(2131427335);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columns);
            // A Level takes one column. Every other row type spans the full width.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a null adapter every position gets the full width. For example, with 3
                    // columns a Level returns 1 and any other row returns 3.
                    return adapter != null && adapter.getItems().get(position) instanceof Level ? 1 : columns;
                }
            });

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    private void onItemClick(Level item) {
        // Clicks after onDetach are ignored, because tabCallback is null then.
        if (tabCallback != null) {
            tabCallback.onImageSelected(item);
        }
    }

    public static PopularFragment newInstance() {
        return new PopularFragment();
    }

    private void refreshItems() {
        if (adapter != null) {
            // Replaces the contents while keeping the delegates and the layout manager.
            adapter.setItems(buildItems());
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131558517;
    }

    @Override
    public void refresh() {
        refreshItems();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            tabCallback = (TabCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement TabCallback");
        }
    }

    @Override
    public void onDetach() {
        tabCallback = null;
        super.onDetach();
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onHideCompletedLevelsChangedEvent(CompletedLevelsChangedEvent event) {
        // Forcing null lets setupAdapter pass its guard, so the changed setting is applied with a
        // fresh adapter and grid.
        adapter = null;
        setupAdapter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new view needs an adapter attached to its own recycler view, so any adapter from the
        // previous view is dropped first.
        adapter = null;
        setupAdapter();
    }
}
