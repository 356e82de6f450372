/*
 * Turns a PayReq into a PayRes; CashierManager.getPayer supplies it.
 */
package com.dranonex.cashier;

public interface Payer {
	
	PayRes pay(PayReq payReq);

}
