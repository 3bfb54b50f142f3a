/*
 * Stand-in for MagicIndicator (not served by the registry): gives a CommonNavigator its titles.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Lacks library's getIndicator, notifyDataSetChanged.
 */
public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    /** A title view; it must be a View. */
    public abstract IPagerTitleView getTitleView(Context context, int index);
}
