package com.jalsario.jigsaw.puzzle.dialog;

import android.content.Context;

import butterknife.OnClick;

import base.BaseDialog;

public class DialogLoading extends BaseDialog {

    public DialogLoading(Context context) {
        super(context);
        // Not cancelable by the user, so whoever shows it must dismiss it when loading ends.
        setCancelable(false);
    }

    @Override
    protected int getLayoutId() {
        return 2131558484;
    }

    // Consumes taps on the loading overlay so nothing behind it reacts.
    @OnClick
    void onLoadingClick() {

    }
}
