package com.ralsaria.tc.passenger.entity;

/**
 * 乘客信息（/api/passenger/info 返回的 data）
 */
public class PassengerInfo {

	/**
	 * 余额，元。作为double类型的extra "balance"传给RechargeActivity
	 */
	private double balance;

	public double getBalance() {
		return balance;
	}
}
