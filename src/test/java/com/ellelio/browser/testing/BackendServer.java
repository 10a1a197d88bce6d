package com.ellelio.browser.testing;

import java.io.File;
import java.net.BindException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

/**
 * Starts the stand-in backend (stubs/stubserver) once per JVM and points the app's backend host
 * names at it, so the app's own URLs (http on port 80, https on 443) reach it unchanged.
 *
 * The setting, from surefire's argLine in pom.xml (a start command sets the same):
 * -Djdk.net.hosts.file=target/stub-hosts: the JVM resolves names from that file only (read on each
 *   lookup); ensureStarted writes it, mapping every backend host to the address it serves on.
 * -Djavax.net.ssl.trustStore=stubs/stubserver/stub.p12 (+ trustStorePassword=stubpass,
 *   trustStoreType=PKCS12): trusts the stand-in's self-signed certificate, whose SANs name the hosts.
 *   Under Robolectric, Conscrypt is installed as the first security provider; both OkHttp (which
 *   then uses its Conscrypt platform) and HttpURLConnection/Volley's HurlStack take the default
 *   PKIX trust manager, which reads these properties, so no @ConscryptMode is needed.
 * -Dstubserver.dir=stubs/stubserver: where the key store and the data files are.
 *
 * Port 80/443 may be held by another JVM on this machine (another checkout's tests), so the server
 * binds the first free loopback address 127.0.0.N and the hosts file names that address.
 */
public final class BackendServer {

    /** The app's backend hosts (the URLs in the code and AppConfig.imageBaseUrl). */
    static final String[] HOSTS = {
            "api.portal.example", "api.webnav.example", "api.sample.example", "api.skins.example",
            "api.config.example", "api.vendor.example", "api.service.example", "api.partner.example",
            "open.uczzd.cn", "sugs.m.sm.cn"};

    private static final String STARTED = "stubserver.address";

    private BackendServer() {
    }

    /**
     * Starts the server unless this JVM already has (a system property marks it, since Robolectric
     * loads this class once per sandbox) and returns the address it serves on.
     */
    public static String ensureStarted() {
        synchronized (System.getProperties()) {
            String running = System.getProperty(STARTED);
            if (running != null) {
                return running;
            }
            try {
                StubServer server = new StubServer(new File(System.getProperty("stubserver.dir", "stubs/stubserver")));
                for (int n = 1; n < 255; n++) {
                    InetAddress address = InetAddress.getByAddress(new byte[] {127, 0, 0, (byte) n});
                    try {
                        server.start(address);
                    } catch (BindException taken) {
                        continue;
                    }
                    writeHostsFile(address.getHostAddress());
                    System.setProperty(STARTED, address.getHostAddress());
                    return address.getHostAddress();
                }
            } catch (Exception e) {
                throw new IllegalStateException("stand-in backend did not start", e);
            }
            throw new IllegalStateException("ports 80 and 443 are taken on every 127.0.0.N");
        }
    }

    private static void writeHostsFile(String address) throws Exception {
        String path = System.getProperty("jdk.net.hosts.file");
        if (path == null) {
            throw new IllegalStateException("-Djdk.net.hosts.file is not set");
        }
        // localhost and this machine's name too: with the property set, the JVM resolves no others.
        String machine = "";
        try {
            machine = new String(Files.readAllBytes(Paths.get("/proc/sys/kernel/hostname")), StandardCharsets.UTF_8).trim();
        } catch (Exception notLinux) {
        }
        String text = address + " " + String.join(" ", HOSTS) + "\n127.0.0.1 localhost " + machine + "\n";
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
