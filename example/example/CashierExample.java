/*
 * Example caller of the library: sets up JuheCashierManager, receives the gateway's notifications,
 * runs every job once and prints each result. Runs against the gateway stand-in (README).
 * Arguments: [endpoint] [appKey] [secret], by default http://127.0.0.1:8089/api demo-app 0123456789abcdef.
 */
package example;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletHolder;

import com.dranonex.cashier.CashNotifyData;
import com.dranonex.cashier.CashReq;
import com.dranonex.cashier.CashRes;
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
import com.dranonex.cashier.juhe.JuheCashier;
import com.dranonex.cashier.juhe.JuheCashierManager;

import gateway.GatewayStub;

/**
 * Runs every manager job once, in order, against the endpoint given on the command line and prints
 * each answer. The merchantNo returned by addMerchant feeds every later merchant and collection
 * job, so those steps cannot be reordered ahead of it.
 */
public class CashierExample {
	
	/**
	 * Carries notification lines from the servlet threads to main, which drains them at the end.
	 * The queue is unbounded, so add never blocks a notification request.
	 */
	static final BlockingQueue<String> notices = new LinkedBlockingQueue<>();
	/**
	 * Set once in main before the receiver starts, then read by NotifyServlet on Jetty's threads
	 * to resolve each notification.
	 */
	static JuheCashierManager manager;
	
	/**
	 * 通知接收：解析网关的异步通知
	 */
	public static class NotifyServlet extends HttpServlet {
		
		private static final long serialVersionUID = 1L;
		
		@Override
		protected void doPost(HttpServletRequest req, HttpServletResponse resp) {
			// The path after /notify chooses the resolver. "/mer" and "/cash" must match exactly;
			// any other path, "/pay" included, goes to resolvePayNotify.
			String kind = req.getPathInfo();
			if ("/mer".equals(kind)) {
				MerNotifyData data = manager.resolveMerNotify(req);
				notices.add("merchant notify: code=" + data.getCode() + " message=" + data.getMessage()
						+ " merchantNo=" + data.getMerchantNo() + " status=" + data.getStatus() + " attach=" + data.getAttach());
			} else if ("/cash".equals(kind)) {
				CashNotifyData data = manager.resolveCashNotify(req);
				notices.add("cash notify: code=" + data.getCode() + " message=" + data.getMessage() + " orderNo="
						+ data.getOrderNo() + " status=" + data.getStatus() + " type=" + data.getType() + " amount=" + data.getAmount());
			} else {
				PayNotifyData data = manager.resolvePayNotify(req);
				notices.add("pay notify: code=" + data.getCode() + " message=" + data.getMessage() + " orderNo="
						+ data.getOrderNo() + " status=" + data.getStatus() + " amount=" + data.getAmount());
			}
		}
	}
	
	public static void main(String[] args) throws Exception {
		manager = new JuheCashierManager();
		manager.setEndpoint(args.length > 0 ? args[0] : "http://127.0.0.1:8089/api");
		manager.setAppKey(args.length > 1 ? args[1] : "demo-app");
		manager.setSecret(args.length > 2 ? args[2] : "0123456789abcdef");
		manager.addCashier(new JuheCashier("wxpay"));
		manager.addCashier(new JuheCashier("quickpay"));
		// The codes given to these cashiers are the names that getCashier looks up below.
		manager.init();
		
		// 通知接收器(任何 servlet 容器均可，这里借用替身的 Jetty 启动方法)
		Server receiver = GatewayStub.serve(0, new ServletHolder(new NotifyServlet()), "/notify/*");
		// Port 0 let serve pick a free port, so the notify URLs are built from the port the
		// receiver actually got. They are set before any job runs, since each job's notification
		// is posted to them.
		String notifyBase = GatewayStub.loopbackUrl(receiver) + "notify/";
		manager.setMerchantNotify(notifyBase + "mer");
		manager.setCashNotify(notifyBase + "cash");
		manager.setPayNotify(notifyBase + "pay");
		// The millisecond timestamp makes the merchant name, the attach value and the three order
		// numbers differ from one run to the next.
		String run = String.valueOf(System.currentTimeMillis());
		
		// 进件
		MerAddReq addReq = new MerAddReq();
		addReq.setMerchantName("示例商户 " + run);
		addReq.setBankCardNo("6222020200112233445");
		addReq.addPayType(PayType.createWxPayType(new BigDecimal("0.0038")));
		addReq.addPayType(PayType.createAliPayType(new BigDecimal("0.0038")));
		addReq.addPayType(PayType.createFastPayType()
				.appendChannel("quick1", new BigDecimal("0.0055"))
				.appendChannel("quick2", new BigDecimal("0.0060")));
		addReq.setBusinessLicensePic(picture());
		addReq.setLegalPersonFrontPic(picture());
		addReq.setLegalPersonBackPic(picture());
		addReq.setAttach("run-" + run);
		// print hands the answer back so its merchantNo can feed the later jobs; when addMerchant
		// fails, the tests show that merchantNo is null.
		MerRes merRes = print("addMerchant", manager.addMerchant(addReq));
		String merchantNo = merRes.getMerchantNo();
		
		MerAddExtReq extReq = new MerAddExtReq();
		extReq.setMerchantNo(merchantNo);
		extReq.setCerExpdate("2036-01-01");
		extReq.setBuslicExpdate("2040-01-01");
		extReq.setStoreFrontPic(picture());
		print("addMerchantExt", manager.addMerchantExt(extReq));
		
		MerEditReq editReq = new MerEditReq();
		editReq.setMerchantNo(merchantNo);
		editReq.setAddress("示例路 8 号");
		print("editMerchant", manager.editMerchant(editReq));
		
		MerEditRateReq rateReq = new MerEditRateReq();
		rateReq.setMerchantNo(merchantNo);
		rateReq.addPayType(PayType.createWxPayType(new BigDecimal("0.0035")));
		rateReq.addPayType(PayType.createFastPayType().appendChannel("quick1", new BigDecimal("0.0050")));
		print("editMerchantRate", manager.editMerchantRate(rateReq));
		
		// 收款
		CashReq cashReq = new CashReq();
		cashReq.setOrderNo("C" + run);
		cashReq.setMerchantNo(merchantNo);
		cashReq.setBody("示例商品");
		// 1200 fen, which is 12.00 yuan.
		cashReq.setTransAmount(1200);
		// pay also opens the payUrl, which is the step that makes the gateway mark the order paid
		// and send the cash notification.
		pay("cash", manager.getCashier("wxpay").cash(cashReq));
		
		QuickCashReq quickReq = new QuickCashReq();
		quickReq.setOrderNo("Q" + run);
		quickReq.setMerchantNo(merchantNo);
		quickReq.setBody("示例商品");
		quickReq.setTransAmount(3400);
		quickReq.setChannelCode("quick1");
		quickReq.setAccountName("张三");
		quickReq.setAccountNo("6222020200112233445");
		// "quick1" has to be a channel the merchant opened; the rate edit above kept it.
		pay("quick cash", manager.getCashier("quickpay").cash(quickReq));
		
		// 代付
		PayReq payReq = new PayReq();
		payReq.setOrderNo("P" + run);
		payReq.setAccountName("张三");
		payReq.setAccountNo("6222020200112233445");
		payReq.setMessage("提现");
		payReq.setTransAmount(5000);
		// The payer comes straight from the manager, with no code to choose it as getCashier
		// needs.
		PayRes payRes = manager.getPayer().pay(payReq);
		System.out.println("pay: status=" + payRes.getStatus() + " paying=" + payRes.isPaying()
				+ " success=" + payRes.isSuccess() + " failed=" + payRes.isFailed() + " message=" + payRes.getMessage());
		
		// 等待通知：进件、两笔收款、代付
		for (int i = 0; i < 4; i++) {
			// Four notifications are expected: the merchant's, one for each of the two
			// collections, and the pay-out's. Each wait lasts up to 10 seconds, and a null result
			// prints a line instead of ending the loop, so the loop always runs all four turns.
			String notice = notices.poll(10, TimeUnit.SECONDS);
			System.out.println(notice == null ? "no more notifications" : notice);
		}
		// Only the receiver was started here, so it is the only server stopped.
		receiver.stop();
	}
	
	/**
	 * status and fastAuditStatus are read from extInfo and print as null when the answer did not
	 * carry them.
	 */
	private static MerRes print(String job, MerRes res) {
		System.out.println(job + ": code=" + res.getCode() + " message=" + res.getMessage() + " merchantNo="
				+ res.getMerchantNo() + " status=" + res.getExtInfo("status") + " fastAuditStatus=" + res.getExtInfo("fastAuditStatus"));
		return res;
	}
	
	/**
	 * Prints the answer, then opens its payUrl as the payer would.
	 */
	private static void pay(String job, CashRes res) throws Exception {
		System.out.println(job + ": code=" + res.getCode() + " message=" + res.getMessage() + " payUrl=" + res.getPayUrl());
		// Only the page's first line is read. nextLine throws on an empty page, and a failed
		// answer's null payUrl makes new URL throw, which ends main.
		try (Scanner page = new Scanner(new URL(res.getPayUrl()).openStream(), "UTF-8")) {
			System.out.println("  payer opened payUrl: " + page.nextLine());
		}
	}
	
	/**
	 * Each call returns a new stream of four fixed bytes, since a stream that has been read cannot
	 * be read again.
	 */
	private static InputStream picture() {
		return new ByteArrayInputStream(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
	}

}
