/*
 * Sends JSON requests to the configured sdk_server. Each public method builds a body, and post
 * adds appid and channel. The request runs on a single background thread, and the parsed reply, or
 * null, is handed to the main thread through JsUtils.executeMain. If building a body throws, the
 * callback gets null at once on the caller's thread. onRePurchasesDelayed instead reads
 * BillingManager's shared mPurchasingOrderId to decide whether to rebroadcast pending purchases.
 */
package com.pn.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.pn.sdk.AlraLor;
import com.pn.sdk.billing.BillingManager;
import com.pn.sdk.utils.PnConfigParameterUtil;
import com.pn.sdk.utils.PnJwtUtil;
import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnUtils;
import com.pn.sdk.wrappWebview.JsUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK服务器接口(配置sdk_server), 请求在后台线程执行, 结果在主线程回调
 */
public class Api {
    private static final String TAG = "AlraLor Api";
    /**
     * A single thread means requests never overlap and run in the order they were queued, so a
     * slow one delays those behind it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface Callback {
        /**
         * @param answer 服务器的回答，请求失败或被拒绝时为null
         */
        void onResult(JSONObject answer);
    }

    private static void post(final String path, final JSONObject body, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    // appid and channel are added on the worker thread when the request runs, not
                    // when the caller builds the body.
                    body.put("appid", AlraLor.getAppID()).put("channel", PnConfigParameterUtil.getConfig("channel"));
                    HttpURLConnection connection = (HttpURLConnection) new URL(PnConfigParameterUtil.getConfig("sdk_server") + path).openConnection();
                    // The connect and read limits are 10 seconds each, so an unreachable or silent
                    // server can take about 20 seconds before null arrives.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes("UTF-8"));
                    }
                    int code = connection.getResponseCode();
                    // Only 200 counts as success. Any other status, including other 2xx codes,
                    // gives null.
                    if (code == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = connection.getInputStream()) {
                            // A 200 reply whose body is not a JSON object also ends as null
                            // through the catch.
                            answer = new JSONObject(PnUtils.readText(in));
                        }
                    } else {
                        PnLog.e(TAG, path + " 服务器返回: " + code);
                    }
                } catch (Exception e) {
                    PnLog.e(TAG, path + " 请求失败: " + e);
                }
                final JSONObject result = answer;
                // The callback runs on the main thread whether the request succeeded or failed.
                JsUtils.executeMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    public static void login(String provider, String token, Callback callback) {
        try {
            post("/login", new JSONObject().put("provider", provider).put("token", token)
                    .put("deviceid", PnUtils.getGuid()), callback);
        } catch (Exception e) {
            // This failure path answers on the caller's thread, not the main thread as post does.
            callback.onResult(null);
        }
    }

    /**
     * 校验支付, 服务器回答订单号orderid和交易号transactionid
     */
    public static void checkPurchase(Purchase purchase, String orderId, String svrId, String nonce, Callback callback) {
        try {
            // Only the first SKU of the purchase is sent as productid. orderid is the SDK's own
            // UUID made in pay, while gporderid is the store's order ID.
            post("/purchase/check", new JSONObject().put("jwt", PnJwtUtil.parseJwt().getJwt())
                    .put("productid", purchase.getSkus().get(0)).put("token", purchase.getPurchaseToken())
                    .put("gporderid", purchase.getOrderId()).put("orderid", orderId)
                    .put("svrid", svrId).put("nonce", nonce), callback);
        } catch (Exception e) {
            callback.onResult(null);
        }
    }

    /**
     * 问题反馈
     *
     * @param roleData 角色信息(JSON)
     */
    public static void bugReport(String text, String roleData, Callback callback) {
        try {
            // roleData must be JSON text. A malformed string throws here, and the callback gets
            // null right away.
            post("/bugreport", new JSONObject().put("jwt", PnJwtUtil.parseJwt().getJwt()).put("text", text)
                    .put("role", new JSONObject(roleData)), callback);
        } catch (Exception e) {
            callback.onResult(null);
        }
    }

    public static void alive(Callback callback) {
        try {
            post("/alive", new JSONObject().put("jwt", PnJwtUtil.parseJwt().getJwt()), callback);
        } catch (Exception e) {
            callback.onResult(null);
        }
    }

    /**
     * 补单: 稍后广播已购买未完成的订单(AlraLorRequestPaymentNotification), 游戏以当前角色重新支付; 正在支付时不补单
     */
    public static void onRePurchasesDelayed(final Activity activity) {
        // The check runs after 3000 ms, not at call time, so a payment started within that window
        // still stops the rebroadcast.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // mPurchasingOrderId is non-empty from the moment pay starts until payResult
                // clears it on any outcome.
                if (!TextUtils.isEmpty(BillingManager.mPurchasingOrderId)) {
                    PnLog.d(TAG, "正在支付, 不补单");
                    return;
                }
                BillingManager.getInstance().queryPending();
            }
        }, 3000);
    }
}
