/*
 * Lists puzzle categories from JigsawApi in a vertical RecyclerView, optionally leaving out
 * finished levels, and passes preview and "more" taps to the host through TabCallback.
 * setupRecycler builds the adapter once per view. refresh() only swaps its items, while a
 * CompletedLevelsChangedEvent discards the adapter and builds a new one. The fragment is
 * registered on the default EventBus from onAttach to onDetach, and the host activity must
 * implement TabCallback.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import butterknife.BindView;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.adapter.delegates.CategoryDelegate;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.model.Category;
import com.jalsario.jigsaw.puzzle.model.ListItem;

import adapters.ListAdapter;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import app.achievements.SoundManager;
import app.achievements.Settings;
import com.jalsario.jigsaw.puzzle.model.Level;

import events.CompletedLevelsChangedEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import delegates.HeaderDelegate;
import delegates.SeparatorDelegate;
import delegates.TitleDelegate;

public class AllFragment extends BaseFragment {
    /**
     * Null while detached; the click handlers then ignore taps.
     */
    private TabCallback tabCallback;
    /**
     * Also serves as the "already built" flag for setupRecycler.
     */
    private ListAdapter adapter;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @NonNull
    private List<Category> getVisibleCategories() {
        // Copies the API's list so the returned list can be changed without altering the API's own
        // list.
        ArrayList<Category> categories = new ArrayList<>(JigsawApi.getInstance().getCategories());

        if (Settings.isHideCompletedLevels()) {
            List<Category> visibleCategories = new ArrayList<>();

            for (Category cat: categories) {
                // When hiding, each category is replaced by a new Category built from it. Levels
                // whose isFinished() is true are removed from the new one's level list while
                // cat.getLevels() is iterated. A category whose levels are all finished stays in
                // the result with no levels.
                Category c = new Category(cat);
                visibleCategories.add(c);

                List<Level> difficultyList = c.getLevels();
                for (Level level: cat.getLevels()) {
                    if (level.isFinished()) {
                        difficultyList.remove(level);
                    }
                }
            }
            return visibleCategories;
        } else {
            return categories;
        }
    }

    private void setupRecycler() {
        // Does nothing while an adapter exists, so callers must null adapter first to force a
        // rebuild.
        if (adapter == null) {
            List<AdapterDelegate<List<ListItem>>> itemList = new LinkedList<>();
            CategoryDelegate categoryDelegate = new CategoryDelegate(new CategoryDelegate.CategoryClickListener() {
                @Override
                public void onPreviewClick(Level difficulty) {
                    if (tabCallback != null) {
                        tabCallback.onImageSelected(difficulty);
                    }
                }

                @Override
                public void onMoreClick(Category category) {
                    if (tabCallback != null) {
                        // The tap sound plays only for "more", and only when a host is attached.
                        SoundManager.playSound(SoundManager.Sound.TAP);
                        tabCallback.onCategoryOpened(category);
                    }
                }
            });

            itemList.add(new SeparatorDelegate());
            itemList.add(new TitleDelegate());
            itemList.add(new HeaderDelegate());
            itemList.add(categoryDelegate);

            // The adapter gets its own copy of the visible list.
            adapter = new ListAdapter(itemList, new ArrayList<>(getVisibleCategories()));

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        }
    }

    public static AllFragment newInstance() {
        return new AllFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all;
    }

    private void refreshCategories() {
        if (adapter != null) {
            // Keeps the adapter and its delegates and only replaces the items with a freshly
            // filtered list.
            adapter.setItems(new ArrayList<>(getVisibleCategories()));
        }
    }

    @Override
    public void refresh() {
        refreshCategories();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            tabCallback = (TabCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TabCallback");
        }

        // Guarded because EventBus rejects registering the same subscriber twice, and onAttach can
        // run again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that setupRecycler() builds a new adapter for the next view.
        adapter = null;
    }

    @Override
    public void onDetach() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        tabCallback = null;
        super.onDetach();
    }

    @Subscribe
    public void onHideCompletedLevelsChangedEvent(CompletedLevelsChangedEvent event) {
        // Dropping the adapter first makes setupRecycler build and set a new one with the current
        // filter.
        adapter = null;
        setupRecycler();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecycler();
    }
}
