// Stand-in for the Facebook SDK's FacebookCallback (facebook-common, which needs the unserved
// facebook-core to run): how a sign-in ends.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
