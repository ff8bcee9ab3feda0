package ellevan.gn.all;

import com.zy.callback.CallbackOfPayingResults;

import org.json.JSONObject;

public class HandleGameEvents {
    private static CallbackOfPayingResults callbackOfPayingResultsImpl;
    public static void setCallBack(CallbackOfPayingResults callBack) {
        callbackOfPayingResultsImpl =callBack;
    }

    public static void openUrl(JSONObject jsonData) {
        callbackOfPayingResultsImpl.proletarianIncoterms(jsonData);
    }

    public static void cleanRechargeData(JSONObject jsonData) {
        callbackOfPayingResultsImpl.constituteBashful(jsonData);
    }

    public static void recharge(JSONObject jsonData) {
        callbackOfPayingResultsImpl.tornadoCongressman(jsonData);
    }

    public static void sysExitApplication(JSONObject jsonData) {
        callbackOfPayingResultsImpl.sheathInsensibility();
    }
    public static void trackingEventsToAF(JSONObject jsonData) {
        String jsonStr=""+jsonData;
        callbackOfPayingResultsImpl.exclusivityEquivocation(jsonStr);
    }
}
