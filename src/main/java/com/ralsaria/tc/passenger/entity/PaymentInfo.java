/*
 * Plain serializable bag of seven payment strings, each with its own getter and setter pair, so
 * the object can travel in an intent.
 */
package com.ralsaria.tc.passenger.entity;

import java.io.Serializable;

/**
 * 微信支付参数，由服务器返回的JSON逐项填入，作为extra "paymentInfo"交给WXEntryActivity
 */
public class PaymentInfo implements Serializable {

	/**
	 * Fixed version id, so a serialized instance reads back while the field list is unchanged.
	 */
	private static final long serialVersionUID = 6151340326787309154L;

	/**
	 * Holds the value for the payment "package" parameter; package itself is a Java keyword and
	 * cannot be a field name.
	 */
	private String packageStr;
	private String appId;
	private String sign;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	/**
	 * Kept as a String like the other values, so it passes through without any numeric conversion.
	 */
	private String timestamp;

	public String getPackageStr() {
		return packageStr;
	}
	public void setPackageStr(String packageStr) {
		this.packageStr = packageStr;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getPartnerId() {
		return partnerId;
	}
	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}
	public String getPrepayId() {
		return prepayId;
	}
	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}
	public String getNonceStr() {
		return nonceStr;
	}
	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
