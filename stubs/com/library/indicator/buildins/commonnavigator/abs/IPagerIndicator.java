// Stand-in for the pager title indicator library (com.library.indicator, a MagicIndicator repackage): the line drawn under the titles.
package com.library.indicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** Bounds of each title in the navigator's content, in page order. */
    void onPositionDataProvide(List<Rect> titleBounds);
}
