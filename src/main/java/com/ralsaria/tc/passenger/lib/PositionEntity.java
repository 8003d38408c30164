/*
 * Mutable position value. The four-argument constructor does not store villageAddress and leaves
 * city null.
 */
package com.ralsaria.tc.passenger.lib;

public class PositionEntity {
	public double latitue;
	public double longitude;
	public String address;
    public String city;
	public PositionEntity() {

	}

	public PositionEntity(double latitue, double longitude, String address,
			String villageAddress) {
		this.latitue = latitue;
		this.longitude = longitude;
		this.address = address;
	}

}
