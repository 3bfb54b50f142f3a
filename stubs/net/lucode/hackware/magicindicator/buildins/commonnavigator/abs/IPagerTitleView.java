/*
 * Stand-in for MagicIndicator (not served by the registry): a tab title that shows whether its
 * page is the current one.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Lacks library's onEnter, onLeave.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
