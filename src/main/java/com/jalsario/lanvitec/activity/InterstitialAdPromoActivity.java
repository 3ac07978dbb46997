package com.jalsario.lanvitec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.lanvitec.model.LanviTecApp;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

import lanvitec.LanviTecUtils;

/**
 * Shows the promoted app's short video, downloaded into the promo directory, or its interstitial
 * image when it has no video. Closed (the close control or back) it finishes with RESULT_OK;
 * media that cannot be shown finish it with RESULT_CANCELED, a failure to LanviTecManager. A tap
 * on the promotion opens the app's store page.
 */
public class InterstitialAdPromoActivity extends Activity {
    private static final String EXTRA_APP = "app";

    @NonNull
    public static Intent createIntent(@NonNull Context context, @NonNull LanviTecApp app) {
        return new Intent(context, InterstitialAdPromoActivity.class).putExtra(EXTRA_APP, app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial_ad_promo);
        LanviTecApp app = (LanviTecApp) getIntent().getSerializableExtra(EXTRA_APP);
        // Set first, so leaving by the close control or back reports success; fail() replaces it
        // with RESULT_CANCELED.
        setResult(RESULT_OK);

        VideoView video = findViewById(R.id.promo_video);
        ImageView image = findViewById(R.id.promo_image);
        if (app.getVideoHorizontalShort() != null) {
            image.setVisibility(View.GONE);
            // Returning true marks the error handled, so VideoView shows no error dialog of its
            // own and the screen just finishes cancelled.
            video.setOnErrorListener((player, what, extra) -> {
                fail();
                return true;
            });
            // Played from the local file named by the short video, in the promo directory, so that
            // file has to be downloaded before this screen opens.
            video.setVideoPath(new File(LanviTecUtils.getImageDir(this), app.getVideoHorizontalShort()).getPath());
            video.start();
        } else {
            video.setVisibility(View.GONE);
            // Only a failed load ends the screen; a successful one falls to the empty callback and
            // does nothing.
            Picasso.get().load(LanviTecUtils.getIntImageUrl(this, app)).into(image, new Callback.EmptyCallback() {
                @Override
                public void onError(Exception e) {
                    fail();
                }
            });
        }

        findViewById(R.id.promo_root).setOnClickListener(v -> LanviTecUtils.openStore(this, app));
        findViewById(R.id.promo_close).setOnClickListener(v -> finish());
    }

    private void fail() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
