// Stands in for the app's server, which can't be had here: a small working replacement on 127.0.0.1 answering the sdk's requests from stubs/server/data.
package com.seltetor.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Stands in for the app's server (what com.seltetor.sdk calls): a small working replacement on
 * 127.0.0.1 that answers the app's requests from the data files in stubs/server/data (one
 * directory per property, e.g. sprucepeak/, and multi/ for the multi-property lists) and does the
 * real work where a request asks for it: reservation look-up by confirmation number and last
 * name, member login / registration / validation / logout by token, offer sign-ups, digital key
 * creation and revocation, folio charges, device tokens, member regions and logs (kept in memory).
 *
 * Requests are ServerUrl + "api/{property}/{path}"; answers are JSON, errors an HTTP error status
 * with {"Message": "..."}. ServerUrl + "images/{property}/{name}.png" is an image of the data directory.
 *
 * Run: java -cp ... com.seltetor.stubs.server.StubServer [port]   (default 8095). The data
 * directory is stubs/server/data relative to the working directory, or the system property
 * stubserver.data.
 */
public class StubServer {

	public static final int DEFAULT_PORT = 8095;
	private static final long SESSION_HOURS = 24;
	private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	private final HttpServer server;
	private final ExecutorService executor = Executors.newFixedThreadPool(4);
	private final File dataDir;

	// per property: file name (without .json) -> its JSON, read once
	private final Map<String, Map<String, JsonObject>> properties = new HashMap<>();

	// in-memory state
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, String> deviceTokens = new HashMap<>(); // device token -> push token
	private final List<JsonObject> offerSignups = new ArrayList<>();
	private final List<JsonObject> digitalKeys = new ArrayList<>();
	private final List<JsonObject> memberRegions = new ArrayList<>();
	private final List<JsonObject> geofenceLogs = new ArrayList<>();
	private final List<JsonObject> analyticsLogs = new ArrayList<>();
	private int memberCounter = 1000;

	private static class Session {
		String client;
		JsonObject member;
		String token;
		String authToken;
		long expires;
	}

	/** An answer that ends the request with an error status. */
	private static class Failure extends RuntimeException {
		final int status;

		Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private StubServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		this.server.setExecutor(executor);
	}

	public static StubServer start(int port) {
		File dir = new File(System.getProperty("stubserver.data", "stubs/server/data"));
		if (!dir.isDirectory()) {
			throw new IllegalStateException("Stub server data not found at " + dir.getAbsolutePath()
					+ " (run from the project root or set -Dstubserver.data=...)");
		}
		try {
			StubServer stub = new StubServer(port, dir);
			stub.server.start();
			return stub;
		} catch (IOException e) {
			throw new IllegalStateException("Stub server can't listen on 127.0.0.1:" + port, e);
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** A property's data file (e.g. "config"), live: a run may change what the server answers. */
	public JsonObject data(String client, String name) {
		return file(property(client), name);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The keys made so far, as kept (for tests to read what the app asked for). */
	public synchronized List<JsonObject> digitalKeys() {
		return new ArrayList<>(digitalKeys);
	}

	/** The member regions saved so far, as kept. */
	public synchronized List<JsonObject> memberRegions() {
		return new ArrayList<>(memberRegions);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		StubServer stub = start(port);
		System.out.println("Stub server for the app listening on http://127.0.0.1:" + stub.getPort() + "/ (data: "
				+ stub.dataDir.getAbsolutePath() + ")");
	}

	// ------------------------------------------------------------------ plumbing

	/** While set, requests whose path contains it wait: a slow answer (e.g. "live-tile"). */
	public volatile String hold;

	/** While set, requests whose path contains it are answered with success and no content. */
	public volatile String empty;

	private void serve(HttpExchange exchange) throws IOException {
		while (hold != null && exchange.getRequestURI().getPath().contains(hold)) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
		if (empty != null && exchange.getRequestURI().getPath().contains(empty)) {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			return;
		}
		if (exchange.getRequestURI().getPath().startsWith("/images/")) {
			serveImage(exchange);
			return;
		}
		int status = 200;
		JsonElement answer;
		try {
			answer = route(exchange);
		} catch (Failure f) {
			status = f.status;
			answer = message(f.getMessage());
		} catch (RuntimeException e) {
			status = 500;
			answer = message("Server error: " + e);
		}
		byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** GET /images/{property}/{name}.png: an image file of the property's data directory. */
	private void serveImage(HttpExchange exchange) throws IOException {
		String[] parts = exchange.getRequestURI().getPath().split("/");
		File file = parts.length == 4 && parts[3].endsWith(".png") && !parts[2].startsWith(".")
				? new File(new File(dataDir, parts[2]), parts[3]) : null;
		byte[] bytes = file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(bytes.length > 0 ? 200 : 404, bytes.length > 0 ? bytes.length : -1);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private JsonElement route(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		JsonObject body = "POST".equals(method) ? readBody(exchange.getRequestBody()) : new JsonObject();

		String[] parts = path.split("/", 4); // "", "api", client, rest
		if (parts.length < 4 || !"api".equals(parts[1])) {
			throw new Failure(404, "No such address: " + path);
		}
		String client = parts[2];
		String rest = parts[3];
		String call = method + " " + rest;

		if ("GET multi-properties".equals(call)) {
			return multiProperties(client);
		}
		Map<String, JsonObject> data = property(client);
		switch (call) {
			case "GET config":
				return config(data, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/" + client + "/");
			case "GET screen-config":
				return screenConfig(client, data, query.get("token"));
			case "GET components/home-menu":
				return section(data, "components", "HomeMenu");
			case "GET components/settings-menu":
				return section(data, "components", "SettingsMenu");
			case "GET components/toolbar":
				return section(data, "components", "Toolbar");
			case "GET components/hotel-info":
				return hotelInfo(data, query.get("componentTypeId"));
			case "GET components/branding":
				return section(data, "components", "Branding");
			case "GET components/external-page-links":
				return section(data, "components", "ExternalPageLinks");
			case "GET components/live-tile":
				return liveTile(client, data, intParam(query, "type"), query.get("token"));
			case "GET property/basic":
				return section(data, "content", "PropertyBasicInfo");
			case "GET property/data":
				return section(data, "content", "PropertyData");
			case "GET content/offers":
				return section(data, "content", "Offers");
			case "POST content/offers/signup":
				return offerSignup(client, string(body, "Email"));
			case "GET content/custom":
				return customPage(data, intParam(query, "id"), query.get("targetUrl"));
			case "GET share":
				return share(data, query.get("shareType"), query.get("type"), intParam(query, "contentId"),
						intParam(query, "contentTypeId"));
			case "GET notifications":
				return notifications(client, data, query.get("token"));
			case "POST device-token":
				return deviceToken(string(body, "PushToken"), string(body, "PreviousDeviceToken"));
			case "POST members/login":
				return login(client, data, string(body, "UserName"), string(body, "Password"));
			case "POST members/register":
				return register(client, data, body);
			case "POST members/logout":
				return logout(client, string(body, "Token"));
			case "POST members/validate":
				return validate(client, string(body, "Token"), string(body, "MemberAuthToken"), string(body, "MemberReference"),
						null, false);
			case "POST members/validate-login":
				return validate(client, string(body, "Token"), string(body, "MemberAuthToken"), string(body, "MemberReference"),
						string(body, "UserName"), body.has("RefreshToken") && body.get("RefreshToken").getAsBoolean());
			case "GET reservations":
				return reservation(data, query.get("confirmationNumber"), query.get("lastName"), query.get("email"));
			case "GET folio-charges":
				return folioCharges(data, query.get("confirmationNumber"), query.get("lastName"));
			case "POST digital-keys":
				return createKey(client, data, body);
			case "POST digital-keys/delete-device":
				return deleteDeviceKeys(client, string(body, "ConfirmationNumber"), string(body, "DeviceToken"));
			case "GET geofence/config":
				return geofenceConfig(client, data, query.get("token"));
			case "POST geofence/member-region":
				return saveMemberRegion(client, data, body);
			case "POST geofence/log":
				return keep(geofenceLogs, client, body);
			case "POST geofence/analytics":
			case "POST analytics/console-log":
				body.addProperty("Kind", rest);
				return keep(analyticsLogs, client, body);
			case "GET widgets/hello-member":
				return widget(data, "HelloMember", query.get("id"));
			case "GET widgets/image-carousel":
				return widget(data, "ImageCarousel", query.get("id"));
			case "GET widgets/quick-links":
				return widget(data, "QuickLinks", query.get("id"));
			case "GET widgets/bottom-sheet":
				return bottomSheet(client, data, query.get("token"));
			default:
				throw new Failure(404, "No such call: " + call);
		}
	}

	private static JsonObject message(String text) {
		JsonObject object = new JsonObject();
		object.addProperty("Message", text);
		return object;
	}

	private static JsonObject callResult(boolean success, String text) {
		JsonObject object = new JsonObject();
		object.addProperty("Success", success);
		object.addProperty("Message", text);
		return object;
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> query = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) return query;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq >= 0 ? pair.substring(0, eq) : pair;
			String value = eq >= 0 ? pair.substring(eq + 1) : "";
			query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return query;
	}

	private static JsonObject readBody(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		while ((n = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, n);
		}
		String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8).trim();
		if (text.isEmpty()) return new JsonObject();
		try {
			JsonElement element = JsonParser.parseString(text);
			if (element.isJsonObject()) return element.getAsJsonObject();
		} catch (RuntimeException e) {
			// falls through
		}
		throw new Failure(400, "The request body must be a JSON object.");
	}

	private static String string(JsonObject object, String key) {
		JsonElement value = object != null ? object.get(key) : null;
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}

	private static int intParam(Map<String, String> query, String key) {
		String value = query.get(key);
		if (isEmpty(value)) return 0;
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new Failure(400, "'" + key + "' must be a number.");
		}
	}

	private static String now() {
		return format(System.currentTimeMillis());
	}

	private static String format(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}

	// ------------------------------------------------------------------ data

	private synchronized Map<String, JsonObject> property(String client) {
		Map<String, JsonObject> data = properties.get(client);
		if (data == null) {
			File dir = new File(dataDir, client);
			if (client.isEmpty() || client.startsWith(".") || "multi".equals(client) || !dir.isDirectory()) {
				throw new Failure(404, "Unknown property '" + client + "'.");
			}
			data = new HashMap<>();
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.getName().endsWith(".json")) {
						data.put(file.getName().substring(0, file.getName().length() - 5), readJson(file));
					}
				}
			}
			properties.put(client, data);
		}
		return data;
	}

	private static JsonObject readJson(File file) {
		try {
			return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException | RuntimeException e) {
			throw new IllegalStateException("Can't read " + file, e);
		}
	}

	private static JsonObject file(Map<String, JsonObject> data, String name) {
		JsonObject object = data.get(name);
		if (object == null) {
			throw new Failure(404, "This property has no " + name + ".");
		}
		return object;
	}

	private static JsonElement section(Map<String, JsonObject> data, String fileName, String key) {
		JsonElement element = file(data, fileName).get(key);
		if (element == null) {
			throw new Failure(404, "This property has no " + key + ".");
		}
		return element.deepCopy();
	}

	/** A copy without the data files' own notes (keys starting with "_"). */
	private static JsonObject withoutNotes(JsonObject object) {
		JsonObject copy = new JsonObject();
		for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
			if (!entry.getKey().startsWith("_")) {
				copy.add(entry.getKey(), entry.getValue().deepCopy());
			}
		}
		return copy;
	}

	// ------------------------------------------------------------------ config and components

	private JsonElement multiProperties(String client) {
		File file = new File(new File(dataDir, "multi"), client + ".json");
		if (client.isEmpty() || client.startsWith(".") || !file.isFile()) {
			throw new Failure(404, "Unknown multi-property app '" + client + "'.");
		}
		return withoutNotes(readJson(file));
	}

	/** The config; its toolbar logo, a file name in the data directory, as this server's address of it. */
	private JsonElement config(Map<String, JsonObject> data, String images) {
		JsonObject config = withoutNotes(file(data, "config"));
		config.remove("MemberScreenConfig");
		String logo = string(config, "AppToolbarLogoImagePath");
		if (!isEmpty(logo) && !logo.startsWith("http")) {
			config.addProperty("AppToolbarLogoImagePath", images + logo);
		}
		return config;
	}

	/** The property's screen config; with a member's session, the member's settings over it. */
	private JsonElement screenConfig(String client, Map<String, JsonObject> data, String token) {
		JsonObject config = file(data, "config");
		JsonObject screenConfig = config.getAsJsonObject("ScreenConfig").deepCopy();
		Session session = session(client, token);
		if (session != null && config.has("MemberScreenConfig")) {
			for (Map.Entry<String, JsonElement> entry : config.getAsJsonObject("MemberScreenConfig").entrySet()) {
				screenConfig.add(entry.getKey(), entry.getValue().deepCopy());
			}
		}
		return screenConfig;
	}

	/** The menu items of a property screen (and explore screens), by its component type id. */
	private JsonElement hotelInfo(Map<String, JsonObject> data, String componentTypeId) {
		JsonObject byType = file(data, "components").getAsJsonObject("HotelInfo");
		String key = isEmpty(componentTypeId) ? "0" : componentTypeId.trim();
		JsonElement items = byType.get(key);
		return items != null ? items.deepCopy() : new JsonArray();
	}

	/** A live tile's current label: the weather (1), the member's itinerary (2) or events (3). */
	private JsonElement liveTile(String client, Map<String, JsonObject> data, int type, String token) {
		JsonObject tiles = file(data, "components").getAsJsonObject("LiveTiles");
		JsonObject tile = new JsonObject();
		switch (type) {
			case 1: {
				JsonObject weather = file(data, "content").getAsJsonObject("Weather");
				JsonObject weatherTile = tiles.getAsJsonObject("Weather");
				tile.addProperty("Icon", string(weatherTile, "Icon"));
				tile.addProperty("Label", Math.round(weather.get("Temperature").getAsDouble()) + "\u00b0 " + string(weather, "Condition"));
				tile.addProperty("LiveTilePayloadJson", GSON.toJson(weather));
				return tile;
			}
			case 2:
			case 3: {
				String listKey = type == 2 ? "Itinerary" : "Events";
				JsonObject memberTile = tiles.getAsJsonObject(type == 2 ? "MemberItinerary" : "MemberEvents");
				tile.addProperty("Icon", string(memberTile, "Icon"));
				Session session = session(client, token);
				if (session == null) {
					// no member: the tile keeps its own label
					tile.addProperty("Label", "");
					tile.addProperty("LiveTilePayloadJson", "[]");
					return tile;
				}
				JsonArray list = session.member.has(listKey) ? session.member.getAsJsonArray(listKey) : new JsonArray();
				tile.addProperty("Label", list.size() + " " + string(memberTile, list.size() == 1 ? "LabelOne" : "LabelMany"));
				tile.addProperty("LiveTilePayloadJson", GSON.toJson(list));
				return tile;
			}
			default:
				throw new Failure(404, "Unknown live tile type " + type + ".");
		}
	}

	// ------------------------------------------------------------------ content

	private synchronized JsonElement offerSignup(String client, String email) {
		if (isEmpty(email)) {
			return callResult(false, "Please enter your e-mail address.");
		}
		email = email.trim();
		if (!EMAIL.matcher(email).matches()) {
			return callResult(false, "'" + email + "' is not a valid e-mail address.");
		}
		for (JsonObject signup : offerSignups) {
			if (client.equals(string(signup, "Client")) && email.equalsIgnoreCase(string(signup, "Email"))) {
				return callResult(true, email + " is already signed up for our offers.");
			}
		}
		JsonObject signup = new JsonObject();
		signup.addProperty("Client", client);
		signup.addProperty("Email", email);
		signup.addProperty("Date", now());
		offerSignups.add(signup);
		return callResult(true, "Thank you! Our offers will be sent to " + email + ".");
	}

	private JsonElement customPage(Map<String, JsonObject> data, int id, String targetUrl) {
		for (JsonElement element : file(data, "content").getAsJsonArray("CustomPages")) {
			if (element.getAsJsonObject().get("Id").getAsInt() == id) {
				return element.deepCopy();
			}
		}
		if (!isEmpty(targetUrl)) {
			// a page for a link of its own: its content is that address
			JsonObject page = new JsonObject();
			page.addProperty("Id", id);
			page.addProperty("Title", "");
			page.addProperty("Content", targetUrl.trim());
			return page;
		}
		throw new Failure(404, "There is no page " + id + ".");
	}

	/**
	 * The texts to share, per share type ("All" or one of the property's types), for the app
	 * (type "App") or for one content item (contentTypeId 1: an offer, 2: a custom page).
	 */
	private JsonElement share(Map<String, JsonObject> data, String shareType, String type, int contentId, int contentTypeId) {
		JsonObject content = file(data, "content");
		JsonObject share = content.getAsJsonObject("Share");
		String title;
		String link;
		if ("App".equalsIgnoreCase(type)) {
			title = string(share, "AppTitle");
			link = string(share, "AppLink");
		} else {
			JsonObject item = null;
			String listKey = contentTypeId == 1 ? "Offers" : contentTypeId == 2 ? "CustomPages" : null;
			if (listKey != null) {
				for (JsonElement element : content.getAsJsonArray(listKey)) {
					if (element.getAsJsonObject().get("Id").getAsInt() == contentId) {
						item = element.getAsJsonObject();
					}
				}
			}
			if (item == null) {
				throw new Failure(404, "Nothing to share for content " + contentTypeId + "/" + contentId + ".");
			}
			title = string(item, "Title");
			link = string(share, "AppLink");
		}
		String hotel = string(file(data, "config"), "HotelName");
		JsonObject templates = share.getAsJsonObject("Templates");
		JsonObject answer = new JsonObject();
		for (Map.Entry<String, JsonElement> entry : templates.entrySet()) {
			if (isEmpty(shareType) || "All".equalsIgnoreCase(shareType) || entry.getKey().equalsIgnoreCase(shareType)) {
				JsonObject filled = new JsonObject();
				for (Map.Entry<String, JsonElement> part : entry.getValue().getAsJsonObject().entrySet()) {
					filled.addProperty(part.getKey(), part.getValue().getAsString()
							.replace("{Title}", title == null ? "" : title)
							.replace("{Hotel}", hotel == null ? "" : hotel)
							.replace("{Link}", link == null ? "" : link));
				}
				answer.add(entry.getKey(), filled);
			}
		}
		if (answer.size() == 0) {
			throw new Failure(404, "Unknown share type '" + shareType + "'.");
		}
		return answer;
	}

	/** The property's messages, and the logged-in member's own ones. */
	private JsonElement notifications(String client, Map<String, JsonObject> data, String token) {
		Session session = session(client, token);
		String memberReference = session != null ? string(session.member, "MemberReference") : null;
		JsonArray messages = new JsonArray();
		for (JsonElement element : file(data, "content").getAsJsonArray("Notifications")) {
			String owner = string(element.getAsJsonObject(), "MemberReference");
			if (owner == null || owner.equals(memberReference)) {
				messages.add(element.deepCopy());
			}
		}
		JsonObject result = new JsonObject();
		result.add("Messages", messages);
		return result;
	}

	private synchronized JsonElement deviceToken(String pushToken, String previous) {
		String token = previous;
		if (isEmpty(token) || !deviceTokens.containsKey(token)) {
			token = "dev-" + UUID.randomUUID();
		}
		deviceTokens.put(token, pushToken == null ? "" : pushToken);
		JsonObject answer = new JsonObject();
		answer.addProperty("DeviceToken", token);
		return answer;
	}

	// ------------------------------------------------------------------ members

	private JsonArray members(Map<String, JsonObject> data) {
		return file(data, "members").getAsJsonArray("Members");
	}

	private synchronized JsonElement login(String client, Map<String, JsonObject> data, String userName, String password) {
		if (isEmpty(userName) || isEmpty(password)) {
			throw new Failure(400, "Please enter your user name and password.");
		}
		for (JsonElement element : members(data)) {
			JsonObject member = element.getAsJsonObject();
			boolean nameMatches = userName.trim().equalsIgnoreCase(string(member, "UserName"))
					|| userName.trim().equalsIgnoreCase(string(member, "Email"));
			if (nameMatches && password.equals(string(member, "Password"))) {
				return memberInfo(newSession(client, member));
			}
		}
		throw new Failure(401, "The user name or password is incorrect.");
	}

	private synchronized JsonElement register(String client, Map<String, JsonObject> data, JsonObject body) {
		String firstName = string(body, "FirstName");
		String lastName = string(body, "LastName");
		String email = string(body, "Email");
		String password = string(body, "Password");
		if (isEmpty(firstName) || isEmpty(lastName) || isEmpty(email) || isEmpty(password)) {
			throw new Failure(400, "Please fill in your first name, last name, e-mail and password.");
		}
		email = email.trim();
		if (!EMAIL.matcher(email).matches()) {
			throw new Failure(400, "'" + email + "' is not a valid e-mail address.");
		}
		JsonArray members = members(data);
		for (JsonElement element : members) {
			if (email.equalsIgnoreCase(string(element.getAsJsonObject(), "Email"))
					|| email.equalsIgnoreCase(string(element.getAsJsonObject(), "UserName"))) {
				throw new Failure(409, "There is already an account for " + email + ".");
			}
		}
		String reference;
		do {
			reference = "SP" + (++memberCounter);
		} while (hasMember(members, reference));
		JsonObject member = new JsonObject();
		member.addProperty("MemberReference", reference);
		member.addProperty("MemberExternalId", "EXT-" + memberCounter);
		member.addProperty("UserName", email);
		member.addProperty("Password", password);
		member.addProperty("FirstName", firstName.trim());
		member.addProperty("LastName", lastName.trim());
		member.addProperty("Email", email);
		member.addProperty("IsNonMemberAccount", false);
		member.add("Itinerary", new JsonArray());
		member.add("Events", new JsonArray());
		members.add(member);
		return memberInfo(newSession(client, member));
	}

	private static boolean hasMember(JsonArray members, String reference) {
		for (JsonElement element : members) {
			if (reference.equals(string(element.getAsJsonObject(), "MemberReference"))) {
				return true;
			}
		}
		return false;
	}

	private Session newSession(String client, JsonObject member) {
		Session session = new Session();
		session.client = client;
		session.member = member;
		session.token = UUID.randomUUID().toString();
		session.authToken = UUID.randomUUID().toString().replace("-", "");
		session.expires = System.currentTimeMillis() + SESSION_HOURS * 3600_000L;
		sessions.put(session.token, session);
		return session;
	}

	/** The member as the app sees it: no password, with the session's tokens and expiry. */
	private static JsonObject memberInfo(Session session) {
		JsonObject info = session.member.deepCopy();
		info.remove("Password");
		info.remove("Itinerary");
		info.remove("Events");
		info.addProperty("MemberToken", session.token);
		info.addProperty("MemberAuthToken", session.authToken);
		info.addProperty("MemberAuthTokenExpiration", format(session.expires));
		return info;
	}

	/** The valid (known, unexpired, same property) session of a token, or null. */
	private synchronized Session session(String client, String token) {
		if (isEmpty(token)) return null;
		Session session = sessions.get(token.trim());
		if (session == null || !session.client.equals(client)) return null;
		if (session.expires < System.currentTimeMillis()) {
			return null;
		}
		return session;
	}

	private synchronized JsonElement logout(String client, String token) {
		// an unknown or expired session has nothing left to end: the app is logged out all the same
		Session session = session(client, token);
		if (session != null) {
			sessions.remove(session.token);
		}
		return callResult(true, "You have been logged out.");
	}

	private synchronized JsonElement validate(String client, String token, String authToken, String memberReference,
			String userName, boolean refresh) {
		Session session = session(client, token);
		if (session == null
				|| (!isEmpty(authToken) && !authToken.equals(session.authToken))
				|| (!isEmpty(memberReference) && !memberReference.equals(string(session.member, "MemberReference")))
				|| (!isEmpty(userName) && !userName.equalsIgnoreCase(string(session.member, "UserName")))) {
			throw new Failure(401, "Your member session is no longer valid. Please log in again.");
		}
		if (refresh) {
			session.expires = System.currentTimeMillis() + SESSION_HOURS * 3600_000L;
		}
		return memberInfo(session);
	}

	// ------------------------------------------------------------------ reservations, folio, keys

	private static JsonObject findReservation(Map<String, JsonObject> data, String confirmationNumber, String lastName, String email) {
		JsonArray reservations = file(data, "reservations").getAsJsonArray("Reservations");
		for (JsonElement element : reservations) {
			JsonObject reservation = element.getAsJsonObject();
			if (!isEmpty(confirmationNumber)) {
				if (confirmationNumber.trim().equalsIgnoreCase(string(reservation, "ConfirmationNumber"))
						&& !isEmpty(lastName) && lastName.trim().equalsIgnoreCase(string(reservation, "LastName"))) {
					return reservation;
				}
			} else if (!isEmpty(email) && email.trim().equalsIgnoreCase(string(reservation, "Email"))) {
				return reservation;
			}
		}
		return null;
	}

	private JsonElement reservation(Map<String, JsonObject> data, String confirmationNumber, String lastName, String email) {
		if (isEmpty(confirmationNumber) && isEmpty(email)) {
			throw new Failure(400, "Please enter your confirmation number and last name.");
		}
		JsonObject reservation = findReservation(data, confirmationNumber, lastName, email);
		if (reservation == null) {
			throw new Failure(404, isEmpty(confirmationNumber)
					? "We could not find a reservation for that e-mail address."
					: "We could not find a reservation with that confirmation number and last name.");
		}
		JsonObject answer = reservation.deepCopy();
		answer.remove("FolioCharges");
		return answer;
	}

	private JsonElement folioCharges(Map<String, JsonObject> data, String confirmationNumber, String lastName) {
		JsonObject reservation = isEmpty(confirmationNumber) ? null : findReservation(data, confirmationNumber, lastName, null);
		if (reservation == null) {
			throw new Failure(404, "We could not find a reservation with that confirmation number and last name.");
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("ConfirmationNumber", string(reservation, "ConfirmationNumber"));
		answer.add("FolioCharges", reservation.has("FolioCharges") ? reservation.get("FolioCharges").deepCopy() : new JsonArray());
		return answer;
	}

	/**
	 * Creates (or gives again) this device's key for a reservation that exists, is in a status
	 * that allows keys and, when an e-mail is given, belongs to that e-mail.
	 */
	private synchronized JsonElement createKey(String client, Map<String, JsonObject> data, JsonObject body) {
		String confirmationNumber = string(body, "ConfirmationNumber");
		String email = string(body, "Email");
		String deviceToken = string(body, "DeviceToken");
		JsonObject answer = new JsonObject();
		answer.addProperty("ConfirmationNumber", confirmationNumber);
		answer.addProperty("Email", email);
		answer.addProperty("KeyCreated", false);
		answer.addProperty("HasExistingKey", false);

		JsonObject reservation = null;
		if (!isEmpty(confirmationNumber)) {
			for (JsonElement element : file(data, "reservations").getAsJsonArray("Reservations")) {
				if (confirmationNumber.trim().equalsIgnoreCase(string(element.getAsJsonObject(), "ConfirmationNumber"))) {
					reservation = element.getAsJsonObject();
				}
			}
		}
		if (reservation == null) {
			answer.addProperty("KeyCreationFailureMessage", "We could not find your reservation.");
			return answer;
		}
		if (!isEmpty(email) && !email.trim().equalsIgnoreCase(string(reservation, "Email"))) {
			answer.addProperty("KeyCreationFailureMessage", "This reservation does not belong to " + email.trim() + ".");
			return answer;
		}
		JsonArray allowed = file(data, "reservations").getAsJsonArray("KeyStatuses");
		String status = string(reservation, "Status");
		if (!allowed.contains(new JsonPrimitive(status == null ? "" : status))) {
			answer.addProperty("KeyCreationFailureMessage", "A digital key is available once you are checked in (reservation status: "
					+ status + ").");
			return answer;
		}
		String normalized = string(reservation, "ConfirmationNumber");
		for (JsonObject key : digitalKeys) {
			if (client.equals(string(key, "Client")) && normalized.equals(string(key, "ConfirmationNumber"))
					&& String.valueOf(deviceToken).equals(string(key, "DeviceToken"))) {
				JsonObject again = withoutNotes(key);
				again.remove("Client");
				again.remove("DeviceToken");
				again.addProperty("HasExistingKey", true);
				return again;
			}
		}
		JsonObject key = new JsonObject();
		key.addProperty("Client", client);
		key.addProperty("DeviceToken", String.valueOf(deviceToken));
		key.addProperty("KeyCreated", true);
		key.addProperty("HasExistingKey", false);
		key.addProperty("ConfirmationNumber", normalized);
		key.addProperty("Email", string(reservation, "Email"));
		// the lock reads the key reference as hex data
		key.addProperty("KeyReference", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US));
		key.addProperty("InvitationCode", UUID.randomUUID().toString().substring(0, 6).toUpperCase(Locale.US));
		key.addProperty("EndpointReferenceCode", "EP-" + Integer.toHexString(String.valueOf(deviceToken).hashCode()));
		key.addProperty("RoomNumbersForDevice", string(reservation, "RoomNumbers"));
		key.add("KeyCreationFailureMessage", JsonNull.INSTANCE);
		digitalKeys.add(key);
		JsonObject created = withoutNotes(key);
		created.remove("Client");
		created.remove("DeviceToken");
		return created;
	}

	private synchronized JsonElement deleteDeviceKeys(String client, String confirmationNumber, String deviceToken) {
		int removed = 0;
		for (int i = digitalKeys.size() - 1; i >= 0; i--) {
			JsonObject key = digitalKeys.get(i);
			if (client.equals(string(key, "Client")) && confirmationNumber != null
					&& confirmationNumber.trim().equalsIgnoreCase(string(key, "ConfirmationNumber"))
					&& String.valueOf(deviceToken).equals(string(key, "DeviceToken"))) {
				digitalKeys.remove(i);
				removed++;
			}
		}
		return removed > 0
				? callResult(true, removed + " key(s) of this device revoked.")
				: callResult(false, "This device has no key for reservation " + confirmationNumber + ".");
	}

	// ------------------------------------------------------------------ geofence, logs, widgets

	private JsonElement geofenceConfig(String client, Map<String, JsonObject> data, String token) {
		if (session(client, token) == null) {
			throw new Failure(401, "Geofences are for logged-in members.");
		}
		return withoutNotes(file(data, "geofence"));
	}

	private synchronized JsonElement saveMemberRegion(String client, Map<String, JsonObject> data, JsonObject body) {
		Session session = session(client, string(body, "Token"));
		if (session == null) {
			throw new Failure(401, "Geofences are for logged-in members.");
		}
		String regionId = string(body, "RegionId");
		boolean known = false;
		for (JsonElement region : file(data, "geofence").getAsJsonArray("Regions")) {
			if (String.valueOf(region.getAsJsonObject().get("Id").getAsInt()).equals(regionId)) {
				known = true;
			}
		}
		if (!known) {
			throw new Failure(404, "Unknown region " + regionId + ".");
		}
		JsonObject entry = new JsonObject();
		entry.addProperty("Client", client);
		entry.addProperty("MemberReference", string(session.member, "MemberReference"));
		entry.addProperty("RegionId", regionId);
		entry.addProperty("RegionEvent", string(body, "RegionEvent"));
		entry.addProperty("DeviceToken", string(body, "DeviceToken"));
		entry.addProperty("Date", now());
		memberRegions.add(entry);
		return callResult(true, "Region " + regionId + " " + string(body, "RegionEvent") + " saved.");
	}

	private synchronized JsonElement keep(List<JsonObject> log, String client, JsonObject body) {
		body.addProperty("Client", client);
		body.addProperty("Date", now());
		log.add(body);
		return callResult(true, "Saved.");
	}

	private JsonElement widget(Map<String, JsonObject> data, String kind, String id) {
		JsonObject widgets = file(data, "widgets").getAsJsonObject(kind);
		JsonElement config = id != null ? widgets.get(id.trim()) : null;
		if (config == null) {
			throw new Failure(404, "There is no " + kind + " widget " + id + ".");
		}
		return config.deepCopy();
	}

	/** The bottom sheet of the logged-in member: the items the member's status allows. */
	private JsonElement bottomSheet(String client, Map<String, JsonObject> data, String token) {
		Session session = session(client, token);
		if (session == null) {
			throw new Failure(401, "The bottom sheet is for logged-in members.");
		}
		JsonObject sheet = file(data, "widgets").getAsJsonObject("BottomSheet").deepCopy();
		String tier = string(session.member, "Tier");
		JsonArray items = new JsonArray();
		for (JsonElement element : sheet.getAsJsonArray("BottomSheetItems")) {
			String requiredTier = string(element.getAsJsonObject(), "_Tier");
			if (requiredTier == null || requiredTier.equalsIgnoreCase(tier)) {
				items.add(withoutNotes(element.getAsJsonObject()));
			}
		}
		sheet.add("BottomSheetItems", items);
		return sheet;
	}
}
