/*
 * Checks how fast-pay channels chain on a PayType: appendChannel returns a PayType so calls chain,
 * the channels keep the order they were added in, and a CashierException is thrown for a non-fast
 * type or a null code or rate.
 */
package com.dranonex.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;

public class PayTypeTest {
	
	@Test
	public void fastPayChannelsChainInOrder() {
		PayType fast = PayType.createFastPayType()
				.appendChannel("quick1", new BigDecimal("0.0055"))
				.appendChannel("quick2", new BigDecimal("0.0060"));
		List<PayType.Channel> channels = fast.getChannels();
		assertEquals(2, channels.size());
		assertEquals("quick1", channels.get(0).getCode());
		// BigDecimal.equals also compares scale, so the expected rate must be written as 0.0060;
		// 0.006 would not match.
		assertEquals(new BigDecimal("0.0060"), channels.get(1).getRate());
	}
	
	@Test
	public void appendChannelRefusesOtherTypesAndNulls() {
		assertRefused(PayType.createWxPayType(new BigDecimal("0.0038")), "quick1", BigDecimal.ONE);
		assertRefused(PayType.createFastPayType(), null, BigDecimal.ONE);
		assertRefused(PayType.createFastPayType(), "quick1", null);
	}
	
	private void assertRefused(PayType payType, String code, BigDecimal rate) {
		try {
			payType.appendChannel(code, rate);
			// fail throws an AssertionError, which the catch below does not take, so an append
			// that returns normally fails the test.
			fail("channel appended: " + code + " " + rate);
		} catch (CashierException expected) {
		}
	}

}
