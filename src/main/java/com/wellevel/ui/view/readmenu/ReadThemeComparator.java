/*
 * Orders ReadTheme objects by delegating to ReadContextThemeLayout.compareThemes through one
 * shared instance; the raw Comparator casts each argument, so other types throw
 * ClassCastException.
 */
package com.wellevel.ui.view.readmenu;

import com.wellevel.reader.core.model.setting.ReadTheme;

import java.util.Comparator;

public final class ReadThemeComparator implements Comparator {
    public static final ReadThemeComparator INSTANCE = new ReadThemeComparator();

    private ReadThemeComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        return ReadContextThemeLayout.compareThemes((ReadTheme) first, (ReadTheme) second);
    }
}
