/*
 * Sends HTTP requests to the backend through two clients and passes each result to
 * IHttpRequestJsonCallBack as a JSONObject. On the xUtils path, send first turns a map into a
 * RequestParams with generateParams, which adds headers and query or body fields and replaces a
 * sign_key entry with an MD5 sign from signParams. On the OkHttp path, sendJson and sendLink post
 * a JSON string or a form. On either path, failures are wrapped in an object whose state holds one
 * of the codes declared here, so callers branch on state.
 */
package cc.belvoza.framework.util;

import android.text.TextUtils;

import cc.belvoza.framework.httputil.OkHttpUtils;
import cc.belvoza.framework.httputil.callback.StringCallback;
import okhttp3.Call;
import okhttp3.MediaType;
import cc.belvoza.framework.utils.StringUtil;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import cc.belvoza.framework.utils.http.IHttpRequestJsonCallBack;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装http发送请求到联运服务
 */
public class JYSLHttpApi {

    private static final String TAG = JYSLHttpApi.class.getSimpleName();

    public static final int ERRORCANCEL = -1;//取消
    public static final int ERRORNET = -2;//网络错误
    public static final int ERRORFORMAT = -3;//格式不对
    public static final int SUCCESS = 1;//请求成功
    public static final int GAMEIDNULL = 2;//gameid或joinid为空
    public static final int NOFOUND = 3;//类文件不存在
    public static final int NOPARAM = 4;//没有对应的平台参数
    public static final int OVERLOADMETHOD = 5;//直接调用了父类里面需要重载的方法
    public static final int TOKENERROR = 6;//token失效
    public static final int PLAYERERROR = 7;//非法用户/玩家
    public static final int OBJECTERROR = 8;//引用对象出错
    public static final int NOFOUNDDATA = 9;//没有对应数据
    public static final int UNKNOWN = 10;//未定义错

    /**
     * Only logs a description of a state code with the caller's tag and returns nothing. Codes not
     * listed, such as 0, log nothing.
     */
    public static void ErrorCodeMsg(String TAG, int code) {
        switch (code) {
            case ERRORCANCEL:
                JYSLLogUtil.d("ErroCodeMsg" + TAG + "取消");
                break;
            case ERRORNET:
                JYSLLogUtil.d("ErroCodeMsg" + TAG + "网络错误");
                break;
            case ERRORFORMAT:
                JYSLLogUtil.d("ErroCodeMsg" + TAG + "http请求成功,但是返回的数据生成json失败");
                break;
            case SUCCESS:
                JYSLLogUtil.d("ErroCodeMsg" + TAG + "请求成功");
                break;
            case GAMEIDNULL:
                JYSLLogUtil.d("ErroCodeMsg" + TAG + "游戏ID或联运ID为空");
                break;
            case NOFOUND:
                JYSLLogUtil.d("ErroCodeMsg" + TAG + "处理的类文件不存在");
                break;
            case NOPARAM:
                JYSLLogUtil.d("ErroCodeMsg" + TAG + "没有对应的平台参数");
                break;
            case OVERLOADMETHOD:
                JYSLLogUtil.d("ErroCodeMsg" + TAG + "直接调用了父类里面需要重载的方法");
                break;
            case TOKENERROR:
                JYSLLogUtil.d("ErroCodeMsg" + TAG + "token失效");
                break;
            case PLAYERERROR:
                JYSLLogUtil.d("ErroCodeMsg" + TAG + "非法用户/玩家");
                break;
            case OBJECTERROR:
                JYSLLogUtil.d("ErroCodeMsg" + TAG + "引用对象出错");
                break;
            case NOFOUNDDATA:
                JYSLLogUtil.d("ErroCodeMsg" + TAG + "没有对应数据");
                break;
            case UNKNOWN:
                JYSLLogUtil.d("ErroCodeMsg" + TAG + "未定义错误，携带 error_msg 提示信息");
                break;
        }
    }

    //http连接超时设置
    private int mHttpTimeOut = 10000;

    /**
     * Pairs each constant with an xUtils HttpMethod. toHttpMethod is what send passes to x.http(),
     * and toString returns the text of the wrapped method.
     */
    public enum ProxySdkHttpMethod {
        GET(HttpMethod.GET),
        POST(HttpMethod.POST),
        PUT(HttpMethod.PUT),
        HEAD(HttpMethod.HEAD),
        MOVE(HttpMethod.MOVE),
        COPY(HttpMethod.COPY),
        DELETE(HttpMethod.DELETE),
        OPTIONS(HttpMethod.OPTIONS),
        TRACE(HttpMethod.TRACE),
        CONNECT(HttpMethod.CONNECT),;

        private HttpMethod method;

        private ProxySdkHttpMethod(HttpMethod method) {
            this.method = method;
        }

        public String toString() {
            return method.toString();
        }

        public HttpMethod toHttpMethod() {
            return method;
        }
    }


    /**
     * 发送http请求
     *
     * @param method   请求发送模式 GET,POST等多种
     * @param url      请求服务网址
     * @param params   请求时传参数
     * @param callBack 请求Callback
     */

    public void send(ProxySdkHttpMethod method, String url, Map<String, String> params, IHttpRequestJsonCallBack callBack) {
        // The RequestParams built here is what goes out, with method: a sign_key entry is replaced
        // by the computed sign and never sent.
        RequestParams requestParams = new RequestParams(url);
        // Headers are passed as null, so only params shape the request: GET puts them in the query
        // string, POST puts them in the body, and any other method adds none.
        generateParams(requestParams, method, null, params);
        JYSLLogUtil.d(requestParams.toString());
        // Hands the prepared requestParams and method to the xUtils sender, which reports through
        // callBack.
        send(requestParams, method, url, null, params, null, callBack);
    }

    //发送json方式
    public void sendJson(ProxySdkHttpMethod method, String url, JSONObject jsObj, IHttpRequestJsonCallBack callBack) {
        // Sends through the OkHttp overload, which posts jsObj as a JSON string body with null
        // headers and params.
        sendJson(url, null, null, jsObj, callBack);
        RequestParams requestParams = new RequestParams(url);
        generateParamsJson(requestParams, method, null, jsObj);
        JYSLLogUtil.d(requestParams.toString());
    }

    //发送json方式
    public void sendJson(String url, Map<String, String> headers, Map<String, String> params, JSONObject jsObj, final IHttpRequestJsonCallBack callBack) {

        // Posts jsObj.toString() with the JSON media type, so jsObj must be non-null. The response
        // status is not checked here: any body that parses as a JSON object goes to callBack
        // unchanged.
        OkHttpUtils
                .postString()
                .url(url)
                .content(jsObj.toString())
                .mediaType(JSON)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            JSONObject obj = new JSONObject();
                            // A network failure becomes state ERRORNET, with the exception message
                            // as error_msg.
                            obj.put("state", ERRORNET);
                            obj.put("error_msg", e.getMessage());
                            // In org.json, put with a null value removes the key, so the resulting
                            // object has no data entry at all; callers should test it with has or
                            // opt.
                            obj.put("data", null);
                            JYSLLogUtil.d(TAG, obj.toString());
                            if (callBack != null) {
                                callBack.callBack(obj);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JYSLLogUtil.d(TAG, response);
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                        } catch (JSONException e) {
                            try {
                                obj = new JSONObject();
                                obj.put("state", ERRORFORMAT);
                                obj.put("error_msg", "http请求成功,但是返回的数据生成json失败");
                                obj.put("data", null);
                                JYSLLogUtil.d(TAG, obj.toString());
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            e.printStackTrace();
                        }
                        // With a null callBack, the result is only logged.
                        if (callBack != null) {
                            callBack.callBack(obj);
                        }
                    }
                });
    }

    /**
     * An instance field set at construction, so it is ready before any sendJson call uses it.
     */
    public final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Posts params as form fields through OkHttp. Results are wrapped as in sendJson: ERRORNET
     * with the exception message on failure, and on a response either the parsed object or an
     * ERRORFORMAT object.
     */
    public void sendLink(String url, Map<String, String> params, JSONObject jsObj, final IHttpRequestJsonCallBack callBack) {
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("state", ERRORNET);
                            obj.put("error_msg", e.getMessage());
                            obj.put("data", null);
                            JYSLLogUtil.d(TAG, obj.toString());
                            if (callBack != null) {
                                callBack.callBack(obj);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JYSLLogUtil.d(TAG, response);
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                        } catch (JSONException e) {
                            // Example: a body of <html> fails to parse, so callBack gets state -3
                            // with the fixed error_msg and no data key.
                            try {
                                obj = new JSONObject();
                                obj.put("state", ERRORFORMAT);
                                obj.put("error_msg", "http请求成功,但是返回的数据生成json失败");
                                obj.put("data", null);
                                JYSLLogUtil.d(TAG, obj.toString());
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            e.printStackTrace();
                        }
                        if (callBack != null) {
                            callBack.callBack(obj);
                        }
                    }
                });
    }


    /**
     * 发送http请求
     *
     * @param method   请求发送模式 GET,POST等多种
     * @param url      请求服务网址
     * @param headers  头数据
     * @param params   参数数据
     * @param callBack 回调
     */
    public void send(RequestParams requestParams, ProxySdkHttpMethod method, String url, Map<String, String> headers, Map<String, String> params, JSONObject jsObj, final IHttpRequestJsonCallBack callBack) {
        // The request is defined by requestParams and method, so build requestParams with
        // generateParams before calling, as the four-argument send does. xUtils reports through
        // onSuccess, onError or onCancelled and then onFinished, and only those first three reach
        // callBack.
        x.http().request(method.toHttpMethod(), requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                JYSLLogUtil.d(TAG, result);
                JSONObject obj = null;
                try {
                    // A body that parses is passed on unchanged, and its own state field is not
                    // checked here.
                    obj = new JSONObject(result);
                } catch (JSONException e) {
                    try {
                        obj = new JSONObject();
                        obj.put("state", ERRORFORMAT);
                        obj.put("error_msg", "http请求成功,但是返回的数据生成json失败");
                        obj.put("data", null);
                        JYSLLogUtil.d(TAG, obj.toString());
                        JYSLLogUtil.d(result);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
                if (callBack != null) {
                    callBack.callBack(obj);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures in the connection or in xUtils become state ERRORNET with
                // ex.getMessage(). If that message is null, put drops error_msg as well.
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("state", ERRORNET);
                    obj.put("error_msg", ex.getMessage());
                    obj.put("data", null);
                    JYSLLogUtil.d(TAG, obj.toString());
                    if (callBack != null) {
                        callBack.callBack(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                try {
                    JSONObject obj = new JSONObject();
                    // Cancellation reports ERRORCANCEL with the fixed message cancelled.
                    obj.put("state", ERRORCANCEL);
                    obj.put("error_msg", "cancelled");
                    obj.put("data", null);
                    JYSLLogUtil.d(TAG, obj.toString());
                    if (callBack != null) {
                        callBack.callBack(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinished() {
                JYSLLogUtil.d(TAG, "完成请求,compile net require");
            }
        });
    }

    /**
     * 生成参数json样式
     */
    private void generateParamsJson(RequestParams requestParams, ProxySdkHttpMethod method, Map<String, String> headers, JSONObject jsObj) {
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                requestParams.addHeader(key, headers.get(key));
            }
        }
        requestParams.setAsJsonContent(true);
        requestParams.addBodyParameter("", jsObj.toString());
    }

    /**
     * 生成参数
     *
     * @param requestParams
     * @param method
     * @param params
     */
    private void generateParams(RequestParams requestParams, ProxySdkHttpMethod method, Map<String, String> headers, Map<String, String> params) {
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                requestParams.addHeader(key, headers.get(key));
            }
        }
        if (params != null && !params.isEmpty()) {
            if (method.equals(ProxySdkHttpMethod.GET)) {
                for (String key : params.keySet()) {
                    if ("sign_key".equals(key)) {
                        // signParams reads the whole map again, so the sign does not depend on
                        // where sign_key falls in the iteration.
                        requestParams.addQueryStringParameter("sign", signParams(params));
                        continue;
                    }
                    requestParams.addQueryStringParameter(key, params
                            .get(key));
                }
            } else if (method.equals(ProxySdkHttpMethod.POST)) {
                for (String key : params.keySet()) {
                    if ("sign_key".equals(key)) {
                        requestParams.addBodyParameter("sign", signParams(params));
                        continue;
                    }
                    requestParams.addBodyParameter(key, params.get(key));
                }
            }
        }
    }

    /**
     * Orders entries by String.compareTo on the key, which compares UTF-16 code units, so
     * upper-case keys sort before lower-case ones and values never affect the order.
     */
    private class MapComparator implements Comparator<Map.Entry<String, String>> {
        public int compare(Map.Entry<String, String> lhs, Map.Entry<String, String> rhs) {
            return (lhs.getKey().compareTo(rhs.getKey()));
        }
    }

    /**
     * Sorts the entries by key and joins every pair except sign_key as key=value, with & between
     * pairs. It then appends the sign_key value with no separator and returns StringUtil.MD5 of
     * that text. Values are used raw, without URL encoding. Example: b=2, a=1 and sign_key=K give
     * "a=1&b=2K" before hashing.
     */
    private String signParams(Map<String, String> paramMap) {
        List<Map.Entry<String, String>> infoIds = new ArrayList<>(paramMap.entrySet());
        Collections.sort(infoIds, new MapComparator());
        String paramStr = "";
        for (int i = 0; i < infoIds.size(); i++) {
            if (!"sign_key".equals(infoIds.get(i).getKey())) {
                // The first pair gets no leading &. The emptiness test works because every added
                // pair contains = and so is never empty.
                if (TextUtils.isEmpty(paramStr))
                    paramStr += String.format("%s=%s", infoIds.get(i).getKey(), infoIds.get(i).getValue());
                else
                    paramStr += String.format("&%s=%s", infoIds.get(i).getKey(), infoIds.get(i).getValue());
            }
        }
        // When the map holds nothing but sign_key, the text stays empty and an empty, unhashed
        // sign is returned.
        if (!TextUtils.isEmpty(paramStr)) {
            paramStr = StringUtil.MD5(paramStr + paramMap.get("sign_key"));
        }
        return paramStr;
    }
}
