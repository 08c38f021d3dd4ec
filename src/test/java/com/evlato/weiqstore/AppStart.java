/*
 * Launches the app twice through AppRunner and prints what appears each time, for a person to read
 * rather than for assertions. start resets AppRunner and prints the server's base URL. Each show
 * call then follows the screen the launch opened and prints its class name and visible texts.
 */
package com.evlato.weiqstore;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the app from its launcher against the server stand-in and
 * prints the screen it opens and what it shows; then starts it a second time, as a user would.
 * Not part of the test run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + AppRunner.reset().getBaseUrl());
        show("first start", AppRunner.start(null));
        show("second start", AppRunner.start(null));
    }

    private static void show(String when, Activity main) {
        Activity screen = AppRunner.follow();
        // When the launch opened no further screen, follow returns null and the launcher activity
        // itself is reported. Its newlines are flattened so each text prints on one line.
        System.out.println("== " + when + ": " + (screen == null ? main : screen).getClass().getSimpleName());
        for (String text : AppRunner.texts(screen == null ? main : screen)) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }
}
