/*
 * Confirmation dialog: the confirm button runs the caller's ConfirmListener and then closes, and
 * the other button closes without calling it.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.content.Context;

import butterknife.OnClick;

import base.BaseDialog;

public class DialogConfirmLogout extends BaseDialog {

    private ConfirmListener listener;

    public DialogConfirmLogout(Context context, ConfirmListener listener) {
        super(context);

        this.listener = listener;
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing the listener on detach releases the caller; a confirm tap after that does
        // nothing, not even dismiss.
        listener = null;
        super.onDetachedFromWindow();
    }

    @OnClick
    void onConfirmClick() {
        if (listener != null) {
            listener.onConfirm();
            dismiss();
        }
    }

    @OnClick
    void onNoClick() {
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return 2131558481;
    }

    public interface ConfirmListener {
        void onConfirm();
    }

}
