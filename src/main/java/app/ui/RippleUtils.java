/*
 * Builds colour state lists and ripple drawables whose pressed colour is either given or derived
 * from the base colour. The flags argument selects defaults bit by bit: bit 2 darkens the original
 * colour through AdUtils.darkenColor, and in createRippleDrawable bit 4 reuses the pressed colour
 * as the ripple and bit 8 drops the base drawable. Both builders rely on createStateList, which
 * pairs each colour with a single state attribute in order.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;

import app.util.AdUtils;

public final class RippleUtils {

    public static ColorStateList createColorStateList(
            int originalColor,
            int pressedColor,
            int flags
    ) {
        // With bit 2 set, pressedColor is ignored and the original colour is darkened by 0.1; for
        // example createColorStateList(c, 0, 2) never reads the 0.
        int pressed = (flags & 2) != 0 ? AdUtils.darkenColor(originalColor, 0.1f) : pressedColor;
        return createStateList(new int[]{pressed, originalColor}, new int[]{android.R.attr.state_pressed, 0});
    }

    /**
     * colors and stateAttrs must have equal length. Order matters because the first matching state
     * wins, and state 0 matches any state, so the pressed entry must come first.
     */
    public static final ColorStateList createStateList(int[] colors, int[] stateAttrs) {
        if (colors.length != stateAttrs.length) {
            throw new IllegalArgumentException("必须设置颜色值,且颜色和状态的数量必须对应");
        }
        // Each state spec is a one-element array; the attribute 0 becomes the spec that matches
        // any state.
        int[][] states = new int[colors.length][];
        for (int i = 0; i < stateAttrs.length; i++) {
            states[i] = new int[]{stateAttrs[i]};
        }
        return new ColorStateList(states, colors);
    }

    public static Drawable createRippleDrawable(
            int originalColor,
            int pressedColor,
            int rippleColor,
            Drawable base,
            int flags
    ) {
        // The ripple variant darkens by 0.2, twice the state-list variant, so the two give
        // different pressed colours for the same base.
        int pressed = (flags & 2) != 0 ? AdUtils.darkenColor(originalColor, 0.2f) : pressedColor;
        int ripple = (flags & 4) != 0 ? pressed : rippleColor;
        Drawable baseOrNull = (flags & 8) != 0 ? null : base;
        int[] stateAttrs = {android.R.attr.state_pressed, 0};
        int[] colors = {pressed, originalColor};
        ColorStateList tintList = createStateList(colors, stateAttrs);
        Drawable content = baseOrNull;
        // Without a base, a StateListDrawable of ColorDrawables is built in the same pressed-first
        // order; with a base, the drawable passed in is tinted itself, so the caller's instance
        // changes.
        if (baseOrNull == null) {
            StateListDrawable colorStates = new StateListDrawable();
            for (int i = 0; i < colors.length; i++) {
                colorStates.addState(new int[]{stateAttrs[i]}, new ColorDrawable(colors[i]));
            }
            content = colorStates;
        } else {
            baseOrNull.setTintList(tintList);
        }
        // ColorStateList.valueOf gives the ripple one colour for every state.
        return new RippleDrawable(ColorStateList.valueOf(ripple), content, null);
    }

    /** A plain colour that darkens when pressed, with a ripple of that pressed colour. */
    public static Drawable createRippleDrawable(int originalColor) {
        // flags 6 sets bits 2 and 4, so the 0 passed for pressedColor and rippleColor is never
        // read and the base is null, which takes the StateListDrawable branch.
        return createRippleDrawable(originalColor, 0, 0, null, 6);
    }

}
