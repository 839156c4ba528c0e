/*
 * Launches the activity that the manifest declares as launcher, lets the server replies arrive,
 * and prints every visible text and hint of its window between marker lines.
 */
package com.welnonex.royalkids;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: the school-server stand-in up, the manifest's launcher activity launched as Android
 * would, and what its screen shows printed. Run with: mvn -B test -Dtest=StartApp
 */
public class StartApp extends ServerTestBase {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent names the manifest's launcher activity; its class is loaded by name
        // and built with setup.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, launcher).setup().get();
        // Two settles give the replies 1.4 s in total to arrive before the screen is read.
        settle();
        settle();
        System.out.println("=== " + type.getSimpleName() + " shows:");
        for (String text : texts(screen.getWindow().getDecorView())) System.out.println("  " + text);
        System.out.println("===");
    }
}
