package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

/**
 * Stand-in for the Facebook share SDK's dialog, which no registry serves; Facebook itself is not
 * rebuilt: the post is only logged.
 */
public final class ShareDialog {
    private ShareDialog() {
    }

    public static void show(Activity activity, SharePhotoContent content) {
        for (SharePhoto photo : content.getPhotos()) {
            Log.i("ShareDialog", "post " + photo.getImageUrl() + " " + photo.getCaption());
        }
    }
}
