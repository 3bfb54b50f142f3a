/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): a size in dp.
 */
package com.applovin.sdk;

public final class AppLovinSdkUtils {
    public static final class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }
}
