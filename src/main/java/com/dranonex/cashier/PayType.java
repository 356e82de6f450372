/*
 * Describes one payment type in a merchant request: wx and alipay types carry a single rate from
 * their factories, while fastpay carries none and instead holds code and rate channels built with
 * appendChannel.
 */
package com.dranonex.cashier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayType {
	
	public static final String FAST_PAY_CODE = "fastpay";
	public static final String WX_PAY_CODE = "wx";
	public static final String ALI_PAY_CODE = "alipay";
	
	private String payTypeCode;
	private BigDecimal rate;
	/**
	 * Null until the first successful appendChannel, so getChannels returns null rather than an
	 * empty list for wx, alipay or a fastpay type with no channels.
	 */
	private List<Channel> channels;
	
	/**
	 * Accepts any code and leaves rate null; only the two rate factories set a rate.
	 */
	public PayType(String payTypeCode) {
		this.payTypeCode = payTypeCode;
	}
	
	public static PayType createWxPayType(BigDecimal rate) {
		PayType payType = new PayType(PayType.WX_PAY_CODE);
		payType.rate = rate;
		return payType;
	}
	
	public static PayType createAliPayType(BigDecimal rate) {
		PayType payType = new PayType(PayType.ALI_PAY_CODE);
		payType.rate = rate;
		return payType;
	}
	
	public static PayType createFastPayType() {
		PayType payType = new PayType(PayType.FAST_PAY_CODE);
		return payType;
	}
	
	/**
	 * Throws CashierException unless the type is fastpay and both arguments are non-null; returns
	 * this, so createFastPayType().appendChannel("a", r1).appendChannel("b", r2) yields two
	 * channels in that order.
	 */
	public PayType appendChannel(String code, BigDecimal rate) {
		if (isFastPay()) {
			if (code != null && rate != null) {
				if (channels == null) {
					channels = new ArrayList<>();
				}
				channels.add(new Channel(code, rate));
			} else {
				throw new CashierException("code 和 rate 不能为 null");
			}
		} else {
			throw new CashierException("非快捷类型不能添加Chanenl");
		}
		return this;
	}
	
	public boolean isFastPay() {
		return FAST_PAY_CODE.equals(payTypeCode);
	}
	
	public String getPayTypeCode() {
		return this.payTypeCode;
	}

	public BigDecimal getRate() {
		return this.rate;
	}
	
	public List<Channel> getChannels() {
		return this.channels;
	}
	
	
	/**
	 * Inner, not static, so each Channel belongs to the PayType that created it.
	 */
	public class Channel {
		
		private String code;
		private BigDecimal rate;
		
		public Channel(String code, BigDecimal rate) {
			this.code = code;
			this.rate = rate;
		}
		
		public String getCode() {
			return this.code;
		}
		
		public BigDecimal getRate() {
			return rate;
		}
		
	}
	
}
