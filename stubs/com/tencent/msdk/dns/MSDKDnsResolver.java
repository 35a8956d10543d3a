// Stand-in for Tencent's HTTPDNS client (MSDKDnsResolver), which is not served here:
// resolves through the system resolver (java.net.InetAddress) and sends nothing anywhere.
package com.tencent.msdk.dns;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;

public class MSDKDnsResolver {

    private static final MSDKDnsResolver sInstance = new MSDKDnsResolver();
    private String mOpenId;

    public static MSDKDnsResolver getInstance() {
        return sInstance;
    }

    public void init(Context context) {
    }

    public void WGSetDnsOpenId(String openId) {
        mOpenId = openId;
    }

    /** The domain's IPs joined by ';', IPv4 first; "" when it cannot be resolved. */
    public String getAddrByName(String domain) {
        try {
            StringBuilder v4 = new StringBuilder();
            StringBuilder v6 = new StringBuilder();
            for (InetAddress a : InetAddress.getAllByName(domain)) {
                StringBuilder sb = a instanceof Inet4Address ? v4 : v6;
                if (sb.length() > 0) sb.append(';');
                sb.append(a.getHostAddress());
            }
            if (v4.length() > 0 && v6.length() > 0) v4.append(';');
            return v4.append(v6).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
