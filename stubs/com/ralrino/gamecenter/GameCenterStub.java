// Stand-in for the game's own game-center server (not part of the game). It answers only the
// endpoints RalriNoNetInstance reaches from RalriNoMain and the netsdk example, keeps everything
// in memory, and knows players by the cookie fastloginregist hands out.
package com.ralrino.gamecenter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/** _no codes: 3001 logged in, 3002 not logged in, 3007 nickname set, 3008 nickname refused, 3009 bad value, 3010 score stored. */
public class GameCenterStub {

	/** The service phone gamephonequery answers. */
	public static final String PHONE = "400-555-0100";

	static class Player {
		String nickname;
	}

	private final Map<String, Player> byDevice = new HashMap<>();
	private final Map<String, Player> bySession = new HashMap<>();
	private final List<Object[]> scores = new ArrayList<>(); // {Player, Integer}

	/** Serves on 127.0.0.1:port (0 picks a free port) under any base path, e.g. /GameCenter. */
	public static HttpServer start(int port) throws IOException {
		GameCenterStub gc = new GameCenterStub();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", gc::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("game center stand-in on http://127.0.0.1:" + s.getAddress().getPort() + "/GameCenter");
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String endpoint = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String sid = session(ex.getRequestHeaders().getFirst("Cookie"));
		Player p = bySession.get(sid);
		Object body;
		if (endpoint.equals("fastloginregist")) {
			String no = q.get("no");
			if (no == null || no.isEmpty()) {
				body = code(3009, "no device id");
			} else {
				p = byDevice.computeIfAbsent(no, k -> new Player());
				sid = UUID.randomUUID().toString();
				bySession.put(sid, p);
				ex.getResponseHeaders().set("Set-Cookie", "sid=" + sid);
				body = code(3001, "logged in");
			}
		} else if (p == null) {
			body = code(3002, "not logged in");
		} else {
			// The client only stores a cookie when the answer carries one, so send it back.
			ex.getResponseHeaders().set("Set-Cookie", "sid=" + sid);
			try {
				body = answer(endpoint, p, q);
			} catch (NumberFormatException e) {
				body = code(3009, "bad number");
			}
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
		}
		byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private Object answer(String endpoint, Player p, Map<String, String> q) {
		switch (endpoint) {
		case "gamephonequery":
			return new JSONObject().put("phone", PHONE);
		case "querynickname":
			return new JSONObject().put("nickname", p.nickname == null ? JSONObject.NULL : p.nickname);
		case "modifynickname": {
			String name = q.get("nickname");
			if (name == null || name.isEmpty()) return code(3008, "empty nickname");
			for (Player o : byDevice.values())
				if (o != p && name.equals(o.nickname)) return code(3008, "nickname taken");
			p.nickname = name;
			return code(3007, "nickname set");
		}
		case "pksend":
			scores.add(new Object[] { p, Integer.valueOf(q.get("pkvalue")) });
			return code(3010, "score stored");
		case "pkquery": {
			List<Object[]> sorted = new ArrayList<>(scores);
			sorted.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
			int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 10;
			JSONArray rows = new JSONArray();
			for (int i = 0; i < sorted.size() && i < limit; i++) {
				String n = ((Player) sorted.get(i)[0]).nickname;
				rows.put(new JSONObject().put("rank", i + 1).put("nickname", n == null ? JSONObject.NULL : n)
						.put("pkvalue", sorted.get(i)[1]));
			}
			return rows;
		}
		default:
			return null;
		}
	}

	private static JSONObject code(int no, String msg) {
		return new JSONObject().put("_no", no).put("_msg", msg);
	}

	private static String session(String cookie) {
		if (cookie != null)
			for (String part : cookie.split(";"))
				if (part.trim().startsWith("sid=")) return part.trim().substring(4);
		return "";
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		return m;
	}
}
