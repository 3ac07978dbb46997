/*
 * Shows one achievement, with either a locked look that has a progress line or an unlocked look
 * that has the achievement's own icon. The constructor fills everything in once, so the views must
 * already be bound when super(context) returns. Tapping OK only dismisses the dialog.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import base.BaseDialog;

import com.bumptech.glide.Glide;
import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.model.Achievement;

public class DialogNewAchievement extends BaseDialog {

    @BindView(androidx.media.R.id.title)
    TextView title;

    @BindView(R.id.description)
    TextView description;

    @BindView(2131362268)
    ImageView imageBg;

    @BindView(R.id.image)
    ImageView image;

    @BindView(R.id.progress)
    TextView progressText;

    public DialogNewAchievement(Context context, Achievement achievement) {
        super(context);

        title.setText(achievement.getTitle());
        description.setText(achievement.getDescription());
        // Locked: INVISIBLE hides the background image but keeps its space, so the layout does not
        // shift. The progress text gets the current progress and the goal as its two format
        // arguments, for example 3 and 10.
        if (!achievement.isUnlocked()) {
            imageBg.setVisibility(View.INVISIBLE);
            image.setImageResource(2131230849);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(App.getInstance().getResources().getString(2131886173, achievement.getCurrentProgress(), achievement.getGoal()));
        } else {
            // Unlocked: the icon loads asynchronously through Glide. The progress text keeps
            // whatever visibility the layout gives it, and the background image is left as the
            // layout shows it.
            Glide.with(App.getInstance()).load(achievement.getIcon()).into(image);
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131558485;
    }

    @OnClick
    void onOkClick() {
        dismiss();
    }
}
