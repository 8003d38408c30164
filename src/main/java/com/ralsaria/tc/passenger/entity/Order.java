/*
 * Serializable data holder for one ride order on the passenger side: identifiers, passenger and
 * driver contact details, integer state codes, timestamps kept as strings, start and end
 * coordinates, price and audio data. Most members are plain getter/setter pairs that store and
 * return values with no checks or conversion. The exception is getNo, which reshapes the stored
 * order number for display and writes part of that change back into the field. Because of that
 * write-back, both later getNo calls and toString depend on whether getNo has already run.
 */
package com.ralsaria.tc.passenger.entity;

import java.io.Serializable;

public class Order implements Serializable {

	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -7398577051942926150L;

	/**
	 * 订单号
	 */
	private String no;
	/**
	 * 乘客呼车来源
	 */
	private int category;

	/**
	 * 乘客叫车状态
	 */
	private int state;

	private String dst_desc;
	/**
	 * 司机端状态
	 */
	private int driver_state;
	/**
	 * 订单类型
	 */
	private int type;
	/**
	 * 用户端是否已评价
	 */
	private int evaluate;
	/**
	 * 乘客信息
	 */
	private int isRePut;
	private int passenger_id;
	private String create_timestamp;
	private String passenger_phone;
	/**
	 * 司机信息
	 */
	private int driver_id;
	private String driver_true_name;
	private String driver_phone;
	private int driver_all_total;
	private String car_license_no;
	/**
	 * 各时间戳
	 */
	private String vie_timestamp; // 被抢时间戳
	private String comp_timestamp; // 完成时间戳
	/**
	 * Numeric id, kept apart from the string order number in no; getNo never touches it.
	 */
	private int id;
	/**
	 * Coordinates are primitive doubles, so an order whose positions were never set reports 0.0
	 * rather than null.
	 */
	private double src_lon;
	private double src_lat;
	private double dst_lon;
	private double cost_price; // 订单总价格
	private int billing_state;
	private double dst_lat;
	private String audio;
	private String audio_text;
	private String distanceStr;
	private int isRobot;
	private String vie_location_desc;
	private double vie_location_x;
	private double vie_location_y;
	private String src_desc;
	private double passenger_points;
	/**
	 * Starts false and is read through isIs3, while the neighbouring flags such as isRobot are
	 * ints.
	 */
	private boolean is3 = false;
	/**
	 * Builds a display form of the order number. If the stored number starts with "L", every "L"
	 * in it is removed, not only the first, and the result is saved back into no. Then "No." is
	 * put before the first 8 and last 4 characters. Example: "L123456789012" becomes
	 * "123456789012" and is returned as "No.123456789012". Lengths 8 to 11 make the two pieces
	 * overlap ("ABCDEFGHIJ" gives "No.ABCDEFGHGHIJ"). Lengths above 12 drop the middle. A length
	 * below 8, or a null no, throws.
	 */
	public String getNo() {
		if (no.startsWith("L")) {
			// Because the stripped value is stored, a second call finds no leading "L" and skips
			// this step; only setNo brings the raw value back.
			no = no.replace("L", "");
		}
		return "No." + no.substring(0, 8) + no.substring(no.length() - 4);
	}

	/**
	 * Zero until setPlayCount is called; nothing in this class changes it.
	 */
	private int playCount = 0;
	/**
	 * 本地创建订单时的时间
	 */
	private long localBuiledTime = 0;

	private String payment_method;

	public String getPayment_method() {
		return payment_method;
	}

	public void setPayment_method(String payment_method) {
		this.payment_method = payment_method;
	}

	public int getDriver_all_total() {
		return driver_all_total;
	}

	public void setDriver_all_total(int driver_all_total) {
		this.driver_all_total = driver_all_total;
	}

	public double getPassenger_points() {
		return passenger_points;
	}

	public void setPassenger_points(double passenger_points) {
		this.passenger_points = passenger_points;
	}

	/**
	 * 是否使用了Google的路径算法
	 */
	private int googleRoute = 0;

	public int getGoogleRoute() {
		return googleRoute;
	}

	public void setGoogleRoute(int googleRoute) {
		this.googleRoute = googleRoute;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public long getLocalBuiledTime() {
		return localBuiledTime;
	}

	public void setLocalBuiledTime(long localBuiledTime) {
		this.localBuiledTime = localBuiledTime;
	}

	public boolean isIs3() {
		return is3;
	}

	public void setIs3(boolean is3) {
		this.is3 = is3;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getDistanceStr() {
		return distanceStr;
	}

	public void setDistanceStr(String distanceStr) {
		this.distanceStr = distanceStr;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public int getIsRobot() {
		return isRobot;
	}

	public void setIsRobot(int isRobot) {
		this.isRobot = isRobot;
	}

	public double getVie_location_x() {
		return vie_location_x;
	}

	public void setVie_location_x(double vie_location_x) {
		this.vie_location_x = vie_location_x;
	}

	public double getVie_location_y() {
		return vie_location_y;
	}

	public void setVie_location_y(double vie_location_y) {
		this.vie_location_y = vie_location_y;
	}

	public String getVie_location_desc() {
		return vie_location_desc;
	}

	public void setVie_location_desc(String vie_location_desc) {
		this.vie_location_desc = vie_location_desc;
	}

	public String getSrc_desc() {
		return src_desc;
	}

	public String getAudio_text() {
		return audio_text;
	}

	public void setAudio_text(String audio_text) {
		this.audio_text = audio_text;
	}

	public void setSrc_desc(String src_desc) {
		this.src_desc = src_desc;
	}

	public int getIsRePut() {
		return isRePut;
	}

	public void setIsRePut(int isRePut) {
		this.isRePut = isRePut;
	}

	public String getDst_desc() {
		return dst_desc;
	}

	public void setDst_desc(String dst_desc) {
		this.dst_desc = dst_desc;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getDriver_state() {
		return driver_state;
	}

	public void setDriver_state(int driver_state) {
		this.driver_state = driver_state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(int evaluate) {
		this.evaluate = evaluate;
	}

	public int getPassenger_id() {
		return passenger_id;
	}

	public void setPassenger_id(int passenger_id) {
		this.passenger_id = passenger_id;
	}

	public String getCreate_timestamp() {
		return create_timestamp;
	}

	public void setCreate_timestamp(String create_timestamp) {
		this.create_timestamp = create_timestamp;
	}

	public String getPassenger_phone() {
		return passenger_phone;
	}

	public void setPassenger_phone(String passenger_phone) {
		this.passenger_phone = passenger_phone;
	}

	public int getDriver_id() {
		return driver_id;
	}

	public void setDriver_id(int driver_id) {
		this.driver_id = driver_id;
	}

	public String getDriver_true_name() {
		return driver_true_name;
	}

	public void setDriver_true_name(String driver_true_name) {
		this.driver_true_name = driver_true_name;
	}

	public String getDriver_phone() {
		return driver_phone;
	}

	public void setDriver_phone(String driver_phone) {
		this.driver_phone = driver_phone;
	}

	public String getCar_license_no() {
		return car_license_no;
	}

	public void setCar_license_no(String car_license_no) {
		this.car_license_no = car_license_no;
	}

	public String getVie_timestamp() {
		return vie_timestamp;
	}

	public void setVie_timestamp(String vie_timestamp) {
		this.vie_timestamp = vie_timestamp;
	}

	public String getComp_timestamp() {
		return comp_timestamp;
	}

	public void setComp_timestamp(String comp_timestamp) {
		this.comp_timestamp = comp_timestamp;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getSrc_lon() {
		return src_lon;
	}

	public void setSrc_lon(double src_lon) {
		this.src_lon = src_lon;
	}

	public double getSrc_lat() {
		return src_lat;
	}

	public void setSrc_lat(double src_lat) {
		this.src_lat = src_lat;
	}

	public double getDst_lon() {
		return dst_lon;
	}

	public void setDst_lon(double dst_lon) {
		this.dst_lon = dst_lon;
	}

	public double getCost_price() {
		return cost_price;
	}

	public void setCost_price(double cost_price) {
		this.cost_price = cost_price;
	}

	public int getBilling_state() {
		return billing_state;
	}

	public void setBilling_state(int billing_state) {
		this.billing_state = billing_state;
	}

	public double getDst_lat() {
		return dst_lat;
	}

	public void setDst_lat(double dst_lat) {
		this.dst_lat = dst_lat;
	}

	/**
	 * Returns only a newline, a space and the raw no field, so it shows any "L" stripping that
	 * getNo has already done and leaves every other field out.
	 */
	@Override
	public String toString() {
		String string = "";
		String stringOrder = "\n " + "no: " + no;
		return string + stringOrder;
	}

}
