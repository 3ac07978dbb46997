/*
 * Gives the app's list fragments shared wiring. A subclass supplies its layout id and a refresh
 * action, and this class inflates that layout, binds its annotated views with ButterKnife, and
 * calls refresh on the main thread for each UpdateEvent. EventBus registration lasts from onAttach
 * to onDetach, and view bindings last from onCreateView to onDestroyView.
 */
package com.jalsario.jigsaw.puzzle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.jalsario.jigsaw.puzzle.model.Level;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.model.Category;
import com.jalsario.jigsaw.puzzle.model.ListItem;
import com.jalsario.jigsaw.puzzle.model.Pack;
import com.jalsario.jigsaw.puzzle.model.PromoBannerItem;

import events.UpdateEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

    /**
     * Holds the bindings made in onCreateView and is released in onDestroyView, so the fragment
     * does not keep views after its view is gone.
     */
    private Unbinder unbinder;

    @LayoutRes
    protected abstract int getLayoutId();

    abstract public void refresh();

    /**
     * Copies the levels and inserts up to three shuffled banners. The +1 and +2 offsets count the
     * banners already inserted. With an interval of 4 and 60 levels, the banners land at 12, 33
     * and 54, after 12 levels, then 20, then 20. Each check uses >, so a banner never ends the
     * list, and there are at most three removals for the three banners.
     */
    protected List<ListItem> createMixedItems(final List<Level> items) {
        List<ListItem> mixed;
        List<PromoBannerItem> promos = new ArrayList<>();
        promos.add(new PromoBannerItem(-1, "com.jalsario.premium.coloring.book"));
        promos.add(new PromoBannerItem(-2, "com.jalsario.words.journey"));
        promos.add(new PromoBannerItem(-3, "com.jalsario.smart.word.search"));
        Collections.shuffle(promos);
        int interval = getResources().getInteger(R.integer.promo_interval);
        mixed = new ArrayList<>(items);
        if (items.size() > interval * 3) {
            mixed.add(interval * 3, promos.remove(0));
        }
        if (mixed.size() > interval * 8 + 1) {
            mixed.add(interval * 8 + 1, promos.remove(0));
        }
        if (mixed.size() > interval * 13 + 2) {
            mixed.add(interval * 13 + 2, promos.remove(0));
        }
        return mixed;
    }

    protected void showToast(@StringRes int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * EventBus delivers this on the main thread, so a subclass's refresh may touch its views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpdateEvent event) {
        refresh();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), null);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    public interface TabCallback {
        void onImageSelected(Level item);

        void onCategoryClicked(Category item);

        void onCategoryOpened(Category category);

        void onShopRequested();

        void onPackSelected(Pack pack);
    }
}
