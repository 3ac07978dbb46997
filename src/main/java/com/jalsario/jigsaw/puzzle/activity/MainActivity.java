package com.jalsario.jigsaw.puzzle.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.fragment.BaseFragment;
import com.jalsario.jigsaw.puzzle.model.Category;
import com.jalsario.jigsaw.puzzle.model.Level;
import com.jalsario.jigsaw.puzzle.model.Pack;

import events.DataLoadedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: a tab bar over a container that shows one tab's fragment at a time.
 */
public class MainActivity extends BaseActivity implements BaseFragment.TabCallback {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean shouldInflateAsync() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The catalogue was loaded again, for example with a login's progress: the shown tab rebuilds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataLoaded(DataLoadedEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).refresh();
        }
    }

    @Override
    public void onImageSelected(Level item) {
    }

    @Override
    public void onCategoryClicked(Category item) {
    }

    @Override
    public void onCategoryOpened(Category category) {
    }

    @Override
    public void onShopRequested() {
    }

    @Override
    public void onPackSelected(Pack pack) {
    }
}
