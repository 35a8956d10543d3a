/*
 * Keeps a local record of unconfirmed pay orders and reconciles it with the server. All records
 * live in one SharedPreferences string: a JSON object that maps each order id to its serialized
 * JyslPayParam. Each mutator reads the whole map, changes it and writes it back with commit.
 * checkState sends all stored ids, comma-joined, through checkOrderIdStatus, whose response goes
 * to the listener installed by registerCheckOrderListener. That listener reports status-1 orders
 * as paid and deletes them, and for any other status it raises the order's retry count through
 * addOrderId, which drops the record once the count reaches OrderIdRecordMax.
 */
package cc.belvoza.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cc.belvoza.framework.JyslSDKConfig;
import cc.belvoza.framework.bean.JyslPayParam;
import cc.belvoza.framework.callback.JyslCheckOrderIdCallback;
import cc.belvoza.framework.plugin.JYSLStatistics;
import cc.belvoza.framework.utils.http.IHttpRequestJsonCallBack;
import cc.belvoza.openapi.JyslSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class checkOrderId {
    /**
     * Name of the private preferences file that holds the order record.
     */
    private static final String JYSL_WAPORDERIDINFO = "LOCALJYSLWapOrderInfo";
    /**
     * Key whose value is the JSON object of all stored orders; an empty or missing value means no
     * orders.
     */
    private static final String JYSL_WAPALLORDERID = "LOCALAllWapOrderId";

    /**
     * Retry limit checked after each increment: a record stored with count 2 becomes 3 on its next
     * retry and is then dropped instead of saved.
     */
    public static final int OrderIdRecordMax = 3;

    /**
     * 機能簡述: 记录订单或增加订单的重试计数
     *
     * @param orderId
     * @param payObj    1.該訂單還沒有記錄時，傳入Obj 2.該訂單之前存在記錄中。則重試計數加一，小於OrderIdRecordMax值時保留，否則在列表中刪除該訂單。
     *                  3.,购买超时等情况或未知的情况，传入NULL。列表中存在该订单时，重试计数加一，不在列表中时，将不操作。
     */
    public static void addOrderId(Context context, String orderId, JyslPayParam payObj) {
        SharedPreferences orderConfig = context.getSharedPreferences(JYSL_WAPORDERIDINFO, context.MODE_PRIVATE);
        SharedPreferences.Editor configEditor = orderConfig.edit();

        Map<String, String> OrderMap;
        // A missing or empty value starts an empty map, so the first order creates the store.
        String OrderInfo = orderConfig.getString(JYSL_WAPALLORDERID, null);
        if (OrderInfo == null || "".equals(OrderInfo)) {
            OrderMap = new HashMap<String, String>();
        } else {
            OrderMap = UserDateCacheUtil.getMapForJson(OrderInfo);
        }

        // For an order already stored, payObj is ignored; only the stored copy's retry count
        // changes.
        if (OrderMap.containsKey(orderId)) {
            String orderlist = OrderMap.get(orderId);
            JyslPayParam payparam = new JyslPayParam();
            payparam.JsontoObj(orderlist);

            payparam.setRetryCount(payparam.getRetryCount() + 1);
            // The entry is removed before the limit check, so leaving it out drops the order and
            // re-putting it saves the new count.
            OrderMap.remove(orderId);

            if (payparam.getRetryCount() >= OrderIdRecordMax) {
                //订单重复次数达到允许重复次数，删除
            } else {
                //订单重复次数小于允许重复次数，保存
                OrderMap.put(orderId, payparam.toJsonString());
            }
        } else {
            // An unknown order with a null payObj is not added, but the unchanged map is still
            // written back below.
            if (payObj != null) {
                OrderMap.put(orderId, payObj.toJsonString());
            }
        }

        // The whole map is serialized and stored again; commit writes synchronously before
        // returning.
        JSONObject userJS = new JSONObject(OrderMap);
        configEditor.putString(JYSL_WAPALLORDERID, userJS.toString());
        configEditor.commit();
    }

    /**
     * 機能簡述:  获取本地支付计数的obj
     *
     * @param orderId
     * @return
     */
    public static JyslPayParam queryOrderId(Context context, String orderId) {
        SharedPreferences orderConfig = context.getSharedPreferences(JYSL_WAPORDERIDINFO, context.MODE_PRIVATE);
        orderConfig.edit();

        Map<String, String> OrderMap;
        String OrderInfo = orderConfig.getString(JYSL_WAPALLORDERID, null);
        if (OrderInfo == null || "".equals(OrderInfo)) {
            OrderMap = new HashMap<String, String>();
        } else {
            OrderMap = UserDateCacheUtil.getMapForJson(OrderInfo);
        }

        // A fresh default object is returned when the order is not stored, so callers get an empty
        // JyslPayParam rather than null.
        JyslPayParam payparam = new JyslPayParam();

        if (OrderMap.containsKey(orderId)) {
            String orderlist = OrderMap.get(orderId);
            payparam.JsontoObj(orderlist);
        }

        return payparam;
    }

    /**
     * 機能詳述: 删除该订单
     */
    public static void removeOrderId(Context context, String orderId) {
        SharedPreferences orderConfig = context.getSharedPreferences(JYSL_WAPORDERIDINFO, context.MODE_PRIVATE);
        SharedPreferences.Editor configEditor = orderConfig.edit();

        Map<String, String> OrderMap;
        String OrderInfo = orderConfig.getString(JYSL_WAPALLORDERID, null);
        if (OrderInfo == null || "".equals(OrderInfo)) {
            OrderMap = new HashMap<String, String>();
        } else {
            OrderMap = UserDateCacheUtil.getMapForJson(OrderInfo);
        }

        // Removing an absent id leaves the map unchanged, but it is still rewritten.
        if (OrderMap.containsKey(orderId)) {
            OrderMap.remove(orderId);
        }

        JSONObject userJS = new JSONObject(OrderMap);
        configEditor.putString(JYSL_WAPALLORDERID, userJS.toString());
        configEditor.commit();
    }

    /**
     * 機能簡述: 删除超过一天的订单
     */
    public static void removeMoreThanoneDayOrder() {
        // Reads through the SDK's current activity rather than a passed context, so an activity
        // must already be set on JyslSDK.
        SharedPreferences orderConfig = JyslSDK.getInstance().getActivity().getSharedPreferences(JYSL_WAPORDERIDINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor configEditor = orderConfig.edit();

        Map<String, String> OrderMap;
        String OrderInfo = orderConfig.getString(JYSL_WAPALLORDERID, null);
        if (OrderInfo == null || "".equals(OrderInfo)) {
            OrderMap = new HashMap<String, String>();
        } else {
            OrderMap = UserDateCacheUtil.getMapForJson(OrderInfo);
        }

        // One object is reused for every entry, with each entry's JSON loaded into it in turn.
        JyslPayParam payparam = new JyslPayParam();

        Iterator<Map.Entry<String, String>> it = OrderMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> order = it.next();
            payparam.JsontoObj(order.getValue());
            long oldtime = payparam.getCreateTime();
            long lasttime = System.currentTimeMillis();

            // Create time is compared with currentTimeMillis, so it is treated as milliseconds;
            // 1000*60*60*24 = 86,400,000 ms, which fits in an int.
            if ((lasttime - oldtime) > (1000 * 60 * 60 * 24)) {
                it.remove();
            }
        }

        JSONObject userJS = new JSONObject(OrderMap);
        configEditor.putString(JYSL_WAPALLORDERID, userJS.toString());
        configEditor.commit();
    }

    /**
     * 機能簡述: 置空当前存储的订单字符串
     */
    public static void removeAllOrderId(Context context) {
        SharedPreferences orderConfig = context.getSharedPreferences(JYSL_WAPORDERIDINFO, context.MODE_PRIVATE);
        SharedPreferences.Editor configEditor = orderConfig.edit();
        // Stores an empty string instead of deleting the key; the readers above treat "" as an
        // empty map, and checkState skips it through JSONException.
        configEditor.putString(JYSL_WAPALLORDERID, "");
        configEditor.commit();
    }

    /**
     * 设置检查订单结果的回调，处理未知订单
     */
    public static void registerCheckOrderListener() {

        // Installs a listener only if none is set, so repeated calls keep the first one.
        if (JyslCheckOrderIdCallback.getCheckOrderListener() == null) {
            JyslCheckOrderIdCallback.setCheckOrderListener(new JyslCheckOrderIdCallback.onCheckOrderListener() {
                @Override
                public void onFinished(int status, String extension, JSONObject jsobj) {
                    // Non-success results, including the null jsobj sent on server or format
                    // errors, are ignored here.
                    if (status == JYSLHttpApi.SUCCESS) {
                        try {
                            JSONArray checkArray;

                            // A response without "data" yields an empty array, so no order is
                            // processed.
                            if (jsobj.has("data")) {
                                checkArray = jsobj.getJSONArray("data");
                            } else {
                                checkArray = new JSONArray();
                            }

                            for (int j = 0; j < checkArray.length(); j++) {
                                JyslPayParam payParam;
                                JSONObject order = (JSONObject) checkArray.get(j);
                                // Missing fields default to status 0 and order id "", and such an
                                // entry falls into the retry branch.
                                int orderstatus = 0;
                                String Orderid = "";
                                if (order.has("status")) {
                                    orderstatus = order.optInt("status");
                                }

                                if (order.has("order")) {
                                    Orderid = order.optString("order");
                                }

                                // Only status 1 counts as paid; every other value, listed or not,
                                // raises the retry count.
                                switch (orderstatus) {
                                    case 1:
                                        //支付成功，通知游戏并统计通SDk支付
                                        payParam = queryOrderId(JyslSDK.getInstance().getActivity(), Orderid);
                                        // If the order is not stored locally, payParam is the
                                        // empty default object, so the statistics and the result
                                        // below use its default fields.
                                        if (payParam != null) {
                                            JYSLStatistics.getInstance().setPayment(Orderid, payParam.getPayType(),
                                                    "CNY", payParam.getPrice());
                                            JYSLStatistics.getInstance().setGamePayment(
                                                    JyslSDKConfig.onEnterRoleInfo,
                                                    payParam,
                                                    payParam.getOrderID(),
                                                    payParam.getPayType(),
                                                    "CNY",
                                                    payParam.getPrice(),
                                                    0.0f,
                                                    payParam.getProductName(),
                                                    1);
                                        }

                                        //移除服务器已经处理完成的订单,移除订单，本地保存的订单msg
                                        removeOrderId(JyslSDK.getInstance().getActivity(), Orderid);

                                        // Payload for the SDK result callback, built from the
                                        // local record read before it was removed.
                                        JSONObject js = new JSONObject();
                                        try {
                                            js.put("uid", JyslSDKConfig.sUid);
                                            js.put("account", JyslSDKConfig.sAccount);
                                            js.put("cpOrderNo", payParam.getCpBill());
                                            js.put("orderNo", payParam.getOrderID());
                                            js.put("amount", payParam.getPrice() + "");
                                            js.put("extension", payParam.getExtension());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Result code 9 delivers the confirmed order to the game's
                                        // result callback.
                                        JyslSDK.getInstance().getResultCallback().onResult(9, js);

                                        break;
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 0:
                                    default:
                                        //未完成订单，增加该订单的重试计数
                                        addOrderId(JyslSDK.getInstance().getActivity(), Orderid, null);
                                        break;
                                }
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        }
    }


    /**
     * 機能簡述: 上传到后台参数合成
     */
    public static Map<String, String> createCheckOrderIdParams(String orderIdList) {
        Map<String, String> paramObj = new HashMap<String, String>();
        // Each config value falls back to "" when it is missing.
        paramObj.put("game_id", PlatformConfig.getInstance().getData("JYSL_GAMEID", ""));
        paramObj.put("partner_id", PlatformConfig.getInstance().getData("JYSL_PARTNERID", ""));
        paramObj.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
        paramObj.put("order", orderIdList);
        // The sign is the MD5 of the comma-joined order list plus a fixed suffix, so it changes
        // whenever the list changes.
        String sign = MD5Util.getMd5(orderIdList + ":YOUR_SIGN_SALT");
        paramObj.put("sign", sign);
        return paramObj;
    }

    /**
     * 機能簡述: 向后台上传未完成订单，并处理返回结果
     */

    public static void checkOrderIdStatus(final Activity context, final String target, final String orderIdList) {
        // A SortedMap keeps the parameters in key order for createSign.
        SortedMap<String, String> Param = jyslHttp.mapParam();
        Param.put("order_id", orderIdList);

        //加签名
        String sign = jyslHttp.createSign("UTF-8", Param);
        // The sign is added after it is computed, so it does not cover itself.
        Param.put("sign", sign);

        String CheckOrderUrl = jyslHttp.SDK_ORDERCHECK;

        JYSLHttpApi httpapi = new JYSLHttpApi();
        httpapi.send(JYSLHttpApi.ProxySdkHttpMethod.POST, CheckOrderUrl, Param, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                JyslCheckOrderIdCallback.onCheckOrderListener CheckOrderListener = JyslCheckOrderIdCallback.getCheckOrderListener();
                try {
                    // A response without "state" is treated as a network error.
                    int status = JYSLHttpApi.ERRORNET;
                    if (jsObj.has("state")) {
                        status = jsObj.getInt("state");
                    }

                    // Only on success does the listener get the response body; error paths pass
                    // null, which the installed listener never reads because it acts only on
                    // success.
                    if (status == JYSLHttpApi.SUCCESS) {
                        //处理checkOrderID信息
                        if (CheckOrderListener != null) {
                            CheckOrderListener.onFinished(status, target, jsObj);
                        }
                    } else {
                        //服务器返回错误
                        if (CheckOrderListener != null) {
                            CheckOrderListener.onFinished(status, target, null);
                        }
                    }

                } catch (JSONException e) {
                    // Unreadable response fields are reported as a format error instead of being
                    // thrown.
                    if (CheckOrderListener != null) {
                        //服务器返回数据格式错误
                        CheckOrderListener.onFinished(JYSLHttpApi.ERRORFORMAT, target, null);
                    }

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Minimum gap in milliseconds between two checkState runs.
     */
    private static long mTimeOut = 2000;
    /**
     * Starts at 0, so the first call is never throttled.
     */
    private static long mLastCheckOrderTime = 0;

    /**
     * 機能簡述: 检测是否有未到账的订单
     * 機能詳述: 2秒内只能调用一次
     */
    public static void checkState() {
        // For example, a call 1500 ms after the last run is skipped, while one at 2000 ms
        // proceeds. The timestamp is updated before the work starts, so a run that fails still
        // blocks calls for the next 2 s.
        if ((System.currentTimeMillis() - mLastCheckOrderTime) < mTimeOut) {
            JYSLLogUtil.d(mTimeOut / 1000+"秒钟之内调用过该onResume接口，无法继续调用");
            return;
        } else {
            mLastCheckOrderTime = System.currentTimeMillis();
        }

        SharedPreferences orderConfig = JyslSDK.getInstance().getActivity().getSharedPreferences(JYSL_WAPORDERIDINFO, Context.MODE_PRIVATE);
        orderConfig.edit();
        try {
            // 无记录时按空串处理，由JSONException跳过
            String OrderInfo = orderConfig.getString(JYSL_WAPALLORDERID, "");
            String orderkey = "";


            JSONObject jsObj = new JSONObject(OrderInfo);

            // Builds a comma-separated id list; for stored keys a and b it gives "a,b", in the
            // JSONObject's key order.
            Iterator keys = jsObj.keys();
            while (keys.hasNext()) {
                if (orderkey.equals("")) {
                    orderkey = keys.next().toString();
                } else {
                    orderkey += "," + keys.next().toString();
                }
            }

            // No request is sent when no orders are stored.
            if (!orderkey.equals("")) {
                // The target is "", which reaches the listener as its extension argument.
                checkOrderIdStatus(JyslSDK.getInstance().getActivity(), "", orderkey);
            }

        } catch (JSONException e) {
        }
    }
}
