package com.dranonex.cashier.juhe;

import org.junit.Test;

import com.dranonex.cashier.CashierException;

public class JuheCashierManagerTest {
	
	@Test(expected = CashierException.class)
	public void initWithBadSecretThrows() {
		JuheCashierManager manager = new JuheCashierManager();
		manager.setSecret("short-secret");
		manager.init();
	}

}
