/*
 * Starts a share chooser for a result and runs the caller's callback once when a result with
 * REQUEST_SHARE comes back, whatever its result code. Only one callback is held: a second
 * startShare before the first returns replaces it.
 */
package io.bluemoon.base;

import android.content.Intent;

/** A screen that can share: the callback runs when the share chooser returns. */
public class FandomBaseActivityForShare extends FandomBaseActivity {
    public static final int REQUEST_SHARE = 7001;
    private Runnable shareCallback;

    public FandomBaseActivityForShare(int layoutId, int mainFrameId) {
        super(layoutId, mainFrameId);
    }

    public void startShare(Intent chooser, Runnable callback) {
        shareCallback = callback;
        startActivityForResult(chooser, REQUEST_SHARE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHARE && shareCallback != null) {
            Runnable callback = shareCallback;
            // The field is cleared before the run, so a callback that starts another share keeps
            // its new callback.
            shareCallback = null;
            callback.run();
        }
    }
}
