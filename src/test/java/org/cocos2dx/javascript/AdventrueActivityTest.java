package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdventrueActivityTest {
    private AdventrueActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AdventrueActivity.class).setup().get();
    }

    /** What the engine was given to evaluate in the game's JS, one script a line. */
    private String evaluated() {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder scripts = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            scripts.append(item.msg).append('\n');
        }
        return scripts.toString();
    }

    @Test
    public void startsOnTheGlViewAndTellsTheGameOfTheBackKey() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(AdventrueActivity.ExitKeyGLSurfaceView.class, content.getChildAt(0).getClass());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(evaluated().contains("\\\"handler\\\":\\\"show_exit_dialog\\\""));
    }
}
