// Stand-in for the Mario skin library (com.mario): a screen or view that follows theme changes.
package com.mario;

public interface ThemeChangeObserver {
    /** Applies the current theme to the context (e.g. setTheme) before notifyByThemeChanged. */
    void loadingCurrentTheme();

    /** Repaints with the colours and resources of the new theme. */
    void notifyByThemeChanged();
}
