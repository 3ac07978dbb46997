/*
 * Lists the daily levels that have fragment ids, and draws a name label over each level view.
 * onViewCreated clears the adapter so that setupRecyclerView builds a new adapter, layout manager
 * and item decoration for the new view; refreshItems then fills it from JigsawApi's daily levels.
 * refreshItems also saves the current time in Settings whenever the daily level count differs from
 * the last stored count. Level taps go to the host through TabCallback. A sticky LevelUpdatedEvent
 * redraws the daily entry whose fragment ids contain the updated level.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import butterknife.BindView;

import app.achievements.Settings;

import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.adapter.delegates.FragmentedLevelsDelegate;
import com.jalsario.jigsaw.puzzle.adapter.delegates.MonthHeaderDelegate;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.model.ListItem;
import com.jalsario.jigsaw.puzzle.model.MonthHeader;
import com.jalsario.jigsaw.puzzle.view.LevelView;

import events.CompletedLevelsChangedEvent;
import events.LevelUpdatedEvent;

import com.jalsario.jigsaw.puzzle.model.Level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import adapters.ListAdapter;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;

import delegates.BannerDelegate;

public class DailyFragment extends BaseFragment {

    @BindView(R.id.daily_recycler_view)
    RecyclerView recyclerView;

    private TabCallback tabCallback;

    private ListAdapter adapter;

    /**
     * Looked up by the level of each LevelView when labels are drawn. A level with no entry gets
     * an empty label.
     */
    private HashMap<Level, String> levelNames = new HashMap<>();

    private void setupRecyclerView() {

        // The adapter, decoration and span lookup are built only once per view.
        if (adapter == null) {
            List<AdapterDelegate<List<ListItem>>> delegates = new LinkedList<>();

            // Both delegates send clicks to the host the same way.
            BannerDelegate bannerDelegate = new BannerDelegate(this::onLevelClick, 2131231527, false);
            FragmentedLevelsDelegate fragmentedLevelsDelegate = new FragmentedLevelsDelegate(this::onFragmentedLevelClick, 2131231527);

            delegates.add(bannerDelegate);
            delegates.add(fragmentedLevelsDelegate);
            delegates.add(new MonthHeaderDelegate());

            adapter = new ListAdapter(delegates, new ArrayList<>());

            GridLayoutManager layoutManager =
                    new GridLayoutManager(getContext(), getResources().getInteger(2131427335));

            // Month headers and fragmented levels take the full row
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Reads the adapter's current list, so positions match what refreshItems last
                    // set. Every item refreshItems sets has fragment ids, so each of those spans
                    // the full row.
                    Object delegateItem = adapter.getItems().get(position);
                    if (delegateItem instanceof MonthHeader ||
                            (delegateItem instanceof Level && !((Level) delegateItem).getFragmentIds().isEmpty())) {
                        return layoutManager.getSpanCount();
                    }
                    return 1;
                }
            });

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTypeface(ResourcesCompat.getFont(App.getInstance(), 2131296258));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.parseColor("#f8f1e1"));
            paint.setTextSize(App.getInstance().getResources().getDimensionPixelSize(2131165369));

            // Decoded once here and reused for every label drawn.
            Bitmap bitmap = BitmapFactory.decodeResource(App.getInstance().getResources(), 2131231096);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            // Draws a label with the level name at the bottom of each level view
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.onDrawOver(c, parent, state);
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View child = parent.getChildAt(i);

                        if (child instanceof LevelView) {
                            // Centers the bitmap horizontally and places its bottom at 5% of its
                            // height above the child's bottom. Example: a child at y 100 with
                            // height 300 and a bitmap 40 high gives y = 358. The bitmap then spans
                            // 358 to 398, and the centered text baseline sits at 384.
                            float x = child.getX() + child.getWidth() / 2.0f - bitmap.getWidth() / 2.0f;
                            float y = child.getY() + child.getHeight() - bitmap.getHeight() * 1.05f;

                            String levelName = levelNames.get(((LevelView) child).getLevel());

                            c.drawBitmap(bitmap, x, y, paint);
                            c.drawText(levelName != null ? levelName : "", x + bitmap.getWidth() / 2.0f, y + bitmap.getHeight() * 0.65f, paint);
                        }
                    }
                }
            });

            // Fills the adapter right away, so the list has data as soon as the view is set up.
            refreshItems();
        }
    }

    private void onLevelClick(Level level) {
        if (tabCallback != null) {
            tabCallback.onImageSelected(level);
        }
    }

    private void onFragmentedLevelClick(Level level) {
        if (tabCallback != null) {
            tabCallback.onImageSelected(level);
        }
    }

    public static DailyFragment newInstance() {
        return new DailyFragment();
    }

    @Override
    protected int getLayoutId() {
        return 2131558511;
    }

    /**
     * Does nothing until setupRecyclerView has created the adapter.
     */
    private void refreshItems() {
        if (adapter != null) {
            List<Level> availableLevels = new ArrayList<>();
            List levels = new ArrayList<>(JigsawApi.getInstance().getDailyLevels());

            // Example: if the stored count is 5 and 6 daily levels arrive, the time is stamped and
            // 6 is stored. A second call with 6 levels changes neither value.
            if (Settings.getLastDailyLevelsCount() != levels.size()) {
                Settings.setLastDailyLevelsTime(System.currentTimeMillis());
                Settings.setLastDailyLevelsCount(levels.size());
            }

            // Only levels with at least one fragment id are kept.
            for (Level level : (List<Level>) levels) {
                if (!level.getFragmentIds().isEmpty()) {
                    availableLevels.add(level);
                }
            }
            Log.d("Test", "mylog DailyFragment items: " + availableLevels);
            adapter.setItems(new ArrayList<>(availableLevels));
        }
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
            throw new ClassCastException(context.toString() + " must implement TabCallback");
        }
    }

    @Override
    public void onDetach() {
        tabCallback = null;
        super.onDetach();
    }

    @Subscribe
    public void onHideCompletedLevelsChangedEvent(CompletedLevelsChangedEvent event) {
        refreshItems();
    }

    /**
     * Sticky, so an update posted before subscription is still delivered. The event is removed
     * only after the first matching item is redrawn, and it stays pending when no item matches.
     */
    @Subscribe(sticky = true)
    public void onLevelUpdatedEvent(LevelUpdatedEvent event) {
        if (adapter != null) {
            for (ListItem obj : adapter.getItems()) {
                if (obj instanceof Level && ((Level) obj).getFragmentIds().contains(event.getLevel().getId())) {
                    adapter.notifyItemChanged(adapter.getItems().indexOf(obj));
                    EventBus.getDefault().removeStickyEvent(event);
                    break;
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cleared because a new view brings a new recycler view. Without this, the guard in
        // setupRecyclerView would skip building an adapter for it.
        adapter = null;
        setupRecyclerView();
    }
}
