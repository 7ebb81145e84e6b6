/*
 * All instances post through one Handler on the main looper. Each instance ties its tasks to one
 * fragment. A task still waits out its delay after the fragment goes away; it is only skipped when
 * it comes due.
 */
package io.bluemoon.base;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

/** Posts to the main thread; a task runs only while its fragment is still added. */
public class FandomHandler {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final Fragment fragment;

    private FandomHandler(Fragment fragment) {
        this.fragment = fragment;
    }

    public static FandomHandler with(Fragment fragment) {
        return new FandomHandler(fragment);
    }

    public void post(Runnable task) {
        postDelayed(task, 0);
    }

    public void postDelayed(final Runnable task, long delayMillis) {
        handler.postDelayed(new Runnable() {
            public void run() {
                // The check is made when the task runs, not when it is posted.
                if (fragment.isAdded()) {
                    task.run();
                }
            }
        }, delayMillis);
    }
}
