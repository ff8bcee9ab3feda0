/*
 * Runs AdventrueActivity under Robolectric and sends it the game's messages through
 * maketenbetter.tenisbest. It checks the results the game sees: the scripts logged by the bridge
 * stub, dialogs shown, and whether the activity finishes. The billing stub's static paid flag
 * decides whether a purchase screen ends paid or cancelled. Purchases the stub owns live in a
 * static list, so each test consumes gem_100 afterwards.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;

import ellevan.gn.all.R;
import ellevan.gn.all.maketenbetter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdventrueActivityTest {
    /**
     * A recharge for gem_100 whose developerPayload comes back in a success event's code, before
     * the first "|".
     */
    private static final String BUY =
            "{\"handler\":\"recharge\",\"params\":{\"skuId\":\"gem_100\",\"developerPayload\":{\"order\":\"A1\"}}}";
    private static final String CLEAN = "{\"handler\":\"cleanRechargeData\",\"params\":{\"data\":\"gem_100\"}}";

    private AdventrueActivity activity;

    /**
     * Each test gets a freshly created and resumed activity.
     */
    @Before
    public void start() {
        activity = Robolectric.buildActivity(AdventrueActivity.class).setup().get();
    }

    /**
     * Static stub state outlives a test: reset the flag and consume any gem_100 purchase, or the
     * next test would find it already owned.
     */
    @After
    public void forgetPurchases() {
        BillingClient.paid = false;
        maketenbetter.tenisbest(CLEAN);
    }

    /** The events the engine was given to evaluate, each read as the game's JS would read it. */
    private List<JSONObject> events() throws JSONException {
        // Runs the tasks posted to the main looper first, so any script queued for the engine has
        // been logged before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            // Takes the text between the first `, "` and the last `")` of each logged script. For
            // example, `f(1, "a\"b")` gives `a\"b`.
            String literal = item.msg.substring(item.msg.indexOf(", \"") + 3, item.msg.lastIndexOf("\")"));
            // Unescapes the literal by parsing it as a JSON string value, then parses that text as
            // the event object.
            events.add(new JSONObject(new JSONObject("{\"s\":\"" + literal + "\"}").getString("s")));
        }
        return events;
    }

    @Test
    public void startsOnTheGlViewAndTellsTheGameOfTheBackKey() throws JSONException {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(AdventrueActivity.ExitKeyGLSurfaceView.class, content.getChildAt(0).getClass());
        // Both down and up are sent, as a real key press would be.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("show_exit_dialog", events().get(0).getString("handler"));
    }

    @Test
    public void quits() {
        maketenbetter.tenisbest("{\"handler\":\"sysExitApplication\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unpaidPurchaseIsCancelled() throws JSONException {
        maketenbetter.tenisbest(BUY);
        // With paid false the stub answers USER_CANCELED, which reaches the game as a cancel
        // event.
        assertEquals("google_recharge_cancel", events().get(0).getString("handler"));
    }

    @Test
    public void paidPurchaseCarriesPayloadAndPurchaseThenIsOwned() throws JSONException {
        // The first BUY pays and leaves gem_100 owned. The second, with paid false, never reaches
        // the flow: the owned check reports success again. That gives exactly two success events.
        BillingClient.paid = true;
        maketenbetter.tenisbest(BUY);
        BillingClient.paid = false;
        maketenbetter.tenisbest(BUY);
        List<JSONObject> events = events();
        assertEquals(2, events.size());
        for (JSONObject event : events) {
            assertEquals("google_recharge_success", event.getString("handler"));
            // The limit of 2 splits only at the first "|", so the purchase JSON stays whole even
            // if it contains one.
            String[] code = event.getString("code").split("\\|", 2);
            assertEquals("A1", new JSONObject(code[0]).getString("order"));
            assertEquals("gem_100", new JSONObject(code[1]).getString("productId"));
        }
    }

    @Test
    public void cleanedPurchaseCanBeBoughtAgain() throws JSONException {
        BillingClient.paid = true;
        maketenbetter.tenisbest(BUY);
        // Consuming gem_100 here removes it from the stub's owned list. So events[0] is the first
        // success, and the unpaid second BUY reaches the flow and gives events[1], a cancel.
        maketenbetter.tenisbest(CLEAN);
        BillingClient.paid = false;
        maketenbetter.tenisbest(BUY);
        assertEquals("google_recharge_cancel", events().get(1).getString("handler"));
    }

    @Test
    public void opensAndClosesAWebPage() {
        maketenbetter.tenisbest("{\"handler\":\"openUrl\",\"url\":\"https://example.org/help\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = dialog.findViewById(R.id.web_view);
        // The dialog's WebView must have loaded exactly the requested URL.
        assertEquals("https://example.org/help", shadowOf(page).getLastLoadedUrl());
        dialog.findViewById(R.id.close_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tracksAnEventWithAppsFlyer() throws InterruptedException {
        // Debug logging makes AppsFlyer log each event it sends, which appsFlyerSent looks for.
        AppsFlyerLib.getInstance().setDebugLog(true);
        maketenbetter.tenisbest("{\"af\":{\"event\":\"level_up\",\"params\":{\"level\":\"3\"}}}");
        // Polls up to 100 times at 100 ms, about 10 s, because the event is sent off the test
        // thread.
        for (int wait = 0; wait < 100 && !appsFlyerSent("level_up"); wait++) {
            Thread.sleep(100);
        }
        assertTrue(appsFlyerSent("level_up"));
    }

    private static boolean appsFlyerSent(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.endsWith("sendTrackingWithEvent: " + event)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void harmlessMistakesChangeNothing() throws JSONException {
        // In turn: input that is not JSON, an unknown handler, an event without "af", and a
        // recharge with no params. None may send an event, open a dialog or finish the activity.
        maketenbetter.tenisbest("not json");
        maketenbetter.tenisbest("{\"handler\":\"noSuchHandler\"}");
        maketenbetter.tenisbest("{\"event\":\"level_up\"}");
        maketenbetter.tenisbest("{\"handler\":\"recharge\"}");
        assertTrue(events().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }
}
