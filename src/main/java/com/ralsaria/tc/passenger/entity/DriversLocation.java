/*
 * Read-only record of one driver's heading and coordinates; with no setters, any field never
 * filled stays 0.
 */
package com.ralsaria.tc.passenger.entity;

/**
 * 附近司机位置（nearbyDrivers 返回的 data 数组元素）
 */
public class DriversLocation {

	/**
	 * 车头方向，度
	 */
	private float angle;
	private double lat;
	private double lng;

	public float getAngle() {
		return angle;
	}
	public double getLat() {
		return lat;
	}
	public double getLng() {
		return lng;
	}
}
