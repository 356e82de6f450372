/*
 * Carries one collection order to a cashier's cash method. Amounts are whole fen held in a long,
 * so 12.00 yuan is sent as 1200.
 */
package com.dranonex.cashier;

/**
 * 收款请求，交给 Cashier.cash
 */
public class CashReq {
	
	/**
	 * Also identifies the order in its later notification, and the tests pair notifications with
	 * requests by matching this value.
	 */
	private String orderNo;
	/**
	 * Must name a merchant the gateway already knows; the tests always take it from a prior
	 * addMerchant.
	 */
	private String merchantNo;
	private String body;
	/**
	 * 收款金额，单位：分
	 */
	private long transAmount;
	/**
	 * 为空时使用 CashierManager 配置的收款通知地址
	 */
	private String notifyUrl;
	
	public String getOrderNo() {
		return orderNo;
	}
	
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	
	public String getMerchantNo() {
		return merchantNo;
	}
	
	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}
	
	public String getBody() {
		return body;
	}
	
	public void setBody(String body) {
		this.body = body;
	}
	
	public long getTransAmount() {
		return transAmount;
	}
	
	public void setTransAmount(long transAmount) {
		this.transAmount = transAmount;
	}
	
	public String getNotifyUrl() {
		return notifyUrl;
	}
	
	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

}
