/*
 * Extends a collection request with the fast-pay channel and the payer's card details. The cashier
 * registered as "quickpay" takes it in place of a plain CashReq, and it inherits orderNo,
 * merchantNo and amount from CashReq.
 */
package com.dranonex.cashier;

/**
 * 快捷收款请求：带快捷通道和付款银行卡信息
 */
public class QuickCashReq extends CashReq {
	
	/**
	 * Must be a channel the merchant opened in its fast-pay PayType. In the tests an unopened code
	 * fails with a null payUrl, while a channel added later through editMerchantRate works.
	 */
	private String channelCode;
	private String accountName;
	private String accountNo;
	/**
	 * The tests leave idCardNo, cvn2 and expDate unset unless they need them. When they are set,
	 * quickCashLogsNoCardData expects neither their values nor the account number to appear in the
	 * error-stream log.
	 */
	private String idCardNo;
	private String mobileNo;
	private String cvn2;
	private String expDate;
	private String frontUrl;
	/**
	 * 为 null 时不发送
	 */
	private Long maxFee;
	/**
	 * Boxed like maxFee, so null can stand for "not set".
	 */
	private Long t0drawFee;
	
	public String getChannelCode() {
		return channelCode;
	}
	
	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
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
	
	public String getIdCardNo() {
		return idCardNo;
	}
	
	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}
	
	public String getMobileNo() {
		return mobileNo;
	}
	
	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}
	
	public String getCvn2() {
		return cvn2;
	}
	
	public void setCvn2(String cvn2) {
		this.cvn2 = cvn2;
	}
	
	public String getExpDate() {
		return expDate;
	}
	
	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}
	
	public String getFrontUrl() {
		return frontUrl;
	}
	
	public void setFrontUrl(String frontUrl) {
		this.frontUrl = frontUrl;
	}
	
	public Long getMaxFee() {
		return maxFee;
	}
	
	public void setMaxFee(Long maxFee) {
		this.maxFee = maxFee;
	}
	
	public Long getT0drawFee() {
		return t0drawFee;
	}
	
	public void setT0drawFee(Long t0drawFee) {
		this.t0drawFee = t0drawFee;
	}

}
