/*
 * Holds one collection notification after resolveCashNotify has decoded it: the result code and
 * message, the order number, the order status, a notification type and the amount.
 */
package com.dranonex.cashier;

/**
 * 收款结果异步通知
 */
public class CashNotifyData {
	
	private String code;
	private String message;
	private String orderNo;
	private int status;
	/**
	 * The tests expect a paid collection to carry a type other than 8, the value GatewayStub uses
	 * for pay-outs.
	 */
	private int type;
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
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Uses the same unit as the request's transAmount, and the tests compare the two directly: an
	 * order sent with 1234 is notified with 1234.
	 */
	public long getAmount() {
		return amount;
	}
	
	public void setAmount(long amount) {
		this.amount = amount;
	}

}
