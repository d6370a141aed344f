/*
 * Stand-in for the shop's web service, which cannot be had here: a small XML server on
 * 127.0.0.1:80 that answers the calls the app makes from the data in stubs/shop.tsv and serves
 * the image files in stubs/img/. JDK only; run it with `java stubs/ShopStub.java`.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ShopStub {

	static final String SERVICE = "/GMobile.Smart.WebService/Exa100";
	static final String IMAGE_URL = "http://mobilecom.shop.example/img/";

	record Goods(String code, String name, String price, String discount, String delivery,
			String image, String[] categoryIds, String[] categoryNames, String specialTitle,
			String banner, int sold, boolean ecoupon) {
	}

	record Member(String id, String password, String no, String name, String token) {
	}

	record Group(String memberId, String no, String name, List<String> codes) {
	}

	final List<Goods> goods = new ArrayList<>();
	final Map<String, Member> members = new LinkedHashMap<>();
	final List<Group> groups = new ArrayList<>();
	/** Login sessions: session token to member id. */
	final Map<String, String> sessions = new HashMap<>();
	final Path imageDir;
	final SecureRandom random = new SecureRandom();

	ShopStub(Path dir) throws IOException {
		imageDir = dir.resolve("img");
		for (String line : Files.readAllLines(dir.resolve("shop.tsv"), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\t", -1);
			switch (f[0]) {
			case "goods" -> goods.add(new Goods(f[1], f[2], f[3], f[4], f[5], f[6],
					new String[] { f[7], f[9], f[11] }, new String[] { f[8], f[10], f[12] }, f[13],
					f[14], Integer.parseInt(f[15]), f[16].equals("Y")));
			case "member" -> members.put(f[1], new Member(f[1], f[2], f[3], f[4], token()));
			case "group" -> groups.add(new Group(f[1], f[2], f[3],
					f[4].isEmpty() ? List.of() : List.of(f[4].split(","))));
			default -> throw new IOException("unknown row: " + line);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		ShopStub shop = new ShopStub(Path.of(args.length > 0 ? args[0] : "stubs"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 16);
		server.createContext("/", shop::handle);
		server.start();
		System.out.println("shop stub listening on 127.0.0.1:80");
	}

	String token() {
		StringBuilder sb = new StringBuilder();
		random.ints(16, 0, 16).forEach(n -> sb.append(Integer.toHexString(n)));
		return sb.toString();
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		try {
			if (path.startsWith("/img/")) {
				Path file = imageDir.resolve(path.substring(5)).normalize();
				if (!file.startsWith(imageDir) || !Files.isRegularFile(file)) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
					return;
				}
				send(ex, 200, "image/png", Files.readAllBytes(file));
				return;
			}
			String xml = switch (path) {
			case SERVICE + "/Shop/EtcShop.asmx/GetTodaySpecialOfferGoodsListWithCategory" -> todaySpecials(q);
			case SERVICE + "/Shop/EtcShop.asmx/GetBestSellerGoodsListWithFormat" -> bestSellers(q);
			case SERVICE + "/Shop/EtcShop.asmx/GetECouponGoodsList" -> ecoupons(q);
			case SERVICE + "/Search/Search.asmx/GetSearchListForIPhone15" -> search(q);
			case SERVICE + "/Membership/MemberService.asmx/GetLoginInfo" -> login(q);
			case SERVICE + "/Membership/InterestGoodsService.asmx/GetInterestGoodsGroupList" -> groupList(q);
			case SERVICE + "/Membership/InterestGoodsService.asmx/GetInterestGoodsGroupDetailGoodsList" -> groupGoods(q);
			default -> null;
			};
			if (xml == null)
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, "text/xml; charset=utf-8",
						("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		return q;
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String element(String name, String value) {
		return "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	static String array(String name, List<String> items) {
		return "<ArrayOf" + name + " xmlns=\"http://shop.example/\">\n" + String.join("", items) + "</ArrayOf" + name + ">\n";
	}

	static String goodsFields(Goods g) {
		return element("gd_no", g.code()) + element("gd_nm", g.name()) + element("s_img", IMAGE_URL + g.image())
				+ element("sell_price", g.price()) + element("delivery_info", g.delivery())
				+ element("disc_price", g.discount());
	}

	static String item(String name, String fields) {
		return "  <" + name + ">" + fields + "</" + name + ">\n";
	}

	/** Rows of page iPageNo (from 1) of iPageSize rows; all rows when either is not given. */
	static <T> List<T> page(List<T> rows, Map<String, String> q) {
		String no = q.getOrDefault("iPageNo", ""), size = q.getOrDefault("iPageSize", "");
		if (no.isEmpty() || size.isEmpty())
			return rows;
		int n = Integer.parseInt(no), s = Integer.parseInt(size);
		return rows.stream().skip((long) (n - 1) * s).limit(s).collect(Collectors.toList());
	}

	/** Whether the goods lie inside each category code given (empty codes filter nothing). */
	static boolean inCategories(Goods g, String... codes) {
		for (int level = 0; level < codes.length; level++)
			if (codes[level] != null && !codes[level].isEmpty() && !codes[level].equals(g.categoryIds()[level]))
				return false;
		return true;
	}

	String todaySpecials(Map<String, String> q) {
		Stream<Goods> rows = goods.stream().filter(g -> !g.specialTitle().isEmpty())
				.filter(g -> inCategories(g, q.get("sGdlcCd"), q.get("sGdmcCd"), q.get("sGdscCd")));
		String count = q.getOrDefault("iRowCount", "");
		if (!count.isEmpty())
			rows = rows.limit(Integer.parseInt(count));
		return array("TodaySpecialOfferGoods", rows.map(g -> item("TodaySpecialOfferGoods", goodsFields(g)
				+ element("special_title", g.specialTitle()) + element("special_img", IMAGE_URL + g.banner())
				+ element("special_link", IMAGE_URL + g.banner()))).collect(Collectors.toList()));
	}

	String bestSellers(Map<String, String> q) {
		List<Goods> rows = goods.stream().sorted(Comparator.comparingInt(Goods::sold).reversed())
				.collect(Collectors.toList());
		return array("BestSellerGoods", page(rows, q).stream()
				.map(g -> item("BestSellerGoods", goodsFields(g))).collect(Collectors.toList()));
	}

	String ecoupons(Map<String, String> q) {
		List<Goods> rows = goods.stream().filter(Goods::ecoupon).collect(Collectors.toList());
		return array("GoodsInfo", page(rows, q).stream().map(g -> item("GoodsInfo", element("gd_no", g.code())
				+ element("gd_nm", g.name()) + element("s_img", IMAGE_URL + g.image())
				+ element("sell_price", g.price()))).collect(Collectors.toList()));
	}

	/**
	 * Goods whose name holds the keyword (any case) inside the codes given, the count of all of
	 * them, and the categories one level below the deepest code given, with their match counts.
	 */
	String search(Map<String, String> q) {
		String keyword = q.getOrDefault("keyword", "").toLowerCase();
		String[] codes = { q.get("gdlcCd"), q.get("gdmcCd"), q.get("gdscCd") };
		List<Goods> matches = goods.stream().filter(g -> !keyword.isEmpty() && g.name().toLowerCase().contains(keyword))
				.filter(g -> inCategories(g, codes)).collect(Collectors.toList());
		int level = 0;
		while (level < 3 && codes[level] != null && !codes[level].isEmpty())
			level++;
		Map<String, List<Goods>> categories = new LinkedHashMap<>();
		if (level < 3)
			for (Goods g : matches)
				categories.computeIfAbsent(g.categoryIds()[level], k -> new ArrayList<>()).add(g);
		int next = level;
		StringBuilder xml = new StringBuilder("<SearchResult xmlns=\"http://shop.example/\">\n<arrayOfSearchGoods>\n");
		page(matches, q).forEach(g -> xml.append(item("SearchGoods", goodsFields(g))));
		xml.append("</arrayOfSearchGoods>\n<arrayOfTotCount>\n").append(item("TotCount",
				element("totalcount", String.valueOf(matches.size())) + element("cate_cnt", String.valueOf(categories.size()))));
		xml.append("</arrayOfTotCount>\n<arrayOfCategoryGroup>\n");
		categories.forEach((id, list) -> xml.append(item("CategoryGroup", element("category_id", id)
				+ element("category_nm", list.get(0).categoryNames()[next]) + element("cnt", String.valueOf(list.size())))));
		return xml.append("</arrayOfCategoryGroup>\n</SearchResult>\n").toString();
	}

	/** A right id and password open a session; its cookie carries the member and session tokens. */
	String login(Map<String, String> q) {
		Member m = members.get(q.getOrDefault("user_id", ""));
		String no = "", name = "", id = "", cookie = "";
		if (m != null && m.password().equals(q.get("passwd"))) {
			String session = token();
			synchronized (sessions) {
				sessions.put(session, m.id());
			}
			no = m.no();
			name = m.name();
			id = m.id();
			cookie = "user%5Finfo=Pif=" + m.token() + "&Sif=" + session + "&Last=0,shop%5Fid=" + m.id();
		}
		return "<SessionInfo xmlns=\"http://shop.example/\">" + element("user_no", no) + element("user_nm", name)
				+ element("user_id", id) + element("authCookie", cookie) + "</SessionInfo>\n";
	}

	/** The member whose tokens these are, or null without a valid login session. */
	Member session(Map<String, String> q) {
		String memberId;
		synchronized (sessions) {
			memberId = sessions.get(q.getOrDefault("sif", ""));
		}
		Member m = memberId == null ? null : members.get(memberId);
		return m != null && m.token().equals(q.get("pif")) ? m : null;
	}

	String groupList(Map<String, String> q) {
		Member m = session(q);
		return array("InterestGoodsGroupInfo", groups.stream().filter(g -> m != null && g.memberId().equals(m.id()))
				.map(g -> item("InterestGoodsGroupInfo", element("group_no", g.no()) + element("group_name", g.name())
						+ element("goods_cnt", String.valueOf(g.codes().size()))))
				.collect(Collectors.toList()));
	}

	String groupGoods(Map<String, String> q) {
		Member m = session(q);
		List<String> codes = groups.stream()
				.filter(g -> m != null && g.memberId().equals(m.id()) && g.no().equals(q.get("iGroupNo")))
				.flatMap(g -> g.codes().stream()).collect(Collectors.toList());
		return array("InterestGoods", codes.stream()
				.map(code -> goods.stream().filter(g -> g.code().equals(code)).findFirst().orElse(null))
				.filter(Objects::nonNull).map(g -> item("InterestGoods", goodsFields(g))).collect(Collectors.toList()));
	}
}
