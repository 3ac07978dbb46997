/*
 * Shows a dialog announcing an unlocked premium level that cannot be cancelled. It loads a
 * background image and the level's preview by id. The OK handler plays a tap sound and dismisses
 * the dialog. The views and the click wiring come from UnlockedPremiumLevelDialog_ViewBinding.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.content.Context;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import base.BaseDialog;

import com.jalsario.jigsaw.puzzle.R;

import app.achievements.SoundManager;
import app.achievements.ImageLoader;

import com.jalsario.jigsaw.puzzle.model.Level;

public class UnlockedPremiumLevelDialog extends BaseDialog {

    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.imageBg)
    ImageView imageBg;

    private Level level;

    public UnlockedPremiumLevelDialog(Context context, Level level) {
        super(context);
        setCancelable(false);
        this.level = level;
        ImageLoader.loadResource(2131231023, imageBg);
        // The preview is looked up by level id, so level must be non-null here.
        ImageLoader.loadPreviewWithErrorLog(level.getId(), image, true);
    }

    @Override
    protected int getLayoutId() {
        return 2131558494;
    }

    @OnClick
    void onOkClick() {
        SoundManager.playSound(SoundManager.Sound.TAP);
        dismiss();
    }
}
