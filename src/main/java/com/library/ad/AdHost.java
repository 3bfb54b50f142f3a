/*
 * Keeps one shared AdExcludableActivity reference in a static field and, once added as an observer
 * to a lifecycle, clears that reference on ON_DESTROY so a destroyed screen is not held.
 */
package com.library.ad;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.base.AdExcludableActivity;
import kotlin.jvm.internal.Intrinsics;

public final class AdHost implements LifecycleEventObserver {
    public static AdExcludableActivity cachedInstance;
    public static final AdHost INSTANCE = new AdHost();

    private AdHost() {
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(event, "event");
        if (event == Lifecycle.Event.ON_DESTROY) {
            cachedInstance = null;
        }
    }
}
