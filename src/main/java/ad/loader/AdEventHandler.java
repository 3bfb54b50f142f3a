/*
 * Delivers ad show, click and close events to listeners on a dedicated background thread.
 * sendEvent queues a message carrying the ad key and event code. handleMessage runs on the
 * AdEvent-Thread looper, looks up the listener registered for that key and calls the matching
 * method. A close event also unregisters the listener, so later events for that key are dropped.
 */
package ad.loader;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.LinkedHashMap;
import java.util.Map;

import app.util.AdUtils;

public final class AdEventHandler extends Handler {
    public static final AdEventHandler INSTANCE = new AdEventHandler();
    public static final Map<String, AdEventListener> listeners = new LinkedHashMap<String, AdEventListener>();

    public AdEventHandler() {
        // The thread is started before super runs, so its looper exists when the Handler is bound
        // to it.
        super(startThread().getLooper());
    }

    private static HandlerThread startThread() {
        HandlerThread handlerThread = new HandlerThread("AdEvent-Thread");
        handlerThread.start();
        return handlerThread;
    }

    // what: 0 展示, 1 点击, 2 关闭
    public final void sendEvent(String key, int what) {
        if (key == null) return;
        Message message = obtainMessage();
        message.obj = key;
        message.what = what;
        message.sendToTarget();
    }

    @Override
    public void handleMessage(Message message) {
        // The do-while(false) lets each missing piece break out early; events with no listener or
        // an unknown code are ignored.
        do {
            Object obj = message.obj;
            if (obj == null) break;
            String key = obj.toString();
            if (key == null) break;
            AdEventListener listener = listeners.get(key);
            if (listener == null) break;
            switch (message.what) {
                case 0:
                    listener.onAdShown(key);
                    AdUtils.log("AdEventManager", "Ad Show " + key);
                    return;
                case 1:
                    listener.onAdClick(key);
                    AdUtils.log("AdEventManager", "Ad Click " + key);
                    return;
                case 2:
                    listener.onAdClosed(key);
                    listeners.remove(key);
                    AdUtils.log("AdEventManager", "Ad Close " + key);
                    return;
            }
        } while (false);
    }

}
