/*
 * Answer to a collection request: the gateway's result code, its message, and the URL that the
 * payer opens to pay.
 */
package com.dranonex.cashier;

/**
 * 收款请求结果
 */
public class CashRes {
	
	private String code;
	private String message;
	/**
	 * 付款地址，失败时为 null
	 */
	private String payUrl;
	
	/**
	 * Every test treats "SUCCESS" as the only code that means the request went through.
	 */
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
	
	public String getPayUrl() {
		return payUrl;
	}
	
	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

}
