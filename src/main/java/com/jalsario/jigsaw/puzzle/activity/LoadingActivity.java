package com.jalsario.jigsaw.puzzle.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.achievements.Config;

import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;

import events.DataLoadedEvent;

import lanvitec.LanviTecManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher: loads the level catalogue (remote config, then the download, the saved file or the
 * bundled asset, then the saved progress) and opens MainActivity once DataLoadedEvent arrives.
 */
public class LoadingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // Registered before any loading starts, so a DataLoadedEvent posted early is not missed.
        EventBus.getDefault().register(this);
        LanviTecManager.getInstance().loadConfig(this);
        // When the catalogue is already in memory, for example after the launcher is reopened in a
        // live process, loading is skipped.
        if (JigsawApi.getInstance().isDataLoaded()) {
            openMain();
        } else {
            // Creating the config fetches it, and its completion starts the catalogue download.
            Config.createInstance();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataLoaded(DataLoadedEvent event) {
        openMain();
    }

    private void openMain() {
        // DataLoadedEvent can still arrive while this screen is finishing, and it must not open a
        // second MainActivity.
        if (isFinishing()) {
            return;
        }
        // Set before MainActivity starts, because its onCreate checks this flag.
        App.initialized = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
