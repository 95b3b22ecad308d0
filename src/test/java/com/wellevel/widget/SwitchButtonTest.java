package com.wellevel.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The reader settings rely on every change of a switch reaching its listener: setChecked after the
 * listener is attached, toggle() when the brightness bar is dragged, and a tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchButtonTest {

    @Test
    public void everyChangeOfStateIsReportedOnce() {
        SwitchButton button = new SwitchButton(RuntimeEnvironment.getApplication());
        List<Boolean> reported = new ArrayList<>();
        button.setOnCheckedChangeListener((b, isChecked) -> reported.add(isChecked));

        button.setChecked(true);
        button.setChecked(true);
        button.toggle();
        button.performClick();

        assertEquals(List.of(true, false, true), reported);
        assertTrue(button.isChecked());
    }
}
