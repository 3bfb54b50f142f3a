/*
 * Stand-in for mobile-ffmpeg's Statistics (not served by a registry): the progress of the running
 * command, read from the real ffmpeg's "time=" output by {@link FFmpeg}.
 */
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final int time;

    public Statistics(int time) {
        this.time = time;
    }

    /** Output time reached so far, in milliseconds. */
    public int getTime() {
        return time;
    }
}
