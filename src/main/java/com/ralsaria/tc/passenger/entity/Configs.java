/*
 * Holds a flat set of passenger-side settings as plain String properties with no logic. Each field
 * is read and written only through its own getter and setter, and nothing links one field to
 * another. Several settings come in families: an unsuffixed base plus variants suffixed _1 to _7.
 * Every member of a family is stored separately, so picking the variant for a level is left to
 * callers. Because every value is a String, including flags and counts, callers must parse and
 * check them, and setters store whatever they are given, null included. Only two fields start
 * non-null: the dispatch fee label and the category set.
 */
package com.ralsaria.tc.passenger.entity;

/**
 * Accessor names keep the field names' underscores after get/set, so under JavaBeans introspection
 * each property name matches its field exactly; for example, getWx_front_show_distance maps to
 * wx_front_show_distance.
 */
public class Configs {
	//等时搜索提供者
	private String wx_front_category_time_mode;
	
	//是否展示估计距离
	private String wx_front_show_distance;
	
	//是否预计费，wx_front_enable_number_of_1 至 wx_front_enable_number_of_7 对应7个级别
	private String wx_front_show_preBilling;
	/**
	 * Held as text like every setting here, so any numeric reading is up to the caller.
	 */
	private String wx_front_number_of_set;
	/**
	 * Unsuffixed counterpart of the wx_front_enable_number_of_1 to _7 fields declared further
	 * down. It is stored on its own and is neither computed from nor copied into any of them.
	 */
	private String wx_front_enable_number_of;
	
	/**
	 * Stored exactly as given, since set and get do no trimming or format check.
	 */
	private String wx_passapp_appid;
	
	/**
	 * Read-only property: the class declares this getter but no setter and never assigns the
	 * field, which has no initializer, so a new instance returns null here.
	 */
	public String getPclien_icbc_wallett_enable() {
		return pclien_icbc_wallett_enable;
	}
	/**
	 * The package URL and version are independent strings, and nothing here compares versions or
	 * checks the URL. Any version ordering must be done by callers on parsed values.
	 */
	private String passenger_apk_url;
	private String passenger_apk_version;
	/**
	 * Base button text followed by seven level variants _1 to _7, all eight starting null and
	 * stored independently. A caller that finds a level variant null gets no fallback to the base
	 * from this class.
	 */
	private String call_btn_text;
	private String call_btn_text_1;
	private String call_btn_text_2;
	private String call_btn_text_3;
	private String call_btn_text_4;
	private String call_btn_text_5;
	private String call_btn_text_6;
	private String call_btn_text_7;
	/**
	 * The only member of its family with a default: the base getter returns the Chinese label for
	 * "dispatch fee" on a new instance. The _1 to _7 variants below still return null until set,
	 * and calling the setter with null discards the default.
	 */
	private String order_dispatch_fee_show_text = "调度费";
	private String order_dispatch_fee_show_text_1;
	private String order_dispatch_fee_show_text_2;
	private String order_dispatch_fee_show_text_3;
	private String order_dispatch_fee_show_text_4;
	private String order_dispatch_fee_show_text_5;
	private String order_dispatch_fee_show_text_6;
	private String order_dispatch_fee_show_text_7;
	/**
	 * Dispatch fee selection values, base plus _1 to _7, are kept as raw strings, and whatever
	 * structure a string carries is not parsed here.
	 */
	private String order_dispatch_fee_select;
	private String order_dispatch_fee_select_1;
	private String order_dispatch_fee_select_2;
	private String order_dispatch_fee_select_3;
	private String order_dispatch_fee_select_4;
	private String order_dispatch_fee_select_5;
	private String order_dispatch_fee_select_6;
	private String order_dispatch_fee_select_7;
	/**
	 * A toggle kept as a String, so spellings such as true or 1 are not normalized, and the reader
	 * decides what counts as enabled.
	 */
	private String order_dispatch_fee_enable;
	private String enable_use_other_phone;
	/**
	 * Starts as an empty string rather than null, so getSys_category_set on a new instance can be
	 * used without a null check until a caller sets null.
	 */
	private String sys_category_set = "";
	private String passenger_app_cs_phone;//客服电话
	private String tmap_key;//tmap密钥
	private String pclien_icbc_wallett_enable;//工行钱包
	public String getPassenger_app_cs_phone() {
		return passenger_app_cs_phone;
	}
	public void setPassenger_app_cs_phone(String passenger_app_cs_phone) {
		this.passenger_app_cs_phone = passenger_app_cs_phone;
	}
	
	public String getWx_front_number_of_set() {
		return wx_front_number_of_set;
	}
	public void setWx_front_number_of_set(String wx_front_number_of_set) {
		this.wx_front_number_of_set = wx_front_number_of_set;
	}
	public String getWx_front_enable_number_of() {
		return wx_front_enable_number_of;
	}
	public void setWx_front_enable_number_of(String wx_front_enable_number_of) {
		this.wx_front_enable_number_of = wx_front_enable_number_of;
	}
	public String getOrder_dispatch_fee_select_7() {
		return order_dispatch_fee_select_7;
	}
	public void setOrder_dispatch_fee_select_7(String order_dispatch_fee_select_7) {
		this.order_dispatch_fee_select_7 = order_dispatch_fee_select_7;
	}
	public String getOrder_dispatch_fee_select_6() {
		return order_dispatch_fee_select_6;
	}
	public void setOrder_dispatch_fee_select_6(String order_dispatch_fee_select_6) {
		this.order_dispatch_fee_select_6 = order_dispatch_fee_select_6;
	}
	/**
	 * Level fields for the enable-number setting. Their accessors are scattered out of order
	 * through the class, but each of the seven has exactly one getter and setter pair that touches
	 * only its own field.
	 */
	private String wx_front_enable_number_of_1;
	private String wx_front_enable_number_of_2;
	private String wx_front_enable_number_of_3;
	private String wx_front_enable_number_of_4;
	private String wx_front_enable_number_of_5;
	private String wx_front_enable_number_of_6;
	private String wx_front_enable_number_of_7;
	public String getWx_front_enable_number_of_5() {
		return wx_front_enable_number_of_5;
	}
	public void setWx_front_enable_number_of_5(String wx_front_enable_number_of_5) {
		this.wx_front_enable_number_of_5 = wx_front_enable_number_of_5;
	}
	public String getWx_front_enable_number_of_4() {
		return wx_front_enable_number_of_4;
	}
	public void setWx_front_enable_number_of_4(String wx_front_enable_number_of_4) {
		this.wx_front_enable_number_of_4 = wx_front_enable_number_of_4;
	}
	public String getWx_front_enable_number_of_3() {
		return wx_front_enable_number_of_3;
	}
	public void setWx_front_enable_number_of_3(String wx_front_enable_number_of_3) {
		this.wx_front_enable_number_of_3 = wx_front_enable_number_of_3;
	}
	/**
	 * The maximum days value is held as text, so any day-range arithmetic must parse it first, and
	 * a null or non-numeric value reaches the caller unchanged.
	 */
	private String wx_front_appointment_max_days;
	public String getWx_front_appointment_max_days() {
		return wx_front_appointment_max_days;
	}
	public void setWx_front_appointment_max_days(String wx_front_appointment_max_days) {
		this.wx_front_appointment_max_days = wx_front_appointment_max_days;
	}
	public String getWx_front_enable_number_of_2() {
		return wx_front_enable_number_of_2;
	}
	public void setWx_front_enable_number_of_2(String wx_front_enable_number_of_2) {
		this.wx_front_enable_number_of_2 = wx_front_enable_number_of_2;
	}
	public String getOrder_dispatch_fee_show_text_6() {
		return order_dispatch_fee_show_text_6;
	}
	public void setOrder_dispatch_fee_show_text_6(String order_dispatch_fee_show_text_6) {
		this.order_dispatch_fee_show_text_6 = order_dispatch_fee_show_text_6;
	}
	public String getOrder_dispatch_fee_show_text_5() {
		return order_dispatch_fee_show_text_5;
	}
	public void setOrder_dispatch_fee_show_text_5(String order_dispatch_fee_show_text_5) {
		this.order_dispatch_fee_show_text_5 = order_dispatch_fee_show_text_5;
	}
	public String getWx_front_enable_number_of_7() {
		return wx_front_enable_number_of_7;
	}
	public void setWx_front_enable_number_of_7(String wx_front_enable_number_of_7) {
		this.wx_front_enable_number_of_7 = wx_front_enable_number_of_7;
	}
	public String getOrder_dispatch_fee_show_text_7() {
		return order_dispatch_fee_show_text_7;
	}
	public void setOrder_dispatch_fee_show_text_7(String order_dispatch_fee_show_text_7) {
		this.order_dispatch_fee_show_text_7 = order_dispatch_fee_show_text_7;
	}
	public String getWx_front_enable_number_of_6() {
		return wx_front_enable_number_of_6;
	}
	public void setWx_front_enable_number_of_6(String wx_front_enable_number_of_6) {
		this.wx_front_enable_number_of_6 = wx_front_enable_number_of_6;
	}
	public String getOrder_dispatch_fee_show_text_2() {
		return order_dispatch_fee_show_text_2;
	}
	public void setOrder_dispatch_fee_show_text_2(String order_dispatch_fee_show_text_2) {
		this.order_dispatch_fee_show_text_2 = order_dispatch_fee_show_text_2;
	}
	public String getOrder_dispatch_fee_show_text_1() {
		return order_dispatch_fee_show_text_1;
	}
	public void setOrder_dispatch_fee_show_text_1(String order_dispatch_fee_show_text_1) {
		this.order_dispatch_fee_show_text_1 = order_dispatch_fee_show_text_1;
	}
	public String getEnable_use_other_phone() {
		return enable_use_other_phone;
	}
	public void setEnable_use_other_phone(String enable_use_other_phone) {
		this.enable_use_other_phone = enable_use_other_phone;
	}
	public String getOrder_dispatch_fee_show_text_4() {
		return order_dispatch_fee_show_text_4;
	}
	public void setOrder_dispatch_fee_show_text_4(String order_dispatch_fee_show_text_4) {
		this.order_dispatch_fee_show_text_4 = order_dispatch_fee_show_text_4;
	}
	public String getWx_front_category_time_mode() {
		return wx_front_category_time_mode;
	}
	public void setWx_front_category_time_mode(String wx_front_category_time_mode) {
		this.wx_front_category_time_mode = wx_front_category_time_mode;
	}
	public String getOrder_dispatch_fee_show_text_3() {
		return order_dispatch_fee_show_text_3;
	}
	public void setOrder_dispatch_fee_show_text_3(String order_dispatch_fee_show_text_3) {
		this.order_dispatch_fee_show_text_3 = order_dispatch_fee_show_text_3;
	}
	public String getOrder_dispatch_fee_select() {
		return order_dispatch_fee_select;
	}
	public void setOrder_dispatch_fee_select(String order_dispatch_fee_select) {
		this.order_dispatch_fee_select = order_dispatch_fee_select;
	}
	public String getWx_front_enable_number_of_1() {
		return wx_front_enable_number_of_1;
	}
	public void setWx_front_enable_number_of_1(String wx_front_enable_number_of_1) {
		this.wx_front_enable_number_of_1 = wx_front_enable_number_of_1;
	}
	public String getCall_btn_text_2() {
		return call_btn_text_2;
	}
	public void setCall_btn_text_2(String call_btn_text_2) {
		this.call_btn_text_2 = call_btn_text_2;
	}
	public String getCall_btn_text_3() {
		return call_btn_text_3;
	}
	public void setCall_btn_text_3(String call_btn_text_3) {
		this.call_btn_text_3 = call_btn_text_3;
	}
	public String getCall_btn_text_4() {
		return call_btn_text_4;
	}
	public void setCall_btn_text_4(String call_btn_text_4) {
		this.call_btn_text_4 = call_btn_text_4;
	}
	public String getCall_btn_text_5() {
		return call_btn_text_5;
	}
	public void setCall_btn_text_5(String call_btn_text_5) {
		this.call_btn_text_5 = call_btn_text_5;
	}
	public String getTmap_key() {
		return tmap_key;
	}
	public void setTmap_key(String tmap_key) {
		this.tmap_key = tmap_key;
	}
	public String getPassenger_apk_url() {
		return passenger_apk_url;
	}
	public void setPassenger_apk_url(String passenger_apk_url) {
		this.passenger_apk_url = passenger_apk_url;
	}
	public String getPassenger_apk_version() {
		return passenger_apk_version;
	}
	public void setPassenger_apk_version(String passenger_apk_version) {
		this.passenger_apk_version = passenger_apk_version;
	}
	public String getCall_btn_text_1() {
		return call_btn_text_1;
	}
	public void setCall_btn_text_1(String call_btn_text_1) {
		this.call_btn_text_1 = call_btn_text_1;
	}
	public String getWx_passapp_appid() {
		return wx_passapp_appid;
	}
	public void setWx_passapp_appid(String wx_passapp_appid) {
		this.wx_passapp_appid = wx_passapp_appid;
	}
	public String getCall_btn_text_6() {
		return call_btn_text_6;
	}
	public void setCall_btn_text_6(String call_btn_text_6) {
		this.call_btn_text_6 = call_btn_text_6;
	}
	public String getCall_btn_text_7() {
		return call_btn_text_7;
	}
	public void setCall_btn_text_7(String call_btn_text_7) {
		this.call_btn_text_7 = call_btn_text_7;
	}
	public String getOrder_dispatch_fee_show_text() {
		return order_dispatch_fee_show_text;
	}
	public void setOrder_dispatch_fee_show_text(String order_dispatch_fee_show_text) {
		this.order_dispatch_fee_show_text = order_dispatch_fee_show_text;
	}
	
	public String getOrder_dispatch_fee_select_3() {
		return order_dispatch_fee_select_3;
	}
	public void setOrder_dispatch_fee_select_3(String order_dispatch_fee_select_3) {
		this.order_dispatch_fee_select_3 = order_dispatch_fee_select_3;
	}
	public String getOrder_dispatch_fee_select_2() {
		return order_dispatch_fee_select_2;
	}
	public void setOrder_dispatch_fee_select_2(String order_dispatch_fee_select_2) {
		this.order_dispatch_fee_select_2 = order_dispatch_fee_select_2;
	}
	public String getOrder_dispatch_fee_select_5() {
		return order_dispatch_fee_select_5;
	}
	public void setOrder_dispatch_fee_select_5(String order_dispatch_fee_select_5) {
		this.order_dispatch_fee_select_5 = order_dispatch_fee_select_5;
	}
	public String getCall_btn_text() {
		return call_btn_text;
	}
	public void setCall_btn_text(String call_btn_text) {
		this.call_btn_text = call_btn_text;
	}
	public String getOrder_dispatch_fee_select_4() {
		return order_dispatch_fee_select_4;
	}
	public void setOrder_dispatch_fee_select_4(String order_dispatch_fee_select_4) {
		this.order_dispatch_fee_select_4 = order_dispatch_fee_select_4;
	}
	public String getOrder_dispatch_fee_select_1() {
		return order_dispatch_fee_select_1;
	}
	public void setOrder_dispatch_fee_select_1(String order_dispatch_fee_select_1) {
		this.order_dispatch_fee_select_1 = order_dispatch_fee_select_1;
	}
	/**
	 * The pre-billing switch is a single field, independent of the seven level fields named in its
	 * field comment, and this getter returns only its own value.
	 */
	public String getWx_front_show_preBilling() {
		return wx_front_show_preBilling;
	}
	public void setWx_front_show_preBilling(String wx_front_show_preBilling) {
		this.wx_front_show_preBilling = wx_front_show_preBilling;
	}
	public String getSys_category_set() {
		return sys_category_set;
	}
	public void setSys_category_set(String sys_category_set) {
		this.sys_category_set = sys_category_set;
	}
	/**
	 * Sits beside the dispatch fee text and select families, but the class enforces no link:
	 * setting this does not change what those getters return.
	 */
	public String getOrder_dispatch_fee_enable() {
		return order_dispatch_fee_enable;
	}
	public void setOrder_dispatch_fee_enable(String order_dispatch_fee_enable) {
		this.order_dispatch_fee_enable = order_dispatch_fee_enable;
	}
	public String getWx_front_show_distance() {
		return wx_front_show_distance;
	}
	public void setWx_front_show_distance(String wx_front_show_distance) {
		this.wx_front_show_distance = wx_front_show_distance;
	}
	
}
