/*
 * Base screen for the app. If App.initialized is false it sends the user to LoadingActivity;
 * otherwise it sets the layout, either synchronously with ButterKnife binding or through
 * AsyncLayoutInflater, and then registers on EventBus. Dialogs shown through showDialog are kept
 * in a list, so they can be checked or dismissed by class, and each one still showing is dismissed
 * in onDestroy, which also unregisters from the bus. While started, the screen answers
 * PermissionRequestEvent by asking the system for the permissions and posting
 * PermissionGrantedEvent on a grant, and answers ShareEvent by opening a ShareDialog.
 */
package com.jalsario.jigsaw.puzzle.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;

import com.facebook.share.widget.ShareDialog;

import events.PermissionGrantedEvent;
import events.PermissionRequestEvent;
import events.ShareEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;

import com.jalsario.jigsaw.puzzle.App;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Request code that links onRequestPermissionsResult to requests made in onPermissionRequest;
     * results with any other code are passed to super and otherwise ignored.
     */
    private static final int PERMISSION_REQUEST = 3211;

    /**
     * Holds the dialogs shown through showDialog. onDestroy sets it to null and showDialog
     * recreates it as an ArrayList, which is why each method that reads it checks for null first.
     */
    private List<Dialog> dialogs = new LinkedList<>();

    // Becomes true once the content view is set and the activity is registered on the event bus
    protected boolean initialized = false;

    /**
     * AsyncLayoutInflater calls this on the main thread once the view is ready. If the activity
     * was destroyed while the layout was inflating, the method returns early, so a dead screen
     * never sets content or registers on the bus. Subclasses receive the view in onContentViewSet
     * before bus registration and in onViewReady after it.
     */
    private void onAsyncInflated(View view, int resid, ViewGroup parent) {
        if (isDestroyed()) {
            return;
        }
        setContentView(view);
        onContentViewSet(view);
        initialized = true;
        EventBus.getDefault().register(this);
        onViewReady(view);
    }

    /**
     * Hook for the async path, called right after setContentView and before initialized is set;
     * the synchronous branch of onCreate does not call it.
     */
    protected void onContentViewSet(View view) {}

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * True makes onCreate inflate getLayoutId through AsyncLayoutInflater; false sets it directly
     * and binds ButterKnife to this activity.
     */
    protected abstract boolean shouldInflateAsync();

    /**
     * Called last on the async path, once initialized is true and the activity is on the bus; the
     * synchronous branch does not call it.
     */
    protected void onViewReady(View view) {}

    /**
     * Compares the exact runtime class, so instances of subclasses of dialogClass are not matched.
     * Dismissed dialogs stay in the list until onDestroy clears it.
     */
    protected void dismissDialogsOf(Class dialogClass) {
        if (dialogs != null) {
            for (Dialog dialog: dialogs) {
                if (dialog.getClass().equals(dialogClass) && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Uses the same exact-class match as dismissDialogsOf; returns false after onDestroy has set
     * the list to null.
     */
    protected boolean isDialogShowing(Class dialogClass) {
        if (dialogs != null) {
            for (Dialog dialog: dialogs) {
                if (dialog.getClass().equals(dialogClass) && dialog.isShowing()) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void showDialog(Dialog dialog) {
        if (dialogs == null) {
            dialogs = new ArrayList<>();
        }

        // A finishing activity neither adds nor shows the dialog, so the call has no effect.
        if (!isFinishing()) {
            dialogs.add(dialog);
            dialog.show();
        }
    }

    /**
     * Screens stay registered on the bus until onDestroy; only the one the user sees answers a
     * dialog's request.
     */
    private boolean isStarted() {
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    /**
     * A dialog over this screen needs a permission: the user is asked, and a grant is handed back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionRequest(PermissionRequestEvent event) {
        if (isStarted()) {
            ActivityCompat.requestPermissions(this, event.getPermissions(), PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry of grantResults is checked, so when several permissions were
        // requested, a grant of the first one is enough to post the event.
        if (requestCode == PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            EventBus.getDefault().post(new PermissionGrantedEvent());
        }
    }

    /**
     * A dialog over this screen shares a picture on Facebook.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShare(ShareEvent event) {
        if (isStarted()) {
            ShareDialog.show(this, event.getContent());
        }
    }

    protected void showToast(@StringRes int resId) {
        Toast.makeText(BaseActivity.this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without App initialized, this screen starts LoadingActivity in a new task, finishes
        // itself and ends the process with Runtime.exit, so the layout and bus setup below never
        // run.
        if (!App.initialized) {
            Intent intent = new Intent(this, LoadingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            Runtime.getRuntime().exit(0);
            return;
        }

        if (shouldInflateAsync()) {
            // The parent is null and the callback arrives later, so initialized stays false and
            // the activity receives no bus events until onAsyncInflated runs.
            new AsyncLayoutInflater(this).inflate(getLayoutId(), null, this::onAsyncInflated);
        } else {
            setContentView(getLayoutId());
            ButterKnife.bind(this);
            initialized = true;
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Each dialog still showing is dismissed before the list is cleared and set to null; the
        // null checks in the other dialog methods guard against this state.
        if (dialogs != null) {
            for (Dialog dialog : dialogs) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            dialogs.clear();
            dialogs = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
