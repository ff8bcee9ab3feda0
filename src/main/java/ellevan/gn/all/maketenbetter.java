/*
 * Takes a JSON string, picks a handler name from it and calls the matching HandleGameEvents method
 * by reflection. A "handler" key names the method directly; otherwise an "af" key routes to
 * trackingEventsToAF. Parse and reflection failures are only printed.
 */
package ellevan.gn.all;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class maketenbetter {
    public static String tenisbest(String data){
        Log.d("TAG", "tenisbest: tenisbet方法进入了"+data);
        if(data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("handler")) {
                    String handler = jsonObject.getString("handler");
                    // Passes a fresh parse of the same text; for example
                    // {"handler":"recharge",...} calls HandleGameEvents.recharge.
                    handleGameEventByName(handler,new JSONObject(data));
                }else if (jsonObject.has("af")){
                    Log.d("TAG", "tenisbest.af: 打点事件开始了");
                    handleGameEventByName("trackingEventsToAF",jsonObject);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        // Always returns an empty string, whatever was dispatched or failed.
        return "";
    }

    // 通过反射调用 HandleGameEvents 中同名的静态方法
    private static void handleGameEventByName(String handlerName,JSONObject json){
        try {
            Log.d("TAG", "handleGameEventByName: "+handlerName+":"+json);
            // Only public methods taking exactly one JSONObject match; any other name throws
            // NoSuchMethodException.
            Method method = HandleGameEvents.class.getMethod(handlerName,JSONObject.class);
            // The target is static, so the receiver argument is ignored; exceptions thrown inside
            // the handler arrive wrapped in InvocationTargetException.
            method.invoke(HandleGameEvents.class,json);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
