/*
 * Shows the levels of one category in a grid, headed by a category header, and passes a tapped
 * level to the host activity through TabCallback. newInstance stores only the category id, and
 * onCreate looks it up again among JigsawApi's categories. onViewCreated builds the RecyclerView
 * with an empty ListAdapter. refreshList then fills it on onResume, on refresh and on each
 * CompletedLevelsChangedEvent. The fragment registers with EventBus in onAttach and unregisters in
 * onDetach, and it holds the host as tabCallback only between those two calls. A scroll listener
 * changes the background view's margins so the background follows the first and last rows.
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import butterknife.BindView;
import butterknife.OnClick;

import events.CompletedLevelsChangedEvent;

import app.achievements.SoundManager;
import app.achievements.Settings;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.adapter.delegates.CategoryHeaderDelegate;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.model.Category;
import com.jalsario.jigsaw.puzzle.model.CategoryHeader;
import com.jalsario.jigsaw.puzzle.model.ListItem;
import com.jalsario.jigsaw.puzzle.model.PromoBannerItem;

import com.jalsario.jigsaw.puzzle.model.Level;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import adapters.ListAdapter;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import delegates.BannerDelegate;
import delegates.HeaderDelegate;
import delegates.SeparatorDelegate;
import delegates.TitleDelegate;

public class CategoryFragment extends BaseFragment {

    @BindView(R.id.background)
    View background;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Host activity, cast in onAttach and cleared in onDetach. Level taps are dropped while it is
     * null.
     */
    private TabCallback tabCallback;

    /**
     * Set in onCreate from the id argument. If no category has that id it stays null, and then
     * setupRecyclerView sets no adapter and refreshList returns early.
     */
    private Category category;

    /**
     * Installs the delegates, the grid layout manager and an adapter over an empty list. The items
     * arrive later from refreshList, which also sets the span lookup because the lookup needs that
     * item list.
     */
    private void setupRecyclerView() {

        if (category != null) {

            List<AdapterDelegate<List<ListItem>>> delegates = new LinkedList<>();

            // Taps on banner items go to notifyLevelSelected.
            BannerDelegate bannerDelegate = new BannerDelegate(this::notifyLevelSelected, 2131231527, false);

            delegates.add(new SeparatorDelegate());
            delegates.add(new TitleDelegate());
            delegates.add(new HeaderDelegate());
            delegates.add(bannerDelegate);
            delegates.add(new CategoryHeaderDelegate());

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Scratch buffer for getLocationOnScreen. It is allocated once here and reused by
            // every scroll callback.
            int[] location = new int[2];

            GridLayoutManager layoutManager =
                    new GridLayoutManager(getContext(), getResources().getInteger(2131427335));
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new ListAdapter(delegates, new ArrayList<>()));

            // Keeps the background aligned with the first and last items while scrolling
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                    super.onScrolled(rv, dx, dy);
                    RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
                    if (layoutManager != null) {
                        View firstView = layoutManager.findViewByPosition(0);
                        // Either view is null when its row is not laid out, and the matching
                        // margin then keeps its previous value.
                        View lastView = layoutManager.findViewByPosition(rv.getAdapter().getItemCount() - 1);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) background.getLayoutParams();

                        if (firstView != null) {
                            // The recycler's screen Y is read on each scroll, once it is laid out.
                            rv.getLocationOnScreen(location);
                            int recyclerViewY = location[1];
                            firstView.getLocationOnScreen(location);
                            // Example: with the recycler at screen Y 200 and the first item at 150
                            // after a 50 pixel scroll, topMargin becomes -50, so the background's
                            // top moves with the list.
                            layoutParams.topMargin = location[1] - recyclerViewY;
                        }

                        if (lastView != null) {
                            lastView.getLocationOnScreen(location);

                            // The left side is the gap between the last item's bottom and the
                            // screen bottom. With heightPixels 2000 the threshold is 80. Any gap
                            // under 80, such as 50, or a negative gap when the item runs past the
                            // screen, becomes the bottomMargin itself. A gap of 300 gives -80.
                            if (displayMetrics.heightPixels - location[1] - lastView.getHeight() < (int) (0.04f * displayMetrics.heightPixels)) {
                                layoutParams.bottomMargin = displayMetrics.heightPixels - location[1] - lastView.getHeight();
                            } else {
                                layoutParams.bottomMargin = (int) (-0.04f * displayMetrics.heightPixels);
                            }
                        }

                        // Setting the params again is what requests a new layout with the changed
                        // margins.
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

    /**
     * Only the id goes into the arguments, so onCreate looks the Category up again, including when
     * the fragment is recreated from its arguments.
     */
    public static CategoryFragment newInstance(Category category) {
        CategoryFragment fragment = new CategoryFragment();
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
     * Rebuilds the whole list each call instead of patching it, so the hide-completed setting and
     * each level's finished flag are read again every time.
     */
    private void refreshList() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (adapter instanceof ListAdapter) {

            if (category == null) {
                return;
            }

            // Works on a copy so the category's own list is not changed. Looping over the original
            // while removing from the copy also avoids a ConcurrentModificationException.
            List<Level> levels = new ArrayList<>(category.getLevels());

            if (Settings.isHideCompletedLevels()) {
                for (Level level : category.getLevels()) {
                    if (level.isFinished()) {
                        levels.remove(level);
                    }
                }
            }

            List items = createMixedItems(new ArrayList<>(levels));
            // The header sits at position 0, so the span lookup and the scroll listener's position
            // 0 both refer to it.
            items.add(0, new CategoryHeader(0, category.getIconResId(), category.getTitleResId()));

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (items.get(position) instanceof CategoryHeader || items.get(position) instanceof PromoBannerItem) {
                            return ((GridLayoutManager) layoutManager).getSpanCount();
                        }

                        return 1;
                    }
                });
            }

            RecyclerView.Adapter currentAdapter = recyclerView.getAdapter();

            if (currentAdapter instanceof ListAdapter) {
                ((ListAdapter) currentAdapter).setItems(items);
                // The whole list is redrawn because no per-item change is computed.
                currentAdapter.notifyDataSetChanged();
            }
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

        // Guarded because onAttach can run again for the same instance, and EventBus throws if an
        // already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Bound to the back view by the generated binding. It plays the tap sound, then pops the
     * fragment back stack.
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
            // getInt returns 0 when the key is absent.
            int categoryId = getArguments().getInt("category_arg");

            for (Category category : JigsawApi.getInstance().getCategories()) {
                if (category.getId() == categoryId) {
                    this.category = category;
                    break;
                }
            }
        }
    }

    @Override
    public void onDetach() {
        // Pairs with the registration in onAttach so events stop reaching a detached fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        tabCallback = null;
        super.onDetach();
    }

    @Subscribe
    public void onHideCompletedLevelsChangedEvent(CompletedLevelsChangedEvent event) {
        refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    /**
     * The recycler view exists only after the view is created, so setup happens here and filling
     * waits for onResume.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecyclerView();
    }
}
