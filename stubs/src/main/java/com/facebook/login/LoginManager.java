// Stand-in for the Facebook SDK's LoginManager (facebook-common, which needs the unserved
// facebook-core to run): no Facebook app or page opens; a sign-in is answered on the main thread
// as cancelled, unless answerNextLogin handed it a user first.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;
    private AccessToken nextUser;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * The user who signs in at the next logIn; the one after is cancelled again.
     */
    public void answerNextLogin(AccessToken user) {
        nextUser = user;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logIn(Fragment fragment, Collection<String> permissions) {
        AccessToken user = nextUser;
        nextUser = null;
        FacebookCallback<LoginResult> answer = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (user == null) {
                answer.onCancel();
            } else {
                answer.onSuccess(new LoginResult(user));
            }
        });
    }

    /**
     * Does nothing here; the SDK's logOut clears the current access token and profile.
     */
    public void logOut() {
    }
}
