// Stand-in for the pager title indicator library (com.library.indicator, a MagicIndicator repackage): supplies the titles and the indicator.
package com.library.indicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
