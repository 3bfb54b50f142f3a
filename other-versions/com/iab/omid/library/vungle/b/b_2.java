/*
 * Tracks whether the app is in the foreground from activity start and stop callbacks, and pushes
 * each change to ad-session state publishers and to one optional listener. The shared instance
 * from a() is registered with the Application through a(Context) and switched on with b(). While b
 * is false, changes are still recorded in c but nothing is pushed. Starting any activity means
 * foreground; stopping one means background only when the process is not at foreground importance
 * and no view of a session whose e() is true holds window focus. c() stops pushing, resets to
 * foreground and drops the listener.
 */
package com.iab.omid.library.vungle.b;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class b_2 implements Application.ActivityLifecycleCallbacks {
    @SuppressLint({"StaticFieldLeak"})
    private static b_2 a_4 = new b_2();
    private boolean b;
    private boolean c;
    private a d;

    public interface a {
        void a(boolean foreground);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    private b_2() {
    }

    public static b_2 a() {
        return a_4;
    }

    /**
     * Acts only when the value changes, so repeated starts or stops push nothing; the listener
     * receives the inverse, with true meaning foreground.
     */
    private void a(boolean background) {
        if (this.c != background) {
            this.c = background;
            if (this.b) {
                e();
                a listener = this.d;
                if (listener != null) {
                    listener.a(!background);
                }
            }
        }
    }

    private void e() {
        boolean foreground = !this.c;
        for (com.iab.omid.library.vungle.adsession.a session : com.iab.omid.library.vungle.b.a.a().b()) {
            session.getAdSessionStatePublisher().a(foreground);
        }
    }

    public void a(Context context) {
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(this);
        }
    }

    public void a(a listener) {
        this.d = listener;
    }

    public void b() {
        this.b = true;
        // Resetting to foreground before pushing gives every session a known starting state, even
        // before any activity callback arrives.
        this.c = false;
        e();
    }

    public void c() {
        this.b = false;
        this.c = false;
        this.d = null;
    }

    public ActivityManager.RunningAppProcessInfo d() {
        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(runningAppProcessInfo);
        return runningAppProcessInfo;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        a(false);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        boolean notForeground = d().importance != 100;
        boolean noFocusedView = true;
        for (com.iab.omid.library.vungle.adsession.a session : com.iab.omid.library.vungle.b.a.a().c()) {
            if (session.e()) {
                View view = session.d();
                if (view != null && view.hasWindowFocus()) {
                    noFocusedView = false;
                }
            }
        }
        a(notForeground && noFocusedView);
    }
}
