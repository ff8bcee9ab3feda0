/*
 * Static relay that forwards each JSON request to one registered handler. Its public static
 * one-JSONObject methods are the names that reflective dispatch looks up.
 */
package ellevan.gn.all;

import com.zy.callback.CallbackOfPayingResults;

import org.json.JSONObject;

public class HandleGameEvents {
    /**
     * Set by setCallBack; every forwarding method dereferences it, so a call before registration
     * throws NullPointerException.
     */
    private static CallbackOfPayingResults callbackOfPayingResultsImpl;
    public static void setCallBack(CallbackOfPayingResults callBack) {
        callbackOfPayingResultsImpl =callBack;
    }

    public static void openUrl(JSONObject jsonData) {
        callbackOfPayingResultsImpl.openUrl(jsonData);
    }

    public static void cleanRechargeData(JSONObject jsonData) {
        callbackOfPayingResultsImpl.cleanRechargeData(jsonData);
    }

    public static void recharge(JSONObject jsonData) {
        callbackOfPayingResultsImpl.recharge(jsonData);
    }

    /**
     * The JSONObject parameter exists only to match the reflective lookup signature; it is
     * ignored.
     */
    public static void sysExitApplication(JSONObject jsonData) {
        callbackOfPayingResultsImpl.sysExitApplication();
    }
    public static void trackingEventsToAF(JSONObject jsonData) {
        // Passes the JSON as text via String.valueOf, which the receiver parses again.
        callbackOfPayingResultsImpl.trackingEventsToAF(String.valueOf(jsonData));
    }
}
