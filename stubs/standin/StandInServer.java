/*
 * Every REST request passes through handleRest, which tries the sign-in, password-reset and
 * anonymous-browse paths first, then names the caller from the userId and token headers, or else
 * email and hash. It answers 403 if no caller matches, 404 for an unknown path and 500 if handling
 * throws, each then with an error body. Both handlers are synchronized on the server, so one
 * request at a time touches the users and pictures maps. Member ids count up in join order, and
 * browse cursors index that order. Likes sent as browse actions become matches, and uploaded
 * pictures are served back on port 80.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's server, which can't be had: a small working replacement that keeps its
 * users, profiles, actions, matches and pictures in memory while it runs and computes every reply
 * from them. It answers https://rest-server.example/rest/... and https://api.example/rest/image/...
 * on port 443 (TLS with the keystore given as the first argument) and the pictures of
 * http://storage.example/ on port 80, all on 127.0.0.1. It starts with the members of members.json.
 */
public class StandInServer {
	static final String STORAGE = "http://storage.example";
	/** Profiles in one browse reply; the real server sends more, a small page shows paging. */
	static final int PAGE = 5;
	static final ObjectMapper mapper = new ObjectMapper();

	static class User {
		String userId, email, hash, token;
		ObjectNode profile;
		boolean disabled;
		final Set<String> actedOn = new LinkedHashSet<String>();
		final Set<String> liked = new LinkedHashSet<String>();
		final Map<String, Long> matches = new LinkedHashMap<String, Long>();
		final List<JsonNode> reports = new ArrayList<JsonNode>();
	}

	/** Users in the order they joined, which is the order that cursors count in. */
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	int pictureCount;

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer();
		server.seed();
		InetAddress local = InetAddress.getByName("127.0.0.1");

		KeyStore keys = KeyStore.getInstance("PKCS12");
		char[] pass = args[1].toCharArray();
		keys.load(new FileInputStream(args[0]), pass);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer rest = HttpsServer.create(new InetSocketAddress(local, 443), 0);
		rest.setHttpsConfigurator(new HttpsConfigurator(ssl));
		rest.createContext("/rest/", server::handleRest);
		rest.start();

		HttpServer storage = HttpServer.create(new InetSocketAddress(local, 80), 0);
		storage.createContext("/", server::handlePicture);
		storage.start();
		System.out.println("stand-in server ready on 127.0.0.1:443 and :80");
		// Ends with the process that started it, such as the build that runs the tests.
		ProcessHandle.current().parent().ifPresent(parent -> parent.onExit().thenRun(() -> System.exit(0)));
	}

	void seed() throws IOException {
		JsonNode members = mapper.readTree(StandInServer.class.getResourceAsStream("members.json"));
		int shade = 0;
		for (JsonNode member : members) {
			User user = newUser(member.get("email").asText(), member.get("hash").asText());
			user.profile = (ObjectNode) member.get("profile");
			user.profile.put("userId", user.userId);
			for (JsonNode image : user.profile.withArray("images")) {
				String url = user.userId + "-" + (++pictureCount) + ".jpg";
				((ObjectNode) image).put("url", STORAGE + "/profile-images/" + url).put("reviewed", true).put("passed", true);
				pictures.put("/profile-images/" + url, picture(Color.getHSBColor(shade++ * 0.13f, 0.6f, 0.9f)));
			}
		}
	}

	static byte[] picture(Color color) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	User newUser(String email, String hash) {
		User user = new User();
		user.userId = "u" + (users.size() + 1);
		user.email = email;
		user.hash = hash;
		user.token = UUID.randomUUID().toString();
		user.profile = mapper.createObjectNode().put("userId", user.userId);
		users.put(user.userId, user);
		return user;
	}

	User byEmail(String email) {
		for (User user : users.values())
			if (user.email.equals(email) && !user.disabled)
				return user;
		return null;
	}

	/** The caller named by userId and token, or else by email and hash; null if none is known. */
	User caller(HttpExchange exchange) {
		String userId = exchange.getRequestHeaders().getFirst("userId");
		String token = exchange.getRequestHeaders().getFirst("token");
		User user = userId == null ? null : users.get(userId);
		if (user != null && !user.disabled && user.token.equals(token))
			return user;
		user = byEmail(String.valueOf(exchange.getRequestHeaders().getFirst("email")));
		return user != null && user.hash.equals(exchange.getRequestHeaders().getFirst("hash")) ? user : null;
	}

	synchronized void handleRest(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/rest/".length());
		ObjectNode reply = mapper.createObjectNode();
		int status = 200;
		try {
			JsonNode body = mapper.readTree(exchange.getRequestBody());
			if (body == null || body.isMissingNode())
				body = mapper.createObjectNode();
			if (!answerWithoutUser(path, body, reply)) {
				User user = caller(exchange);
				if (user == null)
					status = 403;
				else if (!answer(user, path, body, reply))
					status = 404;
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
		}
		System.out.println(status + " /rest/" + path);
		byte[] bytes = mapper.writeValueAsBytes(status == 200 ? reply : mapper.createObjectNode().put("error", status));
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(exchange, status, bytes);
	}

	boolean answerWithoutUser(String path, JsonNode body, ObjectNode reply) throws IOException {
		String email = body.path("email").asText();
		User user = byEmail(email);
		switch (path) {
		case "auth/register":
			reply.put("emailAlreadyPresent", user != null);
			if (user == null) {
				user = newUser(email, body.path("hash").asText());
				reply.put("userId", user.userId).put("token", user.token);
			}
			return true;
		case "auth/login":
			boolean login = user != null && user.hash.equals(body.path("hash").asText());
			reply.put("login", login);
			if (login)
				signIn(user, reply);
			return true;
		case "auth/forgotPass/phase1":
			reply.put("emailPresent", user != null);
			return true;
		case "auth/forgotPass/phase2":
			reply.put("auth", user != null);
			if (user != null) {
				user.hash = body.path("hash").asText();
				signIn(user, reply);
			}
			return true;
		case "anon/browse":
			browse(null, body, reply);
			return true;
		}
		return false;
	}

	/** A new token for each sign-in; the one before is no longer known. */
	void signIn(User user, ObjectNode reply) throws IOException {
		user.token = UUID.randomUUID().toString();
		reply.put("userId", user.userId).put("token", user.token).put("profile", mapper.writeValueAsString(user.profile));
	}

	boolean answer(User user, String path, JsonNode body, ObjectNode reply) throws IOException {
		switch (path) {
		case "auth/password/update":
			boolean auth = user.email.equals(body.path("email").asText()) && user.hash.equals(body.path("hash").asText());
			reply.put("auth", auth);
			if (auth) {
				user.hash = body.path("newHash").asText();
				user.token = UUID.randomUUID().toString();
				reply.put("userId", user.userId).put("token", user.token);
			}
			return true;
		case "profile/fetch":
			reply.setAll(user.profile);
			return true;
		case "profile/update":
			user.profile = (ObjectNode) mapper.readTree(body.path("profile").asText());
			user.profile.put("userId", user.userId);
			for (JsonNode image : user.profile.withArray("images"))
				((ObjectNode) image).put("reviewed", true).put("passed", true);
			reply.put("success", true);
			return true;
		case "profile/disable":
			user.disabled = user.email.equals(body.path("email").asText()) && user.hash.equals(body.path("hash").asText());
			reply.put("success", user.disabled);
			return true;
		case "profile/add/image":
			user.profile.withArray("images").addObject().put("url", body.path("imgUrl").asText())
					.put("reviewed", true).put("passed", true);
			reply.put("success", true);
			return true;
		case "profile/delete/image":
			for (Iterator<JsonNode> it = user.profile.withArray("images").elements(); it.hasNext();)
				if (it.next().path("url").asText().equals(body.path("imgUrl").asText()))
					it.remove();
			reply.put("success", true);
			return true;
		case "browse/member":
			for (JsonNode action : mapper.readTree(body.path("actions").asText("[]")))
				if (action != null && !action.isNull())
					record(user, action);
			browse(user, body, reply);
			return true;
		case "matches/fetch":
			ArrayNode matches = reply.putArray("matches");
			for (Map.Entry<String, Long> match : user.matches.entrySet()) {
				ObjectNode visit = mapper.createObjectNode().put("userId", match.getKey()).put("time", match.getValue()).put("like", true);
				matches.addObject().put("profile", mapper.writeValueAsString(users.get(match.getKey()).profile))
						.put("visit", mapper.writeValueAsString(visit));
			}
			return true;
		case "image/upload":
			String name = user.userId + "-" + (++pictureCount) + ".jpg";
			pictures.put("/profile-images/" + name, Base64.getMimeDecoder().decode(body.path("image").asText()));
			reply.put("imageUrl", STORAGE + "/profile-images/" + name);
			return true;
		case "image/delete":
			String deleted = "/profile-images/" + body.path("imageName").asText();
			pictures.remove(deleted);
			reply.put("imageUrl", STORAGE + deleted);
			return true;
		}
		return false;
	}

	/** A like of someone who liked back, or who likes everyone back, is a match for both. */
	void record(User user, JsonNode action) {
		User other = users.get(action.path("userId").asText());
		if (other == null)
			return;
		user.actedOn.add(other.userId);
		if (action.path("report").isObject())
			other.reports.add(action.path("report"));
		if (action.path("likedUser").asBoolean()) {
			user.liked.add(other.userId);
			if (other.liked.contains(user.userId) || other.profile.path("autoLike").asBoolean()) {
				long now = System.currentTimeMillis();
				user.matches.put(other.userId, now);
				other.matches.put(user.userId, now);
			}
		}
	}

	/**
	 * Members from the cursor on who pass the filter, up to a page. curCursor is where this page
	 * began and nextCursor where the next one begins; a cursor of -1 starts from the first member.
	 */
	void browse(User user, JsonNode body, ObjectNode reply) throws IOException {
		JsonNode filter = user == null ? mapper.createObjectNode() : mapper.readTree(body.path("filter").asText("{}"));
		List<User> all = new ArrayList<User>(users.values());
		int cursor = (int) Math.max(0, body.path("nextCursor").asLong(-1));
		ArrayNode page = mapper.createArrayNode();
		int i = cursor;
		for (; i < all.size() && page.size() < PAGE; i++) {
			User other = all.get(i);
			if (other != user && !other.disabled && other.profile.hasNonNull("name")
					&& (user == null || !user.actedOn.contains(other.userId) && passes(user, other.profile, filter)))
				page.add(other.profile);
		}
		reply.put("profiles", mapper.writeValueAsString(page)).put("curCursor", cursor).put("nextCursor", i);
	}

	static final String[] NETWORKS = { null, "kik", "snapchat", "skype", "bbm" };

	static boolean passes(User user, JsonNode profile, JsonNode filter) {
		int gender = filter.path("genderIdx").asInt(2);
		int age = profile.path("age").asInt();
		int network = filter.path("networkIdx").asInt(0);
		return (gender == 2 || profile.path("genderIdx").asInt() == gender)
				&& age >= filter.path("minAge").asInt(0) && age <= filter.path("maxAge").asInt(100)
				&& (network < 1 || network >= NETWORKS.length || !profile.path("chatProfile").path(NETWORKS[network]).asText().isEmpty())
				&& (!filter.path("nearbyUsers").asBoolean()
						|| profile.path("countryIdx").asInt() == user.profile.path("countryIdx").asInt());
	}

	synchronized void handlePicture(HttpExchange exchange) throws IOException {
		byte[] bytes = pictures.get(exchange.getRequestURI().getPath());
		exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
		send(exchange, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes);
	}

	static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
