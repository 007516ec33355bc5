/*
 * Stand-in for MagicIndicator's IPagerTitleView (JitPack only, not on Maven Central): a title view
 * told whether its page is selected.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * MagicIndicator's interface also declares onEnter and onLeave.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
