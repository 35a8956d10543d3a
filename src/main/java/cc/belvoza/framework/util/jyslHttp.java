/*
 * initURL has to run after PlatformConfig holds JYSL_SDK_URL and before any request, because the
 * endpoint fields stay null until then. mapParam gives each request a new sorted map of the shared
 * fields. JYSLHttpUtil fills that map and passes it to createSign.
 */
package cc.belvoza.framework.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The SDK server's endpoints, built from JYSL_SDK_URL, and the common signed parameters.
 */
public class jyslHttp {
    public static String SDK_INIT;
    public static String SDK_LOGIN;
    public static String SDK_ROLE;
    public static String SDK_ORDER;
    public static String SDK_ORDERCHECK;
    public static String SDK_MESSAGE;
    public static String SDK_PAY;

    public static void initURL() {
        String base = PlatformConfig.getInstance().getData("JYSL_SDK_URL", "");
        // A base without a trailing slash gets one, so both forms of the setting give the same
        // endpoint paths.
        if (!base.endsWith("/")) {
            base += "/";
        }
        SDK_INIT = base + "sdk/init";
        SDK_LOGIN = base + "sdk/login";
        SDK_ROLE = base + "sdk/role";
        SDK_ORDER = base + "sdk/order";
        SDK_ORDERCHECK = base + "sdk/ordercheck";
        SDK_MESSAGE = base + "sdk/message";
        SDK_PAY = base + "sdk/pay";
    }

    public static SortedMap<String, String> mapParam() {
        // A TreeMap keeps the keys sorted. createSign copies the map into its own TreeMap anyway,
        // so any Map can be signed.
        SortedMap<String, String> param = new TreeMap<String, String>();
        param.put("game_id", PlatformConfig.getInstance().getData("JYSL_GAMEID", ""));
        param.put("partner_id", PlatformConfig.getInstance().getData("JYSL_PARTNERID", "0"));
        param.put("channel_id", PlatformConfig.getInstance().getData("AK_CHANNEL_ID", "0"));
        param.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
        param.put("device_id", DeviceUtil.getDeviceId());
        // Unix time in whole seconds, for example 12,345,678 ms gives "12345".
        param.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return param;
    }

    /**
     * MD5 of the pairs sorted by key as k=v joined with '&' (sign left out), followed by
     * JYSL_SECRECTKEY, taken in the given charset.
     */
    public static String createSign(String charset, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // For {uid=7, game_id=3, sign=x} the signed text is game_id=3&uid=7, followed directly by
        // the secret key with no separator.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append(PlatformConfig.getInstance().getData("JYSL_SECRECTKEY", ""));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(charset));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xFF turns the signed byte into 0 to 255, and %02x pads it to two digits, so
                // -1 becomes "ff" and 5 becomes "05". The result is 32 lowercase hex characters.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            JYSLLogUtil.e("createSign error:" + e.getMessage());
            // When signing fails, post still sends the request with an empty sign.
            return "";
        }
    }

    /**
     * Builds the pay page URL from SDK_PAY. order_id and pay_type are URL-encoded, so characters
     * such as & or spaces cannot break the query.
     */
    public static String SdkPay(String unused, String orderId, String payType) {
        try {
            return SDK_PAY + "?order_id=" + URLEncoder.encode(orderId, "UTF-8")
                    + "&pay_type=" + URLEncoder.encode(payType, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return SDK_PAY + "?order_id=" + orderId + "&pay_type=" + payType;
        }
    }
}
