package cc.belvoza.framework.recharge;

/**
 * 支付内容
 * 
 */
public class PayContent {

}
