/*
 * Boots the app under Robolectric the way a device launch would: it starts TestServer, waits for a
 * location, resolves the package's launch intent to its activity class, and builds and sets up
 * that activity. After about three seconds of waiting, it prints the activity's simple name and
 * then every visible, non-empty text in the window, walking the view tree depth first.
 */
package com.pelsatra.laoshifu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.easeui.utils.LocationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a device would: the backend stand-in, then the manifest's LAUNCHER activity; lets the
 * first requests answer and prints what the screen shows. Run it with: mvn -B -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + TestServer.start());
        // Waits until LocationUtil holds a location, so the launched activity is created with one
        // already available.
        TestServer.await(() -> LocationUtil.getInstance().getBdLocation() != null);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name comes from the launch intent's component, so the activity built is
        // whichever one the manifest marks as launcher; setup() drives it through create, start
        // and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        long end = System.currentTimeMillis() + 3000;
        // The condition turns true only after three seconds of wall-clock time, so replies
        // arriving within that span are handled before anything is printed.
        TestServer.await(() -> System.currentTimeMillis() > end);
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Prints each TextView's text indented by two spaces; an invisible or gone view is skipped
     * together with its whole subtree, and empty texts print nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
