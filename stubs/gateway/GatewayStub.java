/*
 * Stand-in for the aggregated payment gateway, a remote server that cannot be had here.
 * It speaks the protocol that JuheCashierManager uses (appKey plus AES "data", AES head/content
 * answers, AES notifications), keeps merchants and orders in memory and answers from what it
 * receives. Start: GatewayStub [port] [appKey] [secret], by default 8089 demo-app 0123456789abcdef,
 * on 127.0.0.1 with paths under /api.
 */
package gateway;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranonex.cashier.util.AESUtils;
import com.dranonex.cashier.util.StrKit;

public class GatewayStub extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
	
	static final String SUCCESS = "SUCCESS";
	static final String[] MER_PICS = {"businessLicensePic", "legalPersonFrontPic", "legalPersonBackPic"};
	// 订单状态
	static final int PAID = 2;
	static final int FAILED = 3;
	static final int PAYING = 9;
	static final int UNPAID = 1;
	// 通知类型
	static final int TYPE_CASH = 1;
	static final int TYPE_TRANSFER = 8;
	
	private final String appKey;
	private final AESUtils aes;
	private final Map<String, JSONObject> merchants = new ConcurrentHashMap<>();
	private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
	private final AtomicLong merchantSeq = new AtomicLong(880000);
	// 通知在应答之后发出
	private final ExecutorService notifier = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "gateway-notify");
		thread.setDaemon(true);
		return thread;
	});
	
	public GatewayStub(String appKey, String secret) throws Exception {
		this.appKey = appKey;
		this.aes = new AESUtils(secret);
	}
	
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		String appKey = args.length > 1 ? args[1] : "demo-app";
		String secret = args.length > 2 ? args[2] : "0123456789abcdef";
		Server server = start(port, appKey, secret);
		System.out.println("gateway stand-in: " + loopbackUrl(server) + "api  appKey=" + appKey);
		server.join();
	}
	
	public static Server start(int port, String appKey, String secret) throws Exception {
		ServletHolder holder = new ServletHolder(new GatewayStub(appKey, secret));
		holder.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
		return serve(port, holder, "/api/*");
	}
	
	/**
	 * Serves the servlet on 127.0.0.1; port 0 takes a free port, which loopbackUrl tells.
	 */
	public static Server serve(int port, ServletHolder holder, String pathSpec) throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(holder, pathSpec);
		server.setHandler(context);
		server.start();
		return server;
	}
	
	/**
	 * http://127.0.0.1:port/ of a server started on 127.0.0.1
	 */
	public static String loopbackUrl(Server server) {
		return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
	}
	
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		JSONObject answer;
		try {
			answer = handle(req);
		} catch (Exception e) {
			answer = answer("SYSTEM_ERROR", "请求无法处理：" + e, null);
		}
		System.out.println("gateway " + req.getPathInfo() + " -> " + answer.toJSONString());
		resp.setContentType("text/plain;charset=UTF-8");
		resp.getWriter().write(encrypt(answer));
	}
	
	/**
	 * payCode 地址：模拟付款人付款
	 */
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String orderNo = req.getParameter("orderNo");
		JSONObject order = "/payCode".equals(req.getPathInfo()) && orderNo != null ? orders.get(orderNo) : null;
		if (order == null || order.getIntValue("type") != TYPE_CASH) {
			resp.sendError(404, "没有这个订单");
			return;
		}
		if (order.getIntValue("status") != PAID) {
			order.put("status", PAID);
			notifyLater(order.getString("callbackUrl"), "支付成功", orderContent(order));
		}
		resp.setContentType("text/plain;charset=UTF-8");
		resp.getWriter().write("支付成功：" + orderNo + " " + order.getLongValue("amount"));
	}
	
	private JSONObject handle(HttpServletRequest req) throws Exception {
		if (!appKey.equals(req.getParameter("appKey"))) {
			return fail("INVALID_APPKEY", "appKey 不正确");
		}
		JSONObject json = JSON.parseObject(aes.decrypt(req.getParameter("data")));
		String bizName = json.getString("bizName");
		JSONObject data = json.getJSONObject("data");
		String path = req.getPathInfo();
		if ("/pay/receive".equals(path)) {
			if (!StrKit.notBlank(data.getString("orderNo"))) {
				return fail("PARAM_ERROR", "orderNo 不能为空");
			}
			return "transfer".equals(bizName) ? transfer(data) : collect(data, req);
		}
		if (!("/merchant/" + bizName).equals(path)) {
			return fail("PARAM_ERROR", "bizName 与地址不符：" + bizName);
		}
		List<String> pictures = pictures(req);
		if ("merAdd".equals(bizName)) {
			return merAdd(data, pictures);
		}
		// merAddExt, merEdit, merEditRate：更新已有商户
		String merchantNo = data.getString("merchantNo");
		JSONObject merchant = merchantNo == null ? null : merchants.get(merchantNo);
		if (merchant == null) {
			return fail("MERCHANT_NOT_FOUND", "商户不存在：" + merchantNo);
		}
		merchant.putAll(data);
		picturesOf(merchant).addAll(pictures);
		return answer(SUCCESS, "修改成功", merchantContent(merchantNo, merchant));
	}
	
	private JSONObject merAdd(JSONObject data, List<String> pictures) {
		if (!StrKit.notBlank(data.getString("merchant_name")) || !StrKit.notBlank(data.getString("bankCardNo"))) {
			return fail("PARAM_ERROR", "merchant_name 和 bankCardNo 不能为空");
		}
		String merchantNo = "M" + merchantSeq.incrementAndGet();
		JSONObject merchant = new JSONObject();
		merchant.putAll(data);
		merchant.put("pictures", new HashSet<>(pictures));
		merchant.put("status", 1);
		merchants.put(merchantNo, merchant);
		JSONObject content = merchantContent(merchantNo, merchant);
		JSONArray fastAuditStatus = new JSONArray();
		for (String channel : fastChannels(merchant)) {
			JSONObject audit = new JSONObject();
			audit.put("channel", channel);
			audit.put("status", 1);
			fastAuditStatus.add(audit);
		}
		content.put("fastAuditStatus", fastAuditStatus);
		// 审核：三张图片齐全则通过，否则驳回
		List<String> missing = new ArrayList<>();
		for (String pic : MER_PICS) {
			if (!pictures.contains(pic)) {
				missing.add(pic);
			}
		}
		merchant.put("status", missing.isEmpty() ? 2 : 3);
		JSONObject notice = merchantContent(merchantNo, merchant);
		notice.put("attach", data.getString("attach"));
		notifyLater(data.getString("notifyUrl"), missing.isEmpty() ? "审核通过" : "缺少图片：" + missing, notice);
		return answer(SUCCESS, "进件已受理", content);
	}
	
	private JSONObject transfer(JSONObject data) {
		String orderNo = data.getString("orderNo");
		JSONObject existing = orders.get(orderNo);
		if (existing != null) {
			return answer(SUCCESS, "订单已存在", orderContent(existing));
		}
		long amount = data.getLongValue("transAmount");
		String accountNo = data.getString("accountNo");
		if (amount <= 0 || !StrKit.notBlank(accountNo)) {
			return fail("PARAM_ERROR", "金额必须大于0，账号不能为空");
		}
		JSONObject order = newOrder(orderNo, amount, TYPE_TRANSFER, data.getString("callbackUrl"));
		if (!accountNo.matches("\\d{12,19}")) {
			order.put("status", FAILED);
			return answer(SUCCESS, "账号格式不正确：" + accountNo, orderContent(order));
		}
		order.put("status", PAYING);
		JSONObject content = orderContent(order);
		// 代付完成后通知
		notifier.submit(() -> {
			order.put("status", PAID);
			send(order.getString("callbackUrl"), "代付成功", orderContent(order));
		});
		return answer(SUCCESS, "代付处理中", content);
	}
	
	private JSONObject collect(JSONObject data, HttpServletRequest req) throws Exception {
		String merchantNo = data.getString("merchantNo");
		JSONObject merchant = merchantNo == null ? null : merchants.get(merchantNo);
		long amount = data.getLongValue("transAmount");
		if (merchant == null || amount <= 0) {
			return fail("PARAM_ERROR", "商户不存在或金额不大于0：" + merchantNo + " " + amount);
		}
		String channel = data.getString("channel");
		if (channel != null && !fastChannels(merchant).contains(channel)) {
			return fail("CHANNEL_NOT_OPEN", "商户未开通快捷通道：" + channel);
		}
		String orderNo = data.getString("orderNo");
		JSONObject order = newOrder(orderNo, amount, TYPE_CASH, data.getString("callbackUrl"));
		order.put("status", UNPAID);
		JSONObject content = orderContent(order);
		String url = req.getRequestURL().toString();
		String base = url.substring(0, url.length() - req.getPathInfo().length());
		content.put("payCode", base + "/payCode?orderNo=" + URLEncoder.encode(orderNo, "UTF-8"));
		return answer(SUCCESS, "下单成功", content);
	}
	
	private JSONObject newOrder(String orderNo, long amount, int type, String callbackUrl) {
		JSONObject order = new JSONObject();
		order.put("order_no", orderNo);
		order.put("type", type);
		order.put("amount", amount);
		order.put("callbackUrl", callbackUrl);
		orders.put(orderNo, order);
		return order;
	}
	
	/**
	 * A copy of the order without its callbackUrl, for answers and notifications.
	 */
	private JSONObject orderContent(JSONObject order) {
		JSONObject content = (JSONObject) order.clone();
		content.remove("callbackUrl");
		return content;
	}
	
	private JSONObject merchantContent(String merchantNo, JSONObject merchant) {
		JSONObject content = new JSONObject();
		content.put("merchantNo", merchantNo);
		content.put("status", merchant.getIntValue("status"));
		return content;
	}
	
	/**
	 * 商户已开通的快捷通道代码，取自 payTypes
	 */
	private List<String> fastChannels(JSONObject merchant) {
		List<String> codes = new ArrayList<>();
		String payTypes = merchant.getString("payTypes");
		for (Object item : payTypes == null ? new JSONArray() : JSON.parseArray(payTypes)) {
			JSONObject payType = (JSONObject) item;
			JSONArray channels = payType.getJSONArray("channels");
			if ("fastpay".equals(payType.getString("payTypeCode")) && channels != null) {
				for (Object channel : channels) {
					codes.add(((JSONObject) channel).getString("code"));
				}
			}
		}
		return codes;
	}
	
	private List<String> pictures(HttpServletRequest req) throws Exception {
		List<String> names = new ArrayList<>();
		String contentType = req.getContentType();
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			for (Part part : req.getParts()) {
				if (part.getSubmittedFileName() != null && part.getSize() > 0) {
					names.add(part.getName());
				}
			}
		}
		return names;
	}
	
	@SuppressWarnings("unchecked")
	private Set<String> picturesOf(JSONObject merchant) {
		return (Set<String>) merchant.get("pictures");
	}
	
	private JSONObject fail(String code, String message) {
		return answer(code, message, null);
	}
	
	private JSONObject answer(String code, String message, JSONObject content) {
		JSONObject head = new JSONObject();
		head.put("result_code", code);
		head.put("result_msg", message);
		JSONObject answer = new JSONObject();
		answer.put("head", head);
		answer.put("content", content);
		return answer;
	}
	
	private String encrypt(JSONObject json) {
		try {
			return aes.encrypt(json.toJSONString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	private void notifyLater(String url, String message, JSONObject content) {
		notifier.submit(() -> send(url, message, content));
	}
	
	/**
	 * POSTs the notification as one form field "data"; a blank url sends nothing.
	 */
	private void send(String url, String message, JSONObject content) {
		if (!StrKit.notBlank(url)) {
			return;
		}
		HttpPost post = new HttpPost(url);
		String data = encrypt(answer(SUCCESS, message, content));
		post.setEntity(new UrlEncodedFormEntity(Collections.singletonList(new BasicNameValuePair("data", data)), StandardCharsets.UTF_8));
		try (CloseableHttpClient client = HttpClients.createDefault(); CloseableHttpResponse resp = client.execute(post)) {
			System.out.println("gateway notify " + url + " -> " + resp.getStatusLine().getStatusCode());
		} catch (IOException e) {
			System.out.println("gateway notify " + url + " failed: " + e);
		}
	}

}
