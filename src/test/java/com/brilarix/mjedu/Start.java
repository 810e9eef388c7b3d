package com.brilarix.mjedu;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would (README: "Start the app"): the stand-in servers, the real
 * MainApplication with its bound MqttService, then the manifest's launcher activity; prints the
 * texts on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // The servers start before any activity, so the app's very first requests reach them.
        Host.servers();
        // The launcher is read from the manifest rather than named, so whatever the manifest
        // declares is what starts.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window, so both the texts and the screenshot see a drawn screen.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        // This lets the startup requests answer before the screen is read.
        Host.settle();
        System.out.println(launcher.getSimpleName() + ": " + Host.texts(activity.getWindow().getDecorView()));
        Host.screenshot(activity, "start");
    }
}
