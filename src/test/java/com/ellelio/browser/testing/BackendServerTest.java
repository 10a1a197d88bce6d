package com.ellelio.browser.testing;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The setting (hosts file + trust store) reaches the stand-in backend from inside Robolectric, over
 * https with HttpURLConnection (as Volley's HurlStack) and OkHttp, and over http.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {

    @BeforeClass
    public static void start() {
        BackendServer.ensureStarted();
    }

    @Test
    public void appUrlsReachTheStandInOverHttpsAndHttp() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.sample.example/search/engineList").openConnection();
        JsonObject engines = JsonParser.parseString(read(connection.getInputStream())).getAsJsonObject();
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/stubserver/data/engines.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(data.get("version"), engines.get("version"));
        assertEquals(4, engines.getAsJsonArray("dataList").size());

        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url("https://api.portal.example/website/listdata?cv=4711&id=2").build()).execute()) {
            JsonObject list = JsonParser.parseString(response.body().string()).getAsJsonObject();
            assertEquals("4711", list.get("cv").getAsString());
            assertEquals("[201,202]", ids(list.getAsJsonArray("data")));
        }

        JsonObject config = JsonParser.parseString(read(new URL(
                "http://api.config.example/initConfig/fileConfig?pform=android&cv=9").openStream())).getAsJsonObject();
        JsonObject first = config.getAsJsonArray("data").get(0).getAsJsonObject();
        byte[] served = new URL(first.get("url").getAsString()).openStream().readAllBytes();
        assertEquals(first.get("md5").getAsString(), md5(served));
    }

    private static String ids(JsonArray items) {
        JsonArray ids = new JsonArray();
        items.forEach(item -> ids.add(item.getAsJsonObject().get("id")));
        return ids.toString();
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream s = in) {
            return new String(s.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
