package com.selletra.ringtone.mp3.editor;

/**
 * Written by hand in the form the Android build generates (no Gradle here).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.selletra.ringtone.mp3.editor";
    public static final int VERSION_CODE = 34;
    public static final String VERSION_NAME = "1.0.50.00";
}
