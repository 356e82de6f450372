/*
 * Carries one pay-out to a named bank account through Payer.pay. The amount is whole fen, so 5000
 * is 50.00 yuan.
 */
package com.dranonex.cashier;

/**
 * 代付请求，交给 Payer.pay
 */
public class PayReq {
	
	/**
	 * Identifies the pay-out. The tests show that sending the same orderNo a second time answers
	 * with the order's current state instead of starting a new pay-out.
	 */
	private String orderNo;
	private String accountName;
	/**
	 * The tests expect a malformed number such as 12345 to give a failed result whose message
	 * quotes that number.
	 */
	private String accountNo;
	private String message;
	/**
	 * 代付金额，单位：分
	 */
	private long transAmount;
	/**
	 * 为空时使用 CashierManager 配置的代付通知地址
	 */
	private String notifyUrl;
	
	public String getOrderNo() {
		return orderNo;
	}
	
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	
	public String getAccountName() {
		return accountName;
	}
	
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	
	public String getAccountNo() {
		return accountNo;
	}
	
	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * The tests expect an amount of 0 to be refused with a failed result.
	 */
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
