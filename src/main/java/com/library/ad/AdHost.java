package com.library.ad;

import c.n.h_2;
import c.n.j_2;
import c.n.l;

import app.shared.base.app.AdExcludableActivity;

public final class AdHost implements j_2 {
    public static AdExcludableActivity cachedInstance;
    public static final AdHost INSTANCE = new AdHost();

    private AdHost() {
    }

    /**
     * On ON_DESTROY the static reference is dropped, so a destroyed activity is not held.
     */
    @Override
    public void c(l source, h_2.a event) {
        f.q.c.j_2.e(source, "source");
        f.q.c.j_2.e(event, "event");
        if (event == h_2.a.ON_DESTROY) {
            cachedInstance = null;
        }
    }
}
