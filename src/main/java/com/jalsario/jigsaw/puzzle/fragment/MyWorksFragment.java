/*
 * Lists the player's levels in two categories, unfinished and finished, as rows built by
 * CategoryDelegate in a vertical RecyclerView, and shows a placeholder view when both are empty.
 * buildCategories splits the levels returned by JigsawApi.getLevelsByState. buildAdapter wraps
 * them in a new ListAdapter and toggles the placeholder. refreshAdapter repeats this on every
 * resume and refresh, so progress made elsewhere appears. Taps on a preview or on a category's
 * more button go to the host's TabCallback.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.adapter.delegates.CategoryDelegate;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.model.Category;
import com.jalsario.jigsaw.puzzle.model.ListItem;

import app.achievements.SoundManager;

import com.jalsario.jigsaw.puzzle.model.Level;

import adapters.ListAdapter;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyWorksFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.noItems)
    View noItemsView;

    private TabCallback callback;
    private ListAdapter adapter;

    public static MyWorksFragment newInstance() {
        return new MyWorksFragment();
    }

  @Override
  public void refresh() {
    refreshAdapter();
  }

  @Override
  protected int getLayoutId() {
        return R.layout.fragment_my_works;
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

    @Override
    public void onResume() {
        super.onResume();
        refreshAdapter();
    }

    /**
     * Rebuilds the adapter instead of updating it. The rebuild is skipped while recyclerView is
     * null, before the view is bound or after unbind, because buildAdapter writes to both bound
     * views.
     */
    private void refreshAdapter() {
        if (recyclerView != null) {
            buildAdapter();
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
    }

    /**
     * Runs once for each created view and reuses an adapter built earlier. The layout manager is
     * always new because a layout manager can serve only one RecyclerView.
     */
    private void setupRecyclerView() {
        if (adapter == null) {
            buildAdapter();
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(
                getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void buildAdapter() {
        List<AdapterDelegate<List<ListItem>>> delegates = new LinkedList<>();
        // The listener methods check callback because a click can arrive after onDetach has
        // cleared it; only the more button plays a tap sound.
        delegates.add(new CategoryDelegate(new CategoryDelegate.CategoryClickListener() {

            @Override
            public void onPreviewClick(Level level) {
                if (callback != null) {
                    callback.onImageSelected(level);
                }
            }

            @Override
            public void onMoreClick(Category category) {
                if (callback != null) {
                    SoundManager.playSound(SoundManager.Sound.TAP);
                    callback.onCategoryClicked(category);
                }
            }
        }));

        // Zero items means neither category was built, so the list is hidden and noItemsView is
        // shown in its place.
        adapter = new ListAdapter(delegates, buildCategories());
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            noItemsView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noItemsView.setVisibility(View.GONE);
        }
    }

    @NonNull
    private List<ListItem> buildCategories() {
        List<ListItem> result = new ArrayList<>();
        // first fills the unfinished category and second the finished one, and an empty half
        // produces no category. Unfinished is added first, so it appears on top.
        Pair<List<Level>, List<Level>> levelsByState = JigsawApi.getInstance().getLevelsByState();

        if (levelsByState.first.size() > 0) {
            Category notFinished = new Category(101,
                    "not_finished", R.string.categories_not_finished,
                    R.drawable.category_not_finished, R.drawable.category_not_finished);
            notFinished.setLevels(levelsByState.first);
            result.add(notFinished);
        }

        if (levelsByState.second.size() > 0) {
            Category finished = new Category(100,
                    "finished", R.string.categories_finished,
                    R.drawable.category_finished, R.drawable.category_finished);
            finished.setLevels(levelsByState.second);
            result.add(finished);
        }

        return result;
    }
}
