/*
 * Asks the user to confirm leaving. "No" just closes the dialog, while "exit" reports the choice
 * through the callback given at construction and then closes it.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.content.Context;

import butterknife.OnClick;

import base.BaseDialog;

public class ExitDialog extends BaseDialog {

    public interface ExitCallback {
        void onExitConfirmed();
    }

    private ExitCallback exitCallback;

    public ExitDialog(Context context, ExitCallback callback) {
        super(context);
        exitCallback = callback;
    }

    @OnClick
    void onNoClick() {
        dismiss();
    }

    @OnClick
    void onExitClick() {
        // With a null callback, the exit tap does nothing and the dialog stays open.
        if (exitCallback != null) {
            exitCallback.onExitConfirmed();
            dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131558482;
    }
}
