package com.jalsario.jigsaw.puzzle.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import base.BaseDialog;

import app.achievements.Analytics;
import app.achievements.Settings;

import com.jalsario.jigsaw.puzzle.R;

import lanvitec.LanviTecUtils;

/**
 * Asks for a rating: a tapped star lights up with the ones before it; rate opens the game's store
 * page and the question is not asked again; close asks again on a later start.
 */
public class RateUsDialog extends BaseDialog {

    // Set by RateUsDialog_ViewBinding.
    ImageView star1;
    ImageView star2;
    ImageView star3;
    ImageView star4;
    ImageView star5;
    View close;

    public RateUsDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rate_us;
    }

    void onStarClick(View star) {
        boolean lit = true;
        for (ImageView each : new ImageView[] {star1, star2, star3, star4, star5}) {
            each.setSelected(lit);
            // Updated after the set, so the tapped star lights too: tapping star3 lights stars 1
            // to 3 and clears 4 and 5. A view that is none of the five lights them all.
            lit = lit && each != star;
        }
    }

    void onCloseClick() {
        dismiss();
    }

    void onRateClick() {
        Settings.setRatingGiven();
        Analytics.log(Analytics.AnalyticsEvent.RatingGiven);
        LanviTecUtils.openStore(getContext(), getContext().getPackageName());
        dismiss();
    }
}
