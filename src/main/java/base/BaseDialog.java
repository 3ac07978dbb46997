package base;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.LayoutRes;

import butterknife.ButterKnife;

/**
 * A dialog covering the screen over a see-through window: its layout draws its own dimmed ground.
 * The layout is set and its views bound before the subclass's constructor goes on.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        // The translucent fullscreen theme gives no title bar or frame, so the layout fills the
        // window.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // This runs during the super constructor, before subclass fields are set, so getLayoutId
        // must not depend on them.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
    }

    @LayoutRes
    protected abstract int getLayoutId();
}
