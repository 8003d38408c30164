package com.ralsaria.tc.passenger.entity;

/**
 * 充值记录（rechargeRecord 返回的 list 元素）
 */
public class RechargeHistory {

	/**
	 * 充值单号
	 */
	private String no;
	/**
	 * 金额
	 */
	private String anount;
	private String create_timestamp;
	/**
	 * 0未支付 1已支付 2退款中 3已退款 4退款失败 5提现转账
	 */
	private int state;

	public String getNo() {
		return no;
	}
	public String getAnount() {
		return anount;
	}
	public String getCreate_timestamp() {
		return create_timestamp;
	}
	public int getState() {
		return state;
	}
}
