// Stand-in for facebook-core's CallbackManager, which no registry serves: the stand-in sign-in
// answers without an activity result, so there is never one to hand on.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
