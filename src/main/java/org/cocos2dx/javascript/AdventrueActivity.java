/*
 * Main game activity and the registered handler for game requests: it starts and clears in-app
 * purchases, opens links in a web dialog, exits the process and sends tracking events. In onCreate
 * it registers itself with HandleGameEvents and sets up AppsFlyer and billing. Purchase results
 * and back presses go back to the game by evaluating a cc.systemEvent.emit("location-scheme", ...)
 * script on the GL thread. currentActivity is set only in onCreate, and most handlers use it.
 */
package org.cocos2dx.javascript;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ellevan.gn.all.BillingPayUtil;
import ellevan.gn.all.HandleGameEvents;
import ellevan.gn.all.R;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.zy.callback.CallbackOfPayingResults;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AdventrueActivity extends Cocos2dxActivity implements CallbackOfPayingResults {
    /**
     * Set only in onCreate after the task-root check; the handlers, appToEvalString and key
     * handling all call through it.
     */
    AdventrueActivity currentActivity = null;

    @Override
    public void recharge(JSONObject JsonData) {
        try {
            // Expects {"params":{"skuId":...,"developerPayload":{...}}}; a missing key throws
            // JSONException, which is printed, and no purchase starts.
            JSONObject paramObj = JsonData.getJSONObject("params");
            String skuId = paramObj.getString("skuId");
            JSONObject developerPayload = paramObj.getJSONObject("developerPayload");
            BillingPayUtil.getInstance(this).startPay(currentActivity, skuId,developerPayload);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void sysExitApplication() {
        // Finishes the activity, then kills this app's own process by its pid.
        currentActivity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.gc();
    }

    @Override
    public void openUrl(JSONObject data) {
        // Dialog and WebView work is posted to the UI thread, which Android views require.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url="";
                try {
                     // If "url" is missing the exception is printed and url stays empty, and that
                     // empty string is still loaded.
                     url=data.getString("url");
                    Log.d("TAG", "run()--->getString(url): "+url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Dialog dialog = new Dialog(currentActivity, R.style.WebDialog);
                LayoutInflater inflater = LayoutInflater.from(currentActivity);
                View view = inflater.inflate(R.layout.dialog_web, null);
                WebView webview = view.findViewById(R.id.web_view);
                webview.getSettings().setSupportMultipleWindows(true);
                webview.getSettings().setJavaScriptEnabled(true);
                webview.setVerticalScrollBarEnabled(false);
                webview.setHorizontalScrollBarEnabled(false);
                webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                webview.getSettings().setSupportZoom(false);
                webview.getSettings().setBuiltInZoomControls(true);
                webview.loadUrl(url);
                webview.requestFocus();
                webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                // A plain WebViewClient keeps link navigation inside this WebView instead of
                // handing it to another app.
                webview.setWebViewClient(new WebViewClient());
                view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(view);
                // The dialog closes through the close button, a back press or a touch outside it.
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.show();
            }
        });
    }

    @Override
    public void cleanRechargeData(JSONObject JsonData) {
        try {
            // Expects {"params":{"data":sku}} and asks billing to query that sku with false as the
            // second argument.
            JSONObject params = JsonData.getJSONObject("params");
            String sku=params.getString("data");
            BillingPayUtil.getInstance(this).queryOwnedPurchase(sku,false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-root instance returns here, so it skips callback registration, AppsFlyer and
        // billing setup.
        if (!isTaskRoot()) {
            return;
        }
        currentActivity = this;
        // Routes every HandleGameEvents call to this activity.
        HandleGameEvents.setCallBack(this);
        // All conversion and attribution callbacks are empty; AppsFlyer is used only for tracking
        // events.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
            }

            @Override
            public void onConversionDataFail(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }
        }, this);
        // Success sends handler google_recharge_success with a code; cancel or failure sends
        // google_recharge_cancel with an empty code.
        BillingPayUtil.getInstance(this).initBillingPayClient().setPayCallback(new BillingPayUtil.PayCallback() {
            @Override
            public void onPaySuccess(String orderInfo,JSONObject extraJson) {
                // Joins extraJson and orderInfo with "|" and turns each quote into three
                // backslashes plus a quote, because the code sits in a JSON string inside a
                // JavaScript string; {"a":1}|X becomes {\\\"a\\\":1}|X, which reads back as
                // {"a":1}|X.
                String code = (extraJson + "|" + orderInfo).replace("\"","\\\\\\\"");
                // Builds cc.systemEvent.emit("location-scheme",
                // "{\"handler\":\"google_recharge_success\",\"code\":\"...\"}"), so the game
                // receives one JSON string.
                String js = String.format("cc.systemEvent.emit(\"location-scheme\", \"{\\\"handler\\\":\\\"%s\\\",\\\"code\\\":\\\"%s\\\"}\")", "google_recharge_success", code);
                appToEvalString(js);
            }

            @Override
            public void onPayCancelOrFail() {
                String js = String.format("cc.systemEvent.emit(\"location-scheme\", \"{\\\"handler\\\":\\\"%s\\\",\\\"code\\\":\\\"%s\\\"}\")", "google_recharge_cancel", "");
                appToEvalString(js);
            }
        });
        AppsFlyerLib.getInstance().startTracking(this);

    }

    /**
     * Evaluates the script on the GL thread through runOnGLThread, not on the caller's thread.
     */
    public void appToEvalString(final String params) {
        currentActivity.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(params);
            }
        });
    }

    @Override
    public void trackingEventsToAF(String jsonData) {
        Log.d("TAG", "SDKInterface.trackingEventsToAF: " + jsonData);
        try {
            // Parses the text passed on by HandleGameEvents; expects
            // {"af":{"event":name,"params":{...}}}, and input without "af" does nothing.
            JSONObject jsonDataObj = new JSONObject(jsonData);
            if (jsonDataObj.has("af")) {
                JSONObject af = jsonDataObj.getJSONObject("af");
                String event = af.getString("event");
                JSONObject params = af.getJSONObject("params");
                Log.d("TAG", "trackingAppsflyerInfo: params---->" + params);
                Map<String, Object> eventValue = new HashMap<>();
                Iterator<String> it = params.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // Values are stored as strings through getString, so {"level":3} reaches
                    // AppsFlyer as level → "3".
                    eventValue.put(key, params.getString(key));
                }
                AppsFlyerLib.getInstance().trackEvent(this, event, eventValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new ExitKeyGLSurfaceView(this);
        // Requests 5-6-5 RGB colour with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isTaskRoot()) {
            return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press tells the game to show its exit dialog, then still falls through to the
        // default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            currentActivity.runOnGLThread(new Runnable() {
                public void run() {
                    String js = String.format("cc.systemEvent.emit(\"location-scheme\", \"{\\\"handler\\\":\\\"%s\\\",\\\"code\\\":\\\"%s\\\"}\")", "show_exit_dialog", "");
                    Cocos2dxJavascriptJavaBridge.evalString(js);
                }
            });
        }
        return super.onKeyDown(keyCode, event);
    }

    class ExitKeyGLSurfaceView extends Cocos2dxGLSurfaceView {
        public ExitKeyGLSurfaceView(Context context) {
            super(context);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Repeats the activity's back-key handling for key events that the focused GL view
            // receives.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                currentActivity.runOnGLThread(new Runnable() {
                    public void run() {
                        String js = String.format("cc.systemEvent.emit(\"location-scheme\", \"{\\\"handler\\\":\\\"%s\\\",\\\"code\\\":\\\"%s\\\"}\")", "show_exit_dialog", "");
                        Cocos2dxJavascriptJavaBridge.evalString(js);
                    }
                });
            }
            return super.onKeyDown(keyCode, event);
        }
    }
}
