// Stand-in for facebook-core's AccessToken, which no registry serves: the signed-in user's id, and
// the profile that the stand-in Graph "me" request answers with.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    private final String userId;
    final JSONObject me;

    public AccessToken(String userId, JSONObject me) {
        this.userId = userId;
        this.me = me;
    }

    public String getUserId() {
        return userId;
    }
}
