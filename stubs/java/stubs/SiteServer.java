/*
 * Stand-in for the servers that the app calls and that can't be had here: the WordPress REST site
 * (wp-json, signed in with the JWT token plugin), the push relay (FCM_Post.aspx) and the store
 * listing that MainActivity reads. One loopback HTTP server, its store in memory, seeded from a
 * JSON data file (stubs/site-data.json). It answers as those servers do, from the request and the
 * store, and records each push it is asked to send.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves a blog-style REST API, a push relay and a store listing page from one loopback HTTP
 * server whose data lives in a JSON object loaded from a data file, with the bytes of each seeded
 * media file read from beside it. Each request goes through the synchronized handle method, which
 * routes on path and method to helpers that read or change the shared store, the token map filled
 * by login and the upload map. Any RuntimeException from bad input becomes a 400 error body. New
 * posts and new media take the next id after the highest one found in either list. Post lists are
 * filtered by status and category, sorted newest first by their date strings and cut into pages
 * before being written as JSON.
 */
public class SiteServer implements HttpHandler {
    private final HttpServer server;
    private final String root;
    private final JsonObject store;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** Every push the relay was asked to send, as its query fields. */
    public final List<Map<String, String>> pushes = new ArrayList<>();

    private SiteServer(int port, File dataFile) throws IOException {
        store = new Gson().fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement media : store.getAsJsonArray("media")) {
            String file = media.getAsJsonObject().get("file").getAsString();
            uploads.put(file, Files.readAllBytes(new File(dataFile.getParentFile(), file).toPath()));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts the server on 127.0.0.1 at the port (0 for any free one), seeded from the file. */
    public static SiteServer start(int port, String dataFile) throws IOException {
        return new SiteServer(port, new File(dataFile));
    }

    /** The server's root address; the site's REST root is root() + "wp-json/". */
    public String root() {
        return root;
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored post with that id, or null. */
    public synchronized JsonObject post(int id) {
        return find("posts", id);
    }

    public static void main(String[] args) throws IOException {
        SiteServer site = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/site-data.json");
        System.out.println("Site stand-in at " + site.root() + "wp-json/");
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            JsonObject user = tokens.get(token(exchange.getRequestHeaders().getFirst("Authorization")));
            boolean post = exchange.getRequestMethod().equals("POST");
            String[] parts = path.replaceAll("^/+|/+$", "").split("/");
            if (path.startsWith("/wp-content/uploads/") && uploads.containsKey(parts[parts.length - 1])) {
                send(exchange, 200, "image/png", uploads.get(parts[parts.length - 1]));
            } else if (path.equals("/FCM_Post.aspx")) {
                pushes.add(query);
                JsonObject answer = new JsonObject();
                answer.add("details", array(object("Response", "sent to topic " + query.get("topic") + ": " + query.get("title"))));
                json(exchange, 200, answer);
            } else if (path.equals("/store/apps/details")) {
                listing(exchange, query.get("id"));
            } else if (path.equals("/wp-json/jwt-auth/v1/token") && post) {
                login(exchange, form(new String(body, StandardCharsets.UTF_8)));
            } else if (path.equals("/wp-json/wp/v2/users/me")) {
                if (user == null) {
                    error(exchange, 401, "rest_not_logged_in", "You are not currently logged in.");
                } else {
                    json(exchange, 200, publicUser(user));
                }
            } else if (path.equals("/wp-json/wp/v2/users")) {
                JsonArray list = new JsonArray();
                for (JsonElement each : store.getAsJsonArray("users")) {
                    list.add(publicUser(each.getAsJsonObject()));
                }
                paged(exchange, list, query);
            } else if (path.startsWith("/wp-json/wp/v2/categories")) {
                if (parts.length == 5) {
                    JsonObject category = find("categories", number(parts[4]));
                    if (category == null) {
                        error(exchange, 404, "rest_term_invalid", "Term does not exist.");
                    } else {
                        json(exchange, 200, category);
                    }
                } else {
                    paged(exchange, store.getAsJsonArray("categories"), query);
                }
            } else if (path.equals("/wp-json/wp/v2/media") && post) {
                if (user == null) {
                    error(exchange, 401, "rest_cannot_create", "Sorry, you are not allowed to upload media.");
                } else {
                    upload(exchange, body);
                }
            } else if (path.startsWith("/wp-json/wp/v2/posts")) {
                posts(exchange, parts, post, query, user, body);
            } else {
                error(exchange, 404, "rest_no_route", "No route was found matching the URL and request method.");
            }
        } catch (RuntimeException e) {
            error(exchange, 400, "rest_invalid_param", "Invalid parameter: " + e.getMessage());
        }
    }

    private void posts(HttpExchange exchange, String[] parts, boolean post, Map<String, String> query,
                       JsonObject user, byte[] body) throws IOException {
        JsonObject found = parts.length == 5 ? find("posts", number(parts[4])) : null;
        if (parts.length == 5 && found == null) {
            error(exchange, 404, "rest_post_invalid_id", "Invalid post ID.");
        } else if (post) {
            if (user == null) {
                error(exchange, 401, "rest_cannot_edit", "Sorry, you are not allowed to edit posts as this user.");
                return;
            }
            if (found == null) {
                found = new JsonObject();
                found.addProperty("id", nextId());
                found.addProperty("date", java.time.LocalDateTime.now().withNano(0).toString());
                found.addProperty("author", user.get("id").getAsInt());
                found.addProperty("status", "draft");
                found.addProperty("featured_media", 0);
                found.add("categories", new JsonArray());
                store.getAsJsonArray("posts").add(found);
            }
            update(found, form(new String(body, StandardCharsets.UTF_8)));
            json(exchange, parts.length == 5 ? 200 : 201, rendered(found));
        } else if (found != null) {
            if (!found.get("status").getAsString().equals("publish") && user == null) {
                error(exchange, 401, "rest_forbidden", "Sorry, you are not allowed to do that.");
            } else {
                json(exchange, 200, rendered(found));
            }
        } else {
            String status = query.getOrDefault("status", "publish");
            if (!status.equals("publish") && user == null) {
                error(exchange, 400, "rest_invalid_param", "Invalid parameter(s): status");
                return;
            }
            String category = query.getOrDefault("categories", "");
            List<JsonObject> matching = new ArrayList<>();
            for (JsonElement each : store.getAsJsonArray("posts")) {
                JsonObject candidate = each.getAsJsonObject();
                if (candidate.get("status").getAsString().equals(status) && (category.isEmpty()
                        || candidate.getAsJsonArray("categories").contains(new JsonPrimitive(number(category))))) {
                    matching.add(candidate);
                }
            }
            matching.sort(new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return b.get("date").getAsString().compareTo(a.get("date").getAsString());
                }
            });
            JsonArray list = new JsonArray();
            for (JsonObject each : matching) {
                list.add(rendered(each));
            }
            paged(exchange, list, query);
        }
    }

    /** Applies the form's fields, whose names may carry spaces that PHP drops. */
    private void update(JsonObject post, Map<String, String> fields) {
        for (Map.Entry<String, String> field : fields.entrySet()) {
            String value = field.getValue();
            switch (field.getKey().trim()) {
                case "title":
                case "content":
                case "status":
                    post.addProperty(field.getKey().trim(), value);
                    break;
                case "author":
                    if (find("users", number(value)) == null) {
                        throw new IllegalArgumentException("author");
                    }
                    post.addProperty("author", number(value));
                    break;
                case "featured_media":
                    int media = value.isEmpty() ? 0 : number(value);
                    if (media != 0 && find("media", media) == null) {
                        throw new IllegalArgumentException("featured_media");
                    }
                    post.addProperty("featured_media", media);
                    break;
                case "categories":
                    JsonArray categories = new JsonArray();
                    for (String id : value.split(",")) {
                        if (find("categories", number(id.trim())) == null) {
                            throw new IllegalArgumentException("categories");
                        }
                        categories.add(number(id.trim()));
                    }
                    post.add("categories", categories);
                    break;
                default:
                    break;
            }
        }
    }

    private JsonObject rendered(JsonObject post) {
        JsonObject out = new JsonObject();
        int id = post.get("id").getAsInt();
        out.addProperty("id", id);
        out.addProperty("date", post.get("date").getAsString());
        out.addProperty("status", post.get("status").getAsString());
        out.add("guid", object("rendered", root + "?p=" + id));
        out.addProperty("link", root + "?p=" + id);
        out.add("title", object("rendered", post.get("title").getAsString()));
        out.add("content", object("rendered", post.get("content").getAsString()));
        out.addProperty("author", post.get("author").getAsInt());
        out.addProperty("featured_media", post.get("featured_media").getAsInt());
        out.add("categories", post.getAsJsonArray("categories"));
        JsonObject media = find("media", post.get("featured_media").getAsInt());
        out.addProperty("jetpack_featured_media_url", media == null ? "" : root + "wp-content/uploads/" + media.get("file").getAsString());
        return out;
    }

    private void login(HttpExchange exchange, Map<String, String> fields) throws IOException {
        for (JsonElement each : store.getAsJsonArray("users")) {
            JsonObject user = each.getAsJsonObject();
            if (user.get("username").getAsString().equals(fields.get("username"))
                    && user.get("password").getAsString().equals(fields.get("password"))) {
                // Tokens here are random UUIDs kept only in memory, and they never expire; the JWT
                // plugin issues signed tokens that carry an expiry time.
                String token = UUID.randomUUID().toString();
                tokens.put(token, user);
                JsonObject answer = new JsonObject();
                answer.addProperty("token", token);
                answer.addProperty("user_nicename", user.get("username").getAsString());
                answer.addProperty("user_display_name", user.get("name").getAsString());
                json(exchange, 200, answer);
                return;
            }
        }
        error(exchange, 403, "[jwt_auth] incorrect_password", "The username or password you entered is incorrect.");
    }

    private void upload(HttpExchange exchange, byte[] body) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // Only a multipart body with a part named file is accepted here, whereas the site's REST
        // API also takes a raw file body named by a Content-Disposition header.
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"file\"")) {
                continue;
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]+)\"").matcher(part.substring(0, head));
            String file = name.find() ? name.group(1) : "upload.bin";
            byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            JsonObject media = new JsonObject();
            media.addProperty("id", nextId());
            media.addProperty("file", file);
            store.getAsJsonArray("media").add(media);
            uploads.put(file, content);
            JsonObject answer = media.deepCopy();
            answer.addProperty("source_url", root + "wp-content/uploads/" + file);
            // This is always "image" here, whatever was uploaded, whereas the site reports "file"
            // for uploads that are not images.
            answer.addProperty("media_type", "image");
            json(exchange, 201, answer);
            return;
        }
        error(exchange, 400, "rest_upload_no_data", "No data supplied.");
    }

    private void listing(HttpExchange exchange, String app) throws IOException {
        if (!store.get("package").getAsString().equals(app)) {
            send(exchange, 404, "text/html", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder html = new StringBuilder("<html><body><div class=\"IxB2fe\">");
        for (Map.Entry<String, JsonElement> fact : store.getAsJsonObject("listing").entrySet()) {
            html.append("<div class=\"hAyfc\"><div class=\"BgcNfc\">").append(fact.getKey())
                    .append("</div><span class=\"htlgb\">").append(fact.getValue().getAsString()).append("</span></div>");
        }
        send(exchange, 200, "text/html", html.append("</div></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject publicUser(JsonObject user) {
        JsonObject out = new JsonObject();
        out.add("id", user.get("id"));
        out.add("name", user.get("name"));
        out.add("slug", user.get("username"));
        out.add("avatar_urls", object("96", root + "wp-content/uploads/" + user.get("avatar").getAsString()));
        return out;
    }

    /** Answers one page of the list by per_page and page (1-based); a page past the end is an error. */
    private void paged(HttpExchange exchange, JsonArray list, Map<String, String> query) throws IOException {
        // per_page has no upper bound here, whereas the site's REST API rejects values above 100
        // with a 400 error.
        int perPage = number(query.getOrDefault("per_page", "10"));
        int page = number(query.getOrDefault("page", "1"));
        if (page < 1 || (page > 1 && (page - 1) * perPage >= list.size())) {
            error(exchange, 400, "rest_post_invalid_page_number", "The page number requested is larger than the number of pages available.");
            return;
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(list.size(), page * perPage); i++) {
            out.add(list.get(i));
        }
        json(exchange, 200, out);
    }

    private JsonObject find(String kind, int id) {
        for (JsonElement each : store.getAsJsonArray(kind)) {
            if (each.getAsJsonObject().get("id").getAsInt() == id) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    private int nextId() {
        int max = 0;
        for (String kind : new String[]{"posts", "media"}) {
            for (JsonElement each : store.getAsJsonArray(kind)) {
                max = Math.max(max, each.getAsJsonObject().get("id").getAsInt());
            }
        }
        return max + 1;
    }

    private static int number(String value) {
        return Integer.parseInt(value.trim());
    }

    /** The JWT plugin reads "Bearer" and then the token, with or without a space between. */
    private static String token(String header) {
        return header == null ? null : header.replaceFirst("^Bearer", "").trim();
    }

    private static JsonObject object(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    private static JsonArray array(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        JsonObject answer = object("code", code);
        answer.addProperty("message", message);
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        answer.add("data", data);
        json(exchange, status, answer);
    }

    private void json(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
