/*
 * Stands in for the app's backend, the server at Constant.Ip, which can't be had here.
 * It answers every endpoint the app calls, on 127.0.0.1 at the port of the system property
 * iqianhe.backend.port (default 18431): form-encoded POSTs in, JSON out, always HTTP 200 with the
 * errors in returncode/msg as the app reads them; GET for the files it serves (sale-flow PDFs,
 * avatars, product and share images, and the SMS a phone got). Users, sessions, SMS codes,
 * consultant bindings, appointments and suggestions are kept in memory; products, fund managers,
 * regions, consultants and the seeded users come from catalog.json beside this file.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

	private static HttpServer server;
	private static int port;
	private static String base;// http://host:port/ of the request being answered
	private static JsonObject data;
	private static final Map<String, JsonObject> products = new HashMap<>();
	private static final List<JsonObject> trust = new ArrayList<>(), privates = new ArrayList<>();
	private static final Map<String, JsonObject> users = new LinkedHashMap<>();
	private static final Map<String, String> sessions = new HashMap<>();// key -> citizenid
	private static final Map<String, String> codes = new HashMap<>();// mobile/type -> SMS code
	private static final List<JsonObject> agreements = new ArrayList<>(), suggestions = new ArrayList<>();
	private static final Map<String, byte[]> files = new HashMap<>();// path -> bytes served by GET
	private static final Random random = new Random();
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mO4GWxDEmIY1TCqYfhqAAAAaGgQtgFY/gAAAABJRU5ErkJggg==");
	private static final String[] PROFILE = { "loginid", "citizenid", "salesmanorgid", "salesmanid", "nicename", "telephone", "sex" };
	private static final String[] ADVISOR = { "SalesManID", "SalesManOrgID", "InvitationCode", "SelfEvaluation", "EmployeeName", "OrgName", "Telephone" };

	public static void main(String[] args) {
		start();
	}

	/** Starts once; a port already bound (by this server in another class loader of the JVM) counts as running. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		port = Integer.getInteger("iqianhe.backend.port", 18431);
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			load();
			s.createContext("/", StubServer::handle);
			s.start();
			server = s;
		} catch (BindException e) {
			// already served
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void load() throws IOException {
		try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("/stubserver/catalog.json"), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(r).getAsJsonObject();
		}
		for (Map<?, ?> m : List.of(products, users, sessions, codes, files)) {
			m.clear();
		}
		for (List<?> l : List.of(trust, privates, agreements, suggestions)) {
			l.clear();
		}
		addProducts(trust, "trust");
		addProducts(privates, "private");
		for (JsonElement u : data.getAsJsonArray("users")) {
			users.put(str(u, "citizenid"), u.getAsJsonObject());
		}
		for (JsonElement c : data.getAsJsonArray("consultants")) {
			files.put("img/" + str(c, "SalesManID") + ".png", PNG);
		}
	}

	/** Each product is its kind's defaults overlaid with its own fields; its tiers [start, end, rate, rebate] ascend. */
	private static void addProducts(List<JsonObject> list, String kind) {
		for (JsonElement e : data.getAsJsonArray(kind)) {
			JsonObject p = merge(data.getAsJsonObject(kind + "Defaults").deepCopy(), e.getAsJsonObject());
			String id = str(p, "ProductID");
			JsonArray tiers = p.remove("Tiers").getAsJsonArray(), items = new JsonArray();
			for (int i = 0; i < tiers.size(); i++) {
				JsonArray t = tiers.get(i).getAsJsonArray();
				JsonObject o = new JsonObject();
				o.addProperty("ProfitItemID", id + "-" + (i + 1));
				o.addProperty("ProductID", id);
				o.addProperty("StartAmount", t.get(0).getAsString());
				o.addProperty("EndAmount", t.get(1).getAsString());
				o.addProperty("ProfitLevelID", String.valueOf(i + 1));
				o.addProperty("YearIncomeRate", t.get(2).getAsString());
				o.addProperty("RebateChargeRate", t.get(3).getAsString());
				o.addProperty("ProfitMode", str(p, "ProfitMode"));
				o.addProperty("Title", t.get(0).getAsString() + (t.get(1).getAsString().equals("-1") ? "万以上" : "-" + t.get(1).getAsString() + "万"));
				items.add(o);
			}
			JsonArray first = tiers.get(0).getAsJsonArray(), last = tiers.get(tiers.size() - 1).getAsJsonArray();
			p.addProperty("MinAmount", first.get(0).getAsString());
			p.addProperty("YearIncomeRate", first.get(2).getAsString());
			p.addProperty("RebateChargeRate", first.get(3).getAsString());
			p.addProperty("MaxYearIncomeRate", last.get(2).getAsString());
			p.addProperty("MaxRebateChargeRate", last.get(3).getAsString());
			p.add("ProfitItemList", items);
			if (kind.equals("private")) {
				p.addProperty("ProductKindName", data.getAsJsonArray("productKinds").get(Integer.parseInt(str(p, "ProductKind")) - 1).getAsString());
			} else {
				int n = 0;
				for (JsonElement f : p.getAsJsonArray("Files")) {
					String fid = id + "-" + ++n;
					files.put("files/" + fid + ".pdf", pdf(fid, f.getAsJsonObject().get("Pages").getAsInt()));
				}
			}
			files.put("img/" + id + ".png", PNG);
			products.put(id, p);
			list.add(p);
		}
	}

	private static JsonObject merge(JsonObject to, JsonObject from) {
		for (Map.Entry<String, JsonElement> e : from.entrySet()) {
			if (e.getValue().isJsonObject() && to.has(e.getKey())) {
				merge(to.getAsJsonObject(e.getKey()), e.getValue().getAsJsonObject());
			} else {
				to.add(e.getKey(), e.getValue());
			}
		}
		return to;
	}

	/** A valid PDF of the given number of pages, each naming the document and its page. */
	private static byte[] pdf(String name, int pages) {
		List<String> objs = new ArrayList<>();
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages; i++) {
			kids.append(4 + 2 * i).append(" 0 R ");
		}
		objs.add("<< /Type /Catalog /Pages 2 0 R >>");
		objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
		objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
		for (int i = 0; i < pages; i++) {
			String text = "BT /F1 18 Tf 30 100 Td (" + name + " page " + (i + 1) + " of " + pages + ") Tj ET";
			objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
			objs.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
		}
		StringBuilder b = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objs.size(); i++) {
			xref.append(String.format("%010d 00000 n \n", b.length()));
			b.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
		}
		int at = b.length();
		b.append(xref).append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(at).append("\n%%EOF\n");
		return b.toString().getBytes(StandardCharsets.US_ASCII);
	}

	private static synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", ""), type = "application/json; charset=utf-8";
		byte[] body;
		if (ex.getRequestMethod().equals("GET")) {
			body = files.get(path);
			type = path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".png") ? "image/png" : "image/jpeg";
		} else {
			String host = ex.getRequestHeaders().getFirst("Host");
			base = "http://" + (host != null ? host : "127.0.0.1:" + port) + "/";
			Matcher m = Pattern.compile("QJB_USIGN=([^;]*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
			JsonObject r = answer(path, params(ex), m.find() ? m.group(1).replace("%2B", "+") : null);
			body = r == null ? null : r.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
		if (body != null) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	/** Query and form fields; for a multipart body also ":file" (bytes as ISO-8859-1 text) and ":filename" of its first file. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(p, ex.getRequestURI().getRawQuery());
		byte[] bytes = ex.getRequestBody().readAllBytes();
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (!ct.startsWith("multipart/")) {
			form(p, new String(bytes, StandardCharsets.UTF_8));
			return p;
		}
		String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
		for (String part : new String(bytes, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!name.find()) {
				continue;
			}
			String value = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
			if (!file.find()) {
				p.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			} else if (!p.containsKey(":file")) {
				p.put(":file", value);
				p.put(":filename", file.group(1));
			}
		}
		return p;
	}

	private static void form(Map<String, String> p, String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** The reply to a POST, or null for an unknown path. */
	private static JsonObject answer(String path, Map<String, String> p, String key) {
		String mobile = param(p, "mobile"), id = param(p, "productid");
		JsonObject u = path.startsWith("bl/") ? byPhone(path.equals("bl/login") ? param(p, "un") : mobile) : user(p, key);
		JsonObject pr = products.get(id), c, r = ok();
		if (path.matches("(xt|sm)product/.*") && !path.endsWith("/list") && (pr == null || id.toUpperCase().startsWith("XT") != path.startsWith("xt"))) {
			return err("产品不存在");
		}
		if (path.matches("baseinfo/.*|common/myfinancialadvisor|(xt|sm)product/saveagreement") && u == null) {
			return err("请先登录");
		}
		switch (path) {
		case "bl/login":
			if (u == null || !str(u, "pwd").equalsIgnoreCase(param(p, "pwd"))) {
				return err("用户名或密码错误");
			}
			return profile(u, newKey(u));
		case "bl/getcode":
			String type = param(p, "type");
			if (type.equals("1") && u != null) {
				return err("该手机号已注册");
			} else if (type.equals("3") && u == null) {
				return err("该手机号未注册");
			} else if (type.equals("5") && u != null) {
				return err("该手机号已被使用");
			}
			// the code goes only to the phone (its inbox is GET sms/<mobile>/<type>) and stays the same
			// until a register, resetpwd or upusertel that sends it uses it
			String sms = codes.computeIfAbsent(mobile + "/" + type, k -> String.format("%06d", random.nextInt(1000000)));
			files.put("sms/" + mobile + "/" + type, sms.getBytes(StandardCharsets.UTF_8));
			return r;
		case "bl/chkmobile":
			return u != null ? reply("23", "") : err("该手机号未注册");
		case "bl/resetpwd":
			if (u == null) {
				return err("该手机号未注册");
			} else if (!code(p, "3")) {
				return err("验证码错误");
			}
			u.addProperty("pwd", param(p, "pwd"));
			return r;
		case "bl/register":
			c = consultant("InvitationCode", param(p, "invitation_code"));
			if (u != null) {
				return err("该手机号已注册");
			} else if (c == null && !param(p, "invitation_code").isEmpty()) {
				return err("邀请码不存在");
			} else if (!code(p, "1")) {
				return err("验证码错误");
			}
			u = new JsonObject();
			u.addProperty("citizenid", "C" + (1001 + users.size()));
			u.addProperty("loginid", mobile);
			u.addProperty("telephone", mobile);
			u.addProperty("pwd", param(p, "pwd"));
			for (String k : new String[] { "nicename", "sex", "headimgpath" }) {
				u.addProperty(k, "");
			}
			u.addProperty("salesmanid", "0");
			u.addProperty("salesmanorgid", "0");
			u.addProperty("invitation_code", param(p, "invitation_code"));
			u.addProperty("register_source", param(p, "register_source"));
			users.put(str(u, "citizenid"), u);
			if (c != null) {// the phone is now registered with the consultant's org
				orgPhones(str(c, "SalesManOrgID")).add(mobile);
			}
			return r;
		case "xtproduct/list":
		case "smproduct/list":
			List<JsonObject> rows = new ArrayList<>();
			JsonArray ms = data.getAsJsonArray("managers");
			int fm = (int) num(param(p, "fundmanagerid"));
			String manager = fm < 1 ? "0" : fm <= ms.size() ? str(ms.get(fm - 1), "FundManagerID") : "none";
			for (JsonObject o : path.startsWith("xt") ? trust : privates) {
				if (path.startsWith("xt") ? inRange(num(str(o, "YearIncomeRate")), p, "YearIncomeRate", false) && inRange(days(str(o, "ProductTerm")), p, "ProductTerm", true)
						: match(o, "ProductKind", param(p, "productkind")) && match(o, "ManagerKind", param(p, "managerkind")) && match(o, "FundManagerID", manager)) {
					rows.add(flat(o));
				}
			}
			return page(rows, p, "ProList", "TotalCount");
		case "smfundmanager/list":
			JsonArray ml = new JsonArray();
			for (JsonElement m : data.getAsJsonArray("managers")) {
				ml.add(strip(m, "Team"));
			}
			r.add("ProList", ml);
			return r;
		case "xtproduct/detail":
		case "smproduct/detail":
			c = flat(pr);
			c.add("ProfitItemList", pr.get("ProfitItemList"));
			r.add("ProData", c);
			return r;
		case "xtproduct/information":
		case "smproduct/information":
			r.add("ProData", flat(pr));
			return r;
		case "xtproduct/control":
		case "smproduct/control":
			c = pr.getAsJsonObject("Control").deepCopy();
			c.addProperty("AnalysisID", "A" + id);
			c.addProperty("ProductID", id);
			r.add("ProData", c);
			return r;
		case "smproduct/researchteaminfo":
			for (JsonElement m : data.getAsJsonArray("managers")) {
				if (str(m, "FundManagerID").equals(str(pr, "FundManagerID"))) {
					r.add("model", m.getAsJsonObject().get("Team"));
				}
			}
			return r;
		case "xtproduct/saleinfo":
			JsonArray fl = new JsonArray();
			int n = 0;
			for (JsonElement f : pr.getAsJsonArray("Files")) {
				JsonObject o = new JsonObject();
				o.addProperty("ProductID", id);
				o.addProperty("FileID", id + "-" + ++n);
				o.addProperty("Title", str(f, "Title"));
				o.addProperty("FilePath", base + "files/" + id + "-" + n + ".pdf");
				fl.add(o);
			}
			c = new JsonObject();
			c.add("FileList", fl);
			r.add("ProList", c);
			return r;
		case "xtproduct/shareinfo":
		case "smproduct/shareinfo":
			JsonArray sl = new JsonArray();
			for (JsonElement e : pr.getAsJsonArray("Share")) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				o.addProperty("ShareID", id + "-" + str(o, "Type"));
				o.addProperty("ProductID", id);
				o.addProperty("Title", str(pr, "ProductName"));
				o.addProperty("ImagePath", base + "img/" + id + ".png");
				o.addProperty("SharePath", base + "share/");
				sl.add(o);
			}
			r.add("ProList", sl);
			return r;
		case "xtproduct/saveagreement":
		case "smproduct/saveagreement":
			String sid = param(p, "businessid");
			c = consultant("SalesManID", sid.isEmpty() || sid.equals("0") ? str(u, "salesmanid") : sid);
			JsonObject a = new JsonObject();
			a.addProperty("userid", str(u, "citizenid"));
			a.addProperty("agreetype", param(p, "agreetype"));
			a.addProperty("ProductID", id);
			a.addProperty("ProductName", str(pr, "ProductName"));
			a.addProperty("Amount", param(p, "agreetype").equals("1") ? param(p, "amount") : "0");
			a.addProperty("BusinessName", c == null ? "" : str(c, "EmployeeName"));
			a.addProperty("BusinessTel", c == null ? "" : str(c, "Telephone"));
			a.addProperty("OrgName", c == null ? "" : str(c, "OrgName"));
			a.addProperty("CreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			a.addProperty("CustomerName", param(p, "customername"));
			a.addProperty("ContactTel", param(p, "contacttel"));
			agreements.add(0, a);
			return r;
		case "baseinfo/myproagreementlist":
			rows = new ArrayList<>();
			for (JsonObject o : agreements) {
				if (str(o, "userid").equals(str(u, "citizenid"))) {
					rows.add(o);
				}
			}
			return page(rows, p, "list", "total");
		case "common/myfinancialadvisor":
			c = consultant("SalesManID", str(u, "salesmanid"));
			advisor(r, c).addProperty("CitizenID", str(u, "citizenid"));
			if (c == null) {
				r.addProperty("SalesManOrgID", "0");
			}
			return r;
		case "common/registeredfinancingorg":
		case "common/financingorglistbyarea":
			rows = new ArrayList<>();
			for (JsonElement e : data.getAsJsonArray("consultants")) {
				if (path.endsWith("org") ? orgPhones(str(e, "SalesManOrgID")).contains(new JsonPrimitive(param(p, "telephone")))
						: match(e, "ProvinceID", param(p, "provinceid")) && match(e, "CityID", param(p, "cityid")) && match(e, "DistrictID", param(p, "distinctid"))) {
					rows.add(advisor(new JsonObject(), e.getAsJsonObject()));
				}
			}
			if (path.endsWith("area")) {
				return page(rows, p, "list", "total");
			}
			r = rows.isEmpty() ? reply("46", "暂无数据") : r;
			r.add("list", array(rows));
			return r;
		case "common/provincelist":
		case "common/citylist":
		case "common/districtlist":
			JsonArray list = new JsonArray();
			for (JsonElement pv : data.getAsJsonArray("provinces")) {
				if (path.endsWith("provincelist")) {
					list.add(strip(pv, "cities"));
				} else {
					for (JsonElement ct : pv.getAsJsonObject().getAsJsonArray("cities")) {
						if (path.endsWith("citylist") && str(pv, "ProvinceID").equals(param(p, "provinceid"))) {
							list.add(strip(ct, "districts"));
						} else if (path.endsWith("districtlist") && str(ct, "CityID").equals(param(p, "cityid"))) {
							list.addAll(ct.getAsJsonObject().getAsJsonArray("districts"));
						}
					}
				}
			}
			r.add("list", list);
			return r;
		case "baseinfo/getfinancialadvisorcode":
			c = consultant("InvitationCode", param(p, "invitation_code"));
			return c == null ? reply("46", "没有找到该理财顾问") : advisor(r, c);
		case "baseinfo/bindfinancialadvisor":
			c = consultant("InvitationCode", param(p, "invitation_code"));
			if (c == null) {
				return err("邀请码不存在");
			}
			u.addProperty("salesmanid", str(c, "SalesManID"));
			u.addProperty("salesmanorgid", str(c, "SalesManOrgID"));
			return profile(u, null);
		case "baseinfo/unbindfinancialadvisor":
			if (param(p, "reason").trim().isEmpty()) {
				return err("请填写解绑原因");
			}
			u.addProperty("salesmanid", "0");
			u.addProperty("salesmanorgid", "0");
			u.addProperty("unbindreason", param(p, "reason"));
			return profile(u, null);
		case "baseinfo/getuserinfo":
			return profile(u, key);
		case "baseinfo/upusername":
			if (param(p, "nickname").trim().isEmpty()) {
				return err("请填写称呼");
			}
			u.addProperty("nicename", param(p, "nickname"));
			u.addProperty("sex", param(p, "sex"));
			return profile(u, str(u, "citizenid").equals(sessions.get(key)) ? key : newKey(u));
		case "baseinfo/upusertel":
			if (byPhone(mobile) != null) {
				return err("该手机号已被使用");
			} else if (!code(p, "5")) {
				return err("验证码错误");
			}
			u.addProperty("telephone", mobile);
			u.addProperty("loginid", mobile);
			return r;
		case "baseinfo/upuserpwd":
			if (!str(u, "pwd").equalsIgnoreCase(param(p, "oldpwd"))) {
				return err("原密码错误");
			}
			u.addProperty("pwd", param(p, "newpwd"));
			return r;
		case "baseinfo/savesuggestion":
			if (param(p, "suggestion").trim().isEmpty()) {
				return err("请填写意见");
			}
			JsonObject sg = new JsonObject();
			sg.addProperty("userid", str(u, "citizenid"));
			sg.addProperty("suggestion", param(p, "suggestion"));
			sg.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			suggestions.add(sg);
			return r;
		case "baseinfo/upuserimg":
			if (!p.containsKey(":file")) {
				return err("没有收到图片");
			}
			String name = param(p, ":filename"), img = "img/" + str(u, "citizenid") + "-" + files.size() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png");
			files.put(img, p.get(":file").getBytes(StandardCharsets.ISO_8859_1));
			u.addProperty("headimgpath", img);
			return profile(u, null);
		default:
			return null;
		}
	}

	/** The user named by userid (or citizenid), else by the session cookie. */
	private static JsonObject user(Map<String, String> p, String key) {
		String id = p.containsKey("userid") ? param(p, "userid") : param(p, "citizenid");
		return users.get(id.isEmpty() ? sessions.get(key) : id);
	}

	private static JsonObject byPhone(String phone) {
		for (JsonObject u : users.values()) {
			if (str(u, "loginid").equals(phone)) {
				return u;
			}
		}
		return null;
	}

	private static String newKey(JsonObject u) {
		String key = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		sessions.put(key, str(u, "citizenid"));
		return key;
	}

	/** The SMS code sent matches the one issued for this mobile and purpose; it is used up. */
	private static boolean code(Map<String, String> p, String type) {
		String k = param(p, "mobile") + "/" + type;
		return !param(p, "code").isEmpty() && param(p, "code").equals(codes.get(k)) && codes.remove(k) != null;
	}

	private static JsonObject profile(JsonObject u, String key) {
		JsonObject r = ok();
		for (String k : PROFILE) {
			r.addProperty(k, str(u, k));
		}
		r.addProperty("headimgpath", str(u, "headimgpath").isEmpty() ? "" : base + str(u, "headimgpath"));
		if (key != null) {
			r.addProperty("key", key);
		}
		return r;
	}

	private static JsonObject consultant(String field, String value) {
		for (JsonElement c : data.getAsJsonArray("consultants")) {
			if (!value.isEmpty() && str(c, field).equals(value)) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject advisor(JsonObject r, JsonObject c) {
		for (String k : ADVISOR) {
			r.addProperty(k, c == null ? "" : str(c, k));
		}
		r.addProperty("HeadImgPath", c == null ? "" : base + "img/" + str(c, "SalesManID") + ".png");
		return r;
	}

	private static JsonArray orgPhones(String org) {
		JsonObject o = data.getAsJsonObject("orgPhones");
		if (!o.has(org)) {
			o.add(org, new JsonArray());
		}
		return o.getAsJsonArray(org);
	}

	/** Bounds "0" are unset, equal bounds ask for that value, the upper bound is exclusive, a term's lower bound too. */
	private static boolean inRange(double v, Map<String, String> p, String field, boolean openLow) {
		double lo = num(param(p, "min" + field)), hi = num(param(p, "max" + field));
		if (lo == 0 && hi == 0) {
			return true;
		} else if (lo == hi) {
			return v == lo;
		}
		return (openLow ? v > lo : v >= lo) && (hi == 0 || v < hi);
	}

	private static boolean match(JsonElement o, String field, String value) {
		return value.isEmpty() || value.equals("0") || value.equals(str(o, field));
	}

	/** A term "N个月" or a number of days, in days. */
	private static double days(String term) {
		return term.contains("个月") ? num(term.split("个")[0]) * 30 : num(term);
	}

	private static JsonObject page(List<JsonObject> all, Map<String, String> p, String listKey, String totalKey) {
		int size = (int) num(param(p, "pagesize")), from = (Math.max(1, (int) num(param(p, "pageindex"))) - 1) * (size > 0 ? size : 10);
		if (from >= all.size()) {
			return reply("46", "暂无数据");
		}
		JsonObject r = ok();
		r.addProperty(totalKey, String.valueOf(all.size()));
		r.add(listKey, array(all.subList(from, Math.min(all.size(), from + (size > 0 ? size : 10)))));
		return r;
	}

	private static JsonArray array(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}

	/** A product's own fields, without its tiers, control, files and share items. */
	private static JsonObject flat(JsonObject o) {
		JsonObject r = o.deepCopy();
		for (String k : new String[] { "ProfitItemList", "Control", "Files", "Share" }) {
			r.remove(k);
		}
		return r;
	}

	private static JsonObject strip(JsonElement e, String key) {
		JsonObject r = e.getAsJsonObject().deepCopy();
		r.remove(key);
		return r;
	}

	private static JsonObject reply(String code, String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("returncode", code);
		r.addProperty("msg", msg);
		return r;
	}

	private static JsonObject ok() {
		return reply("1", "");
	}

	private static JsonObject err(String msg) {
		return reply("0", msg);
	}

	private static String param(Map<String, String> p, String k) {
		return p.getOrDefault(k, "");
	}

	private static String str(JsonElement o, String k) {
		JsonElement v = o.getAsJsonObject().get(k);
		return v == null ? "" : v.getAsString();
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
