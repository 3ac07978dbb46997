/*
 * Shows the premium levels as a grid of banner cards over a background image. setupAdapter builds
 * the single BannerDelegate, copies the premium levels from JigsawApi, removes finished ones when
 * completed levels are hidden, and attaches the grid, but only when the adapter is null. A
 * refresh, a CompletedLevelsChangedEvent and a new view all null the adapter and call setupAdapter
 * again. Card clicks go to the host through TabCallback.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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

import app.achievements.ImageLoader;
import app.achievements.Settings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import adapters.ListAdapter;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import delegates.BannerDelegate;

import com.jalsario.jigsaw.puzzle.model.Level;

public class PremiumFragment extends BaseFragment {

    @BindView(R.id.premium_recycler_view)
    RecyclerView recyclerView;
    /**
     * Filled with an image in onViewCreated, before the list is built.
     */
    @BindView(R.id.premium_background)
    ImageView background;

    /**
     * Null means no adapter is attached; refreshItems then has nothing to refresh.
     */
    private ListAdapter adapter;
    private TabCallback tabCallback;

    /**
     * Filtering happens whenever the adapter is built. Completed puzzles are removed from a copy
     * while the original list is iterated.
     */
    private void setupAdapter() {
        if (adapter == null) {
            List<AdapterDelegate<List<ListItem>>> delegateAdapters = new LinkedList<>();

            BannerDelegate bannerDelegate = new BannerDelegate(this::onItemClick,
                    2131231554, true);

            delegateAdapters.add(bannerDelegate);

            List<Level> items = new ArrayList<>(JigsawApi.getInstance().getPremiumLevels());
            if (Settings.isHideCompletedLevels()) {
                for (Level difficulty : JigsawApi.getInstance().getPremiumLevels()) {
                    if (difficulty.isFinished()) {
                        items.remove(difficulty);
                    }
                }
            }

            adapter = new ListAdapter(delegateAdapters, new ArrayList<>(items));
            recyclerView.setHasFixedSize(true);
            // The column count comes from an integer resource.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(2131427361)));
            recyclerView.setAdapter(adapter);
        }
    }

    private void onItemClick(Level item) {
        // Clicks after onDetach are ignored, because tabCallback is null then.
        if (tabCallback != null) {
            tabCallback.onImageSelected(item);
        }
    }

    public static PremiumFragment newInstance() {
        return new PremiumFragment();
    }

    /**
     * Rebuilds the adapter through setupAdapter, so the hide-completed filter applies here too.
     */
    private void refreshItems() {
        // Only rebuilds when an adapter exists, so a refresh before onViewCreated does nothing.
        if (adapter != null) {
            adapter = null;
            setupAdapter();
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131558518;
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
        // Unlike refreshItems, this rebuilds whether or not an adapter existed before.
        adapter = null;
        setupAdapter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageLoader.loadResource(2131231546, background);
        // Drops any adapter left from a previous view so the new recycler view gets its own.
        adapter = null;
        setupAdapter();
    }
}
