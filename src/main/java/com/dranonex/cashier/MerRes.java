/*
 * Answer shared by addMerchant, addMerchantExt, editMerchant and editMerchantRate: code, message,
 * merchant number, and a map for the fields that have no setter of their own.
 */
package com.dranonex.cashier;

import java.util.HashMap;
import java.util.Map;

/**
 * 商户进件、补充、修改的请求结果
 */
public class MerRes {
	
	private String code;
	private String message;
	private String merchantNo;
	/**
	 * Never null; holds "status" and "fastAuditStatus" when the answer carries them.
	 */
	private Map<String, Object> extInfo = new HashMap<>();
	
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
	
	/**
	 * Putting the same key twice keeps only the last value.
	 */
	public void putExtInfo(String key, Object value) {
		this.extInfo.put(key, value);
	}
	
	/**
	 * Gives null for a key that is absent. Values keep the type they were put with; in the tests,
	 * fastAuditStatus comes back as a JSONArray.
	 */
	public Object getExtInfo(String key) {
		return this.extInfo.get(key);
	}

}
