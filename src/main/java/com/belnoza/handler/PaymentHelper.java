/*
 * Static helper that holds shared payment-menu state, loads installed UPI apps and sends order
 * requests to the server. buildMenu flattens the server's grouped menu into menuOptions, adding an
 * item-type-1 header entry before each group's options. getOptionId searches that list, and
 * loadUpiOptions uses it to find the "upi_intent" id, so the menu should be built first or the id
 * is 0. upiOptions caches the UPI list, which is loaded on a background thread and delivered on
 * the main handler. Each network method posts JSON under NetworkClient.BASE_URL and reports
 * exceptions instead of throwing them, and removeCard needs initPrefs to have run.
 */
package com.belnoza.handler;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belnoza.cf.PayOptionsListener;
import com.belnoza.model.Card;
import com.belnoza.model.BelnoZaOrder;
import com.belnoza.model.MenuList;
import com.belnoza.model.PayOption;
import com.belnoza.network.NetworkClient;
import com.belnoza.network.ResponseCallback;
import com.belnoza.util.AppPreferences;
import com.belnoza.util.UpiAppsLoader;
import com.belnoza.view.LoadingDialog;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 支付辅助类
 */
public class PaymentHelper {

    /** 准备UPI支付选项 */
    public static List<PayOption> upiOptions;
    /** 加载提示 */
    public static LoadingDialog loadingDialog;
    /** 数据表支付选项 */
    public static List<PayOption> menuOptions = new ArrayList<>();

    /**
     * 初始化偏好设置
     */
    public static void initPrefs(Context context) {
        // Prefs are created only once, so later calls with a different context keep the first
        // instance.
        if (AppPreferences.prefs == null) {
            AppPreferences.prefs = context.getSharedPreferences("sp_belnoza", Context.MODE_PRIVATE);
        }
    }

    /**
     * 根据名称获取 PayOption 的 id
     */
    public static int getOptionId(String name) {
        // Returns the id of the first match; a null name throws at equals, which is caught and
        // reported, and both that case and no match yield 0.
        try {
            for (PayOption option : menuOptions) {
                if ( option != null && name.equals(option.getOption())) {
                    return option.getId();
                }
            }
        } catch (Exception e) {
            PaymentDispatcher.report(e);
        }
        return 0;
    }

    /**
     * The reference is cleared after dismissing, so a second call does nothing.
     */
    public static void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 移除值银行卡
     */
    public static void removeCard(String cardNum) {
        // A null number leaves the stored cards untouched.
        if (cardNum != null) {
            try {
                List<Card> saveCards = AppPreferences.getCards();
                if (saveCards == null)
                    saveCards = new ArrayList<>();

                // Removing through the iterator lets entries be dropped mid-loop; null or
                // empty-number cards are dropped too, so the saved list is cleaned even when
                // nothing matches, and every duplicate of cardNum goes.
                Iterator<Card> iterator = saveCards.iterator();
                while (iterator.hasNext()) {
                    Card card = iterator.next();
                    if (card == null || TextUtils.isEmpty(card.getCardNumber())) {
                        iterator.remove();
                        continue;
                    }
                    if (card.getCardNumber().equals(cardNum)) {
                        iterator.remove();
                    }
                }

                // The whole filtered list is rewritten under the key; if initPrefs never ran,
                // prefs is null and the exception is caught and reported.
                AppPreferences.prefs.edit().putString("dog_cards", new Gson().toJson(saveCards)).apply();
            } catch (Exception e) {
                PaymentDispatcher.report(e);
            }
        }
    }

    /**
     * Recursively empties nested child lists first, then drops child and card references, and
     * finally clears the given list itself, so passing a shared list such as menuOptions or
     * upiOptions empties that shared state.
     */
    public static void clearOptions(List<PayOption> list) {
        if (list != null) {
            for (PayOption option : list) {
                if (option != null) {
                    if (option.getChildList() != null) {
                        clearOptions(option.getChildList());
                        option.getChildList().clear();
                        option.setChildList(null);
                    }
                    if (option.getCardData() != null) {
                        option.setCardData(null);
                    }
                }
            }
            list.clear();
        }
    }

    /**
     * Example: two groups holding 2 and 3 options give 7 entries, a header followed by 2 options,
     * then a header followed by 3; if an exception is thrown partway, the partly built list stays.
     */
    public static void buildMenu(MenuList menuList) {
        try {
            // Clearing first makes each call replace the menu rather than append to it.
            menuOptions.clear();

            if (menuList != null && menuList.getList() != null) {
                for (MenuList.MenuGroup group : menuList.getList()) {
                    if (group == null) continue;

                    PayOption headOption = new PayOption();
                    headOption.setItemType(1);
                    headOption.setName(group.getTitle());
                    menuOptions.add(headOption);

                    if (group.getList() != null) {
                        for (PayOption eachOption : group.getList()) {
                            if (eachOption == null) continue;

                            if ( eachOption.getChildList() != null) {
                                // Children are sorted in place, so the caller's MenuList objects
                                // are changed as well.
                                Collections.sort(eachOption.getChildList(), new PayOptionComparator());
                            }
                            menuOptions.add(eachOption);
                        }
                    }
                }
            }

        } catch (Exception e) {
            PaymentDispatcher.report(e);
        }
    }

    public static void loadUpiOptions(Context context, final PayOptionsListener listener) {
        if (upiOptions == null) {
            // Resolved once before loading starts; it is 0 if the menu is not built or has no such
            // entry.
            final int parentId = getOptionId("upi_intent");
            PayOptionsListener payOptionsListener = new PayOptionsListener() {
                @Override
                public void onLoaded(List<PayOption> upiIntentOptions) {
                    PayOption option = new PayOption();
                    option.setItemType(1);
                    // The header is inserted at index 0 after the size check, so the list is never
                    // empty; for example, 2 apps give 3 entries headed "UPI", and 0 apps give only
                    // the "No UPI App" header.
                    option.setName(upiIntentOptions.size() > 0 ? "UPI" : "No UPI App found in your device");
                    upiIntentOptions.add(0, option);

                    // release
                    if (upiOptions != null) upiOptions.clear();
                    upiOptions = upiIntentOptions;
                    // The listener is invoked on the main handler, whatever thread the loader
                    // calls back on.
                    PaymentDispatcher.mainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onLoaded(upiOptions);
                        }
                    });
                }
            };

            Runnable task = new UpiAppsLoader(context, parentId, payOptionsListener);
            // The loader runs off the caller's thread on AsyncTask's shared executor.
            AsyncTask.execute(task);
        } else if (listener != null) {
            listener.onLoaded(upiOptions);
        }
    }

    /** 下单接口 */
    public static void createOrder(BelnoZaOrder order, ResponseCallback responseCallback) {
        NetworkClient networkClient = NetworkClient.getInstance();

        try {
            // The order goes through Gson and back into a JSONObject so that the extra "version"
            // field can be added to its fields.
            String orderStr = new Gson().toJson(order);
            JSONObject jsonObject = new JSONObject(orderStr);
            jsonObject.put("version", "1.0.3");
            String requestBody = jsonObject.toString();

            String url = NetworkClient.BASE_URL + "/pay/order";
            // If serialization fails, the exception is reported and responseCallback is never
            // called.
            networkClient.post(url, networkClient.buildBody(requestBody), responseCallback);
        } catch (Exception e) {
            PaymentDispatcher.report(e);
        }
    }

    /** 查询接口 */
    public static void queryOrderStatus(String orderId, ResponseCallback responseCallback) {
        NetworkClient networkClient = NetworkClient.getInstance();

        try {
            // Unlike createOrder, the body holds only the order id and version.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", orderId);
            jsonObject.put("version", "1.0.3");

            String requestBody = jsonObject.toString();
            String url = NetworkClient.BASE_URL + "/pay/getOrderStatus";
            networkClient.post(url, networkClient.buildBody(requestBody), responseCallback);
        } catch (Exception e) {
            PaymentDispatcher.report(e);
        }
    }

    /**
     * 回传 PayU hash 数据
     */
    public static void requestPayUHash(String orderId, String hashData, ResponseCallback callback) {
        // The body carries the order id and hash data but no version field; on exception the
        // callback is not called.
        NetworkClient networkClient = NetworkClient.getInstance();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", orderId);
            jsonObject.put("data", hashData);

            String requestBody = jsonObject.toString();
            String url = NetworkClient.BASE_URL + "/pay/getPayUHash";
            networkClient.post(url, networkClient.buildBody(requestBody), callback);
        } catch (Exception e) {
            PaymentDispatcher.report(e);
        }
    }
}
