/*
 * Holds one pay-out notification after resolvePayNotify has decoded it: the result code and
 * message, the order number, its status, and the amount in fen.
 */
package com.dranonex.cashier;

/**
 * 代付结果异步通知
 */
public class PayNotifyData {
	
	private String code;
	private String message;
	private String orderNo;
	/**
	 * In the tests, a finished pay-out is notified with status 2.
	 */
	private int status;
	/**
	 * 单位：分
	 */
	private long amount;
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getOrderNo() {
		return orderNo;
	}
	
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	
	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public long getAmount() {
		return amount;
	}
	
	public void setAmount(long amount) {
		this.amount = amount;
	}

}
