/*
 * Stand-in for the app's backend servers (none of them can be reached): one small HTTP + HTTPS
 * server that answers the endpoints the app calls. Every answer is computed from the request and
 * from the data files under stubs/stubserver/data; the routes are matched by path, whatever host
 * the request names. Plain Java (com.sun.net.httpserver and Gson), no Android APIs.
 * The test-side BackendServer starts it and points the app's host names at it.
 */
package stubserver;

import com.google.gson.GsonBuilder;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer implements HttpHandler {

    /** Same value as AppConfig.imageBaseUrl: every image is this + md5(key) + ".png". */
    static final String IMAGE_BASE = "http://api.service.example/logo/";
    /** Password of stub.p12 (the server key and the trusted certificate). */
    public static final String STORE_PASSWORD = "stubpass";

    private final File dir;
    private final File data;
    /** Access tokens handed out by the token endpoints; the UC feed accepts only these. */
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    /** @param dir the stubs/stubserver folder (stub.p12 and data/) */
    public StubServer(File dir) {
        this.dir = dir;
        this.data = new File(dir, "data");
    }

    /** Serves http on port 80 and https on port 443 of the address; a taken port throws BindException. */
    public void start(InetAddress address) throws Exception {
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        HttpsServer https;
        try {
            https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "stub.p12"))) {
            store.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, STORE_PASSWORD.toCharArray());
        // The first TLS provider: under Robolectric that is Conscrypt, and the JDK's own TLS engine
        // can't start there (its EC groups fail in Conscrypt's AlgorithmParameters).
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // The JDK engine sets up its EC groups once, on its first engine: do it now, before
        // Robolectric may put Conscrypt first.
        ssl.createSSLEngine();
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", this);
            server.setExecutor(executor);
            server.start();
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            // Links to files point back at the host and scheme the request came in on.
            String base = (ex instanceof HttpsExchange ? "https://" : "http://")
                    + ex.getRequestHeaders().getFirst("Host");
            if (path.equals("/search/engineList")) {
                send(ex, 200, json(engineList()));
            } else if (path.equals("/api")) {
                send(ex, 200, json(suggestions(p.getOrDefault("wd", ""))));
            } else if (path.equals("/initConfig/fileConfig")) {
                send(ex, 200, json(fileConfig(p.getOrDefault("cv", ""), base)));
            } else if (path.equals("/upgrade/auto") || path.equals("/upgrade/setting")) {
                send(ex, 200, json(upgrade(p, base)));
            } else if (path.equals("/website/recommendList")) {
                send(ex, 200, json(websites(p.getOrDefault("cv", ""), null)));
            } else if (path.equals("/website/listdata")) {
                send(ex, 200, json(websites(p.getOrDefault("cv", ""), p.getOrDefault("id", ""))));
            } else if (path.equals("/website/categoryList")) {
                send(ex, 200, json(categories(p.getOrDefault("cv", ""))));
            } else if (path.equals("/202109/jiujiu_wap.php")) {
                send(ex, 200, json(kjNews(p)));
            } else if (path.equals("/openiflow/auth/token") || path.equals("/thirdcallback/ucnewstoken/get")) {
                send(ex, 200, json(token(p, path.startsWith("/thirdcallback"))));
            } else if (path.equals("/openiflow/openapi/v3/channels")) {
                send(ex, 200, json(ucChannels(p.get("access_token"))));
            } else if (path.startsWith("/openiflow/openapi/v3/channel/")) {
                send(ex, 200, json(ucChannel(path.substring(path.lastIndexOf('/') + 1), p.get("access_token"))));
            } else if (path.equals("/skin/datalist")) {
                send(ex, 200, json(skins(base)));
            } else if (path.startsWith("/initConfig/file/")) {
                sendFile(ex, new File(data, "config"), path);
            } else if (path.startsWith("/upgrade/file/")) {
                sendFile(ex, new File(data, "upgrade"), path);
            } else if (path.startsWith("/skin/file/")) {
                sendFile(ex, new File(data, "skins"), path);
            } else if (path.startsWith("/logo/")) {
                sendLogo(ex, path.substring("/logo/".length()));
            } else {
                send(ex, 404, bytes("not found: " + path));
            }
        } catch (Exception e) {
            send(ex, 500, bytes(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    // ---- search ----

    /** {code, version, dataList}; each engine's enginePic is the logo of its search host. */
    private JsonObject engineList() throws IOException {
        JsonObject src = read("engines.json").getAsJsonObject();
        JsonObject out = new JsonObject();
        out.addProperty("code", "0");
        out.add("version", src.get("version"));
        JsonArray list = new JsonArray();
        for (JsonElement e : src.getAsJsonArray("dataList")) {
            JsonObject engine = e.getAsJsonObject().deepCopy();
            engine.addProperty("enginePic", image(host(engine.get("url").getAsString())));
            list.add(engine);
        }
        out.add("dataList", list);
        return out;
    }

    /** ["wd",[words of words.txt that start with wd]], at most 10. */
    private JsonArray suggestions(String wd) throws IOException {
        JsonArray words = new JsonArray();
        String prefix = wd.trim().toLowerCase(Locale.ROOT);
        for (String word : Files.readAllLines(new File(data, "words.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!prefix.isEmpty() && words.size() < 10 && word.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                words.add(word);
            }
        }
        JsonArray out = new JsonArray();
        out.add(wd);
        out.add(words);
        return out;
    }

    // ---- config files and upgrade ----

    /** {cv, data:[{file, md5, url}]} for every file in data/config, md5 of its content. */
    private JsonObject fileConfig(String cv, String base) throws Exception {
        JsonArray list = new JsonArray();
        File[] files = new File(data, "config").listFiles();
        Arrays.sort(files);
        for (File f : files) {
            JsonObject item = new JsonObject();
            item.addProperty("file", f.getName());
            item.addProperty("md5", md5(Files.readAllBytes(f.toPath())));
            item.addProperty("url", base + "/initConfig/file/" + f.getName());
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("cv", cv);
        out.add("data", list);
        return out;
    }

    /**
     * Compares the sent version (parameter ver, query or form body) with upgrade.json's ver;
     * force_update is "1" when the sent version is below force_below.
     */
    private JsonObject upgrade(Map<String, String> p, String base) throws Exception {
        JsonObject latest = read("upgrade.json").getAsJsonObject();
        String sent = p.getOrDefault("ver", "");
        boolean needUpdate = compareVersions(latest.get("ver").getAsString(), sent) > 0;
        JsonObject out = new JsonObject();
        out.addProperty("need_update", needUpdate);
        out.addProperty("cv", p.getOrDefault("cv", ""));
        if (needUpdate) {
            boolean force = compareVersions(sent, latest.get("force_below").getAsString()) < 0;
            out.addProperty("force_update", force ? "1" : "0");
            String file = latest.get("file").getAsString();
            JsonObject d = new JsonObject();
            d.add("ver", latest.get("ver"));
            d.addProperty("md5", md5(Files.readAllBytes(new File(data, "upgrade/" + file).toPath())));
            d.addProperty("url", base + "/upgrade/file/" + file);
            d.add("des", latest.get("des"));
            out.add("data", d);
        }
        return out;
    }

    /** Dotted versions compared number by number ("2.10" > "2.9"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceFirst("^\\D+", "").split("\\D+");
        String[] y = b.replaceFirst("^\\D+", "").split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long m = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long n = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (m != n) {
                return m < n ? -1 : 1;
            }
        }
        return 0;
    }

    // ---- logo recommendations ----

    /** {cv, data:[site]}: the recommended sites, or those of one category. */
    private JsonObject websites(String cv, String category) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : read("websites.json").getAsJsonObject().getAsJsonArray("sites")) {
            JsonObject s = e.getAsJsonObject();
            boolean wanted = category == null ? s.get("recommend").getAsBoolean()
                    : s.get("category").getAsString().equals(category);
            if (wanted) {
                JsonObject item = new JsonObject();
                item.add("id", s.get("id"));
                item.add("url", s.get("url"));
                item.addProperty("img", image(host(s.get("url").getAsString())));
                item.add("title", s.get("title"));
                item.add("des", s.get("des"));
                item.add("timestamp", s.get("timestamp"));
                list.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("cv", cv);
        out.add("data", list);
        return out;
    }

    private JsonObject categories(String cv) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : read("websites.json").getAsJsonObject().getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("img", image(c.get("img").getAsString()));
            list.add(c);
        }
        JsonObject out = new JsonObject();
        out.addProperty("cv", cv);
        out.add("data", list);
        return out;
    }

    // ---- news ----

    /** status 1 and page `page` (from 0) of `number` articles of the column; status 0 for an unknown column. */
    private JsonObject kjNews(Map<String, String> p) throws IOException {
        JsonObject out = new JsonObject();
        JsonObject column = column(p.getOrDefault("column", ""));
        out.addProperty("status", column == null ? 0 : 1);
        JsonArray list = new JsonArray();
        if (column != null) {
            int number = Math.max(1, Math.min(50, intParam(p, "number", 15)));
            int page = Math.max(0, intParam(p, "page", 0));
            JsonArray articles = column.getAsJsonArray("articles");
            for (int i = page * number; i < Math.min(articles.size(), (page + 1) * number); i++) {
                JsonObject a = articles.get(i).getAsJsonObject();
                JsonArray pics = images(a.getAsJsonArray("pics"));
                JsonObject item = new JsonObject();
                item.add("title", a.get("title"));
                item.add("url", a.get("url"));
                item.add("source", a.get("source"));
                item.add("pic_small", pics);
                item.addProperty("itemType", pics.size() >= 3 ? 5 : 1);
                list.add(item);
            }
        }
        out.add("data", list);
        return out;
    }

    /** {status 0, data:{access_token, expires_in}}; the UC endpoint needs app_id and app_secret. */
    private JsonObject token(Map<String, String> p, boolean partner) {
        JsonObject out = new JsonObject();
        String appId = p.getOrDefault("app_id", "");
        if (!partner && (appId.isEmpty() || p.getOrDefault("app_secret", "").isEmpty())) {
            out.addProperty("status", 1);
            out.addProperty("message", "app_id and app_secret required");
            return out;
        }
        String token = md5(bytes(appId + ":" + System.nanoTime() + ":" + tokens.size()));
        tokens.add(token);
        JsonObject d = new JsonObject();
        d.addProperty("access_token", token);
        d.addProperty("expires_in", 7200);
        out.addProperty("status", 0);
        out.add("data", d);
        return out;
    }

    private JsonObject ucChannels(String token) throws IOException {
        JsonObject out = ucStatus(token);
        if (out.get("status").getAsInt() == 0) {
            JsonArray channels = new JsonArray();
            for (JsonElement e : read("news.json").getAsJsonObject().getAsJsonArray("columns")) {
                JsonObject channel = new JsonObject();
                channel.add("id", e.getAsJsonObject().get("cid"));
                channel.add("name", e.getAsJsonObject().get("name"));
                channels.add(channel);
            }
            JsonObject d = new JsonObject();
            d.add("channels", channels);
            out.add("data", d);
        }
        return out;
    }

    /** UcNewsResponse: {status 0, data:{items:[{id, map:"articles"}], articles:{id: article}}}. */
    private JsonObject ucChannel(String cid, String token) throws IOException {
        JsonObject out = ucStatus(token);
        JsonObject column = column(cid);
        if (out.get("status").getAsInt() != 0 || column == null) {
            if (column == null) {
                out.addProperty("status", 2);
                out.addProperty("message", "unknown channel " + cid);
            }
            return out;
        }
        JsonArray items = new JsonArray();
        JsonObject articles = new JsonObject();
        JsonArray list = column.getAsJsonArray("articles");
        for (int i = 0; i < list.size(); i++) {
            JsonObject a = list.get(i).getAsJsonObject();
            String id = column.get("column").getAsString() + "-" + i;
            JsonArray thumbnails = new JsonArray();
            for (JsonElement url : images(a.getAsJsonArray("pics"))) {
                JsonObject t = new JsonObject();
                t.add("url", url);
                thumbnails.add(t);
            }
            JsonObject article = new JsonObject();
            article.addProperty("id", id);
            // 5 many pictures, 2 one picture on the left, 4 no picture (UcNewsArticleAdapter's types)
            article.addProperty("item_type", thumbnails.size() >= 3 ? 5 : thumbnails.size() == 1 ? 2 : 4);
            article.add("title", a.get("title"));
            article.add("url", a.get("url"));
            article.add("origin_src_name", a.get("source"));
            article.add("thumbnails", thumbnails);
            articles.add(id, article);
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("map", "articles");
            items.add(item);
        }
        JsonObject d = new JsonObject();
        d.add("items", items);
        d.add("articles", articles);
        out.add("data", d);
        return out;
    }

    private JsonObject ucStatus(String token) {
        JsonObject out = new JsonObject();
        boolean valid = token != null && tokens.contains(token);
        out.addProperty("status", valid ? 0 : 1);
        if (!valid) {
            out.addProperty("message", "invalid access_token");
        }
        return out;
    }

    /** The news.json column named by its column name or its channel id. */
    private JsonObject column(String name) throws IOException {
        for (JsonElement e : read("news.json").getAsJsonObject().getAsJsonArray("columns")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("column").getAsString().equals(name) || c.get("cid").getAsString().equals(name)) {
                return c;
            }
        }
        return null;
    }

    // ---- skins ----

    /**
     * [{id, mappingId, label, url, md5, size, preview}] from skins.json and the files in data/skins;
     * the default skin (no file) has only its id, mapping id and label.
     */
    private JsonArray skins(String base) throws Exception {
        JsonArray out = new JsonArray();
        for (JsonElement e : read("skins.json").getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            JsonObject skin = new JsonObject();
            skin.add("id", s.get("id"));
            skin.add("mappingId", s.get("mappingId"));
            skin.add("label", s.get("label"));
            out.add(skin);
            if (!s.has("file")) {
                continue;
            }
            byte[] file = Files.readAllBytes(new File(data, "skins/" + s.get("file").getAsString()).toPath());
            skin.addProperty("url", base + "/skin/file/" + s.get("file").getAsString());
            skin.addProperty("md5", md5(file));
            skin.addProperty("size", file.length);
            skin.addProperty("preview", image(s.get("preview").getAsString()));
        }
        return out;
    }

    // ---- images and files ----

    /** Image url of a key (a host name or a picture name in data/logos). */
    private static String image(String key) {
        return IMAGE_BASE + md5(bytes(key.toLowerCase(Locale.ROOT))) + ".png";
    }

    private static JsonArray images(JsonArray keys) {
        JsonArray out = new JsonArray();
        for (JsonElement key : keys) {
            out.add(image(key.getAsString()));
        }
        return out;
    }

    /** /logo/<md5 of key>.png: the file data/logos/<key>.png whose key hashes to the name. */
    private void sendLogo(HttpExchange ex, String name) throws IOException {
        for (File f : new File(data, "logos").listFiles()) {
            String key = f.getName().substring(0, f.getName().length() - ".png".length());
            if (name.equals(md5(bytes(key)) + ".png")) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                send(ex, 200, Files.readAllBytes(f.toPath()));
                return;
            }
        }
        send(ex, 404, bytes("no logo " + name));
    }

    /** The file of folder named by the last path segment. */
    private void sendFile(HttpExchange ex, File folder, String path) throws IOException {
        File f = new File(folder, path.substring(path.lastIndexOf('/') + 1));
        if (!f.isFile()) {
            send(ex, 404, bytes("no file " + path));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        send(ex, 200, Files.readAllBytes(f.toPath()));
    }

    // ---- plumbing ----

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8));
    }

    /** Query parameters, plus form parameters of a POST body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        List<String> parts = new ArrayList<>();
        URI uri = ex.getRequestURI();
        if (uri.getRawQuery() != null) {
            parts.addAll(Arrays.asList(uri.getRawQuery().split("&")));
        }
        if ("POST".equals(ex.getRequestMethod())) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            parts.addAll(Arrays.asList(body.split("&")));
        }
        for (String part : parts) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.putIfAbsent(decode(part.substring(0, eq)), decode(part.substring(eq + 1)));
            }
        }
        return p;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static int intParam(Map<String, String> p, String name, int def) {
        try {
            return Integer.parseInt(p.get(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static String host(String url) {
        String host = URI.create(url).getHost();
        return host == null ? "" : host;
    }

    static String md5(byte[] content) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] json(JsonElement e) {
        // No HTML escaping: the suggestion reader slices the text as it comes.
        return bytes(new GsonBuilder().disableHtmlEscaping().create().toJson(e));
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        if (!ex.getResponseHeaders().containsKey("Content-Type")) {
            ex.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
