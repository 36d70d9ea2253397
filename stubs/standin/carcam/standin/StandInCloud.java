/*
 * Stand-in for the maker's cloud (servers that can't be had), run in the test or start JVM on
 * 127.0.0.1:80, and on 127.0.0.1:443 over TLS with the key and certificate of the build's
 * javax.net.ssl.trustStore (made by the pom); the cloud's host names reach it through stubs/hosts.
 * A sign-in is taken over TLS only. It answers from the files in a folder it is given:
 *   ad.png, ad.link               the start-up ad and the page it leads to
 *   devices/<MODEL>.png           a device's picture; <MODEL>_cn.png, <MODEL>_en.png its help
 *   firmware/<MODEL>.tar          a model's firmware package; <MODEL>.version its version
 *   app/carcam.apk, app/version   the newest app
 *   videos/                       the app's introduction videos
 *   users.properties              telephone=password of the accounts (sign-in is a plain
 *                                 stand-in: a listed account is let in)
 *   pages/<host>/<path>           web pages (help, shop, website)
 * and keeps what the app sends in uploads/ (profile pictures) and cameras/ (camera reports).
 */
package carcam.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The plain and TLS servers both hand every request to serve, which sends 404 when answer gives
 * null or throws a RuntimeException, else 200 with the body. answer dispatches on the path alone,
 * except that /user/login is matched only on the TLS server and unmatched paths are read as pages
 * of the Host header's name without its port. Download links are BASE plus a path in the folder,
 * which /files/ serves back.
 */
public class StandInCloud implements Closeable {
    private static final String BASE = "http://api.dashcam.example/files/";

    private final File dir;
    private final HttpServer http;
    private final HttpsServer https;

    public StandInCloud(File dir) throws Exception {
        this.dir = dir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 16);
        http.createContext("/", this::serve);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 16);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", this::serve);
        https.start();
    }

    /** TLS with the key pair kept in the trust store that the JVM was given. */
    private static SSLContext tls() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    public File folder(String name) {
        return new File(dir, name);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
        byte[] body;
        try {
            body = answer(ex, host, path);
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    private byte[] answer(HttpExchange ex, String host, String path) throws IOException {
        if (path.equals("/app/start")) {
            return adJson();
        } else if (path.equals("/app/video")) {
            return json(videoList());
        } else if (path.equals("/sys/hwlist")) {
            return json(deviceList());
        } else if (path.startsWith("/sys/hwupdate&")) {
            // The parameters follow an ampersand inside the path itself, so /sys/hwupdate&md=MC6
            // looks up firmware/MC6.tar.
            return firmware(params(path.substring("/sys/hwupdate&".length())).get("md"));
        } else if (path.equals("/sys/appupdate")) {
            File version = new File(folder("app"), "version");
            return version.isFile() ? json("{\"appver\":\"" + text(version) + "\",\"download_url\":\"" + BASE
                    + "app/carcam.apk\"}") : null;
        } else if (path.equals("/user/login") && ex instanceof HttpsExchange) {
            return login(params(new String(readAll(ex.getRequestBody()), "UTF-8")));
        } else if (path.equals("/user/images")) {
            return upload(ex);
        } else if (path.equals("/sys/camera")) {
            Map<String, String> report = params(new String(readAll(ex.getRequestBody()), "UTF-8"));
            File f = new File(folder("cameras"), report.get("mac") + ".txt");
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), report.toString().getBytes("UTF-8"));
            return json("{\"ok\":\"1\"}");
        } else if (path.startsWith("/files/")) {
            return file(dir, path.substring("/files/".length()));
        }
        File page = new File(new File(folder("pages"), host), path);
        // A path naming a folder serves its index.html, so /help for host carcam.example reads
        // pages/carcam.example/help/index.html.
        return file(page.isDirectory() ? page : page.getParentFile(), page.isDirectory() ? "index.html" : page.getName());
    }

    private static byte[] json(String s) throws IOException {
        return s.getBytes("UTF-8");
    }

    private static String text(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8").trim();
    }

    /** A file under root, or null when missing or outside it. */
    private static byte[] file(File root, String relative) throws IOException {
        File f = new File(root, URLDecoder.decode(relative, "UTF-8"));
        return f.getCanonicalPath().startsWith(root.getCanonicalPath()) && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The ad: its time is the picture's modification time, so a new picture is a new ad. */
    private byte[] adJson() throws IOException {
        File ad = folder("ad.png");
        if (!ad.isFile()) {
            return json("{\"data\":null}");
        }
        File link = folder("ad.link");
        return json("{\"data\":{\"time\":\"" + ad.lastModified() + "\",\"link\":\""
                + (link.isFile() ? text(link) : "") + "\",\"images_hd\":\"" + BASE + "ad.png\"}}");
    }

    private String deviceList() {
        StringBuilder sb = new StringBuilder("{\"data\":[");
        String[] names = StandInCamera.sortedNames(folder("devices"), ".png");
        boolean first = true;
        for (String name : names) {
            // Names with an underscore are help pictures and are skipped; MC6.png gives model MC6
            // by dropping its four-character extension.
            if (name.contains("_")) {
                continue;
            }
            String model = name.substring(0, name.length() - 4);
            sb.append(first ? "" : ",").append("{\"name\":\"").append(model).append("\",\"model\":\"").append(model)
                    .append("\",\"icon\":\"").append(BASE).append("devices/").append(name)
                    .append("\",\"cnhelp\":\"").append(BASE).append("devices/").append(model).append("_cn.png")
                    .append("\",\"enhelp\":\"").append(BASE).append("devices/").append(model).append("_en.png\"}");
            first = false;
        }
        return sb.append("]}").toString();
    }

    private String videoList() {
        StringBuilder sb = new StringBuilder("{\"data\":[");
        String[] names = StandInCamera.sortedNames(folder("videos"), ".mp4");
        for (int i = 0; i < names.length; i++) {
            sb.append(i > 0 ? "," : "").append("{\"title\":\"").append(names[i].replace(".mp4", ""))
                    .append("\",\"url\":\"").append(BASE).append("videos/").append(names[i]).append("\"}");
        }
        return sb.append("]}").toString();
    }

    /** The newest firmware of a model, with the real md5 of its package. */
    private byte[] firmware(String model) throws IOException {
        File tar = new File(folder("firmware"), model + ".tar");
        File version = new File(folder("firmware"), model + ".version");
        if (!tar.isFile() || !version.isFile()) {
            return json("{\"ok\":\"0\"}");
        }
        String md5 = StandInCamera.md5(Files.readAllBytes(tar.toPath()));
        return json("{\"ok\":\"1\",\"data\":{\"name\":\"" + model + "\",\"hwver\":\"" + text(version)
                + "\",\"downloadUrl\":\"" + BASE + "firmware/" + model + ".tar\",\"md5\":\"" + md5
                + "\",\"mode\":\"0\",\"message\":\"" + model + " firmware " + text(version) + "\",\"romfilename\":\""
                + model + ".tar\"}}");
    }

    private byte[] login(Map<String, String> form) throws IOException {
        Properties users = new Properties();
        File f = folder("users.properties");
        if (f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                users.load(in);
            }
        }
        String phone = form.get("ut");
        if (phone != null && form.get("pw") != null && form.get("pw").equals(users.getProperty(phone))) {
            return json("{\"ok\":\"1\",\"nickname\":\"" + phone + "\",\"image\":\"" + BASE + "uploads/" + phone + ".jpg\"}");
        }
        return json("{\"ok\":\"0\",\"msg\":\"wrong telephone or password\"}");
    }

    /** A multipart upload of "ut" (the account) and "img" (the picture), kept as uploads/<ut>.jpg. */
    private byte[] upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        byte[] body = readAll(ex.getRequestBody());
        String account = null;
        byte[] image = null;
        String raw = new String(body, "ISO-8859-1");
        int at = raw.indexOf(boundary);
        while (at >= 0) {
            int next = raw.indexOf(boundary, at + boundary.length());
            if (next < 0) {
                break;
            }
            String part = raw.substring(at + boundary.length(), next);
            int split = part.indexOf("\r\n\r\n");
            String head = part.substring(0, split);
            // A part's headers end at its first blank line, and its last two characters, the line
            // break before the next boundary, are cut; ISO-8859-1 maps each byte to one character,
            // so the picture bytes come back unchanged.
            String content = part.substring(split + 4, part.length() - 2);
            if (head.contains("name=\"ut\"")) {
                account = content;
            } else if (head.contains("name=\"img\"")) {
                image = content.getBytes("ISO-8859-1");
            }
            at = next;
        }
        if (account == null || image == null) {
            return json("{\"ok\":\"0\"}");
        }
        File f = new File(folder("uploads"), account + ".jpg");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), image);
        return json("{\"ok\":\"1\"}");
    }

    @Override
    public void close() {
        http.stop(0);
        https.stop(0);
    }
}
