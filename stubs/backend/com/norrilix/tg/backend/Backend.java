/*
 * Stands in for the shop's API server, which can't be had here: a small working replacement on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1. The app reaches it through the JVM proxy settings
 * (http.proxyHost=127.0.0.1, http.proxyPort=port(); https through TlsFront), whatever host it names; requests are routed on the URI path
 * (prefixes api/, shopapi/, linggouapi/, appapi/, mallapi/ dropped) and the `method` parameter of app_call.php.
 * State lives in memory, starting from seed.json beside this file. SMS and captcha codes are printed to stdout.
 */
package com.norrilix.tg.backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.*;
import java.util.stream.*;

public final class Backend implements HttpHandler {
	static final String IMG = "http://203.0.113.10/img/";
	static final Set<String> PREFIX = Set.of("api", "shopapi", "linggouapi", "appapi", "mallapi");
	/** Thrown by a handler: answered as success "0" with the message as error_msg. */
	static final class Fail extends RuntimeException { Fail(String m) { super(m); } }

	final HttpServer srv;
	JsonObject db;
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, String> sms = new HashMap<>(), caps = new HashMap<>();
	final Random rnd = new Random();
	String lastCaptcha;
	int seq = 5000;
	// per request
	Map<String, String> p;
	List<byte[]> up;
	String pre;
	HttpExchange ex;

	/** Starts the server on a free port of 127.0.0.1. */
	public static Backend start() throws IOException { return new Backend(0); }

	public Backend(int port) throws IOException {
		reset();
		srv = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		srv.createContext("/", this);
		srv.start();
	}

	/** Back to the seed state, its times around now. */
	public synchronized void reset() throws IOException {
		try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
			db = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
		prep(db, System.currentTimeMillis());
		files.clear();
		sms.clear();
		caps.clear();
	}

	public int port() { return srv.getAddress().getPort(); }
	/** The whole state (tables by name), for checks. */
	public JsonObject state() { return db; }
	/** The last SMS code sent to this phone. */
	public synchronized String smsCode(String phone) { return sms.get(phone); }
	/** The code of the last captcha page served. */
	public synchronized String captcha() { return lastCaptcha; }

	public static void main(String[] a) throws IOException {
		Backend b = new Backend(a.length > 0 ? Integer.parseInt(a[0]) : 0);
		System.out.println("backend on 127.0.0.1:" + b.port() + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + b.port() + ")");
	}

	/** '@x' becomes a placeholder image URL; 'ago' (minutes back) becomes ct, 's'/'e' (minutes on) st/et in ms. */
	static void prep(JsonElement e, long now) {
		if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				if (a.get(i).isJsonPrimitive() && a.get(i).getAsString().startsWith("@")) a.set(i, new JsonPrimitive(img(a.get(i).getAsString())));
				else prep(a.get(i), now);
			}
		} else if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			for (String k : new ArrayList<>(o.keySet())) {
				JsonElement v = o.get(k);
				if (v.isJsonPrimitive() && v.getAsString().startsWith("@")) o.addProperty(k, img(v.getAsString()));
				else prep(v, now);
			}
			if (o.has("ago")) o.addProperty("ct", now - o.get("ago").getAsLong() * 60000);
			if (o.has("s")) o.addProperty("st", now + o.get("s").getAsLong() * 60000);
			if (o.has("e")) o.addProperty("et", now + o.get("e").getAsLong() * 60000);
		}
	}

	static String img(String at) { return IMG + at.substring(1) + ".png"; }

	// ---- JSON helpers ----
	static JsonObject obj(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], toJson(kv[i + 1]));
		return j;
	}

	static JsonElement toJson(Object v) {
		if (v == null) return JsonNull.INSTANCE;
		if (v instanceof JsonElement) return (JsonElement) v;
		if (v instanceof Number) return new JsonPrimitive((Number) v);
		if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
		if (v instanceof Collection || v instanceof Stream) {
			JsonArray a = new JsonArray();
			(v instanceof Stream ? (Stream<?>) v : ((Collection<?>) v).stream()).forEach(x -> a.add(toJson(x)));
			return a;
		}
		return new JsonPrimitive(v.toString());
	}

	static String str(JsonObject j, String k) {
		JsonElement e = j == null ? null : j.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static long number(JsonObject j, String k) {
		try { return (long) Double.parseDouble(str(j, k)); } catch (NumberFormatException x) { return 0; }
	}

	static JsonObject copy(JsonObject j, String... drop) {
		JsonObject r = j.deepCopy();
		for (String d : drop) r.remove(d);
		return r;
	}

	static JsonObject put(JsonObject j, Object... kv) {
		obj(kv).entrySet().forEach(e -> j.add(e.getKey(), e.getValue()));
		return j;
	}

	static JsonArray arr(JsonObject j, String k) {
		if (!j.has(k) || !j.get(k).isJsonArray()) j.add(k, new JsonArray());
		return j.getAsJsonArray(k);
	}

	static boolean has(JsonArray a, String v) { return v != null && a.contains(new JsonPrimitive(v)); }

	static void need(boolean ok, String msg) { if (!ok) throw new Fail(msg); }

	Stream<JsonObject> rows(String t) { return StreamSupport.stream(arr(db, t).spliterator(), false).map(JsonElement::getAsJsonObject); }

	Stream<JsonObject> rows(String t, String k, String v) { return rows(t).filter(r -> str(r, k).equals(v)); }

	JsonObject find(String t, String k, String v) { return v == null || v.isEmpty() ? null : rows(t, k, v).findFirst().orElse(null); }

	JsonObject add(String t, String idKey, Object... kv) {
		JsonObject r = put(obj(idKey, String.valueOf(++seq), "ct", now()), kv);
		arr(db, t).add(r);
		return r;
	}

	static long now() { return System.currentTimeMillis(); }

	static String fmt(long ms, String f) { return new SimpleDateFormat(f).format(new Date(ms)); }

	static String fmt(long ms) { return fmt(ms, "yyyy-MM-dd HH:mm:ss"); }

	String param(String... keys) {
		for (String k : keys) if (p.get(k) != null && !p.get(k).isEmpty()) return p.get(k);
		return "";
	}

	int num(String k, int d) { try { return Integer.parseInt(param(k)); } catch (NumberFormatException x) { return d; } }

	static JsonObject ok(Object... kv) { return put(obj("success", "1", "error_msg", "", "currtime", now()), kv); }

	int pageNo() { return Math.max(1, num("page", 1)); }

	int pageSize() { return Math.max(1, num("num", num("pagesize", 20))); }

	/** The rows of the requested page (parameters page and num or pagesize). */
	<T> Stream<T> pageOf(Stream<T> s) { return s.skip((long) (pageNo() - 1) * pageSize()).limit(pageSize()); }

	/** One page of a list under key, with hasnext/currpage/nextpage. */
	JsonObject page(JsonObject out, String key, Stream<? extends JsonElement> s) {
		List<JsonElement> l = s.collect(Collectors.toList());
		int pg = pageNo(), nm = pageSize(), from = Math.min(l.size(), (pg - 1) * nm);
		boolean more = from + nm < l.size();
		return put(out, key, l.subList(from, Math.min(l.size(), from + nm)), "hasnext", more, "currpage", pg, "nextpage", more ? pg + 1 : pg);
	}

	static Comparator<JsonObject> newest() { return Comparator.comparingLong((JsonObject r) -> number(r, "ct")).reversed(); }

	// ---- users ----
	JsonObject user(String id) { return find("users", "uid", id); }

	JsonObject meOpt() { return user(param("user_uid", "uid", "userId", "userid", "buyer_id")); }

	JsonObject me() {
		JsonObject u = meOpt();
		need(u != null, "请先登录");
		return u;
	}

	static String id(JsonObject u) { return u == null ? "" : str(u, "uid"); }

	static boolean signed(JsonObject u) { return has(arr(u, "signs"), fmt(now(), "yyyy-MM-dd")); }

	void points(JsonObject u, long d, String desc) {
		u.addProperty("balance", number(u, "balance") + d);
		if (d > 0) u.addProperty("earned", number(u, "earned") + d);
		add("pointlog", "lid", "uid", id(u), "desc", desc, "points", (d > 0 ? "+" : "") + d);
	}

	static final Object[][] LEVELS = {{0, 499, "普通会员", "银卡会员"}, {500, 1999, "银卡会员", "金卡会员"}, {2000, 999999, "金卡会员", "金卡会员"}};

	/** The user as the app's User model reads it. */
	JsonObject userJson(JsonObject u) {
		long b = number(u, "balance");
		Object[] lv = Arrays.stream(LEVELS).filter(l -> b <= (int) l[1]).findFirst().orElse(LEVELS[2]);
		return put(copy(u, "avatars", "signs", "bind", "shares"), "balance", "" + b, "allpoints", "" + number(u, "earned"), "credit", "" + b,
				"levelname", lv[2], "nextlevel", lv[3], "minpoints", "" + lv[0], "maxpoints", "" + lv[1], "isFlag", signed(u) ? "1" : "0",
				"position", str(u, "pos"), "checkTime", fmt(now()));
	}

	/** A user as the member-shaped models (group members, date partners, profile info) read it. */
	JsonObject memberJson(JsonObject u, String from) {
		String c = str(u, "pos_city_name");
		String[] at = str(u, "pos").split(","); // longitude,latitude
		return obj("user_uid", id(u), "uid", id(u), "lng", at.length > 1 ? Double.valueOf(at[0]) : 0, "lat", at.length > 1 ? Double.valueOf(at[1]) : 0, "avatar", str(u, "head_icon"), "nickname", str(u, "nick"), "sex", "1".equals(str(u, "sex")) ? 1 : 2,
				"age", number(u, "age"), "des", str(u, "des"), "pos_city_name", c, "pos_city", c, "pos", str(u, "pos"), "login_time", number(u, "ct"),
				"distance", dist(from, str(u, "pos")), "level", 1, "status", "1", "school", str(u, "school"), "company", str(u, "company"),
				"career", str(u, "career"), "career_category", number(u, "career_category"), "emotion", number(u, "emotion"), "constellation", str(u, "constellation"),
				"b_year", number(u, "b_year"), "b_month", number(u, "b_month"), "b_day", number(u, "b_day"));
	}

	static int dist(String a, String b) {
		String[] x = a == null ? new String[0] : a.split(","), y = b.split(",");
		if (x.length < 2 || y.length < 2) return 0;
		try {
			double la1 = Math.toRadians(Double.parseDouble(x[1])), la2 = Math.toRadians(Double.parseDouble(y[1])),
					dl = Math.toRadians(Double.parseDouble(y[0]) - Double.parseDouble(x[0]));
			return (int) Math.round(6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl))));
		} catch (NumberFormatException e) { return 0; }
	}

	// ---- products ----
	JsonObject plan(String id) { return find("plans", "planid", id); }

	static String status(JsonObject pl) { return number(pl, "stock") <= 0 || now() > number(pl, "et") ? "4" : now() < number(pl, "st") ? "2" : "1"; }

	/** A plan in every shape the product models read (FreeProduct, PlanData, EssenceData, ProductParameterData, ...). */
	static JsonObject planJson(JsonObject pl) {
		String st = fmt(number(pl, "st")), et = fmt(number(pl, "et")), now = fmt(now()), pic = arr(pl, "imgUrls").size() > 0 ? arr(pl, "imgUrls").get(0).getAsString() : "";
		long left = Math.max(0, number(pl, "stock"));
		return put(copy(pl, "st", "et", "s", "e"), "pname", str(pl, "productName"), "name", str(pl, "productName"),
				"purchaseDate", st, "starttime", st, "startTimeTrue", st, "starttimetrue", st, "endtime", et, "endTime", et, "endtimetrue", et,
				"systime", now, "systemtime", now, "img_url", pic, "img_url_sq", pic, "list_img_url", pic, "pic", pic, "apppicpath", pic,
				"status", status(pl), "nownum", left, "suCount", left, "productMessageUrl", "http://www.shop.example/product.php?pid=" + str(pl, "pid"));
	}

	Stream<JsonElement> plans(Predicate<JsonObject> f) {
		return rows("plans").filter(f).sorted(Comparator.comparingLong(r -> number(r, "st"))).map(Backend::planJson);
	}

	JsonObject grab(JsonObject u, JsonObject pl, String friend) {
		need(pl != null, "商品不存在");
		long now = now(), cost = number(pl, "minPoint");
		String st = now < number(pl, "st") ? "4" : now > number(pl, "et") || number(pl, "stock") <= 0 ? "3"
				: rows("orders", "uid", id(u)).anyMatch(r -> str(r, "planid").equals(str(pl, "planid"))) ? "2" : number(u, "balance") < cost ? "5" : "1";
		String msg = Map.of("1", "抢购成功", "2", "您已经抢过了", "3", "已抢完", "4", "抢购还未开始", "5", "积分不足").get(st);
		if (!"1".equals(st)) return ok("data", obj("state", st, "orderId", "", "points", 0, "alertMsg", msg));
		pl.addProperty("stock", number(pl, "stock") - 1);
		if (cost > 0) points(u, -cost, "免费抢：" + str(pl, "productName"));
		boolean ticket = "2".equals(str(pl, "deliverType"));
		JsonObject or = add("orders", "orderId", "uid", id(u), "planid", str(pl, "planid"), "type", ticket ? "10" : "1", "status", ticket ? "3" : "7",
				"code", ticket ? "TG" + (1000 + rnd.nextInt(9000)) : "", "friend", friend);
		notice(id(u), "抢购成功", "您抢到了" + str(pl, "productName"));
		return ok("data", obj("state", "1", "orderId", str(or, "orderId"), "points", cost, "alertMsg", msg));
	}

	JsonObject order(JsonObject r) {
		JsonObject pl = r.has("exchangeid") ? find("goods", "exchangeid", str(r, "exchangeid")) : plan(str(r, "planid"));
		String name = str(pl, pl != null && pl.has("productName") ? "productName" : "productname");
		return put(copy(r), "productName", name, "imgUrl", pl == null ? "" : arr(pl, "imgUrls").get(0).getAsString(), "time", fmt(number(r, "ct")),
				"deadTime", fmt(number(r, "ct") + 30L * 86400000), "isComment", str(r, "isComment").isEmpty() ? "0" : str(r, "isComment"));
	}

	// ---- groups ----
	JsonObject group(String id) { return find("groups", "uid", id); }

	JsonObject groupJson(JsonObject g, JsonObject me) {
		String id = str(g, "uid");
		JsonObject owner = user(str(g, "owner"));
		return obj("uid", id, "qname", str(g, "qname"), "des", str(g, "des"), "pic", str(g, "pic"), "joinon", has(arr(g, "members"), id(me)),
				"nickname", str(owner, "nick"), "user_uid", owner == null ? -1 : number(owner, "uid"), "totalnum", number(g, "totalnum"), "joinnum", arr(g, "members").size(),
				"activenum", rows("activities", "qun_uid", id).count(), "topicnum", rows("topics", "qun_uid", id).count(), "type", number(g, "type"), "ctime", number(g, "ct"));
	}

	/** Group pics in weiqun/fetch lose their first character in the app, so they go out as "/name" (relative). */
	JsonObject groupListJson(JsonObject g, JsonObject me) {
		JsonObject r = groupJson(g, me);
		String pic = str(r, "pic");
		return put(r, "pic", pic.startsWith(IMG) ? "/" + pic.substring(IMG.length()) : pic);
	}

	JsonObject topicJson(JsonObject t, JsonObject me) {
		JsonObject u = user(str(t, "user_uid"));
		return put(copy(t, "stars"), "rtime", number(t, "ct"), "starCount", arr(t, "stars").size(), "star", has(arr(t, "stars"), id(me)) ? 1 : 0,
				"commentCount", rows("comments", "topic_uid", str(t, "uid")).count(), "avatar", str(u, "head_icon"), "nickname", str(u, "nick"),
				"sex", str(u, "sex"), "pos_city", str(t, "pos_city_name"));
	}

	JsonObject topics(Predicate<JsonObject> f, JsonObject me) {
		return page(ok(), "topicsList", rows("topics").filter(f)
				.sorted(Comparator.comparingLong((JsonObject r) -> -number(r, "top")).thenComparing(newest())).map(t -> topicJson(t, me)));
	}

	JsonObject commentJson(JsonObject c) {
		JsonObject u = user(str(c, "user_uid"));
		return put(copy(c), "nickname", str(u, "nick"), "avatar", str(u, "head_icon"), "sex", number(u, "sex"), "ctime", number(c, "ct"),
				"reply_num", rows("replies", "root", str(c, "uid")).count(), "reply_nickname", str(user(str(c, "reply_user_uid")), "nick"), "dis_pic", str(u, "head_icon"));
	}

	JsonObject activityJson(JsonObject a, JsonObject me) {
		return put(copy(a, "members", "stars"), "stime", number(a, "st"), "etime", number(a, "et"), "ctime", number(a, "ct"), "star", arr(a, "stars").size(),
				"isstar", has(arr(a, "stars"), id(me)), "joinon", has(arr(a, "members"), id(me)), "user_num", arr(a, "members").size(), "pos_city", str(a, "city"));
	}

	JsonObject toggle(String table, String idKey, String list, boolean in, String already) {
		JsonObject r = find(table, idKey, param("active_uid", "topic_uid"));
		JsonObject u = me();
		need(r != null, "不存在");
		JsonArray a = arr(r, list);
		need(has(a, id(u)) != in, already);
		if (in) a.add(id(u)); else a.remove(new JsonPrimitive(id(u)));
		return ok();
	}

	// ---- invitations ----
	JsonObject inviteJson(JsonObject v, boolean other) {
		JsonObject u = user(str(v, other ? "to_user" : "from_user")), pl = plan(str(v, "plan_uid"));
		return put(copy(v), "nickname", str(u, "nick"), "avatar", str(u, "head_icon"), "ctime", number(v, "ct"),
				"pname", str(v, "pname").isEmpty() ? str(pl, "productName") : str(v, "pname"),
				"pic", str(v, "pic").isEmpty() && pl != null ? arr(pl, "imgUrls").get(0).getAsString() : str(v, "pic"),
				"ptime", v.has("ptime") ? number(v, "ptime") : number(pl, "st"));
	}

	JsonObject invites() {
		String me = session(), pl = param("plan_uid");
		return ok("invites", rows("invites", "from_user", me).filter(v -> str(v, "plan_uid").equals(pl)).map(v -> inviteJson(v, true)),
				"invited", rows("invites", "to_user", me).filter(v -> str(v, "plan_uid").equals(pl)).map(v -> inviteJson(v, false)));
	}

	JsonObject answer(int agree) {
		JsonObject v = find("invites", "uid", param("uid"));
		need(v != null, "邀请不存在");
		Matcher c = Pattern.compile("invitee=(\\w+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
		need(c.find() && c.group(1).equals(str(v, "to_user")), "只有被邀请人可以回复");
		need(number(v, "agree") == -1, "已处理过该邀请");
		v.addProperty("agree", agree);
		notice(str(v, "from_user"), "约抢邀请", str(user(str(v, "to_user")), "nick") + (agree == 1 ? "同意了" : "拒绝了") + "您的邀请");
		return ok();
	}

	/** The app answers an invitation by its id alone: the invitations list it was shown names the user (a cookie of that host). */
	String session() {
		ex.getResponseHeaders().set("Set-Cookie", "invitee=" + param("user_uid") + "; Path=/");
		return param("user_uid");
	}

	void notice(String uid, String title, String msg) { add("notices", "nid", "userid", uid, "title", title, "msg", msg, "msgtype", "1"); }

	// ---- addresses / regions ----
	String region(String id) {
		for (JsonElement e : arr(db, "regions")) if (e.getAsJsonArray().get(0).getAsString().equals(id)) return e.getAsJsonArray().get(2).getAsString();
		return "";
	}

	JsonObject adr(JsonObject a) {
		return put(copy(a), "area", region(str(a, "provinceId")) + " " + region(str(a, "cityId")) + " " + region(str(a, "areaId")));
	}

	void setDefault(JsonObject a) {
		rows("addresses", "uid", str(a, "uid")).forEach(r -> r.addProperty("isDefault", "1"));
		a.addProperty("isDefault", "2");
	}

	// ---- codes ----
	void checkCaptcha() {
		String sid = param("sessionId").isEmpty() ? caps.entrySet().stream().filter(e -> e.getValue().equals(lastCaptcha)).map(Map.Entry::getKey).findFirst().orElse("") : param("sessionId");
		String c = caps.remove(sid); // without a session id (page script not run), the last captcha served counts
		need(c != null && c.equalsIgnoreCase(param("code")), "图形验证码错误");
	}

	void sendSms(String phone, String text) { System.out.println("[backend] SMS to " + phone + ": " + text); }

	JsonObject smsCheck(String phone) {
		need(phone.matches("1\\d{10}"), "手机号格式不正确");
		need(!param("confirmation").isEmpty() && param("confirmation").equals(sms.get(phone)), "短信验证码错误");
		sms.remove(phone);
		return find("users", "mobilePhone", phone);
	}

	// ---- HTTP ----
	@Override
	public synchronized void handle(HttpExchange x) throws IOException {
		byte[] out;
		String type = "application/json;charset=utf-8";
		int status = 200;
		try {
			ex = x;
			p = new HashMap<>();
			up = new ArrayList<>();
			form(x.getRequestURI().getRawQuery());
			String ct = Optional.ofNullable(x.getRequestHeaders().getFirst("Content-Type")).orElse("");
			byte[] body = x.getRequestBody().readAllBytes();
			String text = new String(body, StandardCharsets.UTF_8).trim();
			if (ct.contains("multipart")) multipart(body, ct);
			else if (text.startsWith("{")) JsonParser.parseString(text).getAsJsonObject().entrySet()
					.forEach(e -> p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
			else form(text);
			List<String> seg = new ArrayList<>(Arrays.asList(x.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "").split("/")));
			pre = seg.size() > 1 && PREFIX.contains(seg.get(0)) ? seg.remove(0) : "";
			String path = String.join("/", seg);
			Object r;
			if (path.startsWith("img/")) {
				String k = path.substring(4);
				r = k.startsWith("up/") ? files.get(k) : files.computeIfAbsent(k, Backend::png); // uploads are only those saved
				type = k.endsWith(".png") && !k.startsWith("up/") ? "image/png" : "image/jpeg";
			} else {
				r = route(path.startsWith("app_call") ? param("method") : path);
				if (r instanceof String) type = "text/html;charset=utf-8";
			}
			if (r == null) status = 404;
			out = r instanceof byte[] ? (byte[]) r : String.valueOf(r).getBytes(StandardCharsets.UTF_8);
		} catch (Fail f) {
			out = obj("success", "0", "error_msg", f.getMessage(), "currtime", now()).toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			out = obj("success", "0", "error_msg", "服务器错误：" + e).toString().getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, out.length);
		try (OutputStream os = x.getResponseBody()) { os.write(out); }
	}

	void form(String s) throws UnsupportedEncodingException {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	void multipart(byte[] body, String ct) {
		String b = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").trim();
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(b))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!m.find()) continue;
			String v = part.substring(h + 4).replaceAll("\r\n$", "");
			if (part.substring(0, h).contains("filename=")) { if (!v.isEmpty()) up.add(v.getBytes(StandardCharsets.ISO_8859_1)); }
			else p.put(m.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	/** Stores an upload, returns its URL. */
	String save(byte[] b) {
		String k = "up/" + (++seq) + ".jpg";
		files.put(k, b);
		return IMG + k;
	}

	/** A plain solid placeholder PNG, its colour taken from the name. */
	static byte[] png(String name) {
		BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		int c = java.awt.Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
		for (int i = 0; i < 96 * 96; i++) im.setRGB(i % 96, i / 96, c);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try { javax.imageio.ImageIO.write(im, "png", bo); } catch (IOException e) { throw new UncheckedIOException(e); }
		return bo.toByteArray();
	}

	static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	Object route(String m) throws IOException {
		JsonObject u, r;
		switch (m) {
		// ---- account ----
		case "HasUser": return ok("data", obj("hasUser", find("users", "mobilePhone", param("phoneNum")) == null ? "0" : "1"));
		case "LoginSystem": {
			if (!param("openId").isEmpty()) { // QQ sign-in (type 1): the openId names the account, made at the first sign-in
				need("1".equals(param("type")) && !param("accessToken").isEmpty(), "授权失败");
				r = find("users", "openId", param("openId"));
				u = r != null ? r : add("users", "uid", "openId", param("openId"), "mobilePhone", "", "nick", "", "sex", "1", "head_icon", "", "balance", 0,
						"age", 18, "des", "", "pos_city_name", "", "avatars", new JsonArray(), "bind", obj("qq", "1", "sina", "0", "tengxun", "0"));
				return ok("data", userJson(u));
			}
			u = find("users", "mobilePhone", param("mobilePhone"));
			need(u != null, "该手机号未注册");
			need(str(u, "password").equalsIgnoreCase(param("password")), "密码错误");
			u.addProperty("ct", now());
			return ok("data", userJson(u));
		}
		case "includes/captcha.php": {
			String sid = UUID.randomUUID().toString().replace("-", "").substring(0, 16), code = String.valueOf(1000 + rnd.nextInt(9000));
			caps.put(sid, code);
			lastCaptcha = code;
			System.out.println("[backend] captcha " + sid + ": " + code);
			return page("验证码", "<span>" + sid + "</span><p style=\"font-size:32px\">" + code + "</p>");
		}
		case "SendRegisteCaptcha": {
			String ph = param("mobilePhoneNumber"), c = String.format("%06d", rnd.nextInt(1000000));
			need(ph.matches("1\\d{10}"), "手机号格式不正确");
			checkCaptcha();
			sms.put(ph, c);
			sendSms(ph, "您的验证码是" + c);
			return ok();
		}
		case "RegisteUser": {
			String ph = param("mobilePhone");
			need(find("users", "mobilePhone", ph) == null, "该手机号已注册");
			need(!param("password").isEmpty(), "密码不能为空");
			smsCheck(ph);
			u = add("users", "uid", "mobilePhone", ph, "loginname", ph, "password", param("password"), "nick", "用户" + ph.substring(7), "sex", "1",
					"head_icon", "", "balance", 0, "age", 18, "des", "", "pos_city_name", "", "avatars", new JsonArray());
			points(u, 20, "注册奖励");
			return ok("data", userJson(u));
		}
		case "ForgetPassword": {
			u = smsCheck(param("mobilePhone"));
			need(u != null, "该手机号未注册");
			need(!param("password").isEmpty(), "密码不能为空");
			u.addProperty("password", param("password"));
			return ok("data", userJson(u));
		}
		case "SendElectronicTicket": {
			r = find("orders", "orderId", param("orderId"));
			need(r != null, "订单不存在");
			need(param("mobilePhoneNumber").matches("1\\d{10}"), "手机号格式不正确");
			checkCaptcha();
			sendSms(param("mobilePhoneNumber"), "您的电子券：" + param("content") + "（订单" + str(r, "orderId") + "）");
			return ok();
		}
		case "EditUserName": u = me(); need(!param("nick").isEmpty(), "昵称不能为空"); u.addProperty("nick", param("nick")); return ok("data", userJson(u));
		case "EditUserSex": u = me(); need(param("sex").matches("[12]"), "性别错误"); u.addProperty("sex", param("sex")); return ok("data", userJson(u));
		case "EditUserLogo": {
			u = me();
			need(!param("head_icon").isEmpty(), "请选择图片");
			String url = save(Base64.getMimeDecoder().decode(param("head_icon")));
			u.addProperty("head_icon", url);
			if (arr(u, "avatars").size() == 0) arr(u, "avatars").add(url); else arr(u, "avatars").set(0, new JsonPrimitive(url));
			return ok("data", userJson(u));
		}
		case "EditUserPasswd": {
			u = me();
			need(str(u, "password").equalsIgnoreCase(param("pre_password")), "原密码错误");
			need(!param("new_password").isEmpty(), "新密码不能为空");
			u.addProperty("password", param("new_password"));
			return ok("data", userJson(u));
		}
		case "BindingStatus": return ok("data", bind(me()));
		case "BindingLogin": case "UnBinding": {
			u = me();
			String k = Map.of("1", "qq", "2", "sina", "3", "tengxun").get(param("type"));
			need(k != null, "绑定类型错误");
			boolean on = m.equals("BindingLogin");
			need(on == "0".equals(str(bind(u), k)), on ? "已绑定" : "未绑定");
			need(!on || !param("openId").isEmpty(), "授权失败");
			String field = k.equals("qq") ? "openId" : k + "OpenId", me = id(u); // QQ sign-in finds the account by openId
			need(!on || rows("users", field, param("openId")).allMatch(x -> id(x).equals(me)), "该账号已绑定其他用户");
			bind(u).addProperty(k, on ? "1" : "0");
			if (on) u.addProperty(field, param("openId")); else u.remove(field);
			return ok();
		}
		case "sync/login": {
			u = me();
			if (!param("pos").isEmpty()) u.addProperty("pos", param("pos"));
			u.addProperty("ct", now());
			return ok();
		}
		// ---- products ----
		case "GetIndexDataList": {
			List<JsonElement> l = plans(x -> now() < number(x, "et") && number(x, "yue") == 0).limit(3).collect(Collectors.toList());
			return ok("data", obj("systemtime", fmt(now()), "planList", l, "recommend", plans(x -> number(x, "rec") == 1 && now() < number(x, "et")).findFirst().orElse(null),
					"themeList", rows("themes").map(this::themeJson), "bannerList", new JsonArray()));
		}
		case "GetFreeProduct": case "GetFreeProductExceptOne": case "GetFreeProductForBeautiful": {
			long edge = now() + 12 * 3600000L;
			Predicate<JsonObject> f = m.equals("GetFreeProduct") ? x -> number(x, "yue") == 0 && now() < number(x, "et") && number(x, "st") <= edge
					: m.equals("GetFreeProductExceptOne") ? x -> number(x, "yue") == 0 && number(x, "st") > edge : x -> number(x, "yue") == 1 && now() < number(x, "et");
			return ok("data", page(obj("systime", fmt(now()), "defaultimg", ""), "products", plans(f)));
		}
		case "GetHistoryProductList": return page(ok(), "data", rows("plans").filter(x -> now() >= number(x, "et")).sorted(Comparator.comparingLong(x -> -number(x, "et"))).map(Backend::planJson));
		case "GetCommendFreePlan": return page(ok(), "data", plans(x -> number(x, "rec") == 1));
		case "GetProductParameter": r = plan(param("planId")); need(r != null, "商品不存在"); return ok("data", planJson(r));
		case "FreePanicBuying": return grab(me(), plan(param("planId")), "");
		case "BeautifulFreeBuy": {
			u = me();
			String f = param("friendId"), pl = param("planId");
			need(rows("invites", "plan_uid", pl).anyMatch(v -> number(v, "agree") == 1 && (str(v, "from_user").equals(id(u)) && str(v, "to_user").equals(f)
					|| str(v, "to_user").equals(id(u)) && str(v, "from_user").equals(f))), "您还没有成功约人！");
			return grab(u, plan(pl), f);
		}
		case "AddPraise": {
			r = plan(param("planId"));
			need(r != null, "商品不存在");
			u = user(param("uid"));
			int pt = 0;
			if (u == null || !has(arr(r, "likers"), id(u))) {
				r.addProperty("attentionCount", number(r, "attentionCount") + 1);
				if (u != null) { arr(r, "likers").add(id(u)); points(u, pt = 2, "关注商品：" + str(r, "productName")); }
			}
			return ok("data", obj("point", pt, "attentionCount", number(r, "attentionCount")));
		}
		case "ShareSuccess": {
			u = me();
			String key = fmt(now(), "yyyy-MM-dd") + ":" + param("pid");
			int pt = has(arr(u, "shares"), key) ? 0 : 5;
			if (pt > 0) { arr(u, "shares").add(key); points(u, pt, "分享商品"); }
			return ok("data", obj("points", pt));
		}
		case "GetCompanyInfo": r = find("companies", "cid", param("cid")); need(r != null, "商家不存在"); return ok("data", r);
		case "GetEvaluateData": return page(ok(), "data", rows("reviews", "pid", param("pid")).sorted(newest()).map(x -> put(copy(x), "timestamp", fmt(number(x, "ct")))));
		case "GetSpecialEvents": return ok("data", obj("themeList", pageOf(rows("themes")).map(this::themeJson),
				"recommendList", rows("themes").filter(x -> number(x, "rec") == 1).map(this::themeJson)));
		case "GetPlanByEventId": return page(ok(), "data", plans(x -> str(x, "tid").equals(param("sid"))));
		// ---- points ----
		case "HasRegistration": u = me(); return ok("data", obj("isFlag", signed(u) ? "1" : "0", "point", "" + number(u, "balance")));
		case "GetAttendanceList": {
			u = me();
			JsonArray a = arr(u, "signs");
			return ok("data", obj("attendanceList", obj("attendance", IntStream.rangeClosed(1, 3).mapToObj(i -> obj("title", "" + i, "points", 5,
					"type", has(a, fmt(now() + (i - 2) * 86400000L, "yyyy-MM-dd")) ? "Y" : "N")))));
		}
		case "Checkin": {
			u = me();
			need(!signed(u), "今天已经签到过了");
			arr(u, "signs").add(fmt(now(), "yyyy-MM-dd"));
			points(u, 5, "每日签到");
			return ok("data", obj("points", 5));
		}
		case "GetPoints": {
			u = user(param("uid"));
			return ok("data", obj("other", obj("logo", str(u, "head_icon"), "nickname", str(u, "nick"), "point", "" + number(u, "balance"), "isSign", u != null && signed(u) ? "1" : "0"),
					"games", rows("games"), "goods", pageOf(rows("goods")).map(Backend::goodsJson)));
		}
		case "GetGameList": return page(ok(), "data", rows("games"));
		case "GetExchangeList": return page(ok(), "data", rows("goods").sorted("1".equals(param("sorttype")) ? Comparator.comparingLong(x -> number(x, "points")) : newest())
				.map(Backend::goodsJson));
		case "GetProductInfoById": {
			r = find("goods", "pid", param("pid"));
			need(r != null, "商品不存在");
			return ok("data", put(goodsJson(r), "productName", str(r, "productname"), "exchangeScore", number(r, "points"), "purchaseDate", fmt(now() - 86400000L),
					"endTime", fmt(now() + 30 * 86400000L), "systime", fmt(now()), "productMessageUrl", "http://www.shop.example/product.php?pid=" + param("pid")));
		}
		case "Exchange": {
			u = me();
			r = find("goods", "exchangeid", param("relationid"));
			need(r != null, "商品不存在");
			need(number(r, "stock") > 0, "已兑完");
			need(number(u, "balance") >= number(r, "points"), "积分不足");
			r.addProperty("stock", number(r, "stock") - 1);
			points(u, -number(r, "points"), "积分兑换：" + str(r, "productname"));
			JsonObject or = add("orders", "orderId", "uid", id(u), "exchangeid", str(r, "exchangeid"), "type", "3", "status", "7");
			return ok("data", obj("orderid", str(or, "orderId"), "points", number(r, "points")));
		}
		case "GetUserPointsLog": return page(ok(), "data", rows("pointlog", "uid", me().get("uid").getAsString()).sorted(newest()).map(x -> put(copy(x), "time", fmt(number(x, "ct")))));
		case "PointsSortList": return page(ok(), "data", rows("users").sorted(Comparator.comparingLong(x -> -number(x, "balance")))
				.map(x -> obj("imgurl", str(x, "head_icon"), "nickname", str(x, "nick"), "points", "" + number(x, "balance"))));
		case "GetTask": {
			u = user(param("uid"));
			return ok("data", rows("tasks", "type", param("type")).map(t -> put(copy(t), "candoit", u != null && done(u, str(t, "key")) ? "0" : "1")));
		}
		// ---- content ----
		case "GetNews": return page(ok(), "data", rows("news").sorted(newest()).map(x -> put(copy(x, "body"), "time", fmt(number(x, "ct"), "yyyy-MM-dd"))));
		case "NewsComment": case "AttentionNews": {
			r = find("news", "newsId", param("newsId"));
			need(r != null, "资讯不存在");
			if (m.equals("AttentionNews")) r.addProperty("likes", number(r, "likes") + 1);
			else { need(!param("content").isEmpty(), "评论不能为空"); r.addProperty("reviewCount", number(r, "reviewCount") + 1); arr(r, "reviews").add(param("content")); }
			return ok();
		}
		case "phone_new.php": {
			r = find("news", "newsId", param("newsid"));
			need(r != null, "资讯不存在");
			r.addProperty("pvCount", number(r, "pvCount") + 1);
			return page(str(r, "title"), "<p>" + str(r, "body") + "</p>");
		}
		case "getSmallSmartList": {
			Stream<JsonObject> a = pageOf(rows("auctions", "type", param("type")).filter(x -> str(x, "eid").equals(param("eid"))));
			List<JsonObject> l = a.map(x -> put(copy(x), "starttime", fmt(number(x, "st")), "att", "" + number(x, "att"))).collect(Collectors.toList());
			return ok("data", obj("arrUnfinished", l.stream().filter(x -> number(x, "done") == 0), "arrFinished", l.stream().filter(x -> number(x, "done") == 1)));
		}
		case "addSmallSmartPraise": {
			u = me();
			r = find("auctions", "bid", param("bid"));
			need(r != null, "竞拍不存在");
			need(!has(arr(r, "likers"), id(u)), "已赞过");
			arr(r, "likers").add(id(u));
			r.addProperty("att", number(r, "att") + 1);
			return ok();
		}
		case "eventsmsg.php": {
			u = user(param("uid"));
			r = find("auctions", "bid", param("bid"));
			if (u == null || r == null || !str(u, "password").equalsIgnoreCase(param("password"))) return obj("code", 1);
			return number(r, "done") == 0 || now() < number(r, "st") ? obj("code", 3) : obj("url", "http://www.shop.example/auction.php?bid=" + param("bid") + "&uid=" + id(u));
		}
		// ---- onlookers ----
		case "SelOnlistlookers": return ok("data", page(obj(), "data", rows("onlookers").sorted(newest()).map(this::onlookerJson)));
		case "MyPlonlookers": return ok("data", page(obj(), "data", rows("onlookers", "userid", id(me())).sorted(newest()).map(this::onlookerJson)));
		case "AddPlfollow": r = find("onlookers", "onid", param("id")); need(r != null, "围观不存在"); r.addProperty("follow", number(r, "follow") + 1); return ok();
		case "SelPloneonlookers": return ok("data", page(obj(), "data", rows("olcomments", "lid", param("lid")).sorted(newest()).map(x -> {
			JsonObject w = user(str(x, "userid"));
			return obj("content", str(x, "content"), "pic", str(w, "head_icon"), "user", str(w, "nick"), "time", fmt(number(x, "ct")));
		})));
		case "AddPlonlookers": {
			u = me();
			need(find("onlookers", "onid", param("lid")) != null, "围观不存在");
			need(!param("content").isEmpty(), "评论不能为空");
			add("olcomments", "cid", "lid", param("lid"), "userid", id(u), "content", param("content"));
			return ok();
		}
		case "AddOnlookers": {
			u = me();
			need(!param("content").isEmpty(), "内容不能为空");
			need(!up.isEmpty(), "请选择图片");
			add("onlookers", "onid", "userid", id(u), "content", param("content"), "pic", save(up.get(0)), "follow", 0);
			return ok();
		}
		// ---- orders and addresses ----
		case "MyOrder": {
			u = me();
			List<String> st = "2".equals(param("order_status")) ? List.of("0", "2", "7") : List.of(param("order_status"));
			return ok("data", page(obj(), "orderList", rows("orders", "uid", id(u)).filter(x -> st.contains(str(x, "status"))).sorted(newest()).map(this::order)));
		}
		case "ConfirmFreeProductReceiveInfo": {
			r = find("orders", "orderId", param("orderid"));
			need(r != null, "订单不存在");
			need("7".equals(str(r, "status")), "该订单已填写过地址");
			need(!param("buyer_name").isEmpty() && !param("receiveAddress").isEmpty(), "请选择收货地址");
			put(r, "buyerName", param("buyer_name"), "buyerMobile", param("mobilePhone"), "buyerAddr", param("receiveAddress"), "status", "3");
			return ok("data", order(r));
		}
		case "ConfirmFreeOrder": {
			u = me();
			r = find("orders", "orderId", param("orderid"));
			need(r != null && str(r, "uid").equals(id(u)), "订单不存在");
			need("3".equals(str(r, "status")), "订单状态错误");
			r.addProperty("status", "4");
			return ok();
		}
		case "SubmitMemberFreeEvaluateData": {
			u = me();
			r = find("orders", "orderId", param("orderid"));
			need(r != null && str(r, "uid").equals(id(u)), "订单不存在");
			need("4".equals(str(r, "status")) && !"1".equals(str(r, "isComment")), "该订单不能评价");
			need(!param("comment").isEmpty(), "评价不能为空");
			double rate = Double.parseDouble(param("rate_num").isEmpty() ? "0" : param("rate_num"));
			String flag = rate > 0 ? "1" : rate < 0 ? "-1" : "0";
			put(r, "isComment", "1", "comment", param("comment"), "flag", flag);
			JsonObject pl = plan(str(r, "planid"));
			add("reviews", "rid", "pid", pl == null ? "" : str(pl, "pid"), "user_nick", str(u, "mobilePhone"), "comment", param("comment"), "rate_num", flag);
			points(u, 10, "评价晒单");
			return ok("data", obj("points", 10));
		}
		case "AddressListGet": return ok("data", rows("addresses", "uid", id(me())).map(this::adr));
		case "GetAddress": return ok("data", StreamSupport.stream(arr(db, "regions").spliterator(), false).map(JsonElement::getAsJsonArray)
				.filter(a -> a.get(1).getAsString().equals(param("proid").isEmpty() ? "0" : param("proid"))).map(a -> obj("proid", a.get(0), "name", a.get(2))));
		case "OperateAddress": {
			u = me();
			need(param("name").length() >= 2, "收货人姓名至少两个字");
			need(param("mobilePhone").matches("1\\d{10}"), "手机号格式不正确");
			need(!param("provinceid").isEmpty() && !param("cityid").isEmpty() && !param("areaid").isEmpty(), "请选择省市区");
			need(param("streetaddress").length() >= 2, "请填写详细地址");
			if ("2".equals(param("type"))) { r = find("addresses", "addressId", param("aid")); need(r != null && str(r, "uid").equals(id(u)), "地址不存在"); }
			else r = add("addresses", "addressId", "uid", id(u), "isDefault", "1");
			put(r, "name", param("name"), "mobile", param("mobilePhone"), "provinceId", param("provinceid"), "cityId", param("cityid"), "areaId", param("areaid"), "address", param("streetaddress"));
			if ("1".equals(param("isDefault")) || rows("addresses", "uid", id(u)).count() == 1) setDefault(r);
			return ok();
		}
		case "AddressDelete": {
			r = find("addresses", "addressId", param("aid"));
			need(r != null, "地址不存在");
			arr(db, "addresses").remove(r);
			if ("2".equals(str(r, "isDefault"))) rows("addresses", "uid", str(r, "uid")).findFirst().ifPresent(this::setDefault);
			return ok();
		}
		case "AddDefaultAddress": {
			u = me();
			r = find("addresses", "addressId", param("aid"));
			need(r != null && str(r, "uid").equals(id(u)), "地址不存在");
			setDefault(r);
			return ok();
		}
		// ---- misc ----
		case "SendFeed": {
			need(!param("content").isEmpty(), "反馈内容不能为空");
			add("feedback", "fid", "uid", param("uid"), "phone", param("phone"), "content", param("content"));
			return ok();
		}
		case "GetMyCompanyInfo": return ok("data", db.get("about"));
		case "baiduyun/fetch": return page(obj("requestid", 200), "records", rows("notices").filter(x -> str(x, "userid").equals("0") || str(x, "userid").equals(param("userid")))
				.sorted(newest()).map(x -> put(copy(x), "ctime", number(x, "ct"))));
		// ---- micro groups ----
		case "weiqun/fetch": {
			u = meOpt();
			JsonObject me = u;
			String qn = param("qname");
			JsonObject pg = page(ok("weiqun_num", arr(db, "groups").size()), "record", rows("groups").filter(g -> str(g, "qname").contains(qn)).map(g -> groupListJson(g, me)));
			List<JsonObject> mine = rows("groups").filter(g -> has(arr(g, "members"), id(me))).collect(Collectors.toList());
			put(pg, "myjoin", "" + mine.size(), "joinrecord", mine.stream().map(g -> groupListJson(g, me)));
			return pre.equals("shopapi") ? put(pg, "data", pg.deepCopy()) : pg;
		}
		case "weiqun/join": case "weiqun/quit": {
			u = me();
			r = group(param("qun_uid", "qid"));
			need(r != null, "微群不存在");
			boolean in = m.endsWith("join");
			JsonArray ms = arr(r, "members");
			need(has(ms, id(u)) != in, in ? "您已经加入该群" : "您还未加入该群");
			need(in ? ms.size() < number(r, "totalnum") : !str(r, "owner").equals(id(u)), in ? "该群人数已满" : "群主不能退出");
			if (in) ms.add(id(u)); else ms.remove(new JsonPrimitive(id(u)));
			return ok();
		}
		case "weiqun/info": {
			u = meOpt();
			r = group(param("qun_uid"));
			need(r != null, "微群不存在");
			JsonObject g = r, owner = user(str(r, "owner"));
			return ok("info", groupJson(r, u), "manager", owner == null ? obj("user_uid", -1) : put(memberJson(owner, ""), "qun_uid", str(g, "uid")),
					"members", StreamSupport.stream(arr(r, "members").spliterator(), false).map(e -> put(memberJson(user(e.getAsString()), ""), "qun_uid", str(g, "uid"))));
		}
		case "weiqun/members": case "nearby/person": {
			r = group(param("qun_uid"));
			need(r != null, "微群不存在");
			String owner = str(r, "owner"), pos = param("pos").isEmpty() ? str(meOpt(), "pos") : param("pos");
			Stream<JsonObject> ms = StreamSupport.stream(arr(r, "members").spliterator(), false).map(e -> memberJson(user(e.getAsString()), pos));
			if (m.startsWith("nearby")) return ok("record", ms.filter(x -> !str(x, "pos").isEmpty()).sorted(Comparator.comparingLong(x -> number(x, "distance"))));
			return page(ok("manager", user(owner) == null ? null : memberJson(user(owner), pos)), "members", ms.filter(x -> !str(x, "user_uid").equals(owner)));
		}
		case "weiqun/categorys": return page(ok(), "record", rows("categories").map(c -> put(copy(c), "quncount", rows("groups", "cat", str(c, "uid")).count())));
		case "member/weiqun/fetch": {
			u = meOpt();
			JsonObject me = u;
			return page(ok(), "record", rows("groups").filter(g -> has(arr(g, "members"), id(me))).map(g -> put(groupJson(g, me), "ctime", number(g, "ct") / 1000)));
		}
		case "member/topic/fetch": u = meOpt(); return topics(t -> str(t, "user_uid").equals(param("user_uid")), u);
		case "member/info": case "member/edit": {
			u = user(param("user_uid"));
			need(u != null, "用户不存在");
			JsonObject me = u;
			int[] i = {0};
			return ok("info", memberJson(u, ""), "weiqun", rows("groups").filter(g -> has(arr(g, "members"), id(me))).map(g -> obj("qname", str(g, "qname"), "pic", str(g, "pic"), "uid", str(g, "uid"))),
					"avatars", StreamSupport.stream(arr(u, "avatars").spliterator(), false).map(a -> obj("avatar", a, "uid", ++i[0], "user_uid", id(me), "s_order", i[0])));
		}
		case "member/career/categories": return ok("careerCategory", arr(db, "careers"));
		case "member/update": {
			u = me();
			need(!Set.of("管理员", "群主").contains(param("nickname")), "此昵称禁止使用");
			for (String[] k : new String[][] {{"nickname", "nick"}, {"des", "des"}, {"career", "career"}, {"company", "company"}, {"career_category", "career_category"},
					{"school", "school"}, {"emotion", "emotion"}, {"birthday", "birthday"}})
				if (p.containsKey(k[0])) u.addProperty(k[1], param(k[0]));
			if (p.containsKey("sex")) u.addProperty("sex", "1".equals(param("sex")) ? "1" : "2");
			String[] b = param("birthday").split("-");
			if (b.length == 3) put(u, "b_year", b[0], "b_month", b[1], "b_day", b[2], "age", Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(b[0]));
			if (!up.isEmpty()) u.add("avatars", toJson(up.stream().map(this::save)));
			return ok();
		}
		case "topic/fetch": {
			u = meOpt();
			String city = str(u, "pos_city_name");
			boolean same = "0".equals(param("type")) && !city.isEmpty();
			JsonObject g = group(param("qun_uid"));
			need(g != null, "微群不存在");
			return topics(t -> str(t, "qun_uid").equals(param("qun_uid")) && (!same || city.equals(str(t, "pos_city_name"))), u);
		}
		case "topic/addStar": return toggle("topics", "uid", "stars", true, "已赞过");
		case "topic/create": {
			u = me();
			r = group(param("qun_uid"));
			need(r != null, "微群不存在");
			need(has(arr(r, "members"), id(u)), "您还未加入该群");
			need(!param("content").isEmpty() || !up.isEmpty(), "内容不能为空");
			boolean hide = param("pos").split(",").length > 2;
			add("topics", "uid", "qun_uid", param("qun_uid"), "user_uid", id(u), "title", param("title"), "content", param("content"), "annexs", up.stream().map(this::save),
					"top", 0, "essence", 0, "pos", hide ? "" : param("pos"), "pos_city_name", hide ? "" : str(u, "pos_city_name"), "stars", new JsonArray());
			return ok();
		}
		case "topic/comment/fetch": return page(ok(), "topicCommentList", rows("comments", "topic_uid", param("topic_uid")).sorted(newest()).map(this::commentJson));
		case "topic/comment/create": {
			u = me();
			r = find("topics", "uid", param("topic_uid"));
			need(r != null, "话题不存在");
			need(!param("content").isEmpty(), "评论不能为空");
			if (param("reply_to").isEmpty()) add("comments", "uid", "topic_uid", param("topic_uid"), "user_uid", id(u), "content", param("content"));
			else {
				JsonObject to = find("replies", "uid", param("reply_uid"));
				if (to == null) to = find("comments", "uid", param("reply_uid"));
				need(find("comments", "uid", param("reply_to")) != null, "评论不存在");
				add("replies", "uid", "topic_uid", param("topic_uid"), "root", param("reply_to"), "user_uid", id(u), "reply_user_uid", str(to, "user_uid"), "content", param("content"));
			}
			return ok();
		}
		case "topic/reply/fetch": {
			r = find("comments", "uid", param("uid"));
			need(r != null, "评论不存在");
			return page(ok("topicComment", commentJson(r)), "topicCommentReplyList", rows("replies", "root", param("uid")).sorted(Comparator.comparingLong(x -> number(x, "ct"))).map(this::commentJson));
		}
		case "active/fetch": {
			u = meOpt();
			JsonObject me = u;
			String qid = param("qun_uid");
			JsonObject pg = page(ok(), "record", rows("activities").filter(a -> qid.isEmpty() || str(a, "qun_uid").equals(qid)).sorted(newest()).map(a -> activityJson(a, me)));
			return put(pg, "active_num", arr(db, "activities").size());
		}
		case "active/info": r = find("activities", "uid", param("uid")); need(r != null, "活动不存在"); return ok("info", activityJson(r, meOpt()));
		case "active/members": {
			r = find("activities", "uid", param("uid"));
			need(r != null, "活动不存在");
			return page(ok(), "members", StreamSupport.stream(arr(r, "members").spliterator(), false).map(e -> memberJson(user(e.getAsString()), "")));
		}
		case "active/join": return toggle("activities", "uid", "members", true, "您已参加该活动");
		case "active/quit": return toggle("activities", "uid", "members", false, "您还未参加该活动");
		case "active/star": return toggle("activities", "uid", "stars", true, "已赞过");
		// ---- date invitations ----
		case "meiliyue/members": {
			u = me();
			JsonObject me = u;
			return page(ok(), "record", rows("users").filter(x -> !id(x).equals(id(me)) && str(x, "nick").contains(param("nickname")))
					.map(x -> memberJson(x, str(me, "pos"))).sorted(Comparator.comparingLong(x -> number(x, "distance"))));
		}
		case "meiliyue/dating": {
			u = me();
			String to = param("invite_uid"), pl = param("plan_uid");
			need(user(to) != null && !to.equals(id(u)), "邀请对象不存在");
			need(plan(pl) != null, "商品不存在");
			need(rows("invites", "plan_uid", pl).noneMatch(v -> str(v, "from_user").equals(id(u)) && str(v, "to_user").equals(to) && number(v, "agree") != 0), "已经邀请过TA了");
			add("invites", "uid", "from_user", id(u), "to_user", to, "plan_uid", pl, "say", param("say"), "pname", param("pname"), "pic", param("pic"),
					"ptime", number(obj("v", param("ptime")), "v"), "etime", number(obj("v", param("etime")), "v"), "agree", -1);
			notice(to, "约抢邀请", str(u, "nick") + "邀请您一起抢" + param("pname"));
			return ok();
		}
		case "meiliyue/invites": case "plan/invites": return invites();
		case "meiliyue/invites/to": session(); return ok("record", rows("invites", "to_user", param("user_uid")).sorted(newest()).map(v -> inviteJson(v, false)));
		case "meiliyue/invites/from": return ok("record", rows("invites", "from_user", param("user_uid")).sorted(newest()).map(v -> inviteJson(v, true)));
		case "meiliyue/agree": return answer(1);
		case "meiliyue/reject": return answer(0);
		case "product.php": {
			r = find("plans", "pid", param("pid"));
			if (r != null) return page(str(r, "productName"), "<p>￥" + str(r, "price") + "</p><p>" + str(r, "promotionTips") + "</p><p>" + str(r, "limitArea") + "</p>");
			r = find("goods", "pid", param("pid"));
			return r == null ? null : page(str(r, "productname"), "<p>￥" + str(r, "price") + "</p><p>" + number(r, "points") + "积分</p><p>" + str(r, "promotionTips") + "</p>");
		}
		case "game.php": r = find("games", "id", param("id")); return r == null ? null : page(str(r, "name"), "<p>" + str(r, "introduce") + "</p>");
		case "auction.php": {
			r = find("auctions", "bid", param("bid"));
			return r == null ? null : page(str(r, "pname"), "<p>" + number(r, "att") + "/" + str(r, "likenum_expect") + "</p>");
		}
		default:
			if (m.endsWith(".php")) return page("美丽优选", "<p>" + m + "</p>");
			throw new Fail("未知接口：" + m);
		}
	}

	JsonObject bind(JsonObject u) {
		if (!u.has("bind")) u.add("bind", obj("qq", "0", "sina", "0", "tengxun", "0"));
		return u.getAsJsonObject("bind");
	}

	boolean done(JsonObject u, String key) {
		switch (key) {
		case "sign": return signed(u);
		case "share": return arr(u, "shares").toString().contains(fmt(now(), "yyyy-MM-dd"));
		case "grab": return rows("orders", "uid", id(u)).findAny().isPresent();
		case "avatar": return !str(u, "head_icon").isEmpty();
		default: return false;
		}
	}

	JsonObject onlookerJson(JsonObject x) {
		return put(copy(x), "commentNum", "" + rows("olcomments", "lid", str(x, "onid")).count(), "follow", "" + number(x, "follow"), "time", fmt(number(x, "ct")));
	}

	/** A theme's pics are the first picture of each of its plans. */
	JsonObject themeJson(JsonObject t) {
		return put(copy(t), "starttime", fmt(number(t, "st")), "endtime", fmt(number(t, "et")), "pics", rows("plans", "tid", str(t, "tid")).map(x -> arr(x, "imgUrls").get(0)));
	}

	static JsonObject goodsJson(JsonObject g) { return put(copy(g), "img_url", arr(g, "imgUrls").get(0).getAsString(), "points", "" + number(g, "points")); }
}
