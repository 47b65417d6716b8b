/*
 * STAND-IN for the device's launcher, run by the README's start command: under Robolectric, with
 * the stand-ins of stubs/ in place, it creates and resumes the launcher activity that the manifest
 * names, the way Android starts the app, and prints what the screen shows.
 */
package com.samsung.android.sdk.professionalaudio.utility.jammonitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app's launcher activity under Robolectric and prints a text outline of its screen
 * instead of drawing it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("=== " + launcher.getSimpleName() + (activity.isFinishing() ? " (closed)" : ""));
        if (activity.getActionBar() != null) {
            System.out.println("Action bar: " + activity.getActionBar().getTitle());
        }
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /**
     * Unlike a real screen, only list rows and buttons get printed; other views such as plain text
     * are skipped, and a list shows only its created child rows.
     */
    static void print(View view) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            System.out.println("List (" + list.getChildCount() + " rows):");
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                RadioButton radio = (RadioButton) row.findViewById(R.id.holo_radio_id);
                System.out.println("  (" + (radio.isChecked() ? "x" : " ") + ") "
                        + ((TextView) row.findViewById(R.id.holo_radio_title_id)).getText() + " - "
                        + ((TextView) row.findViewById(R.id.holo_radio_description_id)).getText());
            }
        } else if (view instanceof Button) {
            System.out.println("Button [" + ((Button) view).getText() + "] "
                    + (view.isEnabled() ? "enabled" : "greyed out"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
