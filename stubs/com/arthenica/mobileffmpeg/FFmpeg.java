/*
 * Stand-in for mobile-ffmpeg's FFmpeg (its native library is not served by a registry). It runs
 * the real ffmpeg executable of ws.schild jave-nativebin with the same arguments, hands each
 * "time=" of its progress output to the statistics callback, and returns its exit code.
 */
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

public class FFmpeg {
    public static final int RETURN_CODE_CANCEL = 255;
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static Process process;
    private static boolean cancelled;

    /**
     * Starts a separate ffmpeg process from jave-nativebin, where mobile-ffmpeg runs its native
     * library inside the app process. Any exception while starting or reading gives 1.
     */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add(new DefaultFFMPEGLocator().getExecutablePath());
        command.addAll(Arrays.asList(arguments));
        Process running;
        try {
            synchronized (FFmpeg.class) {
                cancelled = false;
                running = process = new ProcessBuilder(command).redirectErrorStream(true).start();
            }
            running.getOutputStream().close();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(running.getInputStream(), StandardCharsets.UTF_8))) {
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = reader.read()) != -1) {
                    // ffmpeg ends its progress lines with '\r'
                    if (c == '\r' || c == '\n') {
                        onOutputLine(line.toString());
                        line.setLength(0);
                    } else {
                        line.append((char) c);
                    }
                }
            }
            int code = running.waitFor();
            synchronized (FFmpeg.class) {
                return cancelled ? RETURN_CODE_CANCEL : code;
            }
        } catch (Exception e) {
            return 1;
        } finally {
            synchronized (FFmpeg.class) {
                process = null;
            }
        }
    }

    public static void cancel() {
        synchronized (FFmpeg.class) {
            if (process != null) {
                cancelled = true;
                process.destroy();
            }
        }
    }

    private static void onOutputLine(String line) {
        Matcher m = TIME.matcher(line);
        StatisticsCallback callback = Config.statisticsCallback;
        if (m.find() && callback != null) {
            double seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
            // Only the output time is filled in here; mobile-ffmpeg's Statistics also carries
            // fields such as size, bitrate and speed.
            callback.apply(new Statistics((int) Math.round(seconds * 1000)));
        }
    }
}
