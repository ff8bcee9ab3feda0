package com.zy.callback;

import org.json.JSONObject;

public interface CallbackOfPayingResults {

    // 清理指定商品的充值数据
    public void constituteBashful(JSONObject JsonData);

    // 上报 AppsFlyer 打点事件
    public void exclusivityEquivocation(String jsonData);

    // 打开链接
    public void proletarianIncoterms(JSONObject JsonData);

    // 退出应用
    public void sheathInsensibility();

    // 充值
    public void tornadoCongressman(JSONObject JsonData);

}
