/*
 * Supplies a new synchronized map, with entries kept in insertion order, each time it is invoked
 * as a no-argument Kotlin function. One shared instance is built in the static initializer.
 */
package com.library.ad.mopub;

import com.mopub.mobileads.MoPubInterstitial;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

// Creates the thread-safe map that holds the loaded interstitials.
public final class InterstitialMapFactory extends Lambda<Map<String, MoPubInterstitial>> implements Function0<Map<String, MoPubInterstitial>> {

    public static final InterstitialMapFactory instance;

    static {
        InterstitialMapFactory interstitialMapFactory = new InterstitialMapFactory();
        instance = interstitialMapFactory;
    }

    public InterstitialMapFactory() {
        // The zero passed up is the arity of this function, which takes no arguments.
        super(0);
    }

    @Override
    public final Map<String, MoPubInterstitial> invoke() {
        return Collections.synchronizedMap(new LinkedHashMap());
    }
}
