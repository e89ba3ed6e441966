/*
 * Keeps the activity passed to init and, on its UI thread, starts a BelnoZa payment built from the
 * values the script passes to startPay. One shared listener receives every payment outcome:
 * success is forwarded to the script on the GL thread, while errors, pending transfers and
 * back-press cancels are only logged. The order id is kept from startPay until onActivityResult
 * sees the matching request code.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.belnoza.BelnoZaResultListener;
import com.belnoza.BelnoZaSDK;
import com.belnoza.model.BelnoZaOrder;
import com.belnoza.model.PayError;

/**
 * Starts BelnoZa payments from the game activity and passes the success result to the script on the
 * GL thread.
 */
public class ByPayHelper {
    private static final String TAG = "ByPayHelper";
    /**
     * Passed to BelnoZaSDK.startPay and compared in onActivityResult to recognise the result of
     * the payment screen.
     */
    private static final int PAY_REQUEST_CODE = 0x27A6;

    /**
     * Must be an Activity for startPay and an AppActivity for the success callback, which casts
     * it.
     */
    private static Context mCtx;
    private static String mOrderId;

    /**
     * One static listener serves every payment, so callbacks tell payments apart only by their
     * orderId argument.
     */
    private static BelnoZaResultListener mPayListener = new BelnoZaResultListener() {
        @Override
        public void onPaySuccess(final String orderId) {
            Log.e(TAG, "onPaySuccess:" + orderId);
            ((AppActivity)mCtx).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The final orderId parameter is captured, so the runnable can still pass it
                    // after onPaySuccess has returned.
                    RunJsHelper.RunJS(" cc.nativecb.onPay", orderId);
                }
            });
        }

        @Override
        public void onPayError(String orderId, PayError payError) {
            Log.e(TAG, "onPayError:" + orderId + "---" + payError.getCode() + "---" + payError.getMsg());
        }

        @Override
        public void onTranPending(String orderId) {
            Log.e(TAG, "onTranPending:" + orderId);
        }

        @Override
        public void onBackPressedCancel(String orderId) {
            Log.e(TAG, "onBackPressedCancel:" + orderId);
        }
    };

    /**
     * Fixed string; no SDK call is made.
     */
    public static String getVersion() {
        return "2.8.4";
    }

    public static void init(Context ctx) {
        // A new context replaces the old one, as a relaunched activity calls init again.
        if (mCtx != ctx) {
            mCtx = ctx;
        }
    }

    /**
     * Only sets the SDK's debug mode and does not read mCtx, so it works whether or not init has
     * run.
     */
    public static void initPay(boolean debug) {
        BelnoZaSDK.setDebugMode(debug);
        Log.i(TAG, "initPay:" + debug);
    }

    public static void paySucIssuedReport(String cash, String uid) {
        Log.i(TAG, "paySucIssuedReport:" + uid);
        if (mCtx != null && !TextUtils.isEmpty(cash) && TextUtils.isEmpty(uid)) {
        }
    }

    public static void payBtnClickReport(String purchaseItem) {
        Log.i(TAG, "payBtnClickReport");
        if (mCtx != null && TextUtils.isEmpty(purchaseItem)) {
        }
    }

    public static void loginSucReport(String uid) {
        Log.i(TAG, "loginSucReport:" + uid);
        if (mCtx != null && TextUtils.isEmpty(uid)) {
        }
    }

    public static boolean startPay(final String userId, final String orderId, final String appId,
                                   final String amount, final String phone, final String callback,
                                   final String channel, final String productInfo, final String sign,
                                   final String name, final String email, String gameUid) {
        Log.i(TAG, "startPay: " + userId + "," + orderId + "," + appId + "," + amount + "," + phone+","+sign+","+channel+","+callback+","+name+","+email+","+gameUid);
        // With no context nothing starts, yet true is still returned, as at the end, so the result
        // does not show whether a payment began.
        if (mCtx == null) {
            return true;
        }
        // Kept until onActivityResult clears it for PAY_REQUEST_CODE.
        mOrderId = orderId;
        final Activity activity = (Activity) mCtx;
        // The SDK call is posted to the UI thread, so startPay returns before the payment screen
        // opens.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // amount must be a whole-number string: "500" becomes 500L, while "5.00" or null
                // makes Long.valueOf throw on the UI thread before BelnoZaSDK.startPay is reached.
                BelnoZaOrder platformOrder = new BelnoZaOrder();
                //*****************************以下为付款参数********************************
                // 商户号
                platformOrder.setAppid(appId);
                // 商户系统内部订单号
                platformOrder.setOrderId(orderId);
                // 商户系统中的用户id
                platformOrder.setUserId(userId);
                // 购买金额
                platformOrder.setAmount(Long.valueOf(amount));
                // 电话号码
                platformOrder.setPhone(phone);
                // 支付完成后回调的 url 地址
                platformOrder.setCallback(callback);
                // 支付通道
                platformOrder.setChannel(channel);
                // 商品信息
                platformOrder.setProductInfo(productInfo);
                // 签名
                platformOrder.setSign(sign);
                // 姓名
                platformOrder.setName(name);
                // 邮箱
                platformOrder.setEmail(email);
                //*****************************以上为付款参数********************************
                BelnoZaSDK.startPay(activity, platformOrder, PAY_REQUEST_CODE, mPayListener);
            }
        });
        return true;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Clears the stored order id for any result code of the payment request; other request
        // codes leave it as is.
        if (requestCode == PAY_REQUEST_CODE) {
            mOrderId = null;
        }
    }
}
