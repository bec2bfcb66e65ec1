/*
 * Stand-in for the app's web backends: the band's JSON API on the *.example hosts, the blog's JSON
 * feed, the sign-up form host, the OAuth token host and the video thumbnail host. It answers by
 * path, whatever the host, from the data files in stubs/backend/data and what it has been told
 * since it started (users, viewed posts, tokens, sign-ups). Used only to run and test the app here.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves https on 443 and plain http on 80 of the loopback address. The keystore is
 * target/stub/keystore.p12 (made by stubs/backend/setup.sh) or the path in the system property
 * stub.keystore; the data directory is stubs/backend/data or the property stub.data.
 */
public final class Backend implements HttpHandler {

    private static final int PER_PAGE = 6;
    private static boolean started;

    private final JsonObject links, about, music, lyrics, photos;
    private final JsonArray concerts, videos, blog, posts;

    /** Push token to user id. */
    private final Map<String, String> users = new HashMap<>();
    /** User id to the ids of the posts that user has viewed. */
    private final Map<String, Set<Integer>> viewed = new HashMap<>();
    private final Set<String> refreshTokens = new HashSet<>();
    private final Set<String> subscribers = new HashSet<>();
    private int nextUser = 1;

    private record Reply(int status, String type, byte[] body) {}

    private Backend(Path dir) throws IOException {
        links = load(dir, "links").getAsJsonObject();
        about = load(dir, "about").getAsJsonObject();
        music = load(dir, "music").getAsJsonObject();
        lyrics = load(dir, "lyrics").getAsJsonObject();
        photos = load(dir, "photos").getAsJsonObject();
        concerts = load(dir, "concerts").getAsJsonArray();
        videos = load(dir, "videos").getAsJsonArray();
        blog = load(dir, "blog").getAsJsonArray();
        posts = load(dir, "posts").getAsJsonArray();
    }

    /**
     * Starts the servers once per class loader. A port already taken is taken to be another
     * running instance of this backend, and is reported and left alone.
     */
    public static synchronized void start() throws Exception {
        if (started) return;
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub/keystore.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        Backend backend = new Backend(Paths.get(System.getProperty("stub.data", "stubs/backend/data")));

        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = null;
        HttpsServer https;
        try {
            http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        } catch (BindException e) {
            if (http != null) http.stop(0);
            System.err.println("stub backend: ports 80/443 taken, using the backend already running there");
            return;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", backend);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        started = true;
    }

    /** Starts the backend and keeps running until killed. */
    public static void main(String[] args) throws Exception {
        start();
        System.err.println("stub backend: listening on " + InetAddress.getLoopbackAddress() + " ports 443 and 80");
        Thread.currentThread().join();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            String self = (ex instanceof HttpsExchange ? "https://" : "http://")
                    + ex.getRequestHeaders().getFirst("Host") + path;
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = answer(ex.getRequestMethod(), path, form(ex.getRequestURI().getRawQuery()), body, self);
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, message(String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length);
        ex.getResponseBody().write(reply.body());
        ex.close();
    }

    /**
     * Routes by path. self is the request URL without its query, the base of next_page_url.
     */
    private synchronized Reply answer(String method, String path, Map<String, String> q, String body,
                                      String self) throws IOException {
        boolean post = method.equals("POST");
        Matcher m;
        if (path.matches("/(images|vi)/.*|.*\\.(png|jpe?g)")) return image(path);
        if (path.equals("/") && q.containsKey("json")) return blog(q, self);
        if (path.equals("/api/links")) return json(200, links);
        if (path.equals("/api/about")) return json(200, about);
        if ((m = match("/lyrics/(\\d+)/(\\w+)\\.json", path)) != null) {
            JsonObject track = lyrics.getAsJsonObject(m.group(1));
            return track == null || !track.has(m.group(2)) ? json(404, message("No lyrics"))
                    : json(200, track.get(m.group(2)));
        }
        if (post && path.equals("/api/v2/setUser")) return setUser(JsonParser.parseString(body).getAsJsonObject());
        if ((m = match("/api/v2/posts/(count|list)/(.*)", path)) != null) {
            Set<Integer> seen = viewed.getOrDefault(m.group(2), Set.of());
            JsonArray list = dated(posts, "created_at", 1000);
            for (JsonElement e : list) {
                JsonObject p = e.getAsJsonObject();
                p.addProperty("viewed", seen.contains(p.get("id").getAsInt()));
            }
            JsonObject o = new JsonObject();
            if (m.group(1).equals("count")) o.addProperty("count", select(list, p -> !p.get("viewed").getAsBoolean()).size());
            else o.add("posts", page(list, q, self, 20));
            return json(200, o);
        }
        if ((m = match("/api/v2/posts/viewed/(\\d+)/(.*)", path)) != null) {
            int id = Integer.parseInt(m.group(1));
            if (select(posts, p -> p.get("id").getAsInt() == id).isEmpty()) return json(404, message("No such post"));
            viewed.computeIfAbsent(m.group(2), k -> new HashSet<>()).add(id);
            return json(200, message("ok"));
        }
        JsonArray tracks = music.getAsJsonArray("tracks");
        if (path.equals("/api/v2/music")) return json(200, page(tracks, q, self, PER_PAGE));
        if (path.equals("/api/music-album")) {
            return json(200, page(counted(music.getAsJsonArray("albums"), tracks, "music_album_id"), q, self, PER_PAGE));
        }
        if ((m = match("/api/v2/music-album/(\\d+)", path)) != null) {
            String album = m.group(1);
            return json(200, select(tracks, t -> t.get("music_album_id").getAsString().equals(album)));
        }
        if ((m = match("/api/v2/music/search/?(.*)", path)) != null) {
            String text = m.group(1).toLowerCase();
            return json(200, select(tracks, t -> t.get("track_en").getAsString().toLowerCase().contains(text)
                    || t.get("track_am").getAsString().toLowerCase().contains(text)));
        }
        if ((m = match("/api/v2/music/favorites/(.*)", path)) != null) {
            List<String> ids = Arrays.asList(m.group(1).split(","));
            return json(200, select(tracks, t -> ids.contains(t.get("id").getAsString())));
        }
        if (path.equals("/api/concert")) return json(200, page(dated(concerts, "date", 1), q, self, PER_PAGE));
        if ((m = match("/api/concert/year/(.*)", path)) != null) {
            String year = m.group(1);
            return json(200, select(dated(concerts, "date", 1), c -> !year.matches("\\d+") || year.equals(""
                    + Instant.ofEpochMilli(c.get("date").getAsLong()).atZone(ZoneId.systemDefault()).getYear())));
        }
        JsonArray pictures = photos.getAsJsonArray("photos");
        if (path.equals("/api/photo")) return json(200, page(pictures, q, self, PER_PAGE));
        if (path.equals("/api/photo-album")) {
            return json(200, page(counted(photos.getAsJsonArray("albums"), pictures, "photo_album_id"), q, self, PER_PAGE));
        }
        if ((m = match("/api/photo-album/(\\d+)", path)) != null) {
            String album = m.group(1);
            return json(200, select(pictures, p -> p.get("photo_album_id").getAsString().equals(album)));
        }
        if (path.equals("/api/video")) return json(200, page(videos, q, self, PER_PAGE));
        if (post && path.equals("/oauth2/token")) return token(form(body));
        if (post && path.endsWith("/signup/designer/form/")) return signUp(form(body));
        return json(404, message("Not found"));
    }

    /** The user of the id in the body, else the one already holding the token, else a new one. */
    private Reply setUser(JsonObject body) {
        String token = body.has("token") ? body.get("token").getAsString() : "";
        if (token.isEmpty()) return json(422, message("The token field is required."));
        String id = body.has("id") ? body.get("id").getAsString() : users.get(token);
        while (id == null && users.containsValue("" + nextUser)) nextUser++;
        if (id == null) id = "" + nextUser++;
        users.put(token, id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return json(200, o);
    }

    /** The client_credentials grant, or the refresh_token grant with a refresh token issued here. */
    private Reply token(Map<String, String> f) {
        String grant = f.getOrDefault("grant_type", "");
        boolean ok = grant.equals("client_credentials")
                ? !f.getOrDefault("client_id", "").isEmpty() && !f.getOrDefault("client_secret", "").isEmpty()
                : grant.equals("refresh_token") && refreshTokens.remove(f.getOrDefault("refresh_token", ""));
        JsonObject o = new JsonObject();
        if (!ok) {
            o.addProperty("error", "invalid_grant");
            return json(400, o);
        }
        String refresh = UUID.randomUUID().toString();
        refreshTokens.add(refresh);
        o.addProperty("access_token", UUID.randomUUID().toString());
        o.addProperty("expires_in", 3600);
        o.addProperty("refresh_token", refresh);
        return json(200, o);
    }

    /** The sign-up form: a first name and a well-formed email are needed. */
    private Reply signUp(Map<String, String> f) {
        String name = f.getOrDefault("data[fname]", "").trim();
        String email = f.getOrDefault("data[email]", "").trim();
        if (name.isEmpty()) return text(400, "First name is required");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return text(400, "Email address is invalid");
        String note = subscribers.add(email.toLowerCase()) ? " is now on our list" : " was already on our list";
        return text(200, "<html><body><p>Dear " + name + ", thanks for signing up! " + email + note + ".</p></body></html>");
    }

    /** WordPress JSON API style: page and count from the query. */
    private Reply blog(Map<String, String> q, String self) {
        int count = Integer.parseInt(q.getOrDefault("count", "10"));
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        String site = self.substring(0, self.length() - 1);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(blog.size(), page * count); i++) {
            JsonObject p = blog.get(i).getAsJsonObject().deepCopy();
            String slug = p.remove("slug").getAsString();
            p.addProperty("id", i + 1);
            p.addProperty("url", site + "/" + p.get("date").getAsString().substring(0, 7).replace('-', '/') + "/" + slug + "/");
            JsonObject full = new JsonObject();
            full.addProperty("url", site + "/wp-content/uploads/" + slug + ".jpg");
            full.add("width", p.remove("width"));
            full.add("height", p.remove("height"));
            JsonObject images = new JsonObject();
            images.add("full", full);
            p.add("thumbnail_images", images);
            list.add(p);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        o.addProperty("count", list.size());
        o.addProperty("count_total", blog.size());
        o.addProperty("pages", (blog.size() + count - 1) / count);
        o.add("posts", list);
        return json(200, o);
    }

    /** A small PNG of one colour, the colour worked out from the path. */
    private static Reply image(String path) throws IOException {
        // Every image path, a YouTube thumbnail path such as /vi/<id>/maxresdefault.jpg included,
        // gets a 64 by 64 PNG typed image/png and filled with the low 24 bits of the path's hash,
        // whereas the YouTube thumbnail host sends the video's own JPEG picture.
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, path.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    /** A Laravel-style page: data, current_page, last_page, total, and next_page_url unless last. */
    private static JsonObject page(JsonArray all, Map<String, String> q, String self, int per) {
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        int last = Math.max(1, (all.size() + per - 1) / per);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(all.size(), page * per); i++) data.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.add("data", data);
        o.addProperty("last_page", last);
        o.addProperty("per_page", per);
        o.addProperty("total", all.size());
        if (page < last) o.addProperty("next_page_url", self + "?page=" + (page + 1));
        return o;
    }

    /** Copies of the entries, newest first, each with field set from its "day" or "inDays" (days from today). */
    private static JsonArray dated(JsonArray src, String field, long unit) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : src) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            LocalDate day = o.has("inDays") ? LocalDate.now().plusDays(o.remove("inDays").getAsLong())
                    : LocalDate.parse(o.remove("day").getAsString());
            o.addProperty(field, day.atTime(20, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() / unit);
            list.add(o);
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get(field).getAsLong()).reversed());
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** Copies of the albums, each with quantity: the number of items whose key is its id. */
    private static JsonArray counted(JsonArray albums, JsonArray items, String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : albums) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("quantity", select(items, i -> i.get(key).getAsInt() == a.get("id").getAsInt()).size());
            out.add(a);
        }
        return out;
    }

    private static JsonArray select(JsonArray all, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) if (test.test(e.getAsJsonObject())) out.add(e);
        return out;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    /** Fields of a query or a form body; a value that is not well encoded is taken as it is. */
    private static Map<String, String> form(String s) {
        Map<String, String> fields = new HashMap<>();
        if (s != null) for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) fields.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
        }
        return fields;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static JsonElement load(Path dir, String name) throws IOException {
        try (Reader r = Files.newBufferedReader(dir.resolve(name + ".json"))) {
            return JsonParser.parseReader(r);
        }
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static Reply json(int status, JsonElement e) {
        return new Reply(status, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int status, String s) {
        return new Reply(status, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }
}
