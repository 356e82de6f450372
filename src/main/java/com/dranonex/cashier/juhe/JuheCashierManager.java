/*
 * Wraps a remote aggregate-payment gateway behind CashierManager, covering merchant onboarding,
 * incoming payments, payouts and the gateway's callbacks. Every outbound call follows one path:
 * build a `data` object, wrap it with a `bizName` in an envelope, AES-encrypt the JSON, and send
 * it with `appKey` as a form or multipart body through `post`. `post` then decrypts the response
 * and parses it into a head/content JSON object. Callbacks are decrypted with the same key, so
 * `init` must run after `setSecret` and before any request or notification is handled. Cashiers
 * share the private `cashStarter`, and payouts go through the private `payer`.
 */
package com.dranonex.cashier.juhe;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.dranonex.cashier.CashNotifyData;
import com.dranonex.cashier.CashReq;
import com.dranonex.cashier.Cashier;
import com.dranonex.cashier.CashierException;
import com.dranonex.cashier.CashierManager;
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
import com.dranonex.cashier.Payer;
import com.dranonex.cashier.QuickCashReq;
import com.dranonex.cashier.util.AESUtils;
import com.dranonex.cashier.util.StrKit;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 聚合收款管理
 */
public class JuheCashierManager implements CashierManager {
	
	Logger log = LoggerFactory.getLogger(JuheCashierManager.class);
	
	/**
	 * These values go into the envelope's `bizName`, which tells the gateway which operation the
	 * encrypted data holds.
	 */
	final String MER_ADD      = "merAdd";         // 进件
	final String MER_ADD_EXT  = "merAddExt";      // 进件补充
	final String MER_EDIT     = "merEdit";        // 修改进件	
	final String MER_EDIT_RATE = "merEditRate";   // 修改费率
	
	/**
	 * Each path is appended to `endpoint` in `post`.
	 */
	final String MER_ADD_URI  = "/merchant/merAdd";       // 进件
	final String MER_ADD_EXT_URI = "/merchant/merAddExt"; // 进件补充
	final String MER_EDIT_URI = "/merchant/merEdit";      // 修改进件	
	final String MER_EDIT_RATE_URI = "/merchant/merEditRate"; // 修改费率
	
	/**
	 * Payouts have no path of their own: they are posted to PAY_URI, and `bizName` alone separates
	 * them from collections.
	 */
	final String TRANSFER     = "transfer";  // 代付
	final String PAY_URI      = "/pay/receive";  // 支付

	private String endpoint = "http://gateway.example/api";
	
	/**
	 * Sent as `merchant_no` in onboarding data, which is separate from the per-request
	 * `merchantNo` that identifies the merchant being changed.
	 */
	private String merchantNo;  // 关联商户号
	private String appKey;      // 应用号
	private String secret;      // 应用秘钥
	private String cashNotify;  // 收款通知地址 
	private String payNotify;   // 代付通知地址
	private String merchantNotify; // 进件通知地址

	/**
	 * Stays null until `init`, so `encrypt`/`decrypt` fail before then and the resulting error is
	 * wrapped as CashierException.
	 */
	private AESUtils aesUtils;
	/**
	 * A fresh list can be filled with `addCashier` alone, but cashiers added after `init` are
	 * never handed the starter.
	 */
	private List<Cashier> cashiers = new ArrayList<>();
	
	/**
	 * Builds the cipher from `secret`, so `setSecret` must come first. It then gives each
	 * registered cashier the shared `cashStarter`, which is what lets it send payments.
	 */
	public void init() {
		try {
			this.aesUtils = new AESUtils(secret);
		} catch (Exception e) {
			throw new CashierException("密钥构造出错：", e);
		}
		for (Cashier cashier : cashiers) {
			cashier.init(cashStarter);
		}
	}
	
	// =============================================================================
	//                                进件
	// =============================================================================
	
	/**
	 * 申请进件
	 */
	@Override
	public MerRes addMerchant(MerAddReq req) {
		JSONObject data = buildDataJsonFrom(req);
		// Fixed value added only when applying. `editMerchant` builds its data the same way but
		// leaves this field out.
		data.put("account_type", "1");  // 账户类型
		// 最终请求数据
		JSONObject json = new JSONObject();
		json.put("bizName", MER_ADD);
		json.put("data", data);
		// 对数据进行加密
		String jsonString = json.toJSONString();
		log.info("进件 plain data: " + jsonString);
		// Only the encrypted string goes on the wire. The plain JSON appears in the log above.
		String encryptData = encrypt(jsonString);
		log.info("进件 encrypt data: " + encryptData);
		// 构造 http entity
        ContentType jpegContentType = ContentType.create("image/jpeg");
		// Multipart is used because image files may be attached next to the two text fields.
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.addTextBody("appKey", appKey)
				.addTextBody("data", encryptData);
		InputStream businessLicensePic = req.getBusinessLicensePic();  // 商户营业执照
		InputStream legalPersonBackPic = req.getLegalPersonBackPic();  // 法人身份证背面
		InputStream legalPersonFrontPic = req.getLegalPersonFrontPic();  // 法人身份证正面
		// Each image is optional. A null stream leaves its part out, and each image is otherwise
		// sent as JPEG under a fixed file name.
		if (businessLicensePic != null)
	           builder.addBinaryBody("businessLicensePic", businessLicensePic, jpegContentType, "businessLicensePic.jpg");
		if (legalPersonBackPic != null)
	           builder.addBinaryBody("legalPersonBackPic", legalPersonBackPic, jpegContentType, "legalPersonBackPic.jpg");
		if (legalPersonFrontPic != null)
	           builder.addBinaryBody("legalPersonFrontPic", legalPersonFrontPic, jpegContentType, "legalPersonFrontPic.jpg");
        // The streams are read here, when the entity is written during the request, not when the
        // builder is assembled.
        JSONObject resultJson = post(MER_ADD_URI, builder.build());
		return resolveMerResFromResut(resultJson);
	}

	
	/**
	 * 补充进件
	 */
	@Override
	public MerRes addMerchantExt(MerAddExtReq merAddExtReq) {
		JSONObject data = new JSONObject();
		data.put("merchant_no", merchantNo);
		// `merchant_no` is the configured associated merchant, while `merchantNo` names the
		// merchant that this supplement applies to.
		data.put("merchantNo", merAddExtReq.getMerchantNo());
		data.put("cer_expdate", merAddExtReq.getCerExpdate());
		data.put("buslic_expdate", merAddExtReq.getBuslicExpdate());
		// 最终请求数据
		JSONObject json = new JSONObject();
		json.put("bizName", MER_ADD_EXT);
		json.put("data", data);
		// 对数据进行加密
		String jsonString = json.toJSONString();
		log.info("补充进件 plain data: " + jsonString);
		String encryptData = encrypt(jsonString);
		log.info("补充进件 encrypt data: " + encryptData);
		// 构造 http entity
        ContentType jpegContentType = ContentType.create("image/jpeg");
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.addTextBody("appKey", appKey)
				.addTextBody("data", encryptData);
		InputStream legalPersonCardFrontPic = merAddExtReq.getLegalPersonCardFrontPic();
		InputStream legalPersonCardBackPic = merAddExtReq.getLegalPersonCardBackPic();
		InputStream legalPersonHandPic = merAddExtReq.getLegalPersonHandPic();
		InputStream storeFrontPic = merAddExtReq.getStoreFrontPic();
		if (legalPersonCardFrontPic != null)
	           builder.addBinaryBody("legalPersonCardFrontPic", legalPersonCardFrontPic, jpegContentType, "legalPersonCardFrontPic.jpg");
		if (legalPersonCardBackPic != null)
	           builder.addBinaryBody("legalPersonCardBackPic", legalPersonCardBackPic, jpegContentType, "legalPersonCardBackPic.jpg");
		if (legalPersonHandPic != null)
	           builder.addBinaryBody("legalPersonHandPic", legalPersonHandPic, jpegContentType, "legalPersonHandPic.jpg");
		if (storeFrontPic != null)
	           builder.addBinaryBody("storeFrontPic", storeFrontPic, jpegContentType, "storeFrontPic.jpg");
		JSONObject resultJson = post(MER_ADD_EXT_URI, builder.build());
		return resolveMerResFromResut(resultJson);
	}
	
	
	/**
	 * 修改商户资料
	 */
	@Override
	public MerRes editMerchant(MerEditReq req) {
		// `buildDataJsonFrom` takes a MerAddReq, so MerEditReq must be a subtype. Edits resend the
		// same field set and add the target `merchantNo`.
		JSONObject data = buildDataJsonFrom(req);
		data.put("merchantNo", req.getMerchantNo());
		// 最终请求数据
		JSONObject json = new JSONObject();
		json.put("bizName", MER_EDIT);
		json.put("data", data);
		// 对数据进行加密
		String jsonString = json.toJSONString();
		log.info("进件 plain data: " + jsonString);
		String encryptData = encrypt(jsonString);
		log.info("进件 encrypt data: " + encryptData);
		// 构造 http entity
        ContentType jpegContentType = ContentType.create("image/jpeg");
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.addTextBody("appKey", appKey)
				.addTextBody("data", encryptData);
		InputStream businessLicensePic = req.getBusinessLicensePic();  // 商户营业执照
		InputStream legalPersonBackPic = req.getLegalPersonBackPic();  // 法人身份证背面
		InputStream legalPersonFrontPic = req.getLegalPersonFrontPic();  // 法人身份证正面
		if (businessLicensePic != null)
	           builder.addBinaryBody("businessLicensePic", businessLicensePic, jpegContentType, "businessLicensePic.jpg");
		if (legalPersonBackPic != null)
	           builder.addBinaryBody("legalPersonBackPic", legalPersonBackPic, jpegContentType, "legalPersonBackPic.jpg");
		if (legalPersonFrontPic != null)
	           builder.addBinaryBody("legalPersonFrontPic", legalPersonFrontPic, jpegContentType, "legalPersonFrontPic.jpg");
        JSONObject resultJson = post(MER_EDIT_URI, builder.build());
		return resolveMerResFromResut(resultJson);
	}
	
	/**
	 * 修改商户扣率
	 */
	@Override
	public MerRes editMerchantRate(MerEditRateReq merEditRateReq) {
		JSONObject data = new JSONObject();
		data.put("merchantNo", merEditRateReq.getMerchantNo());
		// The list is serialised to a JSON string and nested as a string value, not as a JSON
		// array.
		data.put("payTypes", JSONObject.toJSONString(merEditRateReq.getPayTypes()));
		data.put("attach", merEditRateReq.getAttach());
		// 最终请求数据
		JSONObject json = new JSONObject();
		json.put("bizName", MER_EDIT_RATE);
		json.put("data", data);
		// 对数据进行加密
		String jsonString = json.toJSONString();
		log.info("进件 plain data: " + jsonString);
		String encryptData = encrypt(jsonString);
		log.info("进件 encrypt data: " + encryptData);
		// 构造 http entity
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("appKey", appKey));
		list.add(new BasicNameValuePair("data", encryptData));
		HttpEntity entity = toHttpEntity(list);
		JSONObject resultJson = post(MER_EDIT_RATE_URI, entity);
		return resolveMerResFromResut(resultJson);	
	}


	
	// =============================================================================
	//                                收款
	// =============================================================================

	
	/**
	 * 获取收银器
	 */
	@Override
	public Cashier getCashier(String bizName) {
		// Linear search that returns the first cashier whose bizName matches, so duplicate names
		// hide later entries. A null `bizName` throws NullPointerException.
		for (Cashier cashier : cashiers) {
			if (bizName.equals(cashier.getBizName())) {
				return cashier;
			}
		}
		throw new CashierException("没有这个Cashier【" + bizName + "】，请检查配置！");
	}
	
	/**
	 * Shared callback given to every cashier in `init`. The cashier supplies its own `bizName`,
	 * and this code builds, encrypts and posts the request.
	 */
	private Cashier.CashStarter cashStarter = new Cashier.CashStarter() {
		
		@Override
		public JSONObject startPay(String bizName, CashReq cashReq) {
			JSONObject data = new JSONObject();
			data.put("orderNo", cashReq.getOrderNo());
			data.put("merchantNo", cashReq.getMerchantNo());
			data.put("body", cashReq.getBody());
			// The amount is sent as a string here, while the payout request puts the raw value.
			data.put("transAmount", String.valueOf(cashReq.getTransAmount()));
			String notifyUrl = cashReq.getNotifyUrl();
			// A blank per-request URL falls back to the configured `cashNotify`.
			if (StrKit.notBlank(notifyUrl)) {
				data.put("callbackUrl", notifyUrl);
			} else {
				data.put("callbackUrl", cashNotify);
			}
			// Quick-pay requests add channel and card-holder fields. The two fee fields are left
			// out when null, not sent as null.
			if (cashReq instanceof QuickCashReq) {
				QuickCashReq quickReq = (QuickCashReq) cashReq;
				data.put("channel", quickReq.getChannelCode());
				data.put("accountName", quickReq.getAccountName());
				data.put("accountNo", quickReq.getAccountNo());
				data.put("idCardNo", quickReq.getIdCardNo());
				data.put("mobileNo", quickReq.getMobileNo());
				data.put("cvn2", quickReq.getCvn2());
				data.put("expDate", quickReq.getExpDate());
				data.put("frontUrl", quickReq.getFrontUrl());
				Long maxFee = quickReq.getMaxFee();
				if (maxFee != null)
					data.put("maxFee", maxFee);
				Long t0drawFee = quickReq.getT0drawFee();
				if (t0drawFee != null)
					data.put("t0drawFee", t0drawFee);
			}
			JSONObject json = new JSONObject();
			json.put("bizName", bizName);
			json.put("data", data);
			try {
				String jsonString = json.toJSONString();
				// 卡号、身份证号、安全码、有效期不写入日志
				SimplePropertyPreFilter logFilter = new SimplePropertyPreFilter();
				logFilter.getExcludes().addAll(Arrays.asList("accountNo", "idCardNo", "cvn2", "expDate"));
				log.info("支付 plain data: " + JSON.toJSONString(json, logFilter));
				String encryptData = encrypt(jsonString);
				log.info("支付 encrypt data: " + encryptData);
				List<NameValuePair> list = new ArrayList<>();
				list.add(new BasicNameValuePair("appKey", appKey));
				list.add(new BasicNameValuePair("data", encryptData));
				return post(PAY_URI, toHttpEntity(list));
			} catch (Exception e) {
				throw new CashierException("支付出错：", e);
			}
		}
		
	};
	
	// =============================================================================
	//                                代付
	// =============================================================================
	
	/**
	 * 获取代付
	 */
	@Override
	public Payer getPayer() {
		return payer;
	}
	
	private Payer payer = new Payer() {
		
		// Gateway status codes for a payout. They are mapped onto PayRes statuses below.
		final int SUCCESS = 2;
		final int FAILED = 3;
		final int PAYING = 9;

		@Override
		public PayRes pay(PayReq payReq) {
			JSONObject data = new JSONObject();
			data.put("orderNo", payReq.getOrderNo());
			data.put("accountName", payReq.getAccountName());
			data.put("accountNo", payReq.getAccountNo());
			data.put("body", payReq.getMessage());
			data.put("transAmount", payReq.getTransAmount());
			String notifyUrl = payReq.getNotifyUrl();
			if (StrKit.notBlank(notifyUrl)) {
				data.put("callbackUrl", notifyUrl);
			} else {
				// A blank per-request URL falls back to the configured `payNotify`.
				data.put("callbackUrl", payNotify);
			}
			// 构造请求数据
			JSONObject json = new JSONObject();
			json.put("bizName", TRANSFER);
			json.put("data", data);
			// 加密请求数据
			String jsonString = json.toJSONString();
			log.info("代付 plain data: " + jsonString);
			String encryptData = encrypt(jsonString);
			log.info("进件 encrypt data: " + encryptData);
			// 构造 http entity
			List<NameValuePair> list = new ArrayList<>();
			list.add(new BasicNameValuePair("appKey", appKey));
			list.add(new BasicNameValuePair("data", encryptData));
			HttpEntity entity = toHttpEntity(list);
			
			JSONObject resultJson = post(PAY_URI, entity);
			PayRes res = new PayRes();
			// A missing head throws. A non-SUCCESS result_code is reported as a failed payout with
			// the gateway's message, without reading content.
			JSONObject head = resultJson.getJSONObject("head");
			JSONObject content = resultJson.getJSONObject("content");
			if (head != null) {
				String resultCode = head.getString("result_code");
				if ("SUCCESS".equals(resultCode)) {
					if (content == null) {
						throw new CashierException("代付返回结果没有content");
					}
					// Example: content `{"status":9}` with result_code SUCCESS gives
					// STATUS_PAYING, while any code other than 2, 3 or 9 throws.
					int status = content.getInteger("status");
					if (status == SUCCESS) {
						res.setStatus(PayRes.STATUS_SUCCESS);
					} else if (status == FAILED) {
						res.setStatus(PayRes.STATUS_FAILED);
						res.setMessage(head.getString("result_msg"));
					} else if (status == PAYING) {
						res.setStatus(PayRes.STATUS_PAYING);
					} else {
						throw new CashierException("代付返回未知状态：" + status);
					}
				} else {
					res.setStatus(PayRes.STATUS_FAILED);
					res.setMessage(head.getString("result_msg"));
				}
			} else {
				throw new CashierException("返回结果没有head");
			}
			return res;
		}
		
	};
	
	
	// =============================================================================
	//                                通知解析
	// =============================================================================

	@Override
	public MerNotifyData resolveMerNotify(HttpServletRequest request) {
		try {
			// The callback carries its encrypted payload in the `data` form parameter and is
			// decrypted with the same key used for requests.
			String notifyData = request.getParameter("data");
			log.info("raw notify data : " + notifyData);
			String decrypt = decrypt(notifyData);
			log.info("decrypt notify data : " + decrypt);
			JSONObject json = JSON.parseObject(decrypt);
			JSONObject head = json.getJSONObject("head");
			JSONObject content = json.getJSONObject("content");
			MerNotifyData data = new MerNotifyData();
			// Unlike the other parsers, a missing head or content is only logged, and the partly
			// filled object is still returned.
			if (head != null) {
				data.setCode(head.getString("result_code"));
				data.setMessage(head.getString("result_msg"));
			} else {
				log.error("商户通知结果没有head");
			}
			if (content != null) {
				data.setMerchantNo(content.getString("merchantNo"));
				// `getIntValue` gives 0 when `status` is absent.
				data.setStatus(content.getIntValue("status"));
				data.setAttach(content.getString("attach"));
			} else {
				log.error("商户通知结果没有content");
			}
			return data;
		} catch (Exception e) {
			throw new CashierException("商户通知异常：", e);
		}
	}

	@Override
	public CashNotifyData resolveCashNotify(HttpServletRequest request) {
		try {
			String notifyData = request.getParameter("data");
			log.info("raw notify data : " + notifyData);
			String decrypt = decrypt(notifyData);
			log.info("decrypt notify data : " + decrypt);
			JSONObject json = JSON.parseObject(decrypt);
			JSONObject head = json.getJSONObject("head");
			JSONObject content = json.getJSONObject("content");
			CashNotifyData data = new CashNotifyData();
			// Head and content are required here. If either is missing, the NullPointerException
			// is caught below and rethrown as CashierException.
			data.setCode(head.getString("result_code"));
			data.setMessage(head.getString("result_msg"));
			data.setOrderNo(content.getString("order_no"));
			data.setStatus(content.getIntValue("status"));
			data.setType(content.getIntValue("type"));
			data.setAmount(content.getLongValue("amount"));
			return data;
		} catch (Exception e) {
			throw new CashierException("收款通知异常：", e);
		}
	}
	
	@Override
	public PayNotifyData resolvePayNotify(HttpServletRequest request) {
		try {
			String notifyData = request.getParameter("data");
			log.info("raw notify data : " + notifyData);
			String decrypt = decrypt(notifyData);
			log.info("decrypt notify data : " + decrypt);
			JSONObject json = JSON.parseObject(decrypt);
			JSONObject head = json.getJSONObject("head");
			JSONObject content = json.getJSONObject("content");
			// Only type 8 is accepted as a payout callback. Any other type throws, and that throw
			// is wrapped again by the catch below.
			int type = content.getIntValue("type");
			if (type != 8) {
				throw new CashierException("不是代付通知：type != 8");
			}
			PayNotifyData data = new PayNotifyData();
			data.setCode(head.getString("result_code"));
			data.setMessage(head.getString("result_msg"));
			data.setOrderNo(content.getString("order_no"));
			data.setStatus(content.getIntValue("status"));
			data.setAmount(content.getLongValue("amount"));
			return data;
		} catch (Exception e) {
			throw new CashierException("收款通知异常：", e);
		}
	}

	
	
	
	// =============================================================================
	//                                内部通用方法
	// =============================================================================
	
	private HttpEntity toHttpEntity(List<NameValuePair> list) {
		try {
			// UTF-8 is a charset Java must always support, so the catch is not expected to fire.
			return new UrlEncodedFormEntity(list, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new CashierException(e);
		}
	}

	private JSONObject post(String uri, HttpEntity entity) {
		// A new client is built for every call and closed, along with the response, by
		// try-with-resources.
		HttpPost post = new HttpPost(endpoint + uri);
		post.setEntity(entity);
		String result = null;
		try (CloseableHttpClient client = HttpClientBuilder.create().build();
				CloseableHttpResponse response = client.execute(post)) {
			int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 200 aborts before the body is read. The catch below then wraps
			// this exception inside a request error.
			if (statusCode != 200) {
				throw new CashierException("返回状态码不是200：" + statusCode);
			}
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			throw new CashierException("请求出错：", e);
		}
		log.info("返回 raw result : " + result);
		// Every response body is assumed to be encrypted. A plain-text error page would fail here
		// with a decryption error.
		String decrypt = decrypt(result);
		log.info("返回 decrypt result : " + decrypt);
		return JSON.parseObject(decrypt);
	}

	private JSONObject buildDataJsonFrom(MerAddReq req) {
		JSONObject data = new JSONObject();
		data.put("merchant_no", merchantNo);
		data.put("merchant_name", req.getMerchantName());  // 商户名称
		data.put("merchant_short_name", req.getMerchantShortName());  // 商户简称
		data.put("proName", req.getProvinceNo());  // 省
		data.put("cityName", req.getCityNo());     // 市
		data.put("districtName", req.getDistrictNo());   // 区
		data.put("address", req.getAddress());  // 商户地址
		data.put("category_wx", req.getWxBusiCategoryNo());   // 微信经营类目
		data.put("category_ali", req.getAliBusiCategoryNo());   // 支付宝经营类目
		data.put("category_jd", req.getJdBusiCategoryNo());      // 京东所属行业
		data.put("mchLicense", req.getBusiLicense());         // 营业执照注册号
		data.put("mchLicense_name", req.getBusiLicenseName());         // 营业执照名称
		// 支付类型
		List<PayType> payTypes = req.getPayTypes();
		// An empty list leaves the `payTypes` key out entirely, and the list is otherwise nested
		// as a JSON string.
		if (payTypes.size() > 0) {
			data.put("payTypes", JSONObject.toJSONString(payTypes));
		}
		// 结算卡信息 
		data.put("bankCardNo", req.getBankCardNo());   // 银行卡号
		data.put("bankName", req.getBankNo());         // 银行卡开户行编码
		data.put("cnaps", req.getCnaps());             // 联行号
		data.put("bankAccName", req.getBankAccName()); // 银行账户名称
		// 法人信息
		data.put("certificateNo", req.getCertificateNo());  // 身份证号码
		data.put("mobile", req.getBankMobile());   // 手机号
		// 经办人信息
		data.put("opName", req.getOpName());  // 经办人姓名
		data.put("opCertificateNo", req.getOpCertificateNo());   // 经办人身份证号码
		data.put("opMobile", req.getOpMobile());    // 经办人手机号	
		data.put("opTelephone", req.getOpTelephone());    // 经办人座机
		// 其他信息
		data.put("customerTelephone", req.getCustomerTelephone());  // 客服电话
		data.put("email", req.getEmail());  // 电子邮箱
		data.put("attach", req.getAttach());  // 附加信息
		// 商户通知
		String notifyUrl = req.getNotifyUrl();
		// A blank per-request URL falls back to the configured `merchantNotify`.
		if (StrKit.notBlank(notifyUrl)) {
			data.put("notifyUrl", notifyUrl);
		} else {
			data.put("notifyUrl", merchantNotify);
		}
		return data;
	}

	private MerRes resolveMerResFromResut(JSONObject resultJson) {
		JSONObject head = resultJson.getJSONObject("head");
		JSONObject content = resultJson.getJSONObject("content");
		MerRes merRes = new MerRes();
		// Head is required and content is optional. Without content, only code and message are
		// filled.
		if (head != null) {
			merRes.setCode(head.getString("result_code"));
			merRes.setMessage(head.getString("result_msg"));
			if (content != null) {
				merRes.setMerchantNo(content.getString("merchantNo"));
				// `status` and `fastAuditStatus` have no dedicated fields, so they go into the
				// extension map as given.
				merRes.putExtInfo("status", content.getInteger("status"));
				merRes.putExtInfo("fastAuditStatus", content.getJSONArray("fastAuditStatus"));
			}
			return merRes;
		} else {
			throw new CashierException("返回结果没有head");
		}
	}

	/**
	 * Checked cipher errors, and a null cipher before `init`, become an unchecked
	 * CashierException.
	 */
	private String encrypt(String raw) {
		try {
			return aesUtils.encrypt(raw);
		} catch (Exception e) {
			throw new CashierException("加密出错：", e);
		}
	}

	/**
	 * Used both for `post` responses and for callback payloads, so both must use the key given to
	 * `init`.
	 */
	private String decrypt(String encrypt) {
		try {
			return aesUtils.decrypt(encrypt);
		} catch (Exception e) {
			throw new CashierException("解密出错：", e);
		}
	}

	
	
	// =============================================================================
	//                                Setter
	// =============================================================================
	
	public void setCashiers(List<Cashier> cashiers) {
		// Replaces the whole list. Call it before `init`, because only the cashiers present at
		// that point get the starter.
		this.cashiers = cashiers;
	}
	
	/**
	 * Adds to whatever list is current. The cashier gets no starter unless `init` runs afterwards.
	 */
	public void addCashier(Cashier cashier) {
		cashiers.add(cashier);
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}
	
	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}
	
	public void setCashNotify(String cashNotify) {
		this.cashNotify = cashNotify;
	}
	
	public void setPayNotify(String payNotify) {
		this.payNotify = payNotify;
	}
	
	public void setMerchantNotify(String merchantNotify) {
		this.merchantNotify = merchantNotify;
	}

}
