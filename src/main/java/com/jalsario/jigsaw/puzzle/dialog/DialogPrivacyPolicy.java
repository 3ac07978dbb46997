/*
 * Shows the privacy policy text with tappable links and reports confirmation through a callback
 * when OK is tapped. The dialog cannot be cancelled, so OK is the way out this class provides. The
 * callback is dropped when the window detaches.
 */
package com.jalsario.jigsaw.puzzle.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import base.BaseDialog;

import com.jalsario.jigsaw.puzzle.R;

public class DialogPrivacyPolicy extends BaseDialog {

    private OkCallback okCallback;

    @BindView(R.id.message)
    TextView message;

    public interface OkCallback {
        void onConfirmed();
    }

    public DialogPrivacyPolicy(Context context, OkCallback okCallback) {
        super(context);
        this.okCallback = okCallback;
        setCancelable(false);
        // LinkMovementMethod makes the links inside the message text respond to taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getLayoutId() {
        return 2131558488;
    }

    @Override
    public void onDetachedFromWindow() {
        // After detach, the dialog no longer holds the caller's callback, and a late OK tap skips
        // it instead of calling it.
        okCallback = null;
        super.onDetachedFromWindow();
    }

    @OnClick
    void onOkClick() {
        // The callback runs before dismiss, and dismiss runs even when no callback was given.
        if (okCallback != null) {
            okCallback.onConfirmed();
        }
        dismiss();
    }
}
