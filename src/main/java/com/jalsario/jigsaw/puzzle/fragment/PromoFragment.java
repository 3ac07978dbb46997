/*
 * Shows one pack screen: a pack header followed by three promo banners, with a background view
 * that follows the list as it scrolls. onCreate builds the fixed pack, and onViewCreated builds
 * the list, adapter and scroll listener from it. refresh, driven by BaseFragment's UpdateEvent
 * handling, and onResume both rebind the adapter's rows. The host activity must implement
 * TabCallback, which onAttach checks.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.adapter.delegates.PackHeaderDelegate;
import com.jalsario.jigsaw.puzzle.model.ListItem;
import com.jalsario.jigsaw.puzzle.model.Pack;
import com.jalsario.jigsaw.puzzle.model.PackHeader;
import com.jalsario.jigsaw.puzzle.model.PromoBannerItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import adapters.ListAdapter;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import delegates.HeaderDelegate;
import delegates.SeparatorDelegate;
import delegates.TitleDelegate;

public class PromoFragment extends BaseFragment {

    @BindView(R.id.promo_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.background)
    View background;

    private Pack pack;
    private TabCallback callback;

    /**
     * Keeps a fixed banner order, unlike BaseFragment.createMixedItems, which shuffles. The
     * negative ids match the ones used there.
     */
    private List<ListItem> createPromoBanners() {
        List<ListItem> items = new ArrayList<>();

        items.add(new PromoBannerItem(-1, "com.jalsario.premium.coloring.book"));
        items.add(new PromoBannerItem(-3, "com.jalsario.smart.word.search"));
        items.add(new PromoBannerItem(-2, "com.jalsario.words.journey"));
        return items;
    }

    /**
     * pack is set in onCreate, which runs before onViewCreated, so the list is built here. The
     * header sits at index 0 and the three banners at 1 to 3.
     */
    private void setupRecyclerView() {
        if (pack != null) {
            final List<ListItem> items = createPromoBanners();
            items.add(0, new PackHeader(0, pack.getTitle()));

            List<AdapterDelegate<List<ListItem>>> adapterDelegates = new LinkedList<>();
            adapterDelegates.add(new SeparatorDelegate());
            adapterDelegates.add(new TitleDelegate());
            adapterDelegates.add(new HeaderDelegate());
            adapterDelegates.add(new PackHeaderDelegate());

            final ListAdapter adapter = new ListAdapter(adapterDelegates, items);
            DisplayMetrics metrics = getResources().getDisplayMetrics();

            // Reused by the scroll listener for every location read.
            int[] location = new int[2];

            final int padding = getResources().getDimensionPixelSize(R.dimen.margin_extra_small);
            recyclerView.setHasFixedSize(true);
            // Adds the same margin above and below every row, so adjacent rows sit two margins
            // apart.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect,
                                           @NonNull View view,
                                           @NonNull RecyclerView parent,
                                           @NonNull RecyclerView.State state) {
                    outRect.top = padding;
                    outRect.bottom = padding;
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            // Keeps the background aligned with the first and last list items while scrolling.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // findViewByPosition returns null for rows that are not laid out, so each
                        // margin updates only while its row is on screen and otherwise keeps its
                        // last value.
                        View firstView = layoutManager.findViewByPosition(0);
                        View lastView = layoutManager.findViewByPosition(items.size() - 1);

                        // This cast holds only while the background sits in a RelativeLayout.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) background.getLayoutParams();
                        if (firstView != null) {
                            recyclerView.getLocationOnScreen(location);
                            int topOffset = location[1];
                            firstView.getLocationOnScreen(location);
                            // Screen y of the first item minus the list's screen y, so the
                            // background's top lines up with the header.
                            params.topMargin = location[1] - topOffset;
                        }

                        if (lastView != null) {
                            lastView.getLocationOnScreen(location);
                            // bottom is the gap from the last row's bottom edge to the bottom of
                            // the screen. On a 2000 px screen extra is 80. A gap of 50 sets
                            // bottomMargin to 50, and a gap of 200 sets it to -80.
                            int extra = (int) (metrics.heightPixels * 0.04F);
                            int bottom = metrics.heightPixels - location[1] - lastView.getHeight();
                            params.bottomMargin =
                                    bottom < extra ? metrics.heightPixels - location[1] - lastView.getHeight() : (int) (metrics.heightPixels * -0.04F);
                        }
                        // Re-applying the params lays the background out again with the new
                        // margins.
                        background.setLayoutParams(params);
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_promo;
    }

    /**
     * The argument bundle stays empty, and nothing in this class reads it.
     */
    public static PromoFragment newInstance() {
        PromoFragment promoFragment = new PromoFragment();
        Bundle args = new Bundle();
        promoFragment.setArguments(args);
        return promoFragment;
    }

    /**
     * Skips the call while no adapter is set. notifyDataSetChanged rebinds every row.
     */
    private void refreshAdapter() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void refresh() {
        refreshAdapter();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Fails at attach time with a message naming the host if the host does not implement
            // TabCallback.
            callback = (TabCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TabCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the pack from constants and the promo pack-name string; the header takes its
        // title from it.
        pack = new Pack(0, "0", R.string.pack_name_promo, 0, 0, 0, "");
    }

    @Override
    public void onDetach() {
        // Drops the host reference before BaseFragment's onDetach unregisters from EventBus.
        callback = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAdapter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
    }
}
