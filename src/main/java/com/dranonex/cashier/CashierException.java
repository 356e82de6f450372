/*
 * Unchecked exception that the library throws from calls such as init, getCashier and
 * appendChannel, so callers need no throws clause to use them.
 */
package com.dranonex.cashier;

/**
 * 收银相关的运行时异常
 */
public class CashierException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;
	
	public CashierException(String message) {
		super(message);
	}
	
	public CashierException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public CashierException(Throwable cause) {
		super(cause);
	}

}
