/*
 * Declares the operations a host supplies for game requests: purchases, purchase cleanup, opening
 * links, exiting and event tracking.
 */
package com.zy.callback;

import org.json.JSONObject;

public interface CallbackOfPayingResults {

    // 清理指定商品的充值数据
    public void cleanRechargeData(JSONObject JsonData);

    // 上报 AppsFlyer 打点事件
    public void trackingEventsToAF(String jsonData);

    // 打开链接
    public void openUrl(JSONObject JsonData);

    // 退出应用
    public void sysExitApplication();

    // 充值
    public void recharge(JSONObject JsonData);

}
