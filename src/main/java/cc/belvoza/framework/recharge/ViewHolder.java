/*
 * Per-row holder of a payment channel's id, type and views. openPayChannel takes it from a tapped
 * view's tag and routes the payment by channelId.
 */
package cc.belvoza.framework.recharge;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	
	/**
	 * 渠道Id
	 */
	public String channelId;
	/**
	 * 渠道类型
	 */
	public int iChannelId;
	/**
	 * 图标
	 */
	public ImageView icon;
	/**
	 * 名称
	 */
	public TextView name;
	/**
	 * 更多信息
	 */
	public TextView extend;
	/**
	 * 余额
	 */
	public TextView balance;
	/**
	 * 折扣
	 */
	public TextView discount;
	/**
	 * mp信息
	 */
	public TextView mp;
}
