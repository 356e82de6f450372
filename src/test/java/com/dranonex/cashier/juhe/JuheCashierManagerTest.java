/*
 * Drives JuheCashierManager against a GatewayStub server and a second local server that receives
 * the notifications. Both servers and one shared manager start once for the whole class.
 * NotifyReceiver resolves each post with the resolver its path names and queues the result, or the
 * CashierException, on received, and await drains that queue for the item a test is after.
 * Merchant names and order numbers come from one counter, so tests don't clash over the gateway's
 * shared state.
 */
package com.dranonex.cashier.juhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.io.EndPoint;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.alibaba.fastjson.JSONArray;
import com.dranonex.cashier.CashNotifyData;
import com.dranonex.cashier.CashReq;
import com.dranonex.cashier.CashRes;
import com.dranonex.cashier.CashierException;
import com.dranonex.cashier.MerAddExtReq;
import com.dranonex.cashier.MerAddReq;
import com.dranonex.cashier.MerEditRateReq;
import com.dranonex.cashier.MerEditReq;
import com.dranonex.cashier.MerNotifyData;
import com.dranonex.cashier.MerRes;
import com.dranonex.cashier.PayNotifyData;
import com.dranonex.cashier.PayReq;
import com.dranonex.cashier.PayRes;
import com.dranonex.cashier.PayType;
import com.dranonex.cashier.QuickCashReq;

import gateway.GatewayStub;

/**
 * The jobs, through JuheCashierManager set up as a caller sets it up, against the gateway
 * stand-in; notifications are read from what the stand-in posts to a receiver.
 */
public class JuheCashierManagerTest {
	
	static final String APP_KEY = "test-app";
	static final String SECRET = "0123456789abcdef";
	/**
	 * Shared by every test. await drops the items it does not match, so one test never takes
	 * another's notification for its own, but a dropped item is gone for every other test too.
	 */
	static final BlockingQueue<Object> received = new LinkedBlockingQueue<>();
	/**
	 * One counter feeds both merchant names and order suffixes, so an order number never repeats
	 * within the class even though cashReq and payReq use different prefixes.
	 */
	static final AtomicInteger seq = new AtomicInteger();
	static Server gateway;
	static Server receiver;
	static String notifyBase;
	/**
	 * Set once in start, before any request is sent, and then read by NotifyReceiver on the
	 * receiver's threads.
	 */
	static JuheCashierManager manager;
	
	/**
	 * Resolves each notification it gets with the resolver its path names.
	 */
	public static class NotifyReceiver extends HttpServlet {
		
		private static final long serialVersionUID = 1L;
		
		@Override
		protected void doPost(HttpServletRequest req, HttpServletResponse resp) {
			String kind = req.getPathInfo();
			try {
				// A resolver's exception is queued as well, so a test can await the refusal; the
				// request itself still returns normally.
				received.add("/mer".equals(kind) ? manager.resolveMerNotify(req)
						: "/cash".equals(kind) ? manager.resolveCashNotify(req) : manager.resolvePayNotify(req));
			} catch (CashierException e) {
				received.add(e);
			}
		}
	}
	
	@BeforeClass
	public static void start() throws Exception {
		// Port 0 gives both servers free ports, and loopbackUrl reads the real ports back to build
		// the endpoint and the notify URLs.
		gateway = GatewayStub.start(0, APP_KEY, SECRET);
		receiver = GatewayStub.serve(0, new ServletHolder(new NotifyReceiver()), "/notify/*");
		notifyBase = GatewayStub.loopbackUrl(receiver) + "notify/";
		
		manager = new JuheCashierManager();
		manager.setEndpoint(GatewayStub.loopbackUrl(gateway) + "api");
		manager.setAppKey(APP_KEY);
		manager.setSecret(SECRET);
		manager.setMerchantNo("A1001");
		manager.setMerchantNotify(notifyBase + "mer");
		manager.setCashNotify(notifyBase + "cash");
		manager.setPayNotify(notifyBase + "pay");
		manager.addCashier(new JuheCashier("wxpay"));
		manager.addCashier(new JuheCashier("quickpay"));
		manager.init();
	}
	
	@AfterClass
	public static void stop() throws Exception {
		gateway.stop();
		receiver.stop();
	}
	
	/**
	 * init on its own is enough to fail: the secret is 12 bytes, which is not an AES key length
	 * (16, 24 or 32).
	 */
	@Test(expected = CashierException.class)
	public void initWithBadSecretThrows() {
		JuheCashierManager bad = new JuheCashierManager();
		bad.setSecret("short-secret");
		bad.init();
	}
	
	@Test
	public void addMerchantIsAuditedAndNotified() throws Exception {
		MerRes res = manager.addMerchant(fill(new MerAddReq(), "attach-add"));
		assertEquals("SUCCESS", res.getCode());
		assertNotNull(res.getMerchantNo());
		// The answer carries status 1 while the notification below carries 2, so the answer shows
		// the state before the audit. fastAuditStatus has one entry for each fast channel that
		// fill opens, quick1 and quick2.
		assertEquals(1, res.getExtInfo("status"));
		assertEquals(2, ((JSONArray) res.getExtInfo("fastAuditStatus")).size());
		
		// Matching on merchantNo skips notifications that belong to other tests' merchants.
		MerNotifyData notice = await(MerNotifyData.class, n -> res.getMerchantNo().equals(n.getMerchantNo()));
		assertEquals("SUCCESS", notice.getCode());
		assertEquals(2, notice.getStatus());
		assertEquals("attach-add", notice.getAttach());
	}
	
	@Test
	public void merchantJobFailureIsAnswered() {
		MerAddReq req = fill(new MerAddReq(), null);
		// A name made only of whitespace fails the gateway's blank check, so the job answers with
		// an error code instead of throwing.
		req.setMerchantName(" ");
		MerRes res = manager.addMerchant(req);
		assertNotEquals("SUCCESS", res.getCode());
		assertNotNull(res.getMessage());
		assertNull(res.getMerchantNo());
	}
	
	@Test
	public void addMerchantExt() {
		String merchantNo = onboard();
		MerAddExtReq req = new MerAddExtReq();
		req.setMerchantNo(merchantNo);
		req.setCerExpdate("2036-01-01");
		req.setBuslicExpdate("2040-01-01");
		req.setStoreFrontPic(picture());
		MerRes res = manager.addMerchantExt(req);
		assertEquals("SUCCESS", res.getCode());
		assertEquals(merchantNo, res.getMerchantNo());
	}
	
	@Test
	public void editMerchant() {
		MerEditReq req = fill(new MerEditReq(), null);
		req.setMerchantNo(onboard());
		req.setAddress("新地址 8 号");
		MerRes res = manager.editMerchant(req);
		assertEquals("SUCCESS", res.getCode());
		assertEquals(req.getMerchantNo(), res.getMerchantNo());
	}
	
	@Test
	public void editMerchantRateOpensNewChannel() {
		String merchantNo = onboard();
		MerEditRateReq req = new MerEditRateReq();
		req.setMerchantNo(merchantNo);
		req.addPayType(PayType.createWxPayType(new BigDecimal("0.0035")));
		// quick3 was not opened at onboarding, so the successful cash below shows that the rate
		// edit opened it.
		req.addPayType(PayType.createFastPayType()
				.appendChannel("quick1", new BigDecimal("0.0050"))
				.appendChannel("quick3", new BigDecimal("0.0050")));
		assertEquals("SUCCESS", manager.editMerchantRate(req).getCode());
		
		assertNotNull(manager.getCashier("quickpay").cash(quickReq(merchantNo, "quick3")).getPayUrl());
	}
	
	@Test
	public void cashIsPaidAndNotified() throws Exception {
		CashReq req = cashReq(new CashReq(), onboard());
		CashRes res = manager.getCashier("wxpay").cash(req);
		assertEquals("SUCCESS", res.getCode());
		
		// Opening the pay URL is what marks the order paid and sends the notification; without
		// this step, await times out.
		payAt(res.getPayUrl());
		CashNotifyData notice = await(CashNotifyData.class, n -> req.getOrderNo().equals(n.getOrderNo()));
		assertEquals(2, notice.getStatus());
		assertEquals(req.getTransAmount(), notice.getAmount());
		assertNotEquals(8, notice.getType());
	}
	
	@Test
	public void quickCashTakesOnlyTheMerchantsChannels() {
		String merchantNo = onboard();
		CashRes res = manager.getCashier("quickpay").cash(quickReq(merchantNo, "quick2"));
		assertEquals("SUCCESS", res.getCode());
		assertNotNull(res.getPayUrl());
		
		// quick9 is not among the channels fill opens, so the answer is a failure with no payUrl.
		res = manager.getCashier("quickpay").cash(quickReq(merchantNo, "quick9"));
		assertNotEquals("SUCCESS", res.getCode());
		assertNull(res.getPayUrl());
	}
	
	@Test
	public void quickCashLogsNoCardData() {
		QuickCashReq req = quickReq(onboard(), "quick1");
		req.setIdCardNo("110101199003071234");
		req.setCvn2("731");
		req.setExpDate("0930");
		// System.err is swapped for a buffer and restored in finally, so a failing assertion does
		// not leave later tests writing into the buffer.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			assertEquals("SUCCESS", manager.getCashier("quickpay").cash(req).getCode());
		} finally {
			System.setErr(err);
		}
		String text = log.toString();
		// The log must contain "plain data", which shows the request was logged at all; the loop
		// then checks that the card number, the id number and the cvn2 and expDate fields were
		// left out of it.
		assertTrue(text.contains("plain data"));
		for (String hidden : new String[] {"6222020200112233445", "110101199003071234", "cvn2", "expDate"}) {
			assertFalse(hidden, text.contains(hidden));
		}
	}
	
	@Test(expected = CashierException.class)
	public void unknownCashierThrows() {
		manager.getCashier("nosuchpay");
	}
	
	@Test
	public void payOutIsPayingThenNotifiedThenSuccess() throws Exception {
		PayReq req = payReq("6222020200112233445", 5000);
		// The first answer only reports the pay-out as in progress; its completion arrives later
		// as a notification.
		assertTrue(manager.getPayer().pay(req).isPaying());
		
		PayNotifyData notice = await(PayNotifyData.class, n -> req.getOrderNo().equals(n.getOrderNo()));
		assertEquals(2, notice.getStatus());
		assertEquals(5000, notice.getAmount());
		// 同一订单再次提交，应答订单当前状态
		assertTrue(manager.getPayer().pay(req).isSuccess());
	}
	
	@Test
	public void postLeavesNoConnectionOpen() throws Exception {
		// Endpoints that were open before the pay are excluded, so only connections made by this
		// call count. The loop waits up to 50 × 100 ms = 5 s for them to close before asserting.
		ServerConnector connector = (ServerConnector) gateway.getConnectors()[0];
		List<EndPoint> before = new ArrayList<>(connector.getConnectedEndPoints());
		Predicate<EndPoint> opened = e -> !before.contains(e);
		manager.getPayer().pay(payReq("6222020200112233445", 5000));
		for (int i = 0; i < 50 && connector.getConnectedEndPoints().stream().anyMatch(opened); i++) {
			Thread.sleep(100);
		}
		assertFalse(connector.getConnectedEndPoints().stream().anyMatch(opened));
	}
	
	@Test
	public void payOutFailures() {
		// 账号格式不对：应答成功，状态失败
		PayRes res = manager.getPayer().pay(payReq("12345", 5000));
		// A malformed account gives a successful answer carrying a failed status, and the message
		// quotes the account number.
		assertTrue(res.isFailed());
		assertTrue(res.getMessage().contains("12345"));
		// 应答失败
		res = manager.getPayer().pay(payReq("6222020200112233445", 0));
		// An amount of 0 is refused outright, yet isFailed is still true, so both kinds of failure
		// read the same to a caller.
		assertTrue(res.isFailed());
		assertNotNull(res.getMessage());
	}
	
	@Test
	public void resolvePayNotifyRefusesCollectionNotice() throws Exception {
		CashReq req = cashReq(new CashReq(), onboard());
		// Points a collection's notification at the pay path, so resolvePayNotify receives a
		// collection notice; the test passes only if that resolver refuses it with a
		// CashierException.
		req.setNotifyUrl(notifyBase + "pay");
		payAt(manager.getCashier("wxpay").cash(req).getPayUrl());
		await(CashierException.class, e -> true);
	}
	
	// =============================================================================
	
	private static <T extends MerAddReq> T fill(T req, String attach) {
		// The counter keeps merchant names distinct across tests and across repeated calls within
		// one test.
		req.setMerchantName("测试商户" + seq.incrementAndGet());
		req.setBankCardNo("6222020200112233445");
		req.addPayType(PayType.createWxPayType(new BigDecimal("0.0038")));
		req.addPayType(PayType.createAliPayType(new BigDecimal("0.0038")));
		req.addPayType(PayType.createFastPayType()
				.appendChannel("quick1", new BigDecimal("0.0055"))
				.appendChannel("quick2", new BigDecimal("0.0060")));
		req.setBusinessLicensePic(picture());
		req.setLegalPersonFrontPic(picture());
		req.setLegalPersonBackPic(picture());
		req.setAttach(attach);
		return req;
	}
	
	/**
	 * Creates a new merchant on every call, so no two tests share one and an edit made by one test
	 * cannot change another's results.
	 */
	private static String onboard() {
		return manager.addMerchant(fill(new MerAddReq(), null)).getMerchantNo();
	}
	
	private static InputStream picture() {
		return new ByteArrayInputStream(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
	}
	
	/**
	 * Generic so that quickReq can fill a QuickCashReq here and still get the subtype back.
	 */
	private static <T extends CashReq> T cashReq(T req, String merchantNo) {
		req.setOrderNo("C" + seq.incrementAndGet());
		req.setMerchantNo(merchantNo);
		req.setBody("测试商品");
		// 1234 fen; cashIsPaidAndNotified compares this value with the amount in the notification.
		req.setTransAmount(1234);
		return req;
	}
	
	private static QuickCashReq quickReq(String merchantNo, String channel) {
		QuickCashReq req = cashReq(new QuickCashReq(), merchantNo);
		req.setChannelCode(channel);
		req.setAccountName("张三");
		req.setAccountNo("6222020200112233445");
		return req;
	}
	
	/**
	 * No notifyUrl is set, so the pay notify address configured on the manager applies.
	 */
	private static PayReq payReq(String accountNo, long amount) {
		PayReq req = new PayReq();
		req.setOrderNo("P" + seq.incrementAndGet());
		req.setAccountName("张三");
		req.setAccountNo(accountNo);
		req.setMessage("提现");
		req.setTransAmount(amount);
		return req;
	}
	
	/**
	 * Plays the payer opening the pay URL.
	 */
	private static void payAt(String payUrl) throws IOException {
		// Reads the page to its end so the request completes before the stream is closed.
		try (InputStream in = new URL(payUrl).openStream()) {
			while (in.read() != -1) {
			}
		}
	}
	
	/**
	 * Waits up to 10 seconds for each queued item and discards any that do not match, so waiting
	 * for one order also consumes other notifications. It gives up only after a 10-second gap with
	 * nothing received, so a steady flow of unmatched items keeps it waiting.
	 */
	private static <T> T await(Class<T> type, Predicate<T> match) throws InterruptedException {
		Object item;
		while ((item = received.poll(10, TimeUnit.SECONDS)) != null) {
			if (type.isInstance(item) && match.test(type.cast(item))) {
				return type.cast(item);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " received");
	}

}
