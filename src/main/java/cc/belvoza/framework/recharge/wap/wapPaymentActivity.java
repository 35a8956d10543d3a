package cc.belvoza.framework.recharge.wap;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.belvoza.framework.util.JYSLLogUtil;

/**
 * Dialog showing the web pay page. http(s) pages load here; app schemes such as weixin:// and
 * alipays:// are handed to the system.
 */
public class wapPaymentActivity extends Dialog {

    private Context mContext;
    private WebView mWebView;
    private String mWebUrl;

    public wapPaymentActivity(Context context) {
        super(context);
        mContext = context;
    }

    public void setWebUrl(String url) {
        mWebUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because a window feature cannot
        // be requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mWebView = new WebView(mContext);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                JYSLLogUtil.d("wapPayment open :" + url);
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        });
        setContentView(mWebView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A dialog window wraps its content by default, so the window itself is stretched to the
        // full screen as well.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mWebUrl != null) {
            mWebView.loadUrl(mWebUrl);
        }
    }
}
