package cc.belvoza.framework.recharge.wxpay;

/**
 * Versions reported by checkPluginVersion.getVersion: the SDK's plugin interface version and the
 * installed plugin's and WeChat's version codes (0 when absent).
 */
public class JyslPWXPayVersion {
    private int weiXinPlugInSDKVersion;
    private int weiXinPlugInVersion;
    private int weiXinVersion;

    public int getWeiXinPlugInSDKVersion() {
        return weiXinPlugInSDKVersion;
    }

    public void setWeiXinPlugInSDKVersion(int weiXinPlugInSDKVersion) {
        this.weiXinPlugInSDKVersion = weiXinPlugInSDKVersion;
    }

    public int getWeiXinPlugInVersion() {
        return weiXinPlugInVersion;
    }

    public void setWeiXinPlugInVersion(int weiXinPlugInVersion) {
        this.weiXinPlugInVersion = weiXinPlugInVersion;
    }

    public int getWeiXinVersion() {
        return weiXinVersion;
    }

    public void setWeiXinVersion(int weiXinVersion) {
        this.weiXinVersion = weiXinVersion;
    }
}
