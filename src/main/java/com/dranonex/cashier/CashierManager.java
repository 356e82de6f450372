package com.dranonex.cashier;

import javax.servlet.http.HttpServletRequest;

/**
 * One entry point for merchant onboarding, cashier lookup and parsing of asynchronous
 * notifications. Each resolve method reads an HttpServletRequest, so it can only be called while
 * handling that request.
 */
public interface CashierManager {
	
	/**
	 * 添加商户
	 * @param merAddReq
	 */
	MerRes addMerchant(MerAddReq merAddReq);
	
	/**
	 * 添加商户扩展信息
	 * @param merAddExtReq
	 */
	MerRes addMerchantExt(MerAddExtReq merAddExtReq);
	
	/**
	 * 编辑商户信息
	 * @param merEditReq
	 */
	MerRes editMerchant(MerEditReq merEditReq);
	
	/**
	 * 编辑商户费率
	 * @param merEditRateReq
	 */
	MerRes editMerchantRate(MerEditRateReq merEditRateReq);
	
	/**
	 * 获取一个 Cashier 实例
	 * 
	 * @param bizName 提现渠道 业务名称
	 * @return 提现渠道实现
	 */
	Cashier getCashier(String bizName);
	
	/**
	 * 获取可用的支付渠道实现
	 */
	Payer getPayer();

	/**
	 * 解析入驻结果异步通知信息
	 * @param request
	 */
	MerNotifyData resolveMerNotify(HttpServletRequest request);
	
	/**
	 * 解析提现结果异步通知信息
	 * @param request
	 */
	CashNotifyData resolveCashNotify(HttpServletRequest request);
	
	/**
	 * 解析支付结果异步通知信息
	 * @param request
	 */
	PayNotifyData resolvePayNotify(HttpServletRequest request);

}
