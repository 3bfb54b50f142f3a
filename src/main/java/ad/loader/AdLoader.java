/*
 * Base for one network ad request. A subclass's loadAd starts the SDK call, startRequest arms a
 * local timeout, and the SDK callbacks end in success or fail. Both paths go through finish, which
 * runs once, removes the key from RequestRegistry and cancels the timeout. success wraps the
 * result in an AdCacheEntry and reports it to the RequestListener, which must be set first, and to
 * the optional AdLoadCallback; fail reports the failure to the same two. Loaders sort by priority
 * and compare equal by key.
 */
package ad.loader;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

import app.ui.HandlerUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.util.AdUtils;

public abstract class AdLoader<AdData> implements Comparable {
    public final String key;
    public final Class<?> adViewClass;

    public boolean finished;
    public boolean timedOut;
    public long requestTime;
    public long expiryMillis;
    public long timeoutMillis;
    public int priority;
    public int maxCount;
    public AdLoadCallback callback;
    public RequestListener listener;

    public final Runnable timeoutTask;

    {
        this.timeoutTask = new TimeoutTask(AdLoader.this);
    }

    public AdLoader(@NotNull String key, @NotNull Class<?> adViewClass) {
        this.key = key;
        this.adViewClass = adViewClass;
        // By default entries expire 900,000 ms (15 minutes) after loading, requests time out after
        // 8,000 ms, and an entry may be shown once.
        expiryMillis = 900_000L;
        timeoutMillis = 8000L;
        maxCount = 1;

    }

    public final RequestListener getListener() {
        if (listener != null) return listener;
        throw new IllegalStateException("mInnerRequestListener has not been initialized");
    }


    public abstract void loadAd(Activity activity);

    public final void startRequest() {
        requestTime = System.currentTimeMillis();
        AdUtils.log(
                "MyAdLoader", "开始从网络请求",
                "请求ID:" + key, "开始时间:" + requestTime
        );
        timedOut = false;
        // A timeout of zero or less posts no task; any earlier timeoutTask is removed before the
        // new one is posted.
        if (timeoutMillis > 0) {
            AdUtils.log("MyAdLoader", "设置本地超时时间:" + timeoutMillis, "请求ID:" + key, "开始时间:" + requestTime);
            HandlerUtils.removeCallbacks(timeoutTask, null, 2);
            HandlerUtils.postDelayed(timeoutTask, timeoutMillis, null, 4);
        }

    }

    // 优先级高的排在前面
    @Override
    public int compareTo(@NotNull Object other) {
        AdLoader otherLoader = (AdLoader) other;

        // Higher priority sorts first: this priority 5 against the other's 3 gives 3 - 5 = -2, so
        // this loader comes first.
        return otherLoader.priority - priority;
    }

    // 在失败callback中调用
    // @param state 加载失败状态码
    // @param error 错误信息
    public final void fail(@NotNull String state, @Nullable Object error) {
        AdUtils.log(
                "MyAdLoader",
                "请求失败",
                "状态代码:" + state,
                "请求ID:" + key,
                "开始时间:" + requestTime,
                "错误信息:" + error,
                "是否超时:" + timedOut
        );
        class FailCallback implements Function0<Unit> {
            @Override
            public Unit invoke() {
                getListener().onRequestFailed(AdLoader.this);

                AdLoadCallback callback = AdLoader.this.callback;
                if (callback != null) {
                    callback.onFailed(AdLoader.this.key, AdLoader.this.timedOut);
                }
                return Unit.INSTANCE;
            }
        }
        // If the loader has already finished, for example by timeout, the failure callbacks are
        // skipped.
        finish(new FailCallback());

    }

    // @param success Task that will be performed once when the request finishes
    public final void finish(@Nullable Function0<Unit> success) {
        // The flag makes finish run once, so the first of success, fail or timeout does the
        // cleanup.
        if (!finished) {
            finished = true;
            RequestRegistry.requests().remove(key);
            HandlerUtils.removeCallbacks(timeoutTask, null, 2);

            if (success != null) {
                success.invoke();
            }
        }
    }

    /**
     * 在网络成功callback中调用
     *
     * @param data 请求到的广告对象
     */
    public final void success(@NotNull String state, AdData data) {
        // With now at 1,000,000 ms and the default expiry, the entry expires at 1,900,000 ms.
        long expiresAt = System.currentTimeMillis() + expiryMillis;
        AdCacheEntry<AdData> adCacheEntry = new AdCacheEntry<AdData>(
                key, data, adViewClass, null, expiresAt,
                maxCount);
        AdUtils.log(
                "MyAdLoader",
                "请求成功",
                "状态代码:" + state,
                "请求ID:" + key,
                "开始时间:" + requestTime,
                "是否超时:" + timedOut
        );
        // Unlike fail, the listener and callback below run even when finish was a no-op, such as a
        // network result arriving after the local timeout; timedOut is passed so they can tell.
        finish(null);
        getListener().onRequestSucceeded(this, adCacheEntry, timedOut);
        AdLoadCallback cb = callback;
        if (cb != null) {
            cb.onLoaded(key, adCacheEntry.data, timedOut);
        }
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Equality and hashCode depend only on key, so two loaders for the same key count as one.
        return (this == other ||
                other instanceof AdLoader &&
                        Objects.equals(key, ((AdLoader) other).key));
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

}
