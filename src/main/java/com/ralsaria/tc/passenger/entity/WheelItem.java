/*
 * Serializable entry for a selectable list of places that carries an id, a parent id, a
 * registration flag, display text, a phone area code, a uuid and a fee level. Equality and hashing
 * use five of these fields, and toString yields only the display text, so views that render items
 * with toString show showText.
 */
package com.ralsaria.tc.passenger.entity;

import java.io.Serializable;

public class WheelItem implements Serializable {

    private static final long serialVersionUID = 5100663258235088549L;

    private int id;
    private int parent_id;
    private int enable_register;
    private String showText;
    private String city_code; //电话区号
    private String uuid;

    //表示城市的车费等级
    private String fee = "0";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getEnable_register() {
        return enable_register;
    }

    public void setEnable_register(int enable_register) {
        this.enable_register = enable_register;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }


    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    /**
     * Combines city_code, id, showText, parent_id and uuid with the usual 31-multiplier scheme,
     * treating a null string as 0. It matches the fields used by equals, so equal items hash
     * alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((city_code == null) ? 0 : city_code.hashCode());
        result = prime * result + id;
        result = prime * result + ((showText == null) ? 0 : showText.hashCode());
        result = prime * result + parent_id;
        result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
        return result;
    }

    /**
     * Two items are equal when city_code, id, showText, parent_id and uuid all match, with two
     * nulls counting as equal. Because enable_register and fee are ignored, items that differ only
     * in those still compare equal, and a set keeps just one of them.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        WheelItem other = (WheelItem) obj;
        if (city_code == null) {
            if (other.city_code != null)
                return false;
        } else if (!city_code.equals(other.city_code))
            return false;
        if (id != other.id)
            return false;
        if (showText == null) {
            if (other.showText != null)
                return false;
        } else if (!showText.equals(other.showText))
            return false;
        if (parent_id != other.parent_id)
            return false;
        if (uuid == null) {
            if (other.uuid != null)
                return false;
        } else if (!uuid.equals(other.uuid))
            return false;
        return true;
    }

    /**
     * Returns showText alone, which is null if it was never set.
     */
    @Override
    public String toString() {
        return showText;
    }

}
