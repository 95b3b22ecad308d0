/*
 * Contract for pagers whose pages are cards sharing a base elevation.
 */
package com.wellevel.ui.viewpager;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
