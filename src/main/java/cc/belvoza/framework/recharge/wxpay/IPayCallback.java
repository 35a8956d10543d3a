package cc.belvoza.framework.recharge.wxpay;

/**
 * Result of a WeChat pay plugin step: code 0 is success, 1 is failure.
 */
public interface IPayCallback {
    void onCallback(int code, String msg);
}
