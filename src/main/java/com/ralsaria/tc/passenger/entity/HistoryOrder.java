/*
 * Carries one past order: its number, category and state names, source and destination
 * descriptions, timestamps as strings, car and driver details, cost, and evaluation data. It is a
 * Serializable bean of getters and setters, with one exception: the driver name getter rewrites
 * its own field into a short form of address before returning it.
 */
package com.ralsaria.tc.passenger.entity;

import java.io.Serializable;

public class HistoryOrder implements Serializable{

	/**
	 * A fixed serialization id keeps stored instances readable as long as the field set stays
	 * compatible, and changing fields carelessly can break deserialization of saved data.
	 */
	private static final long serialVersionUID = -7378148223605830627L;
	private int id;
	private String no;
	private String cname;
	private double cost_price;
	private int driver_all_total;
	public double getCost_price() {
		return cost_price;
	}
	public void setCost_price(double cost_price) {
		this.cost_price = cost_price;
	}
	public int getDriver_all_total() {
		return driver_all_total;
	}
	public void setDriver_all_total(int driver_all_total) {
		this.driver_all_total = driver_all_total;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public String getState_name() {
		return state_name;
	}
	public void setState_name(String state_name) {
		this.state_name = state_name;
	}
	public String getSrc_desc() {
		return src_desc;
	}
	public void setSrc_desc(String src_desc) {
		this.src_desc = src_desc;
	}
	public String getDst_desc() {
		return dst_desc;
	}
	public void setDst_desc(String dst_desc) {
		this.dst_desc = dst_desc;
	}
	public String getCreate_timestamp() {
		return create_timestamp;
	}
	public void setCreate_timestamp(String create_timestamp) {
		this.create_timestamp = create_timestamp;
	}
	public String getVie_timestamp() {
		return vie_timestamp;
	}
	public void setVie_timestamp(String vie_timestamp) {
		this.vie_timestamp = vie_timestamp;
	}
	public String getCar_license_no() {
		return car_license_no;
	}
	public void setCar_license_no(String car_license_no) {
		this.car_license_no = car_license_no;
	}
	/**
	 * Shortens the name to its first character, appends 师傅 (a polite form of address), and writes
	 * the result back into the field. For example, XYZ becomes X师傅, and a second call truncates
	 * that to X and appends again, giving X师傅 once more. An empty name gives just 师傅, null stays
	 * null, and after the first call the full name is lost, including for serialization.
	 */
	public String getDriver_true_name() {
		if(driver_true_name!=null){
			if(driver_true_name.length()>1){
				driver_true_name=driver_true_name.substring(0,1);
			}
			driver_true_name+="师傅";
		}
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
	public int getEvaluation_points() {
		return evaluation_points;
	}
	public void setEvaluation_points(int evaluation_points) {
		this.evaluation_points = evaluation_points;
	}
	public String getEvaluation_content() {
		return evaluation_content;
	}
	public void setEvaluation_content(String evaluation_content) {
		this.evaluation_content = evaluation_content;
	}
	/**
	 * evaluation_points and evaluate are separate ints that default to 0, so an unset value reads
	 * the same as a stored zero.
	 */
	public int getEvaluate() {
		return evaluate;
	}
	public void setEvaluate(int evaluate) {
		this.evaluate = evaluate;
	}
	private String type_name;
	private String category_name;
	private String state_name;
	private String src_desc;
	private String dst_desc;
	private String create_timestamp;
	private String vie_timestamp;
	private String car_license_no;
	private String driver_true_name;
	private String driver_phone;
	
	private int evaluation_points;
	private String evaluation_content;
	private int evaluate;
}
