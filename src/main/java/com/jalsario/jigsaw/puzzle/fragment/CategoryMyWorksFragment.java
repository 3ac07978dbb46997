/*
 * Shows either the player's unfinished or finished levels in a grid below a category header, and
 * passes a tapped level to the host through TabCallback. onCreate builds a Category from the id
 * argument and JigsawApi's levels-by-state pair. onViewCreated then builds the item list, the
 * adapter and the span lookup once from that category. refreshList runs on onResume and refresh,
 * and only redraws the existing items without rebuilding the list. A scroll listener keeps the
 * background view's margins in line with the first and last rows.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.achievements.SoundManager;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.adapter.delegates.CategoryHeaderDelegate;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.model.Category;
import com.jalsario.jigsaw.puzzle.model.CategoryHeader;
import com.jalsario.jigsaw.puzzle.model.ListItem;

import com.jalsario.jigsaw.puzzle.model.Level;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import adapters.ListAdapter;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import delegates.BannerDelegate;

public class CategoryMyWorksFragment extends BaseFragment {

    @BindView(R.id.background)
    View background;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private TabCallback tabCallback;

    /**
     * Built in onCreate only for ids 101 and 100. Any other id leaves it null and the screen
     * empty.
     */
    private Category category;

    /**
     * The item list is fixed at setup: the header at position 0, then a copy of the category's
     * levels. That same list backs the adapter, the span lookup and the scroll listener.
     */
    private void setupRecyclerView() {

        if (category != null) {

            List items = new ArrayList<>(category.getLevels());
            items.add(0, new CategoryHeader(0, category.getIconResId(), category.getTitleResId()));

            List<AdapterDelegate<List<ListItem>>> delegates = new LinkedList<>();

            delegates.add(new BannerDelegate(this::notifyLevelSelected, 2131231527, false));
            delegates.add(new CategoryHeaderDelegate());

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int[] location = new int[2];

            GridLayoutManager layoutManager =
                    new GridLayoutManager(getContext(), getResources().getInteger(2131427335));

            // The header fills the row and each level takes one cell.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (items.get(position) instanceof CategoryHeader) {
                        return layoutManager.getSpanCount();
                    }
                    return 1;
                }
            });

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new ListAdapter(delegates, items));

            // Keeps the background aligned with the first and last items while scrolling
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                    super.onScrolled(rv, dx, dy);
                    RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
                    if (layoutManager != null) {
                        View firstView = layoutManager.findViewByPosition(0);
                        // The last position is items.size() - 1, meaning the header plus every
                        // level, because this list never changes after setup.
                        View lastView = layoutManager.findViewByPosition(items.size() - 1);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) background.getLayoutParams();

                        if (firstView != null) {
                            rv.getLocationOnScreen(location);
                            int recyclerViewY = location[1];
                            firstView.getLocationOnScreen(location);
                            layoutParams.topMargin = location[1] - recyclerViewY;
                        }

                        if (lastView != null) {
                            lastView.getLocationOnScreen(location);
                            // With heightPixels 1000 the threshold is 40. A gap of 25 becomes the
                            // bottomMargin, and a gap of 200 gives -40.
                            if (displayMetrics.heightPixels - location[1] - lastView.getHeight() < (int) (0.04f * displayMetrics.heightPixels)) {
                                layoutParams.bottomMargin = displayMetrics.heightPixels - location[1] - lastView.getHeight();
                            } else {
                                layoutParams.bottomMargin = (int) (-0.04f * displayMetrics.heightPixels);
                            }
                        }

                        background.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    private void notifyLevelSelected(Level level) {
        if (tabCallback != null) {
            tabCallback.onImageSelected(level);
        }
    }

    public static CategoryMyWorksFragment newInstance(Category category) {
        CategoryMyWorksFragment fragment = new CategoryMyWorksFragment();
        Bundle args = new Bundle();
        args.putInt("category_arg", category.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return 2131558510;
    }

    /**
     * Only notifies the adapter. The item list was copied at setup, so levels added to or removed
     * from the category afterwards do not appear here.
     */
    private void refreshList() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (adapter instanceof ListAdapter) {
            if (category == null) {
                return;
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void refresh() {
        refreshList();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            tabCallback = (TabCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TabCallback");
        }
    }

    /**
     * Bound to the back view by the generated binding. It plays the tap sound, then pops the back
     * stack.
     */
    @OnClick
    void onBackClick() {
        SoundManager.playSound(SoundManager.Sound.TAP);
        getFragmentManager().popBackStack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int categoryId = getArguments().getInt("category_arg");
            // The pair is read once. The id below picks which of its two lists is used.
            Pair levelsByState = JigsawApi.getInstance().getLevelsByState();

            // The first list holds unfinished works, the second finished ones
            if (categoryId == 101) {
                // Id 101 takes the pair's first list and id 100 takes the second. The remaining
                // constructor arguments are passed as they stand.
                category = new Category(101, "not_finished", 2131886280, 2131231555, 2131231555);
                category.setLevels((List) levelsByState.first);
            } else if (categoryId == 100) {
                category = new Category(100, "finished", 2131886273, 2131231090, 2131231090);
                category.setLevels((List) levelsByState.second);
            }
        }
    }

    /**
     * This class never registers with EventBus, so only the host reference is dropped here.
     */
    @Override
    public void onDetach() {
        tabCallback = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecyclerView();
    }

}
