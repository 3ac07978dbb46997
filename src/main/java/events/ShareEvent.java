package events;

import com.facebook.share.model.SharePhotoContent;

/**
 * Asks the screen under a dialog to share a post on Facebook.
 */
public class ShareEvent {
    private final SharePhotoContent content;

    public ShareEvent(SharePhotoContent content) {
        this.content = content;
    }

    public SharePhotoContent getContent() {
        return content;
    }
}
