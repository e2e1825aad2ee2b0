/*
 * Stand-in for the My Town web backend, which can't be had here: a small HTTP server on 127.0.0.1
 * that answers the calls the app makes through Constants' URL builders (under /backend/web/) and
 * serves pictures under /frontend/web/uploads/. Its data lives in memory, seeded at start from
 * stubs/data.json and the pictures in stubs/uploads/. Not part of the app.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class BackendStub {

    private static final String STUBS = "stubs";

    private final HttpServer server;
    private final JsonObject data;
    /** Pictures by file name: the seeded ones and those uploaded with posts and ads. */
    private final Map<String, byte[]> files = new HashMap<>();
    /** "user:banner" of the banners each user has marked seen. */
    private final Set<String> seenBanners = new HashSet<>();
    /** "user:directory" of each must-try and recommended flag. */
    private final Set<String> mustTry = new HashSet<>();
    private final Set<String> recommended = new HashSet<>();

    /** Client errors: an unknown user, a missing field. */
    private static class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    private BackendStub() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(STUBS, "data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (File picture : new File(STUBS, "uploads").listFiles()) {
            files.put(picture.getName(), Files.readAllBytes(picture.toPath()));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a stand-in with fresh seed data on a free port of 127.0.0.1. */
    public static BackendStub start() throws IOException {
        return new BackendStub();
    }

    /** http://127.0.0.1:PORT/, the root under which backend/web/ and frontend/web/ stand. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored news posts and ads, as the app's writes left them. */
    public synchronized JsonArray table(String name) {
        return data.getAsJsonArray(name).deepCopy();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        try {
            if (path.startsWith("/frontend/web/uploads/")) {
                sendPicture(exchange, path.substring("/frontend/web/uploads/".length()));
            } else if (path.startsWith("/backend/web/")) {
                answer(exchange, path.substring("/backend/web/".length()), params);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (BadRequest | NumberFormatException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void answer(HttpExchange exchange, String call, Map<String, String> p) throws IOException {
        switch (call) {
            case "app-user/register-user": {
                String phone = required(p, "phone");
                JsonObject user = find("users", "phone", phone);
                if (user == null) {
                    user = new JsonObject();
                    user.addProperty("id", nextId("users"));
                    user.addProperty("phone", phone);
                    user.addProperty("name", "");
                    data.getAsJsonArray("users").add(user);
                }
                sendText(exchange, user.get("id").getAsString());
                return;
            }
            case "app-user/get-banner-add": {
                JsonArray banners = new JsonArray();
                for (JsonElement banner : rows("banners", "status", "ACTIVE")) {
                    if (!seenBanners.contains(p.get("user_id") + ":" + banner.getAsJsonObject().get("id").getAsString())) {
                        banners.add(banner);
                    }
                }
                sendJson(exchange, banners);
                return;
            }
            case "app-user/banner-seen":
                seenBanners.add(user(p).get("id").getAsString() + ":" + row("banners", number(p, "banner_id")).get("id").getAsString());
                sendJson(exchange, new JsonArray());
                return;
            case "general-categories/get-directory-categories":
                sendJson(exchange, rows("general_categories", "type", "DIRECTORY"));
                return;
            case "general-categories/get-buy-and-sell-categories":
                sendJson(exchange, rows("general_categories", "type", "BUYANDSELL"));
                return;
            case "categories/get-categories":
                sendJson(exchange, rows("categories", "general_category_id", p.get("id")));
                return;
            case "sub-categories/get-categories":
                sendJson(exchange, rows("sub_categories", "category_id", p.get("id")));
                return;
            case "directories/get-directories-by-category":
                sendJson(exchange, listings(p, "category_id"));
                return;
            case "directories/get-directories-by-sub-category":
                sendJson(exchange, listings(p, "sub_category_id"));
                return;
            case "directories/get-buy-and-sell-list":
                sendJson(exchange, withUsers(rows("adds", "status", "ACTIVE")));
                return;
            case "directories/must-try":
            case "directories/must-try-not":
            case "directories/recommended":
            case "directories/recommended-not": {
                String key = user(p).get("id").getAsString() + ":" + row("directories", number(p, "directory_id")).get("id").getAsString();
                Set<String> flags = call.startsWith("directories/must-try") ? mustTry : recommended;
                if (call.endsWith("-not")) {
                    flags.remove(key);
                } else {
                    flags.add(key);
                }
                sendText(exchange, "OK");
                return;
            }
            case "directories/get-feed-back": {
                String key = p.get("user_id") + ":" + p.get("directory_id");
                sendText(exchange, String.valueOf((recommended.contains(key) ? 1 : 0) + (mustTry.contains(key) ? 2 : 0)));
                return;
            }
            case "news-feed/get-news-feed": {
                JsonArray posts = withUsers(rows("news", "status", "ACTIVE"));
                List<JsonElement> sorted = new ArrayList<>(posts.asList());
                // "yyyy-MM-dd HH:mm:ss" sorts as text in time order.
                sorted.sort((a, b) -> b.getAsJsonObject().get("created_at").getAsString()
                        .compareTo(a.getAsJsonObject().get("created_at").getAsString()));
                JsonArray newestFirst = new JsonArray();
                sorted.forEach(newestFirst::add);
                sendJson(exchange, newestFirst);
                return;
            }
            case "news-feed/add-news-feed": {
                JsonObject post = new JsonObject();
                post.addProperty("id", nextId("news"));
                post.addProperty("user_id", user(p).get("id").getAsInt());
                post.addProperty("title", required(p, "title"));
                post.addProperty("description", required(p, "description"));
                post.addProperty("type", p.get("type"));
                post.addProperty("status", "PENDING");
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("Asia/Karachi"));
                post.addProperty("created_at", format.format(new Date()));
                if (p.containsKey("image")) {
                    post.addProperty("image", upload("news-" + post.get("id") + ".png", p.get("image")));
                }
                data.getAsJsonArray("news").add(post);
                sendText(exchange, post.get("id").getAsString());
                return;
            }
            case "news-feed/get-news-image":
                sendPicture(exchange, field(row("news", number(p, "id")), "image"));
                return;
            case "news-feed/get-user-image":
                sendPicture(exchange, field(row("users", number(p, "id")), "image"));
                return;
            case "user-adds/submit-add": {
                required(p, "name");
                Integer.parseInt(required(p, "price"));
                JsonObject add = new JsonObject();
                add.addProperty("id", nextId("adds"));
                add.addProperty("user_id", user(p).get("id").getAsInt());
                JsonObject category = "1".equals(p.get("is_sub_category"))
                        ? row("sub_categories", number(p, "category_id")) : row("categories", number(p, "category_id"));
                if (category.has("category_id")) {
                    add.addProperty("sub_category_id", category.get("id").getAsInt());
                    add.addProperty("category_id", category.get("category_id").getAsInt());
                } else {
                    add.addProperty("category_id", category.get("id").getAsInt());
                }
                for (String key : new String[]{"name", "price", "address", "phone", "description"}) {
                    add.addProperty(key, p.getOrDefault(key, ""));
                }
                add.addProperty("status", "PENDING");
                JsonArray images = new JsonArray();
                for (int n = 1; p.containsKey("image" + n); n++) {
                    images.add(upload("add-" + add.get("id") + "-" + n + ".png", p.get("image" + n)));
                }
                add.add("images", images);
                data.getAsJsonArray("adds").add(add);
                sendText(exchange, add.get("id").getAsString());
                return;
            }
            case "user-adds/get-add-image": {
                JsonArray images = row("adds", number(p, "add_id")).getAsJsonArray("images");
                int n = number(p, "img_number");
                sendPicture(exchange, n >= 1 && n <= images.size() ? images.get(n - 1).getAsString() : null);
                return;
            }
            case "user-adds/get-my-adds":
                sendJson(exchange, withUsers(rows("adds", "user_id", p.get("user_id"))));
                return;
            default:
                send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** The ads (type BUYANDSELL) or directory entries whose key field is the given id. */
    private JsonArray listings(Map<String, String> p, String key) {
        if ("BUYANDSELL".equals(p.get("type"))) {
            JsonArray adds = new JsonArray();
            for (JsonElement add : rows("adds", key, p.get("id"))) {
                if ("ACTIVE".equals(add.getAsJsonObject().get("status").getAsString())) {
                    adds.add(add);
                }
            }
            return withUsers(adds);
        }
        return rows("directories", key, p.get("id"));
    }

    /** Copies of the rows, each with its poster as "user": {name, phone}. */
    private JsonArray withUsers(JsonArray rows) {
        JsonArray result = new JsonArray();
        for (JsonElement element : rows) {
            JsonObject row = element.getAsJsonObject().deepCopy();
            JsonObject owner = row("users", row.get("user_id").getAsInt());
            JsonObject user = new JsonObject();
            user.add("name", owner.get("name"));
            user.add("phone", owner.get("phone"));
            row.add("user", user);
            result.add(row);
        }
        return result;
    }

    private JsonArray rows(String table, String key, String value) {
        JsonArray result = new JsonArray();
        for (JsonElement row : data.getAsJsonArray(table)) {
            JsonElement field = row.getAsJsonObject().get(key);
            if (field != null && field.getAsString().equals(value)) {
                result.add(row);
            }
        }
        return result;
    }

    private JsonObject find(String table, String key, String value) {
        JsonArray found = rows(table, key, value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private JsonObject row(String table, int id) {
        JsonObject row = find(table, "id", String.valueOf(id));
        if (row == null) {
            throw new BadRequest("no " + table + " row " + id);
        }
        return row;
    }

    /** The user that user_id names; a guest's empty id or an unknown one is refused. */
    private JsonObject user(Map<String, String> p) {
        return row("users", number(p, "user_id"));
    }

    private int nextId(String table) {
        int max = 0;
        for (JsonElement row : data.getAsJsonArray(table)) {
            max = Math.max(max, row.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    private String upload(String name, String base64) {
        files.put(name, Base64.getMimeDecoder().decode(base64));
        return name;
    }

    private static String field(JsonObject row, String key) {
        return row.has(key) ? row.get(key).getAsString() : null;
    }

    private static String required(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new BadRequest(key + " is required");
        }
        return value;
    }

    private static int number(Map<String, String> p, String key) {
        return Integer.parseInt(required(p, key));
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private void sendPicture(HttpExchange exchange, String name) throws IOException {
        byte[] picture = name == null ? null : files.get(name);
        if (picture == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "image/png", picture);
        }
    }

    private static void sendJson(HttpExchange exchange, JsonArray body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendText(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
