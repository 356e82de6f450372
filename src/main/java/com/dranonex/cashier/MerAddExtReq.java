/*
 * Carries extra material for a merchant already known by merchantNo, as passed to
 * CashierManager.addMerchantExt: two expiry-date strings and four picture streams, each set and
 * read through plain accessors with no checks.
 */
package com.dranonex.cashier;

import java.io.InputStream;

public class MerAddExtReq {
	
	private String merchantNo;
	/**
	 * Both dates are plain strings; no format is checked here.
	 */
	private String cerExpdate;
	private String buslicExpdate;
	/**
	 * The picture streams are kept as given; nothing here reads, resets or closes them, so whoever
	 * opened a stream still decides when it is closed.
	 */
	private InputStream legalPersonCardFrontPic;
	private InputStream legalPersonCardBackPic;
	private InputStream legalPersonHandPic;
	private InputStream storeFrontPic;
	public String getCerExpdate() {
		return cerExpdate;
	}
	public void setCerExpdate(String cerExpdate) {
		this.cerExpdate = cerExpdate;
	}
	public String getBuslicExpdate() {
		return buslicExpdate;
	}
	public void setBuslicExpdate(String buslicExpdate) {
		this.buslicExpdate = buslicExpdate;
	}
	public String getMerchantNo() {
		return merchantNo;
	}
	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}
	public InputStream getLegalPersonCardFrontPic() {
		return legalPersonCardFrontPic;
	}
	public void setLegalPersonCardFrontPic(InputStream legalPersonCardFrontPic) {
		this.legalPersonCardFrontPic = legalPersonCardFrontPic;
	}
	public InputStream getLegalPersonCardBackPic() {
		return legalPersonCardBackPic;
	}
	public void setLegalPersonCardBackPic(InputStream legalPersonCardBackPic) {
		this.legalPersonCardBackPic = legalPersonCardBackPic;
	}
	public InputStream getLegalPersonHandPic() {
		return legalPersonHandPic;
	}
	public void setLegalPersonHandPic(InputStream legalPersonHandPic) {
		this.legalPersonHandPic = legalPersonHandPic;
	}
	public InputStream getStoreFrontPic() {
		return storeFrontPic;
	}
	public void setStoreFrontPic(InputStream storeFrontPic) {
		this.storeFrontPic = storeFrontPic;
	}
	
}
