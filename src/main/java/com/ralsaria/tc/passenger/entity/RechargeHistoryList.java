/*
 * One page of recharge records and whether it is the last page; list may be null if the reply has
 * no list.
 */
package com.ralsaria.tc.passenger.entity;

import java.util.List;

/**
 * 充值记录的一页（rechargeRecord 返回的 data）
 */
public class RechargeHistoryList {

	private List<RechargeHistory> list;
	/**
	 * 是否最后一页，JSON键为 isLastPage
	 */
	private boolean isLastPage;

	public List<RechargeHistory> getList() {
		return list;
	}
	public boolean isLastPage() {
		return isLastPage;
	}
}
