/*
 * Mutable, serializable holder for one chosen place. Each field is set and read through its own
 * setter and getter, and toString prints all five for logging.
 */
package com.ralsaria.tc.passenger.entity;

import java.io.Serializable;

/**
 * 选点结果：起点、终点或途经点。Google自动完成选点只有name、address和placeId，没有坐标；高德选点placeId为null。
 */
public class LocationInfo implements Serializable {

	/**
	 * Fixed version id, so an instance written by serialization reads back while the field list is
	 * unchanged; change it only when the stored form must break.
	 */
	private static final long serialVersionUID = 4238411906452816245L;

	private String name;
	private String address;
	private String placeId;
	/**
	 * A pick with no coordinates leaves lat and lon at 0.0, which is also a real point, so check
	 * placeId rather than these values to tell the sources apart.
	 */
	private double lat;
	private double lon;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPlaceId() {
		return placeId;
	}
	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}

	@Override
	public String toString() {
		return "LocationInfo [name=" + name + ", address=" + address + ", placeId=" + placeId + ", lat=" + lat
				+ ", lon=" + lon + "]";
	}
}
