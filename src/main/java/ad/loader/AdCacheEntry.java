/*
 * Wraps one loaded ad with its expiry time and show limit, and shows it by creating a view handler
 * from adClass through its no-argument constructor. show passes the key and data to that handler,
 * adds an AdContainer owned by the handler to the host, and calls the handler's own show. isValid
 * combines expiry and show count, and AdCache checks it on every lookup.
 */
package ad.loader;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selletra.ringtone.mp3.editor.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.base.AppContext;
import app.util.AdUtils;

public final class AdCacheEntry<AdData> {
    @NotNull
    public final String key;
    @NotNull
    public final AdData data;
    @Nullable
    public final Class<?> adClass;
    @Nullable
    public final String tag;
    public final long expiresAt;
    public final int maxShows;
    public AtomicInteger showCount;

    public AdCacheEntry(@NotNull String key, @NotNull AdData adData, @Nullable Class<?> adClass, @Nullable String tag,
                        long expiresAt, int maxShows) {
        this.key = key;
        this.data = adData;
        this.adClass = adClass;
        this.tag = tag;
        this.expiresAt = expiresAt;
        this.maxShows = maxShows;
        // The count starts at 1 and show increments it first, so with maxShows 1 a fresh entry is
        // valid (1 <= 1) and after one show it is not (2 > 1).
        this.showCount = new AtomicInteger(1);

    }

    public final boolean show(ViewGroup container, AdView.FrameConfig frameConfig) {
        // The count rises before any step that can fail, so a show that returns false still uses
        // up a show.
        showCount.getAndIncrement();
        Class<?> klass = adClass;
        AdView adView = null;
        Object obj = null;
        if (klass != null) {
            // 通过无参构造函数创建广告视图实例
            try {
                Constructor<?> constructor = klass.getDeclaredConstructor();
                constructor.setAccessible(true);
                obj = constructor.newInstance();
            } catch (Exception e) {
                if (AppContext.isDebug()) {
                    // In debug builds reflection errors surface unchanged; otherwise obj stays
                    // null and the failure is logged below.
                    throw rethrow(e);
                }
                obj = null;
            }
        }
        if (obj instanceof AdView) {
            adView = (AdView) obj;
        }
        if (adView == null) {
            AdUtils.log("MyAdLoader"
                    , "加载广告布局实例失败,请检查请求ID:" + key + " 的布局设置是否正确");
            return false;
        }
        adView.adKey = key;
        adView.adData = data;

        AdView.AdContainer adContainer = null;
        if (container != null) {
            Context context = container.getContext();

            // AdContainer is an inner class of AdView, so it is built on this handler and reads
            // its adKey when it reports the show event.
            adContainer = adView.new AdContainer(context, null, 2);
            container.setTag(R.id.ad_view, adView);
            container.addView(adContainer);
            // addView has already given adContainer layout params, so getLayoutParams is non-null
            // here; the ad is centred with FrameLayout gravity or, for a LinearLayout host, the
            // host's own gravity.
            if (adView.isEnabled()) {
                ViewGroup.LayoutParams containerLayoutParams = adContainer.getLayoutParams();
                containerLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                containerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (containerLayoutParams instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) containerLayoutParams).gravity =
                            Gravity.CENTER;
                } else if (container instanceof LinearLayout) {
                    ((LinearLayout) container).setGravity(Gravity.CENTER);
                }
            }
        }
        boolean show = adView.show(adContainer, data, frameConfig);
        if (!show) {
            AdUtils.log("MyAdLoader", "绑定失败 " + adView.getClass().getSimpleName() + " ID:" + key);
        }
        return show;

    }

    // 未过期且展示次数未超过上限
    public final boolean isValid() {
        return expiresAt > System.currentTimeMillis() && showCount.get() <= maxShows;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast a no-op, so a checked exception escapes without being declared;
        // the method never returns normally.
        throw (T) thrown;
    }
}
