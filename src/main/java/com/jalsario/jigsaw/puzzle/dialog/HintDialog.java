/*
 * Shows a puzzle preview loaded from a file, shifted horizontally by a margin computed from the
 * given size and the screen height. Tapping anywhere on the root closes it.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.content.Context;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import base.BaseDialog;

import com.jalsario.jigsaw.puzzle.App;

import app.achievements.ImageLoader;

import java.io.File;

public class HintDialog extends BaseDialog {

    @BindView(2131362254)
    ImageView image;

    public HintDialog(Context context, File previewFile, float size) {
        super(context);

        // Integer math divides before multiplying: a height of 1082 gives 1082 / 5 = 216, then 216
        // * 7 = 1512.
        int previewWidth = App.getInstance().getResources().getDisplayMetrics().heightPixels / 5 * 7;

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) image.getLayoutParams();
        // The cast applies to size before the division, so size is truncated to an int and then
        // halved. With size 2000 and a width of 1512, the margin is 1000 - 756 = 244. It turns
        // negative whenever size is smaller than the width.
        params.leftMargin = (int) size / 2 - previewWidth / 2;
        image.setLayoutParams(params);

        ImageLoader.loadFile(previewFile, image, true);
    }

    @Override
    protected int getLayoutId() {
        return 2131558483;
    }

    @OnClick
    void onRootClick() {
        dismiss();
    }
}
