/*
 * Holds one merchant onboarding notification after resolveMerNotify has decoded it: the result
 * code and message, the merchant number, its audit status, and the attach value sent with the
 * request.
 */
package com.dranonex.cashier;

/**
 * 入驻结果异步通知
 */
public class MerNotifyData {
	
	private String code;
	private String message;
	private String merchantNo;
	/**
	 * In the tests, a merchant whose audit passed is notified with status 2.
	 */
	private int status;
	/**
	 * Echoes the attach given to addMerchant, so a caller can tie this notification back to its
	 * request.
	 */
	private String attach;
	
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
	
	public String getMerchantNo() {
		return merchantNo;
	}
	
	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}
	
	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getAttach() {
		return attach;
	}
	
	public void setAttach(String attach) {
		this.attach = attach;
	}

}
