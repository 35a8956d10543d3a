/*
 * Drives the pay flow end to end against the server set up by SdkTestBase. After init and login,
 * pay shows a channel dialog built from the server's pay types. A tapped row stores the order
 * through checkOrderId and opens a web pay page, and a later onResume either adds a retry to the
 * order or reports it as paid. The helpers build on each other, so payLoggedIn must run before
 * tapAlipay and before any onResume check. Other tests cover the code 10 paths, the retry limit of
 * checkOrderId and the JSON round trip of JyslPayParam.
 */
package cc.belvoza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cc.belvoza.framework.JyslSDKConfig;
import cc.belvoza.framework.R;
import cc.belvoza.framework.bean.JyslPayParam;
import cc.belvoza.framework.recharge.JyslRechargeSelectActivity;
import cc.belvoza.framework.recharge.wap.wapPaymentActivity;
import cc.belvoza.framework.util.checkOrderId;
import cc.belvoza.framework.util.jyslHttp;
import cc.belvoza.openapi.JyslSDK;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class PayTest extends SdkTestBase {

    /**
     * Fixed order whose product name and price come back in the dialog labels, and whose cp bill,
     * price and extension come back in the code 9 report.
     */
    private static JyslPayParam order() {
        JyslPayParam p = new JyslPayParam();
        p.setCpBill("cp-7");
        p.setPrice(6f);
        p.setProductName("60钻石");
        p.setExtension("ext-7");
        return p;
    }

    private JyslRechargeSelectActivity payLoggedIn() {
        initSdk();
        login("payer", "secret");
        JyslSDK.getInstance().pay(order());
        // The dialog only appears after the order request is answered, so the main looper runs
        // until it is the latest dialog instead of being read at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof JyslRechargeSelectActivity);
        return (JyslRechargeSelectActivity) ShadowDialog.getLatestDialog();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Taps the first row, whose pay type the stored order shows to be "alipay", and reads the
     * order ID that the tap put into the dialog class's static pay param; that ID keys every later
     * checkOrderId lookup.
     */
    private static String tapAlipay(JyslRechargeSelectActivity dialog) {
        ListView list = dialog.findViewById(R.id.jyslpsdk_id_channel_list);
        shadowOf(list).performItemClick(0);
        return JyslRechargeSelectActivity.getsJyslPayParam().getOrderID();
    }

    /** Portrait channel dialog: product, amount, a list row per server pay type; back closes it. */
    @Test
    public void channelDialogListsPayTypesAndBackCloses() {
        JyslRechargeSelectActivity dialog = payLoggedIn();
        View root = dialog.getWindow().getDecorView();
        assertEquals("60钻石", text(root, R.id.jyslpsdk_id_tittleOfferName));
        // The price 6f prints as "6.0" after the currency sign; the same text is the amount in the
        // code 9 report.
        assertEquals("￥6.0", text(root, R.id.jyslpsdk_id_tittleAmt));
        ListView list = root.findViewById(R.id.jyslpsdk_id_channel_list);
        assertEquals(2, list.getChildCount());
        assertEquals("支付宝", text(list.getChildAt(0), R.id.jyslpsdk_id_channel_name));
        assertEquals("微信支付", text(list.getChildAt(1), R.id.jyslpsdk_id_channel_name));
        dialog.findViewById(R.id.jyslpsdk_id_channel_back).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Landscape channel dialog: the rows are in the horizontal scroll view. */
    @Test
    @Config(qualifiers = "land")
    public void landscapeChannelDialogUsesScrollView() {
        JyslRechargeSelectActivity dialog = payLoggedIn();
        ViewGroup row = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.jyslpsdk_id_scrollview)).getChildAt(0);
        assertEquals(2, row.getChildCount());
        assertEquals("微信支付", text(row.getChildAt(1), R.id.jyslpsdk_id_channel_name));
    }

    /** A tapped channel stores the order, opens its pay page, closes the dialog; unpaid on resume, it gains a retry. */
    @Test
    public void tappedChannelStoresOrderAndOpensPayPage() {
        JyslRechargeSelectActivity dialog = payLoggedIn();
        String orderId = tapAlipay(dialog);
        JyslPayParam stored = checkOrderId.queryOrderId(activity, orderId);
        assertEquals("alipay", stored.getPayType());
        assertTrue(stored.getCreateTime() > 0);
        wapPaymentActivity wap = (wapPaymentActivity) ShadowDialog.getLatestDialog();
        // The WebView is the first child of the pay page's content frame, and the expected URL
        // comes from the same jyslHttp.SdkPay call instead of being typed out.
        WebView web = (WebView) ((ViewGroup) wap.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(jyslHttp.SdkPay("", orderId, "alipay"), shadowOf(web).getLastLoadedUrl());
        assertTrue(wap.isShowing());
        assertFalse(dialog.isShowing());
        JyslSDK.getInstance().onResume();
        // The unpaid order's retry count goes from 0 to 1 after the server answers, which is why
        // it is waited for.
        waitFor(() -> checkOrderId.queryOrderId(activity, orderId).getRetryCount() == 1);
    }

    /** On the next onResume a paid order is removed and reported with code 9. */
    @Test
    public void paidOrderReportedOnResume() throws Exception {
        String orderId = tapAlipay(payLoggedIn());
        // Marking the order paid before onResume makes the order check answer paid instead of
        // adding a retry.
        server.markPaid(orderId);
        JyslSDK.getInstance().onResume();
        waitFor(() -> codes.contains(9));
        JSONObject m = messages.get(codes.indexOf(9));
        // Joining the six report fields with '|' puts every mismatch into one assertion message;
        // uid comes from the login.
        assertEquals(JyslSDKConfig.sUid + "|payer|cp-7|" + orderId + "|6.0|ext-7", String.join("|", m.getString("uid"),
                m.getString("account"), m.getString("cpOrderNo"), m.getString("orderNo"), m.getString("amount"), m.getString("extension")));
        // A removed order reads back from queryOrderId with an empty order ID, not as a missing
        // entry.
        assertEquals("", checkOrderId.queryOrderId(activity, orderId).getOrderID());
    }

    /** Pay before login reports 10. */
    @Test
    public void payNotLoggedInReports10() {
        // Neither init nor login has run, and the code is asserted without waiting, so the refusal
        // is reported synchronously.
        JyslSDK.getInstance().pay(order());
        assertEquals(List.of(10), codes);
    }

    /** A failed order request reports 10. */
    @Test
    public void failedOrderRequestReports10() {
        initSdk();
        login("payer", "secret");
        // Stopping the server after login makes the order request fail, so codes hold 1 from login
        // and then 10.
        server.stop();
        JyslSDK.getInstance().pay(order());
        waitFor(() -> codes.size() == 2);
        assertEquals(List.of(1, 10), codes);
    }

    /** checkOrderId drops an order after OrderIdRecordMax retries. */
    @Test
    public void orderDroppedAtRetryLimit() {
        JyslPayParam p = order();
        p.setOrderID("JY1");
        checkOrderId.addOrderId(activity, "JY1", p);
        // Trace: the first add stores the order with retry count 0, and each add with a null param
        // raises it by one, so after loop pass i the count is i, up to OrderIdRecordMax - 1.
        for (int i = 1; i < checkOrderId.OrderIdRecordMax; i++) {
            checkOrderId.addOrderId(activity, "JY1", null);
            assertEquals(i, checkOrderId.queryOrderId(activity, "JY1").getRetryCount());
        }
        // This OrderIdRecordMax-th null add reaches the limit and removes the order.
        checkOrderId.addOrderId(activity, "JY1", null);
        assertEquals("", checkOrderId.queryOrderId(activity, "JY1").getOrderID());
    }

    /** JyslPayParam's JSON round trip restores every field. */
    @Test
    public void payParamJsonRoundTrip() throws Exception {
        JyslPayParam p = order();
        p.setOrderID("JY9");
        p.setPayType("weixin");
        p.setCreteTime(123456789L);
        p.setRetryCount(2);
        JyslPayParam back = new JyslPayParam();
        back.JsontoObj(p.toJsonString());
        // Eight keys, one for each setter called above; equal JSON strings then show that
        // JsontoObj restores every value.
        assertEquals(8, new JSONObject(p.toJsonString()).length());
        assertEquals(p.toJsonString(), back.toJsonString());
    }
}
