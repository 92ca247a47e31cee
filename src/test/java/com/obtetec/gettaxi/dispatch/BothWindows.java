package com.obtetec.gettaxi.dispatch;

import org.junit.Before;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * A test class run (with ParameterizedRobolectricTestRunner) on Robolectric's own window (320 x 470 px) and on a
 * phone's (1080 x 1920 px): the window is set before each test builds its screens.
 */
public abstract class BothWindows {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> windows() {
        return Arrays.asList(new Object[]{"default"}, new Object[]{"w360dp-h640dp-xxhdpi"});
    }

    protected final String window;

    protected BothWindows(String window) {
        this.window = window;
    }

    @Before
    public void setWindow() {
        if (!"default".equals(window)) {
            RuntimeEnvironment.setQualifiers(window);
        }
    }
}
