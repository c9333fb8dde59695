/*
 * Checks the exit dialog and the exit page under Robolectric. showExitDialog shows ExitDialog over
 * a bare resumed Activity. click presses a button of the most recently shown dialog, then runs the
 * main Looper so the button's posted work is done before the assertions. The confirm test calls
 * CreatFolder.init first, because creating a file in AppConstants.TEMP_DIR must succeed. Ending
 * the process is checked by running ExitPageInItsOwnJvm in a child JVM and reading its exit
 * status.
 */
package com.valvilor.EidalAdha;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.valvilor.EidalAdha.activity.ExitPage;
import com.valvilor.EidalAdha.utils.AppConstants;
import com.valvilor.EidalAdha.utils.CreatFolder;
import com.valvilor.EidalAdha.utils.ExitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private Activity showExitDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ExitDialog(activity).showDialog();
        return activity;
    }

    private void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Without this idle, work that the click handler posted to the main thread would not have
        // run yet when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exitDialogConfirmDeletesTheTempFilesThenFinishes() throws Exception {
        CreatFolder.init(RuntimeEnvironment.getApplication());
        assertTrue(new File(AppConstants.TEMP_DIR, "a.jpg").createNewFile());
        Activity activity = showExitDialog();
        click(DialogInterface.BUTTON_NEUTRAL);
        // The neutral button's work is not finished when click returns. waitFor runs the Looper
        // for up to 10 s until the activity is finishing, and only then is the directory expected
        // to be empty.
        Host.waitFor(activity::isFinishing);
        assertArrayEquals(new String[0], new File(AppConstants.TEMP_DIR).list());
    }

    @Test
    public void exitDialogExitsAtOnceOrCancels() {
        Activity activity = showExitDialog();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        // The negative button leaves the activity running, while the positive one finishes it at
        // once, with no waiting.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitPageFirstBackDoesNotExit() {
        ExitPage page = Robolectric.buildActivity(ExitPage.class).setup().get();
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
    }

    /** Run in a JVM of its own: the failed interstitial ends the process before the fail below. */
    @RunWith(RobolectricTestRunner.class)
    public static class ExitPageInItsOwnJvm {
        @Test
        public void exitPageEndsTheProcess() {
            Robolectric.buildActivity(ExitPage.class).setup();
            // Moving the clock on 5 s lets the interstitial's failed load, posted 500 ms after the
            // request, reach its listener.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            fail("still running");
        }
    }

    @Test
    public void exitPageEndsItsProcessWithStatusZero() throws Exception {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + "/bin/java");
        // The child gets this JVM's java binary, input arguments and class path, and JUnitCore
        // runs only the nested class.
        command.addAll(java.lang.management.ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), "org.junit.runner.JUnitCore",
                ExitPageInItsOwnJvm.class.getName()));
        Process process = new ProcessBuilder(command).inheritIO().start();
        // JUnitCore exits with 1 when a test fails, so a process that lived on to the fail call
        // would give 1, not 0.
        assertEquals(0, process.waitFor());
    }
}
