/*
 * Collects every field of a new-merchant request passed to CashierManager.addMerchant: names,
 * region numbers, address, category numbers, licence, bank account, operator and contact details,
 * picture streams and an attach string. Values go in through setters and come back unchanged
 * through getters, with no validation, so any field left unset reads back as null. Pay types
 * differ: they build up through addPayType instead of being replaced.
 */
package com.dranonex.cashier;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MerAddReq {
	
	private String merchantName;
	private String merchantShortName;
	private String provinceNo;
	private String cityNo;
	private String districtNo;
	private String address;
	/**
	 * Each of the three category numbers is stored on its own and may stay null while the others
	 * are set.
	 */
	private String wxBusiCategoryNo;
	private String aliBusiCategoryNo;
	private String jdBusiCategoryNo;
	private String busiLicense;
	private String busiLicenseName;
	/**
	 * Starts as an empty list, never null, and has no setter, so the only way to fill it is
	 * addPayType.
	 */
	private List<PayType> payTypes = new ArrayList<>();
	/**
	 * The bank fields are independent strings; nothing here ties them together or checks their
	 * lengths.
	 */
	private String bankCardNo;
	private String bankNo;
	private String cnaps;
	private String bankAccName;
	private String certificateNo;
	private String bankMobile;
	private String opName;
	private String opCertificateNo;
	private String opMobile;
	private String opTelephone;
	private String customerTelephone;
	private String email;
	/**
	 * Stored verbatim; no URL form is checked here.
	 */
	private String notifyUrl;
	/**
	 * Picture streams are held by reference only; this class never reads or closes them.
	 */
	private InputStream businessLicensePic;
	private InputStream legalPersonFrontPic;
	private InputStream legalPersonBackPic;
	/**
	 * Free string carried with the request; this class gives it no meaning.
	 */
	private String attach;
	
	public String getMerchantName() {
		return merchantName;
	}
	
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	
	public String getMerchantShortName() {
		return merchantShortName;
	}
	
	public void setMerchantShortName(String merchantShortName) {
		this.merchantShortName = merchantShortName;
	}
	
	public String getProvinceNo() {
		return provinceNo;
	}
	
	public void setProvinceNo(String provinceNo) {
		this.provinceNo = provinceNo;
	}
	
	public String getCityNo() {
		return cityNo;
	}
	
	public void setCityNo(String cityNo) {
		this.cityNo = cityNo;
	}
	
	public String getDistrictNo() {
		return districtNo;
	}
	
	public void setDistrictNo(String districtNo) {
		this.districtNo = districtNo;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getWxBusiCategoryNo() {
		return wxBusiCategoryNo;
	}
	
	public void setWxBusiCategoryNo(String wxBusiCategoryNo) {
		this.wxBusiCategoryNo = wxBusiCategoryNo;
	}
	
	public String getAliBusiCategoryNo() {
		return aliBusiCategoryNo;
	}
	
	public void setAliBusiCategoryNo(String aliBusiCategoryNo) {
		this.aliBusiCategoryNo = aliBusiCategoryNo;
	}
	
	public String getJdBusiCategoryNo() {
		return jdBusiCategoryNo;
	}
	
	public void setJdBusiCategoryNo(String jdBusiCategoryNo) {
		this.jdBusiCategoryNo = jdBusiCategoryNo;
	}
	
	public String getBusiLicense() {
		return busiLicense;
	}
	
	public void setBusiLicense(String busiLicense) {
		this.busiLicense = busiLicense;
	}
	
	public String getBusiLicenseName() {
		return busiLicenseName;
	}
	
	public void setBusiLicenseName(String busiLicenseName) {
		this.busiLicenseName = busiLicenseName;
	}
	
	/**
	 * Returns the live list, not a copy, so changes made through it show up here too; an empty
	 * list means addPayType was never called.
	 */
	public List<PayType> getPayTypes() {
		return payTypes;
	}

	/**
	 * Appends in call order with no check for null or duplicates; calling it twice with results of
	 * PayType.createWxPayType gives a list of size two, both with code wx.
	 */
	public void addPayType(PayType payType) {
		payTypes.add(payType);
	}
	
	public String getBankCardNo() {
		return bankCardNo;
	}
	
	public void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}
	
	public String getBankNo() {
		return bankNo;
	}
	
	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}
	
	public String getCnaps() {
		return cnaps;
	}
	
	public void setCnaps(String cnaps) {
		this.cnaps = cnaps;
	}

	public String getBankAccName() {
		return bankAccName;
	}

	public void setBankAccName(String bankAccName) {
		this.bankAccName = bankAccName;
	}

	public String getCertificateNo() {
		return certificateNo;
	}
	
	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
	}
	
	public String getBankMobile() {
		return bankMobile;
	}
	
	public void setBankMobile(String bankMobile) {
		this.bankMobile = bankMobile;
	}
	
	public String getOpName() {
		return opName;
	}
	
	public void setOpName(String opName) {
		this.opName = opName;
	}
	
	public String getOpCertificateNo() {
		return opCertificateNo;
	}
	
	public void setOpCertificateNo(String opCertificateNo) {
		this.opCertificateNo = opCertificateNo;
	}
	
	public String getOpMobile() {
		return opMobile;
	}
	
	public void setOpMobile(String opMobile) {
		this.opMobile = opMobile;
	}
	
	public String getOpTelephone() {
		return opTelephone;
	}
	
	public void setOpTelephone(String opTelephone) {
		this.opTelephone = opTelephone;
	}

	public String getCustomerTelephone() {
		return customerTelephone;
	}

	public void setCustomerTelephone(String customerTelephone) {
		this.customerTelephone = customerTelephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public InputStream getBusinessLicensePic() {
		return businessLicensePic;
	}

	public void setBusinessLicensePic(InputStream businessLicensePic) {
		this.businessLicensePic = businessLicensePic;
	}

	public InputStream getLegalPersonFrontPic() {
		return legalPersonFrontPic;
	}

	public void setLegalPersonFrontPic(InputStream legalPersonFrontPic) {
		this.legalPersonFrontPic = legalPersonFrontPic;
	}

	public InputStream getLegalPersonBackPic() {
		return legalPersonBackPic;
	}

	public void setLegalPersonBackPic(InputStream legalPersonBackPic) {
		this.legalPersonBackPic = legalPersonBackPic;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

}
