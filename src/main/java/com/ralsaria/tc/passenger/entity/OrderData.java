/*
 * Serializable holder for a trip request being composed: the chosen start and end LocationInfo,
 * whether the start point is the one currently being picked, whether this is a booked order with
 * its wait time, and the waypoints as a JSON string. Accessors store and return values unchanged.
 */
package com.ralsaria.tc.passenger.entity;

import java.io.Serializable;

public class OrderData implements Serializable {

    private static final long serialVersionUID = 1485778272178232677L;

    /**
     * 是否选择的是起始地
     */
    private boolean isChoseStartLct;
    /**
     * 起始地
     */
    private LocationInfo startLct;
    /**
     * 目的地
     */
    private LocationInfo endLct;
    /**
     * 是否是预约单
     */
    private boolean isWaitOrder;
    /**
     * 等待时间
     */
    private String waitTime;

    /**
     * 途经点:{pathDistance:"",points:{"lat_lon":""}}属性形参,内含pathDistance,points属性,其中points内含点的经纬度
     */
    private String pois;

    public String getPois() {
        return pois;
    }

    /**
     * Stores the waypoint JSON text as given, without parsing or checking it against the described
     * pathDistance/points shape.
     */
    public void setPois(String pois) {
        this.pois = pois;
    }

    public boolean isChoseStartLct() {
        return isChoseStartLct;
    }

    public void setChoseStartLct(boolean isChoseStartLct) {
        this.isChoseStartLct = isChoseStartLct;
    }

    public LocationInfo getStartLct() {
        return startLct;
    }

    public void setStartLct(LocationInfo startLct) {
        this.startLct = startLct;
    }

    public LocationInfo getEndLct() {
        return endLct;
    }

    public void setEndLct(LocationInfo endLct) {
        this.endLct = endLct;
    }

    public boolean isWaitOrder() {
        return isWaitOrder;
    }

    public void setWaitOrder(boolean isWaitOrder) {
        this.isWaitOrder = isWaitOrder;
    }

    public String getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(String waitTime) {
        this.waitTime = waitTime;
    }

    @Override
    public String toString() {
        // Lists every field and relies on LocationInfo's own toString for the two locations; a
        // field that was never set prints as null.
        return "OrderData [isChoseStartLct=" + isChoseStartLct + ", startLct=" + startLct + ", endLct=" + endLct
                + ", isWaitOrder=" + isWaitOrder + ", waitTime=" + waitTime + ", pois=" + pois + "]";
    }

}
