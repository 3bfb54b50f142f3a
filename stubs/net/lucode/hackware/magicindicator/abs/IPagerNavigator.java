/*
 * Stand-in for MagicIndicator (not served by the registry): what an indicator's navigator hears.
 */
package net.lucode.hackware.magicindicator.abs;

/**
 * Lacks library's onDetachFromMagicIndicator, notifyDataSetChanged.
 */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
