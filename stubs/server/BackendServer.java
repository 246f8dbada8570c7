/*
 * Stand-in for the app's web back end: a small working server on the JDK's HTTP server with the
 * endpoints that HttpDeal, SQLTool and the person-centre page use, keeping its data in memory and
 * logging each request in one line. The app reaches it through the JVM's proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N), so requests still name www.healthapp.example.
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.weldavel.healthapp.model.EmergencyContact;
import com.weldavel.healthapp.model.UserHealVo;
import com.weldavel.healthapp.model.VersionInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
	public static final String APK_PATH = "/apk/HealthApp.apk";

	/** Profiles by id. */
	public final Map<Integer, UserHealVo> users = new LinkedHashMap<Integer, UserHealVo>();
	/** Emergency contacts by platform user id. */
	public final Map<Integer, EmergencyContact> contacts = new HashMap<Integer, EmergencyContact>();
	/** Emergency messages, each as its posted fields. */
	public final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
	/** Each request as "METHOD path", in order. */
	public final List<String> log = new ArrayList<String>();
	/** Uploaded rows by kind (steps, sleep, sleepDetail, rate) and platform user id. */
	private final Map<String, List<String[]>> uploads = new HashMap<String, List<String[]>>();

	private final HttpServer http;
	private final Gson gson = new Gson();
	private final String version;
	private final File apk;

	/** Offers the given version and APK file (both may be null: no version is offered). */
	public BackendServer(int port, String version, File apk) throws IOException {
		this.version = version;
		this.apk = apk;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = new BackendServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null,
				args.length > 2 ? new File(args[2]) : null);
		System.out.println("[server] listening on 127.0.0.1:" + server.port());
	}

	public synchronized List<String[]> rows(String kind, int nuserid) {
		return uploads.getOrDefault(kind + "/" + nuserid, new ArrayList<String[]>());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		log.add(exchange.getRequestMethod() + " " + path);
		System.out.println("[server] " + exchange.getRequestMethod() + " " + path + " " + body);
		Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
		p.putAll(params(body));
		byte[] reply;
		if (path.equals(APK_PATH) && apk != null) {
			reply = Files.readAllBytes(apk.toPath());
		} else {
			String text = reply(path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1) + 1), p);
			if (text == null) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			reply = text.getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private String reply(String endpoint, Map<String, String> p) {
		switch (endpoint) {
		case "user/setUser.do":
			return gson.toJson(saveUser(p));
		case "user/loadUserHeal.do":
			return json(users.get(number(p.get("nid"))));
		case "user/getUserInfo.do":
			for (UserHealVo user : users.values()) {
				if (user.getSdeviceaddress() != null && user.getSdeviceaddress().equals(p.get("deviceAddress"))) {
					return user.getSusername();
				}
			}
			return "";
		case "user/saveAddress.do": {
			UserHealVo user = users.get(number(p.get("nid")));
			if (user != null) {
				user.setSdeviceaddress(p.get("saddress"));
			}
			return "";
		}
		case "photo/getPhoto.do": {
			UserHealVo user = byUserId(number(p.get("nuserid")));
			return user == null || user.getSuserphoto() == null ? "" : user.getSuserphoto();
		}
		case "emergency/loadEmergency.do":
			return json(contacts.get(number(p.get("nuserid"))));
		case "emergency/saveMessage.do":
			messages.add(p);
			return "";
		case "personal/setEmergencyContact.do":
			return setEmergencyContact(p);
		case "version/getVersion.do":
			if (version == null) {
				return "";
			}
			VersionInfo info = new VersionInfo();
			info.setSversion(version);
			info.setSurl("http://127.0.0.1:" + port() + APK_PATH);
			return gson.toJson(info);
		case "upload/uploadSteps.do":
			keep("steps", p, p.get("data"));
			return "";
		case "upload/uploadRate.do":
			keep("rate", p, p.get("data"));
			return "";
		case "upload/uploadSleep.do":
			keep("sleep", p, p.get("data1"));
			keep("sleepDetail", p, p.get("data2"));
			return "";
		default:
			return null;
		}
	}

	/** A new profile (no known id) gets an id and, without one, a platform user id. */
	private UserHealVo saveUser(Map<String, String> p) {
		UserHealVo user = users.get(number(p.get("id")));
		if (user == null) {
			user = new UserHealVo();
			user.setId(users.size() + 1);
			users.put(user.getId(), user);
		}
		int nuserid = number(p.get("nuserid"));
		user.setNuserid(nuserid > 0 ? nuserid : 1000 + user.getId());
		user.setSusername(p.get("susername"));
		user.setSusersex(p.get("susersex"));
		user.setDtborn(p.get("dtborn"));
		user.setSmobile(p.get("smobile"));
		user.setSuserphoto(p.get("suserphoto"));
		user.setDuserheight(number(p.get("duserheight")));
		user.setDuserweight(number(p.get("duserweight")));
		user.setNtargetsteps(number(p.get("ntargetsteps")));
		try {
			user.setNuserage(Period.between(LocalDate.parse(user.getDtborn()), LocalDate.now()).getYears());
		} catch (DateTimeParseException | NullPointerException e) {
			user.setNuserage(0);
		}
		return user;
	}

	/** The person-centre page: a form that sets the contact loadEmergency gives. */
	private String setEmergencyContact(Map<String, String> p) {
		int nuserid = number(p.get("nuserid"));
		String saved = "";
		if (p.get("sname") != null) {
			EmergencyContact contact = new EmergencyContact();
			contact.setNuserid(nuserid);
			contact.setSname(p.get("sname"));
			contact.setSmobile(p.get("smobile"));
			contact.setNrelation(number(p.get("nrelation")));
			contacts.put(nuserid, contact);
			saved = "<p>已保存</p>";
		}
		return "<html><body>" + saved + "<form method=\"post\"><input type=\"hidden\" name=\"nuserid\" value=\""
				+ nuserid + "\">姓名 <input name=\"sname\"> 电话 <input name=\"smobile\"> 关系 <select name=\"nrelation\">"
				+ "<option value=\"0\">家属</option><option value=\"1\">朋友</option><option value=\"2\">其它</option>"
				+ "</select> <input type=\"submit\" value=\"保存\"></form></body></html>";
	}

	private void keep(String kind, Map<String, String> p, String data) {
		List<String[]> rows = uploads.computeIfAbsent(kind + "/" + number(p.get("nuserid")), k -> new ArrayList<String[]>());
		for (String row : data == null ? new String[0] : data.split(";")) {
			if (!row.isEmpty()) {
				rows.add(row.split("\\|"));
			}
		}
	}

	private UserHealVo byUserId(int nuserid) {
		for (UserHealVo user : users.values()) {
			if (user.getNuserid() == nuserid) {
				return user;
			}
		}
		return null;
	}

	private String json(Object bean) {
		return bean == null ? "" : gson.toJson(bean);
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return -1;
		}
	}

	/** Form values are URL-decoded; the app's upload rows carry no escapes and stay as they are. */
	private static Map<String, String> params(String text) {
		Map<String, String> p = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return p;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = pair.substring(eq + 1);
				try {
					value = URLDecoder.decode(value, "UTF-8");
				} catch (IllegalArgumentException | IOException e) {
					// not encoded
				}
				p.put(pair.substring(0, eq), value);
			}
		}
		return p;
	}
}
