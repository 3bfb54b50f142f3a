package ad.loader;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.selletra.ringtone.mp3.editor.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

import app.core.base.AppContext;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import app.util.AdUtils;

/**
 * 广告视图 显示从AdLoader取出的广告内容
 */

public abstract class AdView<AdData> {
    /**
     * Set by AdCacheEntry before show. Visibility events use adKey.
     */
    public String adKey;
    public AdData adData;
    /**
     * When set and it returns true, a container that gains focus with content clears and hides
     * itself.
     */
    public static Function0<Boolean> suppressCheck;

    /**
     * Returning false skips the WRAP_CONTENT sizing and centering that AdCacheEntry applies to the
     * container.
     */
    public boolean isEnabled() {
        return true;
    }

    public abstract boolean show(@Nullable ViewGroup container, AdData adData, @Nullable FrameConfig config);

    /**
     * Contains information used when calling the ad.show method
     * 包含调用ad.show方法时使用的信息
     *
     * @param frameSizeDp  Size of the frame around the ad in dp value
     * @param frameColor   Color of the frame around the ad
     * @param frameRadius  Radius of the frame around the ad
     */
    public static final class FrameConfig {
        // 广告边框大小（单位：dp）
        public final Pair<Integer, Integer> frameSize;
        // 广告边框颜色
        public final int frameColor;
        // 广告边框半径
        public final int frameRadius;

        public FrameConfig() {
            // Mask 7 takes all three defaults: a (2, 2) frame size, colorAdBorder and radius 0.
            this(null, 0, 0, 7);
        }

        // defaultsMask 中置位的项使用默认值: 1 边框大小, 2 边框颜色, 4 边框半径
        public FrameConfig(@Nullable Pair<Integer, Integer> frameSizeDp, int frameColor, int frameRadius, int defaultsMask) {
            // Each mask bit replaces only its own value. Mask 2 keeps the given size and radius
            // but uses the default color.
            this.frameSize = (defaultsMask & 1) == 0 ? frameSizeDp : new Pair<Integer, Integer>(2, 2);
            this.frameColor = (defaultsMask & 2) == 0 ? frameColor : AdUtils.getColor(R.color.colorAdBorder);
            this.frameRadius = (defaultsMask & 4) == 0 ? frameRadius : 0;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) return true;
            if (!(other instanceof FrameConfig)) return false;
            FrameConfig that = (FrameConfig) other;
            if (!Objects.equals(frameSize, that.frameSize)) return false;
            if (frameColor != that.frameColor) return false;
            return frameRadius == that.frameRadius;
        }

        @Override
        public int hashCode() {
            return (31 * (31 * Objects.hashCode(frameSize) + frameColor)) + frameRadius;
        }

        @NotNull
        @Override
        public String toString() {
            return "FrameConfig(frameSizeDp=" + frameSize + ", frameColor=" + frameColor + ", frameRadius=" + frameRadius + ')';
        }
    }

    public final class AdContainer extends FrameLayout {

        public boolean attached;

        public AdContainer(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            // attrs and defStyleAttr are not passed on to FrameLayout.
            super(context, null);

            addOnLayoutChangeListener(new LayoutChangeListener(this));

            // Visibility is checked on each scroll until the ad reaches the screen.
            getViewTreeObserver().addOnScrollChangedListener(new ScrollListener(this));

            Activity hostActivity = AdUtils.findActivity(AdContainer.this);
            ComponentActivity act = null;
            // The lifecycle observer is added only when the host activity is a FragmentActivity.
            if (hostActivity instanceof FragmentActivity) {
                act = (FragmentActivity) hostActivity;
            }
            if (act != null) {

                Lifecycle lifecycle = act.getLifecycle();
                if (lifecycle != null) {
                    // 添加宿主Activity的生命周期观察者
                    lifecycle.addObserver(new HostLifecycleObserver(AdView.this));
                }
            }


        }


        // 判断广告是否在窗口中
        public final void updateVisibility() {

            // After the ad is found on screen, no further checks or events happen.
            if (attached) return;
            int[] location = new int[2];

            getLocationOnScreen(location);
            DisplayMetrics displayMetrics = AppContext.get().getResources().getDisplayMetrics();
            // The ad is on screen when its top edge is at or above the display's bottom. A top at
            // y=2000 on a 1920 px display is not.
            attached = location[1] <= displayMetrics.heightPixels;
            // The show event is sent once, by the check that finds the ad on screen.
            if (attached) AdEventHandler.INSTANCE.sendEvent(adKey, 0);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            // Clears and hides the container when focus returns with content
            // present and suppressCheck returns true.
            if ((hasFocus && getChildCount() > 0) && (suppressCheck != null && suppressCheck.invoke())) {
                removeAllViews();
                setVisibility(View.GONE);
            }
        }

    }


    public void destroy(@Nullable AdData adData) {
        // Sends close, which also removes this key's listener in AdEventHandler.
        AdEventHandler.INSTANCE.sendEvent(adKey, 2);
    }

    public void pause(@Nullable AdData adData) {
    }

    public void resume(@Nullable AdData adData) {
    }

}
