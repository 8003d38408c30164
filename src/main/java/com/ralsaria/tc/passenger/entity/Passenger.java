/*
 * Serializable id and phone of the logged-in passenger; with no accessors, only serialization or
 * reflection can read the fields.
 */
package com.ralsaria.tc.passenger.entity;

import java.io.Serializable;

/**
 * 登录（getToken）返回的 data.passenger，只经 AppUtils.savePassengerInfo 保存
 */
public class Passenger implements Serializable {

	private static final long serialVersionUID = -2203817563148265402L;

	private int id;
	private String phone;
}
