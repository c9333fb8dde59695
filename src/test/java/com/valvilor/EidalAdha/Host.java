package com.valvilor.EidalAdha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.valvilor.EidalAdha.menu.activity.MenuActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The host's part, as a launcher and a TabActivity would do it. */
public class Host {
    /** Runs the main Looper while the app's own threads work, until done holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) {
        // The deadline is in real time, since the Looper's clock is moved by hand below.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Moves Robolectric's clock 10 ms so delayed posts come due; the sleep gives the app's
            // threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the last round of work posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates, starts and resumes the activity that the Intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The Intent must name its component; the cast is unchecked, so a wrong T fails only where
        // the result is used.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The Intent that an activity has started, once it has. */
    public static Intent nextStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the Intent off the queue, so each call sees a new one; the
        // array carries it out of the lambda.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The Intent a launcher starts the app with. */
    public static Intent launcher() {
        // Null if the manifest gives this package no launcher activity.
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valvilor.EidalAdha");
    }

    /** Starts SplashActivity from the launcher Intent and returns the menu it opens. */
    public static MenuActivity launch() throws ClassNotFoundException {
        // nextStarted waits, since the splash may start the menu only later.
        return start(nextStarted(start(launcher())));
    }

    /** The names that a grid shows. */
    public static List<Object> names(GridView grid) {
        List<Object> names = new ArrayList<>();
        Adapter adapter = grid.getAdapter();
        // No adapter gives an empty list; each item must be a Map holding a name.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((Map<?, ?>) adapter.getItem(i)).get("name"));
        }
        return names;
    }

    /** The title that the menu's tab at position shows. */
    public static CharSequence tabTitle(MenuActivity menu, int position) {
        // Tabs are tagged by position as a string, "0" for the first; an unknown tag gives no
        // spec.
        TabHost.TabSpec spec = shadowOf(menu.getTabHost()).getSpecByTag("" + position);
        return ((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tab_item_tv)).getText();
    }

    /** Starts the activity of the menu's tab at position. */
    public static <T extends Activity> T openTab(MenuActivity menu, int position) throws ClassNotFoundException {
        TabHost.TabSpec spec = shadowOf(menu.getTabHost()).getSpecByTag("" + position);
        return start(shadowOf(spec).getContentAsIntent());
    }
}
