// Stand-in for the app's backend server: its state (tables seeded from seed.json, tokens, SMS codes, uploads) and every endpoint the app calls.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Backend {

	static class Upload {
		final String name;
		final byte[] bytes;

		Upload(String name, byte[] bytes) {
			this.name = name;
			this.bytes = bytes;
		}
	}

	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	// open calls that need an issued token
	private static final List<String> TOKEN_OPEN = Arrays.asList("user/login", "user/register", "user/resetLoginPwd",
			"sms/sendCode");
	private static final String[] TABLES = { "users", "banks", "cerTypes", "labels", "contexts", "products",
			"packages", "contents", "comments", "likes", "collections", "problems", "problemDetails", "messages",
			"kfOrders", "orders", "addresses", "passengers", "userBanks", "accountRecords", "takeMoneys" };

	private final JSONObject db;
	private final Map<String, String> tokens = new HashMap<String, String>(); // token -> userId ("" = nobody)
	private final Map<String, String> smsCodes = new HashMap<String, String>(); // phone|bizcode -> code
	private final Map<String, String> lastSms = new HashMap<String, String>(); // phone -> code
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();
	private long seq = 10000;

	// the request being answered
	private Map<String, String> params;
	private Map<String, Upload> files;
	private String message;

	Backend(InputStream seed) throws IOException {
		db = JSON.parseObject(new String(seed.readAllBytes(), StandardCharsets.UTF_8));
		seed.close();
		for (String t : TABLES)
			if (db.getJSONArray(t) == null)
				db.put(t, new JSONArray());
	}

	synchronized String lastSmsCode(String phone) {
		return lastSms.get(phone);
	}

	synchronized byte[] file(String path) {
		return uploads.get(path);
	}

	byte[] apk() {
		return ("stub apk " + db.getJSONObject("version").getString("vertionNo")).getBytes(StandardCharsets.UTF_8);
	}

	synchronized String call(boolean notOpen, String route, Map<String, String> params, Map<String, Upload> files,
			String base) {
		this.params = params;
		this.files = files;
		this.message = "操作成功";
		JSONObject env = new JSONObject(true);
		try {
			JSONObject me = null;
			if (notOpen || TOKEN_OPEN.contains(route)) {
				String userId = tokens.get(p("token"));
				if (userId == null)
					throw new Fail(9001, "token无效");
				if (notOpen) {
					me = one("users", "userId", userId);
					if (me == null)
						throw new Fail(4008, "登录已失效，请重新登录");
				}
			}
			Object datas = route(route, me, base);
			env.put("code", 200);
			env.put("message", message);
			env.put("datas", datas);
		} catch (RuntimeException e) {
			env.put("code", e instanceof Fail ? ((Fail) e).code : 500);
			env.put("message", e instanceof Fail ? e.getMessage() : String.valueOf(e));
		}
		return JSON.toJSONString(env, SerializerFeature.DisableCircularReferenceDetect);
	}

	private Object route(String route, JSONObject me, String base) {
		// open calls take the user from userId
		String uid = me != null ? me.getString("userId") : p("userId");
		String action = route.substring(route.indexOf('/') + 1);
		switch (route) {
		case "getToken": {
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, "");
			return obj("token", token);
		}
		case "user/login": {
			JSONObject u = one("users", "phone", p("loginName"));
			if (u == null || !u.getString("password").equals(p("password")))
				throw fail("用户名或密码错误");
			tokens.put(p("token"), u.getString("userId"));
			return userView(u);
		}
		case "user/register": {
			String phone = p("loginName");
			if (one("users", "phone", phone) != null)
				throw fail("该手机号已注册");
			checkSms(phone, "register");
			JSONObject u = obj("userId", newId(), "phone", phone, "password", p("password"), "nickName",
					"用户" + phone.substring(Math.max(0, phone.length() - 4)), "sex", "1", "balance", 0, "payPwd", "");
			add("users", u);
			tokens.put(p("token"), u.getString("userId"));
			return userView(u);
		}
		case "user/resetLoginPwd": {
			JSONObject u = one("users", "phone", p("loginName"));
			if (u == null)
				throw fail("该手机号未注册");
			checkSms(u.getString("phone"), "resetLoginPwd");
			u.put("password", p("newPwd"));
			tokens.put(p("token"), u.getString("userId"));
			return userView(u);
		}
		case "sms/sendCode": {
			String phone = p("loginName", "phone");
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(phone + "|" + p("bizcode"), code);
			lastSms.put(phone, code);
			System.out.println("[stub backend] SMS code for " + phone + " (" + p("bizcode") + "): " + code);
			message = "验证码已发送";
			return null;
		}
		case "base/getBankList":
			return page(all("banks"));
		case "base/getCertificateType":
			return page(all("cerTypes"));
		case "base/getLableList":
			return page(filter(all("labels"), "level", p("level")));
		case "base/getContextList":
			return page(filter(all("contexts"), "type", p("type")));
		case "base/getVertion": {
			if (db.getJSONObject("version").getString("vertionNo").equals(p("vertionNo")))
				return obj("max", 1);
			return obj("max", 0, "downLoadUrl", base + "/app/download");
		}
		case "base/getMessageList": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : all("messages"))
				if (empty(m.getString("userId")) || m.getString("userId").equals(uid))
					rows.add(m);
			return page(rows);
		}
		case "product/getIndexProductList":
		case "product/getProductList": {
			String key = p("keyword"), lable = p("lableName");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject pr : all("products")) {
				String text = pr.getString("productTitle") + pr.getString("productName") + pr.getString("route")
						+ pr.getString("lableNames") + pr.getString("startAddr") + pr.getString("endAddr");
				if (sameCity(pr.getString("startAddr"), p("startAddr")) && (empty(key) || text.contains(key))
						&& (empty(lable) || ("," + pr.getString("lableNames") + ",").contains("," + lable + ",")))
					rows.add(productView(pr, uid));
			}
			return page(rows);
		}
		case "product/getProduct":
			return productView(must("products", "id", p("productId", "id"), "产品不存在"), uid);
		case "product/getPackageList":
			return page(filter(where("packages", "productId", p("productId")), "packageType", p("packageType")));
		case "product/getPackage":
			return must("packages", "id", p("packageId", "id"), "套餐不存在");
		case "content/getContentList":
		case "content/getMyContentList": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : action.equals("getMyContentList") ? where("contents", "userId", uid) : all("contents"))
				rows.add(contentView(c, uid));
			return page(rows);
		}
		case "content/putContent": {
			JSONArray imgs = new JSONArray();
			for (int i = 1; i <= 6; i++)
				if (files.get("fileImg" + i) != null)
					imgs.add(save(files.get("fileImg" + i)));
			JSONObject c = obj("id", newId(), "userId", uid, "content", p("content"), "publishAddr", p("publishAddr"),
					"publishTime", empty(p("publishTime")) ? now() : p("publishTime"), "imgList", imgs);
			add("contents", c);
			return contentView(c, uid);
		}
		case "comment/getCommentList": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : where("comments", "contentId", p("contentId")))
				rows.add(withUser(c, c.getString("userId")));
			return page(rows);
		}
		case "comment/putComment": {
			JSONObject c = must("contents", "id", p("contentId"), "内容不存在");
			add("comments", obj("id", newId(), "contentId", c.getString("id"), "userId", uid, "content", p("content"),
					"createDate", now()));
			return contentView(c, uid);
		}
		case "like/putLike":
		case "like/cancelLike": {
			JSONObject c = must("contents", "id", p("contentId"), "内容不存在");
			JSONObject like = null;
			for (JSONObject l : where("likes", "contentId", c.getString("id")))
				if (uid.equals(l.getString("userId")))
					like = l;
			if (action.equals("putLike") && like == null)
				add("likes", obj("userId", uid, "contentId", c.getString("id")));
			if (action.equals("cancelLike") && like != null)
				db.getJSONArray("likes").remove(like);
			return contentView(c, uid);
		}
		case "collection/putCollection": {
			JSONObject pr = must("products", "id", p("productId"), "产品不存在");
			if (collection(uid, pr.getString("id")) == null)
				add("collections", obj("id", newId(), "userId", uid, "productId", pr.getString("id")));
			return null;
		}
		case "collection/cancelCollection": {
			JSONObject c = collection(uid, p("productId"));
			if (c != null)
				db.getJSONArray("collections").remove(c);
			return null;
		}
		case "collection/deleteCollection":
			db.getJSONArray("collections").remove(owned("collections", p("collectionId", "id"), uid, "收藏不存在"));
			return null;
		case "collection/getCollectionList": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : where("collections", "userId", uid)) {
				JSONObject pr = one("products", "id", c.getString("productId"));
				String imgs = pr.getString("productImgs").replaceAll("^\\|", "");
				rows.add(obj("id", c.getString("id"), "productId", pr.getString("id"), "productName",
						pr.getString("productTitle"), "productSkeImg", imgs.split("\\|")[0], "startAddr",
						pr.getString("startAddr"), "publisher", pr.getString("publisher"), "endTime",
						pr.getString("endTime"), "lableNames", pr.getString("lableNames")));
			}
			return page(rows);
		}
		case "user/updateUserInfo": {
			for (String k : new String[] { "birthday", "phone", "sex", "nickName", "age", "email" })
				if (params.containsKey(k))
					me.put(k, p(k));
			if (files.get("photoImg") != null)
				me.put("photo", save(files.get("photoImg")));
			return userView(me);
		}
		case "user/saveUserLable": {
			String[] ids = p("lableIds").split("\\|"), names = p("lableNames").split("\\|");
			JSONArray lables = new JSONArray();
			for (int i = 0; i < ids.length; i++)
				if (!ids[i].isEmpty())
					lables.add(obj("lableId", ids[i], "lablaName", i < names.length ? names[i] : ""));
			me.put("lables", lables);
			return null;
		}
		case "user/getLableByUserId":
			return page(list(me.getJSONArray("lables")));
		case "user/logout":
			tokens.put(p("token"), "");
			return null;
		case "user/setPayPwd":
			me.put("payPwd", p("payPwd", "newPwd", "payPassword"));
			return null;
		case "user/modifyPayPwd":
			checkPayPwd(me, p("oldPwd", "oldPayPwd"));
			me.put("payPwd", p("newPwd", "payPwd", "payPassword"));
			return null;
		case "user/resetPayPwd":
			checkSms(me.getString("phone"), "resetPayPwd");
			me.put("payPwd", p("payPwd", "newPwd", "payPassword"));
			return null;
		case "address/getAddressList":
		case "address/putAddress":
		case "address/updateAddress":
		case "address/deleteAddress":
			return crud("addresses", action, "addressId", uid, "地址不存在", "contactPeople",
					"contactPerson>contactPeople", "phone", "address");
		case "passenger/getPassengerList":
		case "passenger/putPassenger":
		case "passenger/updatePassenger":
		case "passenger/deletePassenger": {
			Object r = crud("passengers", action, "passengerId", uid, "旅客不存在", "name", "surnameCn", "nameCn",
					"sex", "birthday", "certificateType", "certificateNo");
			if (action.startsWith("put") || action.startsWith("update")) {
				JSONObject row = (JSONObject) r, t = one("cerTypes", "certificateType", row.getString("certificateType"));
				row.put("sex", row.getIntValue("sex"));
				row.put("certificateName", t == null ? "" : t.getString("certificateName"));
			}
			return r;
		}
		case "userBank/getUserBankList":
		case "userBank/putUserBank":
		case "userBank/updateUserBank":
		case "userBank/deleteUserBank":
			return crud("userBanks", action, "userBankId", uid, "银行卡不存在", "bankName", "bankCarNo",
					"bankUserName>userName", "certificateNo", "phone");
		case "order/putStandardOrder":
		case "order/putSignUpOrder":
		case "order/putSupportOrder": {
			JSONObject pr = must("products", "id", p("productId"), "产品不存在");
			double money = 0;
			int count = 0;
			if (action.equals("putStandardOrder")) {
				count = p("passengerIds").split(",").length;
				money = pr.getDoubleValue("currentPrice") * count;
			} else {
				String[] ids = p("packageIds").split(","), nums = p("packageNums").split(",");
				for (int i = 0; i < ids.length; i++) {
					JSONObject pk = must("packages", "id", ids[i], "套餐不存在");
					int n = Integer.parseInt(nums[i].trim());
					money += pk.getDoubleValue("packagePrice") * n;
					count += n;
				}
			}
			if (count <= 0)
				throw fail("请选择份数");
			if (action.equals("putSupportOrder"))
				owned("addresses", p("addressId"), uid, "地址不存在");
			JSONObject o = obj("id", newId(), "orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + seq,
					"userId", uid, "orderType", action, "productId", pr.getString("id"), "productName",
					pr.getString("productTitle"), "productType", pr.getIntValue("productType"), "productNo",
					pr.getString("productNo"), "route", pr.getString("route"), "startTime", pr.getString("startTime"),
					"createDate", now(), "money", Math.round(money * 100) / 100.0, "signUpNum", count, "status", 1,
					"passengerIds", p("passengerIds"), "packageIds", p("packageIds"), "packageNums", p("packageNums"),
					"addressId", p("addressId"));
			add("orders", o);
			return obj("orderNo", o.getString("orderNo"), "money", o.getDoubleValue("money"));
		}
		case "order/cancelOrder": {
			JSONObject o = order(p("orderId", "id", "orderNo"), uid);
			if (o.getIntValue("status") != 1)
				throw fail("订单不能取消");
			o.put("status", 3);
			return null;
		}
		case "order/getOrderList":
			return page(where("orders", "userId", uid));
		case "order/getOrderDetail":
			return order(p("orderId", "id", "orderNo"), uid);
		case "kfOrder/findOrderList":
			return page(where("kfOrders", "userId", uid));
		case "pay/balancePay": {
			String no = p("orderNo");
			JSONObject o = null;
			for (JSONObject x : where("orders", "orderNo", no))
				o = uid.equals(x.getString("userId")) ? x : o;
			for (JSONObject x : where("kfOrders", "orderNo", no))
				o = uid.equals(x.getString("userId")) ? x : o;
			if (o == null)
				throw fail("订单不存在");
			if (o.getIntValue("status") != 1)
				throw fail("订单不是待支付状态");
			double money = o.getDoubleValue("money");
			takeBalance(me, money, p("payPwd", "payPassword"), "订单支付 " + no);
			o.put("status", 2);
			JSONObject pr = one("products", "id", o.getString("productId"));
			if (pr != null && !"putSupportOrder".equals(o.getString("orderType")))
				pr.put("signUpNum", pr.getIntValue("signUpNum") + o.getIntValue("signUpNum"));
			message = "支付成功";
			return obj("orderNo", no, "money", money);
		}
		case "accountRecord/getAccountRecordList":
			return page(where("accountRecords", "userId", uid));
		case "takeMoney/putTakeMoneyOrder": {
			JSONObject card = owned("userBanks", p("userBankId"), uid, "银行卡不存在");
			double money;
			try {
				money = Double.parseDouble(p("takeMoney"));
			} catch (NumberFormatException e) {
				throw fail("提现金额有误");
			}
			if (money <= 0)
				throw fail("提现金额有误");
			takeBalance(me, money, p("payPassword", "payPwd"), "提现");
			add("takeMoneys", obj("id", newId(), "userId", uid, "bankName", card.getString("bankName"), "bankNumber",
					card.getString("bankCarNo"), "phone", card.getString("phone"), "takeMoney", money, "status", 1,
					"createDate", now()));
			return null;
		}
		case "takeMoney/getTakeMoneyList":
			return page(where("takeMoneys", "userId", uid));
		case "problem/getProblemList": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject q : filter(all("problems"), "productId", p("productId")))
				rows.add(withUser(q, q.getString("userId")));
			return page(rows);
		}
		case "problem/getProblemDetailList":
			return page(where("problemDetails", "problemId", p("problemId")));
		case "problem/putProblem": {
			must("products", "id", p("productId"), "产品不存在");
			JSONObject q = obj("id", newId(), "productId", p("productId"), "userId", uid, "content", p("content"),
					"createDate", now());
			add("problems", q);
			return withUser(q, uid);
		}
		case "problem/putProblemDetail": {
			must("problems", "id", p("problemId"), "问题不存在");
			JSONObject d = obj("id", newId(), "problemId", p("problemId"), "answerId",
					empty(p("answerId")) ? uid : p("answerId"), "answerName",
					empty(p("answerName")) ? me.getString("nickName") : p("answerName"), "answerObjectId",
					p("answerObjectId"), "answerObjectName", p("answerObjectName"), "content", p("content"), "createDate",
					now());
			add("problemDetails", d);
			return d;
		}
		default:
			throw fail("接口不存在: " + route);
		}
	}

	// list / put / update / delete of the user's own rows; fields are param names, "param>field" when they differ
	private Object crud(String table, String action, String idParam, String uid, String missing, String... fields) {
		if (action.startsWith("get"))
			return page(where(table, "userId", uid));
		if (action.startsWith("delete")) {
			db.getJSONArray(table).remove(owned(table, p(idParam, "id"), uid, missing));
			return null;
		}
		JSONObject row;
		if (action.startsWith("put")) {
			row = obj("id", newId(), "userId", uid);
			add(table, row);
		} else {
			row = owned(table, p("id", idParam), uid, missing);
		}
		for (String f : fields) {
			String[] pf = f.split(">");
			if (params.containsKey(pf[0]))
				row.put(pf[pf.length - 1], p(pf[0]));
		}
		return row;
	}

	private void takeBalance(JSONObject me, double money, String payPwd, String remark) {
		checkPayPwd(me, payPwd);
		double balance = me.getDoubleValue("balance");
		if (money > balance)
			throw fail("余额不足");
		me.put("balance", Math.round((balance - money) * 100) / 100.0);
		add("accountRecords", obj("id", newId(), "userId", me.getString("userId"), "time", now(), "type", 1,
				"changeNum", money, "remark", remark));
	}

	private void checkPayPwd(JSONObject me, String pwd) {
		if (empty(me.getString("payPwd")))
			throw fail("请先设置支付密码");
		if (!me.getString("payPwd").equals(pwd))
			throw fail("支付密码错误");
	}

	private void checkSms(String phone, String bizcode) {
		String key = phone + "|" + bizcode;
		String code = p("smscode", "code");
		if (empty(code) || !code.equals(smsCodes.get(key)))
			throw fail("验证码错误");
		smsCodes.remove(key);
	}

	private JSONObject order(String id, String uid) {
		for (JSONObject o : all("orders"))
			if ((id.equals(o.getString("id")) || id.equals(o.getString("orderNo"))) && uid.equals(o.getString("userId")))
				return o;
		throw fail("订单不存在");
	}

	private JSONObject collection(String uid, String productId) {
		for (JSONObject c : where("collections", "productId", productId))
			if (c.getString("userId").equals(uid))
				return c;
		return null;
	}

	private JSONObject userView(JSONObject u) {
		JSONObject v = new JSONObject();
		for (String k : new String[] { "userId", "nickName", "phone", "photo", "sex", "birthday", "age", "email",
				"balance" })
			if (u.get(k) != null)
				v.put(k, u.get(k));
		return v;
	}

	private JSONObject productView(JSONObject pr, String uid) {
		JSONObject v = pr.clone();
		v.put("isLike", !empty(uid) && collection(uid, pr.getString("id")) != null ? 1 : 0);
		return v;
	}

	private JSONObject contentView(JSONObject c, String uid) {
		JSONObject v = withUser(c, c.getString("userId"));
		List<JSONObject> likes = where("likes", "contentId", c.getString("id"));
		int isLike = 0;
		for (JSONObject l : likes)
			if (l.getString("userId").equals(uid))
				isLike = 1;
		v.put("likeNum", likes.size());
		v.put("isLike", isLike);
		v.put("commentNum", where("comments", "contentId", c.getString("id")).size());
		return v;
	}

	private JSONObject withUser(JSONObject row, String userId) {
		JSONObject v = row.clone();
		JSONObject u = one("users", "userId", userId);
		v.put("nickName", u == null ? "" : u.getString("nickName"));
		v.put("photo", u == null ? "" : u.getString("photo"));
		return v;
	}

	private static boolean sameCity(String a, String b) {
		return empty(b) || a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
	}

	private String save(Upload f) {
		int dot = f.name.lastIndexOf('.');
		String path = "/upload/" + newId() + (dot >= 0 ? f.name.substring(dot) : ".jpg");
		uploads.put(path, f.bytes);
		return path;
	}

	private JSONObject page(List<JSONObject> rows) {
		int total = rows.size();
		if (!empty(p("pageNo"))) {
			int no = Math.max(1, Integer.parseInt(p("pageNo")));
			int size = empty(p("pageSize")) ? 15 : Integer.parseInt(p("pageSize"));
			rows = rows.subList(Math.min(total, (no - 1) * size), Math.min(total, no * size));
		}
		return obj("rows", rows, "total", total);
	}

	private List<JSONObject> all(String table) {
		return list(db.getJSONArray(table));
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		if (a != null)
			for (Object o : a)
				l.add((JSONObject) o);
		return l;
	}

	private static List<JSONObject> filter(List<JSONObject> rows, String key, String value) {
		if (empty(value))
			return rows;
		for (Iterator<JSONObject> it = rows.iterator(); it.hasNext();)
			if (!value.equals(it.next().getString(key)))
				it.remove();
		return rows;
	}

	private List<JSONObject> where(String table, String key, String value) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : all(table))
			if (value != null && value.equals(o.getString(key)))
				l.add(o);
		return l;
	}

	private JSONObject one(String table, String key, String value) {
		List<JSONObject> l = where(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	private JSONObject must(String table, String key, String value, String missing) {
		JSONObject o = one(table, key, value);
		if (o == null)
			throw fail(missing);
		return o;
	}

	private JSONObject owned(String table, String id, String uid, String missing) {
		JSONObject o = must(table, "id", id, missing);
		if (!uid.equals(o.getString("userId")))
			throw fail(missing);
		return o;
	}

	// newest first
	private void add(String table, JSONObject row) {
		db.getJSONArray(table).add(0, row);
	}

	private String p(String... names) {
		for (String n : names)
			if (!empty(params.get(n)))
				return params.get(n);
		return "";
	}

	private String newId() {
		return String.valueOf(seq++);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static Fail fail(String message) {
		return new Fail(500, message);
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}
}
