package cc.belvoza.framework.recharge;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Pay channels the server sent with the order.
 */
public class JyslPayChannelList {

    private static JSONArray sPayTypes;
    private static ArrayList<String> sServerPayList = new ArrayList<String>();

    /**
     * Called by JyslPay with the order's pay_type array.
     */
    public static void setPayTypes(JSONArray payTypes) {
        sPayTypes = payTypes;
    }

    public static void initPaylist() {
        sServerPayList = new ArrayList<String>();
        if (sPayTypes == null) {
            return;
        }
        for (int i = 0; i < sPayTypes.length(); i++) {
            sServerPayList.add(sPayTypes.optString(i));
        }
    }

    public static ArrayList<String> getServerPayList() {
        return sServerPayList;
    }
}
