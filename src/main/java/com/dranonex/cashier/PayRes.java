/*
 * Result of Payer.pay: an int status read through isPaying, isSuccess and isFailed, a message, and
 * a string-keyed map of extra values.
 */
package com.dranonex.cashier;

import java.util.HashMap;
import java.util.Map;

public class PayRes {
	
	public static int STATUS_PAYING = 1;
	public static int STATUS_SUCCESS = 2;
	public static int STATUS_FAILED = 3;
	
	/**
	 * Defaults to 0, which matches none of the three codes, so all three checks return false until
	 * setStatus runs; setStatus(2) makes only isSuccess true.
	 */
	private int status;
	private String message;
	private Map<String, Object> extInfo = new HashMap<>();
	
	public boolean isPaying() {
		return this.status == STATUS_PAYING;
	}
	
	public boolean isSuccess() {
		return this.status == STATUS_SUCCESS;
	}
	
	public boolean isFailed() {
		return this.status == STATUS_FAILED;
	}
	
	public int getStatus() {
		return status;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * A repeated key replaces the earlier value.
	 */
	public void putExtInfo(String key, Object value) {
		this.extInfo.put(key, value);
	}
	
	public Object getExtInfo(String key) {
		return this.extInfo.get(key);
	}

}
