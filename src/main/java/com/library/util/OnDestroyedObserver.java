/*
 * Lifecycle callback that runs Kotlin's non-null checks on both arguments and then throws, but
 * only for the ON_DESTROY event; every other event returns with no effect.
 */
package com.library.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Intrinsics;

/***
 * 观察一个宿主的生命周期，宿主进入 ON_DESTROY 时抛出 NullPointerException
 */
public final  class OnDestroyedObserver implements LifecycleEventObserver {
  
    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // The owner is checked but never read after this line; a null owner or event fails here,
        // before the event is tested.
        Intrinsics.checkNotNullParameter(owner, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(event, "event");
        if (event == Lifecycle.Event.ON_DESTROY){
            throw null;
        }
    }
}
