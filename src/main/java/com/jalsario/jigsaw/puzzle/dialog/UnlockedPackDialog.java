/*
 * Shows a dialog announcing an unlocked pack that cannot be cancelled. The constructor sets a
 * background image, the pack's own image and a message naming the pack. The OK handler plays a tap
 * sound and then dismisses the dialog. UnlockedPackDialog_ViewBinding supplies the views and the
 * click wiring.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import base.BaseDialog;

import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.model.Pack;

import app.achievements.SoundManager;
import app.achievements.ImageLoader;

public class UnlockedPackDialog extends BaseDialog {

    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.imageBg)
    ImageView imageBg;
    @BindView(R.id.unlockedText)
    TextView unlockedText;

    public UnlockedPackDialog(Context context, Pack pack) {
        super(context);
        setCancelable(false);

        ImageLoader.loadResource(2131231023, imageBg);
        // image and unlockedText are used right after super(context), so they must already be
        // bound by then.
        image.setImageResource(pack.getBgResId());
        // The pack's title string is substituted into the message template: for a template "%s is
        // unlocked" and the title "Forest", the text reads "Forest is unlocked".
        unlockedText.setText(String.format(App.getInstance().getString(2131886569),
                App.getInstance().getString(pack.getTitle())));
    }

    @Override
    protected int getLayoutId() {
        return 2131558493;
    }

    @OnClick
    void onOkClick() {
        SoundManager.playSound(SoundManager.Sound.TAP);
        dismiss();
    }
}
