/*
 * Adapts a pay starter to the Cashier contract: init stores the starter, and cash hands it the
 * business name with the request, then copies the returned JSON's head code and message, plus
 * content's payCode when present, into a CashRes.
 */
package com.dranonex.cashier.juhe;

import com.alibaba.fastjson.JSONObject;
import com.dranonex.cashier.CashReq;
import com.dranonex.cashier.CashRes;
import com.dranonex.cashier.Cashier;
import com.dranonex.cashier.CashierException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JuheCashier implements Cashier {

    Logger log = LoggerFactory.getLogger(JuheCashier.class);
    private String bizName;
    private CashStarter cashStarter;

    public JuheCashier(String bizName) {
        this.bizName = bizName;
    }

    @Override
    public void init(CashStarter cashStarter) {
        this.cashStarter = cashStarter;
    }

    @Override
    public CashRes cash(CashReq cashReq) {
        // The check runs before any call to the starter, so clearing the name through setBizName
        // blocks later payments.
        if (bizName == null) {
            throw new CashierException("bizName can not be null ! please check bizName");
        }
        // init must run before cash; otherwise cashStarter is null and this throws
        // NullPointerException.
        JSONObject result = cashStarter.startPay(bizName, cashReq);
        // A reply without head makes the next reads throw NullPointerException.
        JSONObject head = result.getJSONObject("head");
        JSONObject content = result.getJSONObject("content");
        CashRes cashRes = new CashRes();
        cashRes.setCode(head.getString("result_code"));
        cashRes.setMessage(head.getString("result_msg"));
        // If content is missing, payUrl stays unset and only the code and message come back.
        if (content != null) {
            cashRes.setPayUrl(content.getString("payCode"));
        }
        return cashRes;
    }

    @Override
    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

}
