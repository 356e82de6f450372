package com.dranonex.cashier;

import com.alibaba.fastjson.JSONObject;

/**
 * 提现渠道接口
 * 
 *
 */
public interface Cashier {
	
	/**
	 * 初始时候会被 CashierManager 调用
	 * 
	 * @param starter
	 */
    void init(CashStarter starter);

    /**
     * 获取渠道提现业务代码
     */
    String getBizName();
    
    /**
     * 执行提现
     * 
     * @param req  提现请求
     * @return 提现请求结果
     */
    CashRes cash(CashReq req);
    
    /**
     * 辅助提现对象，用于初始化时向 Cashier 注入的（CashierManager实现后会注入到 Cashier中）
     * 
     */
    public interface CashStarter {
    	
		/**
		 * Starts a payment for the given bizName and cash request; the reply comes back as
		 * a JSON object for the caller to read.
		 */
		JSONObject startPay(String bizName, CashReq cashReq);
		
    }

}
