/*
 * A mutable payment record with a getter and setter for each field. toJsonString writes all eight
 * fields to a JSON object, and JsontoObj reads them back from that format, so a record can be kept
 * as a string and restored later. toString reuses toJsonString. The string fields start as ""
 * rather than null.
 */
package cc.belvoza.framework.bean;

import cc.belvoza.framework.util.JYSLLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One payment: what the game asks for, the server's order id, and the local record kept while
 * the order is checked (pay type, creation time, retry count).
 */
public class JyslPayParam {
    private String orderID = "";
    private String cpBill = "";
    /**
     * Kept as a float, so widening and narrowing happen around JSON. toJsonString writes 0.1f as
     * 0.10000000149011612, and JsontoObj casts that back to 0.1f.
     */
    private float price;
    private String productName = "";
    private String extension = "";
    private String payType = "";
    private long createTime;
    private int retryCount;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getCpBill() {
        return cpBill;
    }

    public void setCpBill(String cpBill) {
        this.cpBill = cpBill;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreteTime(long createTime) {
        this.createTime = createTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String toJsonString() {
        JSONObject js = new JSONObject();
        try {
            js.put("orderID", orderID);
            js.put("cpBill", cpBill);
            // JSONObject.put throws JSONException for a NaN or infinite double. When that happens
            // the keys after price are skipped, and the partial object is still returned.
            js.put("price", (double) price);
            js.put("productName", productName);
            js.put("extension", extension);
            js.put("payType", payType);
            js.put("createTime", createTime);
            js.put("retryCount", retryCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js.toString();
    }

    /**
     * Sets every field from the JSON that toJsonString wrote; a missing key gives its default.
     */
    public void JsontoObj(String json) {
        try {
            // Only this constructor can throw here, because the opt getters fall back to defaults.
            // Text that is not a JSON object therefore leaves every field unchanged and only logs
            // the error.
            JSONObject js = new JSONObject(json);
            orderID = js.optString("orderID", "");
            cpBill = js.optString("cpBill", "");
            price = (float) js.optDouble("price", 0);
            productName = js.optString("productName", "");
            extension = js.optString("extension", "");
            payType = js.optString("payType", "");
            // A record written without the other keys, for example {"orderID":"A1"}, comes back
            // with price, createTime and retryCount at 0 and the other strings as "".
            createTime = js.optLong("createTime", 0);
            retryCount = js.optInt("retryCount", 0);
        } catch (JSONException e) {
            JYSLLogUtil.e("JyslPayParam JsontoObj error:" + e.getMessage());
        }
    }

    @Override
    public String toString() {
        // Prefixes the class name to the JSON, giving for example
        // JyslPayParam{"orderID":"A1",...}.
        return "JyslPayParam" + toJsonString();
    }
}
