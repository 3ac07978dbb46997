/*
 * Announces that a level has been unlocked, with a fixed background image and the level's preview
 * loaded by id. The dialog cannot be cancelled, and its OK tap plays a sound and then dismisses
 * it.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.content.Context;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import base.BaseDialog;

import app.achievements.ImageLoader;
import app.achievements.SoundManager;

import com.jalsario.jigsaw.puzzle.model.Level;

public class UnlockedLevelDialog extends BaseDialog {

    @BindView(2131362945)
    ImageView imageBg;

    @BindView(2131362944)
    ImageView image;

    private Level level;

    public UnlockedLevelDialog(Context context, Level level) {
        super(context);
        setCancelable(false);
        this.level = level;
        ImageLoader.loadResource(2131231023, imageBg);
        ImageLoader.loadPreviewWithErrorLog(level.getId(), image, true);
    }

    @Override
    protected int getLayoutId() {
        return 2131558491;
    }

    @OnClick
    void onOkClick() {
        // The sound starts while the dialog is still showing, and dismiss follows. Because the
        // dialog is not cancellable, this is the close path the class provides.
        SoundManager.playSound(SoundManager.Sound.TAP);
        dismiss();
    }
}
