/*
 * Shows a payment channel picker for one pending order and starts the chosen payment. The order
 * arrives through the static setJyslPayParam before the picker is created. onCreate copies that
 * order and prepares the channel list. initView then sets the layout, title texts and back button,
 * and builds either a vertical list or a horizontal strip depending on screen orientation. Tapping
 * a channel records statistics, stamps the order with the channel and time, and passes it to
 * checkOrderId.addOrderId. It then opens a web payment dialog for the channel's link and closes
 * the picker; onResume later asks checkOrderId to check state once a payment has begun.
 */
package cc.belvoza.framework.recharge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.belvoza.framework.JyslSDKConfig;
import cc.belvoza.framework.bean.JyslPayParam;
import cc.belvoza.framework.plugin.JYSLStatistics;
import cc.belvoza.framework.recharge.wap.wapPaymentActivity;
import cc.belvoza.framework.util.JYSLLogUtil;
import cc.belvoza.framework.util.ResourcesUtil;
import cc.belvoza.framework.util.checkOrderId;
import cc.belvoza.framework.util.jyslHttp;
import cc.belvoza.framework.utils.ComUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class JyslRechargeSelectActivity extends JyslBaseActivity {
    private Activity mActivity = null;
    /**
     * Hand-off slot for the order to pay. It must be set through setJyslPayParam before the picker
     * is created, because onCreate copies it and findViewById dereferences the copy, so null here
     * ends in a NullPointerException there.
     */
    private static JyslPayParam sJyslPayParam;
    /**
     * Channel id of the most recent tap, written by openPayChannel; it stays empty until a channel
     * is chosen.
     */
    public static String sPayType = "";
    private ListView listView = null;
    private HorizontalScrollView scrollView = null;
    private JyslPortraitAdapter mRechargeTypeAdapter;
    /**
     * Channel ids shown in the picker. initPayInfo replaces this list with
     * JyslPayChannelList.getServerPayList() and hands it to whichever adapter the orientation
     * selects.
     */
    private static ArrayList<String> pay_type;
    private View payView = null;
    private ImageButton ChannelBack;
    private TextView jyslpsdk_id_tittleOfferName;
    private TextView jyslpsdk_id_tittleSaveNum;
    private TextView jyslpsdk_id_tittleAmt;
    private JyslPayParam mPayParam;

    private LinearLayout mGallery;
    private int[] mImgIds;
    private LayoutInflater mInflater;
    private JyslRechargeHorizontalScrollView mHorizontalScrollView;
    
    private JyslHorizontalScrollViewAdapter mAdapter;

    /**
     * The context is cast to Activity, so passing any other kind of Context throws
     * ClassCastException; the same holds for the styled constructor below.
     */
    public JyslRechargeSelectActivity(Context context) {
        super(context);
        mActivity = (Activity) context;
    }

    public JyslRechargeSelectActivity(Context context, int Style) {
        super(context, Style);
        mActivity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the reference held at creation time; a later setJyslPayParam call replaces the
        // static slot but not this instance's copy.
        mPayParam = sJyslPayParam;
        // Prepared before initView, which reads JyslPayChannelList.getServerPayList() in
        // initPayInfo.
        JyslPayChannelList.initPaylist();
        initView();

    }

    public Activity getActivity() {
        return this.mActivity;
    }
    
    public static void setActivity(Activity act){
    }

    /**
     * Order matters: the layout must be set before views are looked up, and the views must exist
     * before listeners and the channel list are attached to them.
     */
    protected void initView() {
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void loadViewLayout() {
        int viewId = ResourcesUtil.getLayoutId(mActivity, "jyslpsdk_d_dialog_qudao_select");
        setContentView(viewId);
    }

    protected void findViewById() {
        ChannelBack = (ImageButton) findViewById(ResourcesUtil
                .getViewID(mContext, "jyslpsdk_id_channel_back"));
        jyslpsdk_id_tittleOfferName = (TextView) findViewById(ResourcesUtil.getViewID(
                mContext, "jyslpsdk_id_tittleOfferName"));
        jyslpsdk_id_tittleSaveNum = (TextView) findViewById(ResourcesUtil.getViewID(mContext,
                "jyslpsdk_id_tittleSaveNum"));
        jyslpsdk_id_tittleAmt = (TextView) findViewById(ResourcesUtil
                .getViewID(mContext, "jyslpsdk_id_tittleAmt"));

        // The title shows the product name and the price prefixed by the jyslpsdk_rmb string, and
        // the save-number line is cleared.
        jyslpsdk_id_tittleOfferName.setText(mPayParam.getProductName());
        jyslpsdk_id_tittleSaveNum.setText("");
        jyslpsdk_id_tittleAmt.setText(ResourcesUtil.getStringFormResouse(
                mActivity, "jyslpsdk_rmb") + mPayParam.getPrice() + "");

    }

    protected void setListener() {
        ChannelBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected void processLogic() {
        pay_type =new ArrayList<String>();
        initPayInfo();
    }

    public static void setJyslPayParam(JyslPayParam payParam) {
        sJyslPayParam = payParam;
    }

    public static JyslPayParam getsJyslPayParam() {
        return sJyslPayParam;
    }

    /**
     * Replaces the channel list with the server list, then builds only the view matching the
     * current orientation. Portrait fills the ListView and landscape fills the horizontal strip.
     * Any other value, such as ORIENTATION_UNDEFINED, populates neither, so no channel can be
     * tapped.
     */
    protected void initPayInfo() {
        if (pay_type.size() > 0) {
            pay_type.clear();
        }
        pay_type = JyslPayChannelList.getServerPayList();
        int orientation = getOrientation(mActivity);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            payPortrait();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            payLandscape();
        }
    }

    /**
     * Landscape path: the click listener is attached before initDatas hands the adapter to the
     * strip. Each tap forwards the tapped view and its position to openPayChannel.
     */
    public void payLandscape() {
        int lView = ResourcesUtil.getViewID(
                mContext, "jyslpsdk_id_scrollview");
        mHorizontalScrollView = (JyslRechargeHorizontalScrollView) findViewById(lView);
        mAdapter = new JyslHorizontalScrollViewAdapter(mContext, pay_type);
        // 添加点击回调
        mHorizontalScrollView
                .setOnItemClickListener(new JyslRechargeHorizontalScrollView.OnItemClickListener() {
                    @Override
                    public void onClick(View view, int pos) {
                        openPayChannel(view, pos, mActivity, mPayParam.getOrderID());
                    }
                });
        mHorizontalScrollView.initDatas(mAdapter);
    }

    /**
     * Portrait path: the list is made visible and bound to an adapter over the same channel ids. A
     * tapped row's view goes to openPayChannel, which reads the ViewHolder stored in its tag.
     */
    public void payPortrait() {
        mRechargeTypeAdapter = new JyslPortraitAdapter(mContext, pay_type);
        mRechargeTypeAdapter.getCount();
        int lView = ResourcesUtil.getViewID(mContext,
                "jyslpsdk_id_channel_list");
        listView = (ListView) findViewById(lView);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(mRechargeTypeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                openPayChannel(view, position, mActivity, mPayParam.getOrderID());
            }
        });

    }

    /**
     * Reads the orientation from the context's current configuration as one of the
     * Configuration.ORIENTATION_ constants.
     */
    public int getOrientation(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.orientation;
    }

    /**
     * Reports true only if both WeChat SDK classes load; an Exception from loading either one is
     * caught and logged, and the method returns false.
     */
    public boolean isContainsWXSDK() {
        boolean contains;
        try {
			Class.forName("com.tencent.mm.sdk.openapi.IWXAPI");
			Class.forName("com.tencent.mm.sdk.openapi.WXAPIFactory");
			JYSLLogUtil.d("WechatPaySDK is support WechatSDK");
			contains = true;
		} catch (Exception localException) {
			JYSLLogUtil.d("WechatPaySDK is not support WechatSDK e:"+localException.toString());
			contains = false;
		}
		return contains;
    }

    public interface getPayJsonCallBack {
		public void callBack(JSONObject payInfo);
	}

    private boolean isPaying = false;
    /**
     * The tapped view's tag must be a ViewHolder with channelId set, since that id picks the
     * route. The order is stamped with channel and creation time before checkOrderId.addOrderId
     * receives it, so the order handed over carries both. isPaying lets onResume check the order
     * once the payment screen returns.
     */
    public void openPayChannel(final View view, final int position,
            final Context context, final String orderId) {
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        
        // Two start events are sent, both in CNY: one keyed on this instance's order, and one that
        // also carries the entered role info from JyslSDKConfig.
        JYSLStatistics.getInstance().setPaymentStart(
                mPayParam.getOrderID(), viewHolder.channelId, "CNY",
                mPayParam.getPrice());
        
        JYSLStatistics.getInstance().setGamePaymentStart(
                JyslSDKConfig.onEnterRoleInfo,
                JyslRechargeSelectActivity.getsJyslPayParam(),
                JyslRechargeSelectActivity.getsJyslPayParam().getOrderID(),
                viewHolder.channelId, "CNY",
                JyslRechargeSelectActivity.getsJyslPayParam().getPrice(), 0,
                JyslRechargeSelectActivity.getsJyslPayParam().getProductName(),
                1);
        

        mPayParam.setPayType(viewHolder.channelId);
        mPayParam.setCreteTime(System.currentTimeMillis());
        checkOrderId.addOrderId(mActivity, mPayParam.getOrderID(), mPayParam);
        isPaying = true;
        sPayType = viewHolder.channelId;
    	// For alipay, the installed-app check picks forAlipay or forAlipaywap, and both show a web
    	// link in a wapPaymentActivity. A channelId that matches no branch opens nothing, yet the
    	// order is still registered and the picker still closes.
    	if (viewHolder.channelId.equals("alipay")) {
            if (ComUtil.isAppInstalled(mContext,"com.eg.android.AlipayGphone")) {
                forAlipay(mPayParam, viewHolder.channelId);
            }else{
            	forAlipaywap(mPayParam, viewHolder.channelId);
            }
        } else if (viewHolder.channelId.equals("alipaywap")) {
            forAlipaywap(mPayParam, viewHolder.channelId);
        } else if (viewHolder.channelId.equals("weixin")) {
        	forWeixinPay(mPayParam, viewHolder.channelId);
        } else if (viewHolder.channelId.equals("wxzwxh5")) {
        	forWeixinPayZwxh5(mPayParam, viewHolder.channelId);
        } else if (viewHolder.channelId.equals("tenpay")) {
        	forTenpay(mPayParam, viewHolder.channelId);
        } else if (viewHolder.channelId.equals("wxurl")) {
        	forPayWxUrl(mPayParam, viewHolder.channelId);
        } else if (viewHolder.channelId.equals("qqwallet")) {
        	forPayQQWalletUrl(mPayParam, viewHolder.channelId);
        } else if (viewHolder.channelId.equals("payother")) {
        	forPayOther(mPayParam, viewHolder.channelId);
        }  else if (viewHolder.channelId.equals("paynowunion")) {
        	forIPayNowUnion(mPayParam, viewHolder.channelId);
        } else if (viewHolder.channelId.equals("payonwali")) {
        	forIPayNowAli(mPayParam, viewHolder.channelId);
        } else if (viewHolder.channelId.equals("paynowalipay")) {
        	forIPayNowAli(mPayParam, viewHolder.channelId);
        } else if (viewHolder.channelId.equals("paynowwx")) {
        	forIPayNowAli(mPayParam, viewHolder.channelId);
        }
    	// Closes the picker in every case, after any payment dialog has been shown.
    	dismiss();
    }

    /**
     * Builds the channel's payment link and shows it in a new wapPaymentActivity. Every for-method
     * below follows the same steps and differs only in the payType it receives.
     */
    public void forAlipay(JyslPayParam payParam ,final String payType) {
        String link = getWebLink(payParam, payType,payParam.getProductName());
 		wapPaymentActivity wapDlg = new wapPaymentActivity(mContext);
 		wapDlg.setWebUrl(link);
 		wapDlg.show();
    }
    
    public void forAlipaywap(JyslPayParam payParam ,final String payType) {

    	    String link = getWebLink(payParam, payType,payParam.getProductName());
 		wapPaymentActivity wapDlg = new wapPaymentActivity(mContext);
 		wapDlg.setWebUrl(link);
 		wapDlg.show();
        
    	
    }
    
    public void forWeixinPay(JyslPayParam payParam ,final String payType) {
    	
 	       String link = getWebLink(payParam, payType,payParam.getProductName());
 		wapPaymentActivity wapDlg = new wapPaymentActivity(mContext);
 		wapDlg.setWebUrl(link);
 		wapDlg.show();
    }
    
    public void forWeixinPayZwxh5(JyslPayParam payParam ,final String payType) {
    	
	       String link = getWebLink(payParam, payType,payParam.getProductName());
		wapPaymentActivity wapDlg = new wapPaymentActivity(mContext);
		wapDlg.setWebUrl(link);
		wapDlg.show();
    }
    
    /**
     * The link comes from jyslHttp.SdkPay, called with an empty first argument, the order id and
     * the pay type.
     */
    public String getWebLink(JyslPayParam payParam ,final String payType ,final String desc){
    	
    	       return jyslHttp.SdkPay("", payParam.getOrderID(), payType);
    }
    
    
    public void forTenpay(JyslPayParam payParam ,final String payType) {
    	
	       String link = getWebLink(payParam, payType,payParam.getProductName());
		wapPaymentActivity wapDlg = new wapPaymentActivity(mContext);
		wapDlg.setWebUrl(link);
		wapDlg.show();
    }
    
    public void forIPayNowUnion(JyslPayParam payParam ,final String payType) {
    	
	       String link = getWebLink(payParam, payType,payParam.getProductName());
		wapPaymentActivity wapDlg = new wapPaymentActivity(mContext);
		wapDlg.setWebUrl(link);
		wapDlg.show();
    }

    public void forIPayNowAli(JyslPayParam payParam ,final String payType) {
    	
	       String link = getWebLink(payParam, payType,payParam.getProductName());
		wapPaymentActivity wapDlg = new wapPaymentActivity(mContext);
		wapDlg.setWebUrl(link);
		wapDlg.show();
    }
    
    public void forPayWxUrl(JyslPayParam payParam ,final String payType) {
    	
	       String link = getWebLink(payParam, payType,payParam.getProductName());
		wapPaymentActivity wapDlg = new wapPaymentActivity(mContext);
		wapDlg.setWebUrl(link);
		wapDlg.show();
    }
    
    public void forPayQQWalletUrl(JyslPayParam payParam ,final String payType) {
    	
	       String link = getWebLink(payParam, payType,payParam.getProductName());
		wapPaymentActivity wapDlg = new wapPaymentActivity(mContext);
		wapDlg.setWebUrl(link);
		wapDlg.show();
    }
    
    public void forPayOther(JyslPayParam payParam ,final String payType) {
    	
	       String link = getWebLink(payParam, payType,payParam.getProductName());
		wapPaymentActivity wapDlg = new wapPaymentActivity(mContext);
		wapDlg.setWebUrl(link);
		wapDlg.show();
    }

	/**
	 * Checks order state only after openPayChannel has set isPaying; before any channel is tapped
	 * this does nothing.
	 */
	public void onResume() {
		if (isPaying) {
			checkOrderId.checkState();
		}
	}
}
