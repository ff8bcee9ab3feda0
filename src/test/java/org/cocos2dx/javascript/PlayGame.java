/*
 * After each step, showScreen idles the main looper and prints one line for what the user would
 * see. That is a finished activity first, else a showing web dialog with its loaded URL, else the
 * game view. Log output goes to stdout, so the bridge's scripts and the AppsFlyer debug lines
 * appear between those screen lines.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;

import ellevan.gn.all.R;
import ellevan.gn.all.maketenbetter;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as Android does, here under Robolectric, and plays the lines of -Dplay=FILE: "back" presses
 * the back key, "close" taps the web dialog's close view, any other line is a message from the game's script.
 * Run: mvn -q test -Dtest=PlayGame -Dplay=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {
    @Test
    public void play() throws Exception {
        // Sends all Log output, including the bridge stub's scripts, to the console.
        ShadowLog.stream = System.out;
        AppsFlyerLib.getInstance().setDebugLog(true);
        AdventrueActivity activity = Robolectric.buildActivity(AdventrueActivity.class).setup().get();
        String file = System.getProperty("play");
        // Without -Dplay no lines are played: only the starting screen is printed and the final
        // wait is skipped.
        List<String> lines = file == null ? Collections.emptyList() : Files.readAllLines(Paths.get(file));
        showScreen(activity);
        for (String line : lines) {
            System.out.println("> " + line);
            if (line.equals("back")) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (line.equals("close")) {
                // Needs a dialog to have been shown earlier in the run; getLatestDialog gives the
                // most recent one, even if it was already closed.
                ShadowDialog.getLatestDialog().findViewById(R.id.close_button).performClick();
            } else {
                maketenbetter.tenisbest(line);
            }
            showScreen(activity);
        }
        if (file != null) {
            Thread.sleep(3000); // AppsFlyer sends events from a background thread
        }
    }

    private static void showScreen(AdventrueActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A finished activity is reported even if its dialog is still showing.
        if (activity.isFinishing()) {
            System.out.println("[screen] the activity has finished");
        } else if (dialog != null && dialog.isShowing()) {
            WebView page = dialog.findViewById(R.id.web_view);
            System.out.println("[screen] web dialog showing " + shadowOf(page).getLastLoadedUrl());
        } else {
            System.out.println("[screen] the game");
        }
    }
}
