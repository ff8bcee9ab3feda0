/*
 * Wraps Google Play Billing for one-time in-app purchases: one shared instance holds one
 * BillingClient and reports every outcome through a PayCallback. A caller gets the instance, sets
 * the callback, calls initBillingPayClient, then calls startPay for each sku. startPay first looks
 * for an already owned purchase of the sku, which it reports as a success at once. Otherwise it
 * queries the sku's details and launches the billing flow, and the result comes back later in the
 * PurchasesUpdatedListener built in initPayingPlatform. queryOwnedPurchase with callbackIfOwned
 * false consumes an owned purchase so the sku can be bought again.
 */
package ellevan.gn.all;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AdventrueActivity;
import org.json.JSONObject;

public class BillingPayUtil {
     private static BillingPayUtil instance = null;
     /**
      * Static, and set only by the constructor, so it holds the activity from the first
      * getInstance call for the whole process.
      */
     private static AdventrueActivity activity;
     private BillingClient billingClient ;
     private JSONObject extraJson;


    /**
     * Must be called before any purchase result or owned check arrives, because the listeners and
     * queryOwnedPurchase call payCallback without checking it for null.
     */
    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    private PayCallback payCallback;
    /*获取当前的单例对象*/
    public static BillingPayUtil getInstance(AdventrueActivity activity){
        // Only the first call builds the instance, so the activity passed to any later call is
        // ignored.
        if(instance == null){
            instance = new BillingPayUtil(activity);
        }
        return instance;
    }

    private BillingPayUtil(AdventrueActivity act){
        activity=act;
    }

    /*初始化支付工具类*/
    public BillingPayUtil initBillingPayClient(){
        // initPayingPlatform must run first, because connectGooglePlay dereferences billingClient
        // and would fail on null.
        instance.initPayingPlatform();
        instance.connectGooglePlay();
        return instance;
    }

    /*初始化并创建支付平台*/
    public void initPayingPlatform(){
        // A repeated init keeps the first client and its listener rather than building a second
        // connection.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity)
                    .setListener(new PurchasesUpdatedListener(){
                        @Override
                        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                                // Every purchase in the list is reported with the extraJson of the
                                // most recent startPay call, not of the call that started that
                                // purchase.
                                if (billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK && list != null) {
                                    for (Purchase purchase : list) {
                                        //回调支付成功
                                        payCallback.onPaySuccess(purchase.getOriginalJson(),extraJson);
                                    }
                                    //用户取消支付
                                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                                    payCallback.onPayCancelOrFail();
                                    //其他异常
                                } else {
                                    payCallback.onPayCancelOrFail();
                                }
                            }
                    })
                    .enablePendingPurchases().build();
        }
    }
    /**
     *连接Google Play平台服务
     */
    public void connectGooglePlay(){
        // An already connected client is left as is, so calling init again does not open a second
        // connection.
        if (billingClient.isReady()) {
            return;
        }
        billingClient.startConnection(new BillingClientStateListener(){

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("TAG", "onBillingSetupFinished: client被创建了...");
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects straight away each time the service drops, with no delay and no retry
                // limit.
                connectGooglePlay();
            }
        });

    }
    /**
     * 开始支付流程
     * @param sku 需要购买的商品sku值
     * 拉起支付界面
     */
    public void startPay(Activity activity, String sku,JSONObject extraJson) {
        // Kept on the instance so the asynchronous purchase listener can attach it; a second
        // startPay before the first result arrives replaces it for both.
        this.extraJson = extraJson;
          // The owned check runs before isReady, so it queries the client even when it is not
          // connected. If the sku is owned, success has already been reported and no flow starts.
          // If the client is not ready, nothing is reported at all.
          if (queryOwnedPurchase(sku,true) && billingClient.isReady()) {
              launchPurchaseFlow(activity, sku);
          }

    }

    /**
     * 查询是否已拥有该商品：已拥有时 callbackIfOwned 为 true 则回调支付成功，否则消耗该商品，并返回 false；
     * 未拥有时返回 true
     */
    public boolean queryOwnedPurchase(String sku,boolean callbackIfOwned){
        // Only in-app purchases are checked, never subscriptions.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");
        if (purchasesResult != null) {
            if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                List<Purchase> list = purchasesResult.getPurchasesList();
                if (list == null || list.isEmpty()) {
                    // No purchases at all counts as not owned, so startPay goes on to the flow.
                    return true;
                }
                for (Purchase purchase : list) {
                    // Only a completed purchase of this exact sku counts, and the first match ends
                    // the search.
                    if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()
                            && sku.equals(purchase.getSku())) {
                        if (callbackIfOwned){
                            payCallback.onPaySuccess(purchase.getOriginalJson(),extraJson);
                        }else {
                            // Consuming is asynchronous, so false is returned before the purchase
                            // is actually consumed.
                            consumePurchase(purchase);
                        }
                        return false;
                    }
                }
            }
        }
        // A null result or a non-OK code is treated as not owned, the same as an empty list.
        return true;
    }

    private void consumePurchase(Purchase purchase){
        // 构建具体的消费
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // 消费
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                billingResult.getResponseCode();
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }


    /**
     * 启动支付交易流程
     */
    private void launchPurchaseFlow(Activity activity, String sku) {
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // The query holds just this one sku, as an in-app product.
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),new SkuDetailsResponseListener(){
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Process the result.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    // Only the first returned detail is used. A failed or empty query launches
                    // nothing and reports nothing to payCallback.
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                    billingClient.launchBillingFlow(activity, flowParams);
                }
            }
        });

    }

    /**
     * orderInfo is the purchase's original JSON; extraJson is the object given to startPay.
     */
    public interface PayCallback{
       // 支付成功
       void onPaySuccess(String orderInfo,JSONObject extraJson);
       // 支付取消或失败
       void onPayCancelOrFail();
    }

}
