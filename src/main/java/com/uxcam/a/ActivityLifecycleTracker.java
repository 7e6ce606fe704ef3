/*
 * Watches activity lifecycle callbacks to detect when the app leaves the foreground. A pause
 * schedules a check 2000 ms later, optionally followed by a further wait of d.h ms, and a resume
 * in between cancels both, so moving between activities is not counted. A background event is
 * reported only when an activity was resumed since the last report and none has resumed since the
 * pause. resumed is then cleared, so the event fires once per foreground period. The single
 * instance is registered with the Application on the first request.
 */
package com.uxcam.a;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.uxcam.b_2;
import com.uxcam.j.k;
import com.uxcam.j.l;
import com.uxcam.video.screen.d;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = "com.uxcam.a.a";
    private static ActivityLifecycleTracker instance;
    /**
     * Public and static so other code can see that a pause is waiting out its delay. It is set
     * only when d.f is true at pause, and cleared when the check runs or is cancelled.
     */
    public static boolean pendingBackground = false;

    /**
     * Starts as not resumed, so no background event can be reported before the first resume.
     */
    private boolean resumed = false;
    private boolean paused = true;
    private Runnable pauseRunnable;
    private Runnable delayedPauseRunnable;
    /**
     * The handler is bound to the Looper of the constructing thread, so getInstance must run on a
     * thread that has one.
     */
    private Handler handler = new Handler();

    public static ActivityLifecycleTracker getInstance(Application application) {
        // Registers only on the first call; later calls return the same instance and ignore their
        // argument.
        if (instance == null) {
            instance = new ActivityLifecycleTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * Removes both runnables whether or not they already ran; pendingBackground is cleared only if
     * at least one had been scheduled.
     */
    private void cancelPendingRunnables() {
        if (pauseRunnable != null) {
            handler.removeCallbacks(pauseRunnable);
            pendingBackground = false;
        }
        if (delayedPauseRunnable != null) {
            handler.removeCallbacks(delayedPauseRunnable);
            pendingBackground = false;
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        b_2.e();

        paused = true;
        // Cancelling first keeps only one check pending when pauses come one after another.
        cancelPendingRunnables();

        if (d.f) {
            pendingBackground = true;
        }
        // After a short grace period (plus any extra delay from d.h), report going to background
        // unless an activity was resumed in between.
        handler.postDelayed(pauseRunnable = new Runnable() {
            @Override
            public void run() {
                // With d.h above zero, d.g stays true during the extra wait: a d.h of 1000 moves
                // the check to 3000 ms after the pause, and a resume at 2500 ms still cancels it.
                if (d.h > 0) {
                    d.g = true;
                    handler.postDelayed(delayedPauseRunnable = new Runnable() {
                        @Override
                        public void run() {
                            pendingBackground = false;
                            if (resumed && paused) {
                                resumed = false;
                                k.a(TAG, "went background");
                                b_2.f();
                            }
                            d.g = false;
                        }
                    }, d.h);

                } else {
                    d.g = false;
                    pendingBackground = false;
                    if (resumed && paused) {
                        resumed = false;
                        k.a(TAG, "went background");
                        b_2.f();
                    }
                }
            }
        }, 2000);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Setting resumed arms the next background report.
        paused = false;
        resumed = true;
        cancelPendingRunnables();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        l.a(activity);
        b_2.a(false);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Removes the stopped activity from the collection d.j.
        d.j.remove(activity);
    }

}
