/* Stand-in for mobile-ffmpeg's Config (not served by a registry): holds the statistics callback. */
package com.arthenica.mobileffmpeg;

public class Config {
    static volatile StatisticsCallback statisticsCallback;

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }
}
