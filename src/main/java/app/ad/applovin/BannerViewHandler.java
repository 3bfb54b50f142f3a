/*
 * Shows a cached MaxAdView inside the host's AdContainer, optionally padding it and drawing a
 * coloured border from FrameConfig. pause and resume stop and restart the SDK's auto refresh.
 * destroy releases the SDK view before sending the close event through the base class.
 */
package app.ad.applovin;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.applovin.mediation.ads.MaxAdView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ad.loader.AdView;
import app.util.AdUtils;
import kotlin.Pair;

public final class BannerViewHandler extends AdView<MaxAdView> {
    @Override
    public boolean show(@Nullable ViewGroup container, @NotNull MaxAdView adData, @Nullable FrameConfig config) {
        // A null container means nothing can be shown, so the entry reports failure.
        if (container == null) return false;
        // 设置容器的Padding和边框
        if (config != null) {
            Pair<Integer, Integer> frameSize = config.frameSize;
            int frameColor = config.frameColor;
            // frameSize.first pads left and right. frameSize.second pads top and bottom and also sets the
            // stroke width. The default (2, 2) gives 2 dp on every side.
            int frameWidthPx = AdUtils.dp(frameSize.getFirst());
            int frameHeightPx = AdUtils.dp(frameSize.getSecond());
            container.setPadding(frameWidthPx, frameHeightPx, frameWidthPx, frameHeightPx);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(frameHeightPx, frameColor);
            container.setBackground(gradientDrawable);
        }
        ViewGroup parentGroup;
        // A view can have only one parent, so the banner is detached from any earlier container
        // before addView; otherwise addView would throw IllegalStateException.
        ViewParent parent = adData.getParent();
        if (parent instanceof ViewGroup) {
            parentGroup = (ViewGroup) parent;
        } else {
            parentGroup = null;
        }
        if(parentGroup != null){
            parentGroup.removeView(adData);
        }
        // Auto refresh is restarted here because pause may have stopped it.
        adData.startAutoRefresh();
        container.addView(adData);
        return true;
    }

    @Override
    public void destroy(@Nullable MaxAdView adData) {
        if (adData != null) {
            adData.destroy();
        }
        // The base call sends event 2, which also unregisters the key's listener.
        super.destroy(adData);
    }

    @Override
    public void pause(@Nullable MaxAdView adData) {
        if (adData != null) {
            adData.stopAutoRefresh();
        }
    }

    @Override
    public void resume(@Nullable MaxAdView adData) {
        if (adData != null) {
            adData.startAutoRefresh();
        }
    }
}
