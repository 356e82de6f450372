/*
 * Reuses every MerAddReq field for an edit and adds the merchantNo that picks which merchant
 * changes.
 */
package com.dranonex.cashier;

/**
 * Changes to an existing merchant, identified by merchantNo, passed to CashierManager.editMerchant.
 */
public class MerEditReq extends MerAddReq {
	
	private String merchantNo;
	
	public String getMerchantNo() {
		return merchantNo;
	}
	
	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

}
