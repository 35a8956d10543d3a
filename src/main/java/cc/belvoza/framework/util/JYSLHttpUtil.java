/*
 * Every request starts from jyslHttp.mapParam and adds its own fields. The whole map is then
 * signed and posted. The reply goes to a SuccessCallback, which may be null for calls that expect
 * no answer, such as sendPlayInfo.
 */
package cc.belvoza.framework.util;

import cc.belvoza.framework.JyslSDKConfig;
import cc.belvoza.framework.bean.JyslPayParam;
import cc.belvoza.framework.bean.JyslRoleParam;
import cc.belvoza.framework.utils.http.IHttpRequestJsonCallBack;

import java.util.SortedMap;

import org.json.JSONObject;

/**
 * The SDK server requests. Each posts the common params plus its own, signed, through
 * JYSLHttpApi.send; a reply with state 1 hands its data on, any other its error_msg.
 */
public class JYSLHttpUtil {

    /**
     * onSuccess receives the reply's data object, or an empty object when the reply has none.
     * onFaile receives error_msg, or an empty string when it is absent.
     */
    public interface SuccessCallback {
        void onSuccess(JSONObject data);

        void onFaile(String error_msg);
    }

    private static void post(final String url, SortedMap<String, String> params, final SuccessCallback callback) {
        // The sign covers only what is in the map at this point, so a field has to be put before
        // post is called.
        params.put("sign", jyslHttp.createSign("UTF-8", params));
        new JYSLHttpApi().send(JYSLHttpApi.ProxySdkHttpMethod.POST, url, params, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                if (callback == null) {
                    return;
                }
                // A reply without a state field is read as ERRORNET and goes through the same
                // comparison with SUCCESS.
                if (jsObj.optInt("state", JYSLHttpApi.ERRORNET) == JYSLHttpApi.SUCCESS) {
                    JSONObject data = jsObj.optJSONObject("data");
                    callback.onSuccess(data == null ? new JSONObject() : data);
                } else {
                    // ErrorCodeMsg receives the raw state, which optInt gives as 0 when the field
                    // is missing, not the ERRORNET fallback used in the check above.
                    JYSLHttpApi.ErrorCodeMsg(url, jsObj.optInt("state"));
                    callback.onFaile(jsObj.optString("error_msg", ""));
                }
            }
        });
    }

    public static void init(SuccessCallback callback) {
        post(jyslHttp.SDK_INIT, jyslHttp.mapParam(), callback);
    }

    public static void login(String account, String password, SuccessCallback callback) {
        SortedMap<String, String> params = jyslHttp.mapParam();
        params.put("account", account);
        params.put("password", password);
        post(jyslHttp.SDK_LOGIN, params, callback);
    }

    public static void createOrder(String uid, JyslPayParam payParam, SuccessCallback callback) {
        SortedMap<String, String> params = jyslHttp.mapParam();
        params.put("uid", uid);
        params.put("cp_bill", payParam.getCpBill());
        // Every value is put in as text, because the map holds strings and the sign is computed
        // over that exact text.
        params.put("price", String.valueOf(payParam.getPrice()));
        params.put("product_name", payParam.getProductName());
        params.put("extension", payParam.getExtension());
        post(jyslHttp.SDK_ORDER, params, callback);
    }

    public static void getMessage(String uid, SuccessCallback callback) {
        SortedMap<String, String> params = jyslHttp.mapParam();
        params.put("uid", uid);
        post(jyslHttp.SDK_MESSAGE, params, callback);
    }

    public static void sendPlayInfo(JyslRoleParam role, String type) {
        SortedMap<String, String> params = jyslHttp.mapParam();
        params.put("type", type);
        // Before any login sUid is null, and it is sent as an empty string instead.
        params.put("uid", JyslSDKConfig.sUid == null ? "" : JyslSDKConfig.sUid);
        params.put("server_id", role.getServerId());
        params.put("role_name", role.getRoleName());
        params.put("role_level", String.valueOf(role.getRoleLevel()));
        // With a null callback, post returns as soon as the reply arrives, so neither success nor
        // failure is acted on.
        post(jyslHttp.SDK_ROLE, params, null);
    }
}
