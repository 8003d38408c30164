/*
 * Callbacks that deliver a located position, a reverse-geocoded position or a reverse-geocoding
 * error message.
 */
package com.ralsaria.tc.passenger.lib;

public interface OnLocationGetListener {

	public void onLocationGet(PositionEntity mPositionEntity);

	public void onRegecodeGet(PositionEntity mPositionEntity);

	public void onRegecodeGetErr(String regCodeErrReason);
}
