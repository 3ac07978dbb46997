/*
 * Shows the levels of one pack in a grid under a full-width pack header, with a background view
 * that follows the list's first and last items while scrolling. The pack id travels in the
 * fragment arguments, and onCreate resolves it against JigsawApi.getPacks. setupLevels builds the
 * filtered items, adapter, grid and scroll listener from that pack whenever the view is created or
 * the hide-completed setting changes. Level taps go to the host's TabCallback, and the back arrow
 * pops the fragment back stack.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.adapter.delegates.PackHeaderDelegate;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.model.ListItem;
import com.jalsario.jigsaw.puzzle.model.Pack;
import com.jalsario.jigsaw.puzzle.model.PackHeader;

import events.CompletedLevelsChangedEvent;

import app.achievements.SoundManager;
import app.achievements.Settings;

import com.jalsario.jigsaw.puzzle.model.Level;

import adapters.ListAdapter;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import delegates.BannerDelegate;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PackLevelsFragment extends BaseFragment {

    @BindView(R.id.packRecyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.packBackground)
    View background;

    private Pack pack;
    private ListAdapter adapter;
    private TabCallback callback;

    /**
     * Only the id is stored, so the pack is looked up again in onCreate, including when the
     * fragment is recreated from its arguments.
     */
    public static PackLevelsFragment newInstance(Pack pack) {
        PackLevelsFragment fragment = new PackLevelsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("pack_arg", pack.getId());
        fragment.setArguments(arguments);
        return fragment;
    }

    private void onLevelSelected(Level level) {
        if (callback != null) {
            callback.onImageSelected(level);
        }
    }

    @Override
    public void refresh() {
        refreshAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pack_levels;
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

    @OnClick(R.id.arrowLeft)
    void onBackClick() {
        SoundManager.playSound(SoundManager.Sound.TAP);
        getFragmentManager().popBackStack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no pack matches the id, pack stays null and setupLevels shows nothing.
        if (getArguments() != null) {
            int packId = getArguments().getInt("pack_arg");
            List<Pack> packs = JigsawApi.getInstance().getPacks();
            for (Pack candidate : packs) {
                if (candidate.getId() == packId) {
                    pack = candidate;
                    break;
                }
            }
        }
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Subscribe
    public void onHideCompletedLevelsChangedEvent(CompletedLevelsChangedEvent event) {
        // Dropping the adapter makes setupLevels build a new one from the refiltered items.
        adapter = null;
        setupLevels();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupLevels();
    }

    /**
     * Redraws the current rows only; the item list and its filter stay as they were.
     */
    private void refreshAdapter() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void setupLevels() {
        if (pack != null) {
            // Filtering works on a copy while looping over pack.getLevels(). The header is
            // inserted at index 0 after filtering, so it always comes first; for example, a pack
            // of 5 levels with 2 finished gives 4 items when completed levels are hidden.
            final List<ListItem> items = new ArrayList<>(pack.getLevels());

            if (Settings.isHideCompletedLevels()) {
                for (Level difficulty : pack.getLevels()) {
                    if (difficulty.isFinished()) {
                        items.remove(difficulty);
                    }
                }
            }
            items.add(0, new PackHeader(0, pack.getTitle()));

            // An existing adapter keeps its own items; only a new adapter receives the list built
            // here.
            if (adapter == null) {
                List<AdapterDelegate<List<ListItem>>> delegates = new LinkedList<>();
                delegates.add(new BannerDelegate(level -> onLevelSelected(level),
                        R.drawable.image_text_book_section_image, false));
                delegates.add(new PackHeaderDelegate());
                adapter = new ListAdapter(delegates, items);
            }

            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            // location is reused for every screen-position lookup in the scroll listener.
            final int[] location = new int[2];
            final int initialRecyclerMargin = getResources().getDimensionPixelSize(R.dimen.big_dp);

            final int spanCount = getResources().getInteger(R.integer.list_grid_columns);
            final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
            // The header fills the whole row and each level takes one cell, so with 3 columns the
            // levels follow in rows of three.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return items.get(position) instanceof PackHeader ? layoutManager.getSpanCount() : 1;
                }
            });

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // Clearing first keeps repeated setupLevels calls from stacking listeners on the same
            // RecyclerView.
            recyclerView.clearOnScrollListeners();
            // Keeps the background aligned with the first and last items while scrolling
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // Each edge is adjusted only while that item is laid out; once it is
                        // scrolled away, its margin keeps the last value set.
                        View firstVisible = layoutManager.findViewByPosition(0);
                        View lastVisible = layoutManager.findViewByPosition(items.size() - 1);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) background.getLayoutParams();

                        if (firstVisible != null) {
                            // recyclerTop is read before location is overwritten with the first
                            // item's position. The top margin is the item's offset inside the list
                            // plus big_dp.
                            recyclerView.getLocationOnScreen(location);
                            int recyclerTop = location[1];
                            firstVisible.getLocationOnScreen(location);
                            layoutParams.topMargin = location[1] - recyclerTop + initialRecyclerMargin;
                        }

                        if (lastVisible != null) {
                            lastVisible.getLocationOnScreen(location);
                            // For example, on a 2000 px screen the limit is 80 px. If the last
                            // item ends at 1950 px, the remaining 50 px becomes the bottom margin;
                            // if it ends at 1800 px, the margin is fixed at -80 px. When the item
                            // runs past the screen, the remaining space is negative and so is the
                            // margin.
                            int remainingSpace = metrics.heightPixels - location[1] - lastVisible.getHeight();
                            if (remainingSpace < (int)(0.04f * metrics.heightPixels)) {
                                layoutParams.bottomMargin = metrics.heightPixels - location[1] - lastVisible.getHeight();
                            } else {
                                layoutParams.bottomMargin = (int)(-0.04f * metrics.heightPixels);
                            }
                        }

                        // Setting the params again makes the view apply the changed margins.
                        background.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }
}
