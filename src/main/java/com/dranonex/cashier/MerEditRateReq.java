/*
 * Names a merchant by merchantNo and lists its new pay types and rates for
 * CashierManager.editMerchantRate, plus a free attach string.
 */
package com.dranonex.cashier;

import java.util.ArrayList;
import java.util.List;

public class MerEditRateReq {
	
	private String merchantNo;
	/**
	 * Empty and non-null at start; grown only by addPayType.
	 */
	private List<PayType> payTypes = new ArrayList<>();
	private String attach;
	
	
	public String getMerchantNo() {
		return merchantNo;
	}
	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}
	public List<PayType> getPayTypes() {
		return payTypes;
	}
	public void addPayType(PayType payType) {
		this.payTypes.add(payType);
	}
	public String getAttach() {
		return attach;
	}
	public void setAttach(String attach) {
		this.attach = attach;
	}

}
