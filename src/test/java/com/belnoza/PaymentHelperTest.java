/*
 * Checks the parts of PaymentHelper one at a time under Robolectric: saved cards in
 * AppPreferences, building and clearing the payment menu, and listing UPI apps. It also covers the
 * loading dialog and the order, status and PayU hash requests sent through NetworkClient. Network
 * answers are collected as strings by recorder and awaited with Start.settle, so each test asserts
 * on answers in the order its calls were made.
 */
package com.belnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.belnoza.handler.PaymentHelper;
import com.belnoza.model.BelnoZaOrder;
import com.belnoza.model.Card;
import com.belnoza.model.MenuList;
import com.belnoza.model.PayOption;
import com.belnoza.network.NetworkClient;
import com.belnoza.network.ResponseCallback;
import com.belnoza.payu.PayUHashCallback;
import com.belnoza.util.AppPreferences;
import com.belnoza.view.LoadingDialog;
import com.google.gson.Gson;

import org.cocos2dx.javascript.Start;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class PaymentHelperTest {
    private Application app;
    private final List<String> answers = new ArrayList<>();
    /**
     * Flattens the three outcomes into one list: the success body, "code message" for a server
     * error such as "1004 Order not found", or "failure" for a transport failure.
     */
    private final ResponseCallback recorder = new ResponseCallback() {
        @Override
        public void onSuccess(String value) {
            answers.add(value);
        }

        @Override
        public void onError(long code, String message) {
            answers.add(code + " " + message);
        }

        @Override
        public void onFailure(Call call, IOException e) {
            answers.add("failure");
        }
    };

    @Before
    public void setUp() throws Exception {
        Start.launch();
        app = RuntimeEnvironment.getApplication();
        // Binds AppPreferences.prefs to the application, which the card test then reads and writes
        // directly.
        PaymentHelper.initPrefs(app);
    }

    /**
     * Builds an order for app app1. The server answers it with mid mid_app1 and transId txn_ plus
     * the order id.
     */
    private static BelnoZaOrder order(String orderId, long amount) {
        BelnoZaOrder order = new BelnoZaOrder();
        order.setAppid("app1");
        order.setOrderId(orderId);
        order.setUserId("u1");
        order.setAmount(amount);
        order.setPhone("919876543210");
        order.setChannel("rzp");
        order.setProductInfo("gems");
        return order;
    }

    private void awaitAnswers(int count) throws Exception {
        // Returns once count answers have arrived, which keeps the answers of several requests in
        // call order.
        Start.settle(() -> answers.size() >= count);
    }

    @Test
    public void removeCardDropsThatNumberAndMalformedEntries() {
        // Two entries share 4111, one has no number and one is null, to show which of them
        // survive.
        String saved = "[{\"cardNumber\":\"4111\"},{\"cardNumber\":\"5500\"},{},null,{\"cardNumber\":\"4111\"}]";
        AppPreferences.prefs.edit().putString("dog_cards", saved).commit();
        // A null number leaves the stored text untouched, character for character.
        PaymentHelper.removeCard(null);
        assertEquals(saved, AppPreferences.prefs.getString("dog_cards", null));
        // Removing 4111 drops both copies and the malformed entries, leaving only 5500.
        PaymentHelper.removeCard("4111");
        List<Card> cards = AppPreferences.getCards();
        assertEquals(1, cards.size());
        assertEquals("5500", cards.get(0).getCardNumber());
    }

    /**
     * Two groups. The Wallets option 5 lists its children as 3 then 1, and child 1 has its own
     * child and card data.
     */
    private static final String MENU = "{\"list\":[{\"title\":\"Wallets\",\"list\":[{\"id\":5,\"option\":\"upi_intent\","
            + "\"childList\":[{\"id\":3},{\"id\":1,\"childList\":[{\"id\":9}],\"cardData\":[{\"cardNumber\":\"1\"}]}]}]},"
            + "{\"title\":\"Cards\",\"list\":[{\"id\":7,\"option\":\"card\"}]}]}";

    @Test
    public void menuIsRebuiltWithHeadingsAndSortedChildren() {
        PaymentHelper.buildMenu(new Gson().fromJson(MENU, MenuList.class));
        // Building twice must not double the menu, because it is rebuilt rather than appended to.
        PaymentHelper.buildMenu(new Gson().fromJson(MENU, MenuList.class));
        List<PayOption> menu = PaymentHelper.menuOptions;
        // Four rows: heading Wallets, option 5, heading Cards, option 7. Headings have item type
        // 1.
        assertEquals(4, menu.size());
        assertEquals("Wallets", menu.get(0).getName());
        assertEquals(1, menu.get(0).getItemType());
        assertEquals("Cards", menu.get(2).getName());
        // Children come back sorted by id, so 3, 1 becomes 1, 3.
        assertEquals(1, menu.get(1).getChildList().get(0).getId());
        assertEquals(3, menu.get(1).getChildList().get(1).getId());
        assertEquals(5, PaymentHelper.getOptionId("upi_intent"));
        // getOptionId returns the id of the row whose option matches, and 0 for an unknown or null
        // option.
        assertEquals(0, PaymentHelper.getOptionId("nope"));
        assertEquals(0, PaymentHelper.getOptionId(null));
    }

    @Test
    public void clearOptionsEmptiesNestedOptionsAndDropsCards() {
        MenuList menu = new Gson().fromJson(MENU, MenuList.class);
        List<PayOption> options = menu.getList().get(0).getList();
        PayOption parent = options.get(0);
        PayOption child = parent.getChildList().get(1);
        // The grandchild list is kept aside because clearOptions sets child references to null
        // after emptying them.
        List<PayOption> grandChildren = child.getChildList();
        // Clearing recurses: the lists are emptied, and child lists and card data are set to null.
        PaymentHelper.clearOptions(options);
        assertTrue(options.isEmpty());
        assertNull(parent.getChildList());
        assertNull(child.getCardData());
        assertTrue(grandChildren.isEmpty());
    }

    /**
     * Each UPI load appends the list it receives, so loaded.get(1) is the result of the second
     * load.
     */
    private final List<List<PayOption>> loaded = new ArrayList<>();

    private void loadUpi() throws Exception {
        int before = loaded.size();
        // The list arrives through a callback, so the test waits until one more entry has been
        // appended.
        PaymentHelper.loadUpiOptions(app, loaded::add);
        Start.settle(() -> loaded.size() > before);
    }

    @Test
    public void upiAppsAreListedOnceUnderAHeading() throws Exception {
        for (String name : Arrays.asList("PayA", "PayB")) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.upi." + name;
            info.activityInfo.name = name;
            info.nonLocalizedLabel = name;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), info);
        }
        loadUpi();
        List<PayOption> upi = loaded.get(0);
        // A UPI heading comes first, then one row per app with the app's label as its name.
        assertEquals(Arrays.asList("UPI", "PayA", "PayB"), Arrays.asList(upi.get(0).getName(), upi.get(1).getName(), upi.get(2).getName()));
        // The option of an app row holds the app's package name.
        assertEquals("com.upi.PayA", upi.get(1).getOption());
        loadUpi();
        // A second load hands back the same list object rather than a new one.
        assertSame(upi, loaded.get(1));
    }

    @Test
    public void noUpiAppGivesTheNotice() throws Exception {
        loadUpi();
        assertEquals(1, loaded.get(0).size());
        // With no UPI app installed, the list holds only this notice row.
        assertEquals("No UPI App found in your device", loaded.get(0).get(0).getName());
    }

    @Test
    public void dismissLoadingClosesTheDialog() {
        LoadingDialog dialog = new LoadingDialog(Start.activity);
        PaymentHelper.loadingDialog = dialog;
        dialog.show();
        // dismissLoading both hides the dialog and clears the static reference.
        PaymentHelper.dismissLoading();
        assertFalse(dialog.isShowing());
        assertNull(PaymentHelper.loadingDialog);
    }

    @Test
    public void createOrderPostsTheOrderAndAnswersTheServersData() throws Exception {
        // Debug mode is switched off again before the assertions, so a failing check cannot leave
        // it on for later tests.
        BelnoZaSDK.setDebugMode(true);
        PaymentHelper.createOrder(order("o6", 500), recorder);
        awaitAnswers(1);
        PaymentHelper.createOrder(order("o6b", 0), recorder);
        awaitAnswers(2);
        BelnoZaSDK.setDebugMode(false);
        // An amount of 0 is refused with code 1002; onError receives the code and the message.
        assertEquals("1002 Amount must be positive", answers.get(1));
        JSONObject data = new JSONObject(answers.get(0));
        // The success value is the server's data object, with transId built as txn_ plus the order
        // id.
        assertEquals("txn_o6", data.getString("transId"));
        assertEquals(500, data.getLong("amount"));
        assertEquals("mid_app1", data.getString("mid"));
        boolean versionSent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NetworkClient")) {
            // The logged request to /pay/order must carry both the order id and the version field.
            versionSent |= item.msg.contains("/pay/order") && item.msg.contains("\"orderId\":\"o6\"") && item.msg.contains("\"version\":\"1.0.3\"");
        }
        assertTrue(versionSent);
    }

    @Test
    public void orderStatusIsUnpaidAndUnknownOrdersAndHttpErrorsFail() throws Exception {
        PaymentHelper.createOrder(order("o7", 100), recorder);
        awaitAnswers(1);
        PaymentHelper.queryOrderStatus("o7", recorder);
        awaitAnswers(2);
        // A freshly created order reports status unpaid.
        assertEquals("unpaid", new JSONObject(answers.get(1)).getString("status"));
        PaymentHelper.queryOrderStatus("o-unknown", recorder);
        awaitAnswers(3);
        assertEquals("1004 Order not found", answers.get(2));
        NetworkClient client = NetworkClient.getInstance();
        // Posting to a path the server does not serve gives HTTP 404 through onError, with the
        // status as the code.
        client.post(NetworkClient.BASE_URL + "/other", client.buildBody("{}"), recorder);
        awaitAnswers(4);
        assertTrue(answers.get(3).startsWith("404 "));
    }

    @Test
    public void payUHashReachesTheListenerAndFailuresDeliverEmpty() throws Exception {
        List<String> hashes = new ArrayList<>();
        // PayUHashCallback hands the listener a map keyed by the name it was given, here o8,
        // holding the hash.
        PaymentHelper.requestPayUHash("o8", "mid|o8|500", new PayUHashCallback("o8", map -> hashes.add(map.get("o8"))));
        Start.settle(() -> hashes.size() == 1);
        StringBuilder expected = new StringBuilder();
        // The expected hash is the lowercase hex SHA-512 of the hash string, two digits per byte,
        // 128 in all.
        for (byte b : MessageDigest.getInstance("SHA-512").digest("mid|o8|500".getBytes(StandardCharsets.UTF_8))) {
            expected.append(String.format("%02x", b));
        }
        assertEquals(expected.toString(), hashes.get(0));

        // A body without an o8 entry still calls the listener, with an empty string.
        new PayUHashCallback("o8", map -> hashes.add(map.get("o8"))).onSuccess("{\"other\":1}");
        String baseUrl = NetworkClient.BASE_URL;
        // Binding port 0 picks a free port. Closing the socket leaves nothing listening there, so
        // the request fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            NetworkClient.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort();
        }
        try {
            PaymentHelper.requestPayUHash("o8", "x", new PayUHashCallback("o8", map -> hashes.add(map.get("o8"))));
            Start.settle(() -> hashes.size() == 3);
        } finally {
            // BASE_URL is static, so it is restored even if the wait fails.
            NetworkClient.BASE_URL = baseUrl;
        }
        // Both the missing entry and the failed connection delivered empty strings.
        assertEquals(Arrays.asList("", ""), hashes.subList(1, 3));
    }
}
