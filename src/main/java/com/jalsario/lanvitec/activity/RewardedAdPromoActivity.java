package com.jalsario.lanvitec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.lanvitec.model.LanviTecApp;

import java.io.File;

import lanvitec.LanviTecUtils;

/**
 * Plays the promoted app's long video, downloaded into the promo directory. Watched to its end it
 * finishes with RESULT_OK; left before (the skip control or back) it finishes with RESULT_CANCELED
 * and the skip reason, and a video that cannot play gives RESULT_CANCELED without data. A tap on
 * the video opens the app's store page.
 */
public class RewardedAdPromoActivity extends Activity {
    private static final String EXTRA_APP = "app";
    /**
     * The int extra of a cancelled result, and its value for a skip, as LanviTecManager reads them.
     */
    public static final String CANCEL_REASON_KEY = "cancel_reason_key";
    public static final int CANCEL_REASON_SKIPPED = 1;

    @NonNull
    public static Intent createIntent(@NonNull Context context, @NonNull LanviTecApp app) {
        return new Intent(context, RewardedAdPromoActivity.class).putExtra(EXTRA_APP, app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewarded_ad_promo);
        LanviTecApp app = (LanviTecApp) getIntent().getSerializableExtra(EXTRA_APP);

        // Until the video ends, leaving counts as a skip.
        setResult(RESULT_CANCELED, new Intent().putExtra(CANCEL_REASON_KEY, CANCEL_REASON_SKIPPED));

        VideoView video = findViewById(R.id.promo_video);
        // Replaces the skip result, so only a video played to its end reports RESULT_OK.
        video.setOnCompletionListener(player -> {
            setResult(RESULT_OK);
            finish();
        });
        // A cancel without the skip reason marks a video that could not play; true keeps VideoView
        // from showing its own error dialog.
        video.setOnErrorListener((player, what, extra) -> {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        });
        // Played from the downloaded file named by the long video, in the promo directory.
        video.setVideoPath(new File(LanviTecUtils.getImageDir(this), app.getVideoHorizontalLong()).getPath());
        video.start();

        findViewById(R.id.promo_root).setOnClickListener(v -> LanviTecUtils.openStore(this, app));
        // Only finishes: the skip result set at the start stands unless the video already
        // completed.
        findViewById(R.id.promo_skip).setOnClickListener(v -> finish());
    }
}
