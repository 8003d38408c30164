/*
 * Pairs one country's dialing number, Chinese name and English name with fixed lookup tables of
 * thirteen entries each. The tables are index-aligned, so index 0 gives 86, CHINA and 中国, and
 * nothing here fills the single fields from them.
 */
package com.ralsaria.tc.passenger.entity;

public class CountryEntity {
  String num;
  String chinese;
  String english;
  String [] numStr={"86","1","856","95","84","66","62","81","82","65","44","33","39"};
  String [] englishStr={"CHINA","United States of America","Laos","Burma","Vietnam","Thailand","Indonesia","Japan","Korea South)","Singapore\u00a0","United Kingdom","France","Italy"};
  String [] chineseStr ={"中国","美国","老挝","缅甸","越南","泰国","印尼","日本","韩国","新加坡","英国","法国","意大利"};
	public String getChinese() {
		return chinese;
	}
	public void setChinese(String chinese) {
		this.chinese = chinese;
	}
	public String getEnglish() {
		return english;
	}
	public void setEnglish(String english) {
		this.english = english;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	/**
	 * Returns the array itself, so changes made by a caller alter this instance's table.
	 */
	public String[] getNumStr() {
		return numStr;
	}
	public String[] getEnglishStr() {
		return englishStr;
	}
	public String[] getChineseStr() {
		return chineseStr;
	}
	
  
}
