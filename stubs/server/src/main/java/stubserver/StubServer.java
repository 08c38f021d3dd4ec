package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server (HttpManager.baseUrl), which can't be had here. It listens on
 * 127.0.0.1, takes the app's form-encoded, signed POSTs at baseUrl + a path (or "?c=..."), does
 * the work in memory (Api) from the data in stubs/server/data.json, and serves the small web pages
 * and placeholder pictures that the app's WebViews and image loader open, and the update package.
 *
 * In-process: {@code StubServer s = new StubServer(0).start(); HttpManager.baseUrl = s.getBaseUrl();
 * ... s.getLastCode(mobile) ... s.stop();}. Standalone: {@code java stubserver.StubServer <port>}.
 */
public class StubServer {
    public static final String PATH = "/owner/index.php";
    /** The signing secret: blank, as RequestPackage signs with it. */
    public static final String SECRET = "";
    /** Where UpdateManager.downloadUrl points: the package of the newest version, also in ranges. */
    public static final String APK = "/wap/down/app.apk";

    private final HttpServer http;
    private final Data data;
    private final Api api;

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        data = loadData();
        api = new Api(data, getBaseUrl());
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("[stubserver] listening at " + server.getBaseUrl());
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** What HttpManager.baseUrl is set to, e.g. "http://127.0.0.1:8080/owner/index.php". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + PATH;
    }

    /** The last verification code sent to this mobile (what its SMS would carry), or null. */
    public String getLastCode(String mobile) {
        return api.lastCode(mobile);
    }

    /** Whether the app recorded this push client id: at its start (mobile null), or for the user with this mobile. */
    public boolean hasClientId(String mobile, String clientId) {
        return api.hasClientId(mobile, clientId);
    }

    private static Data loadData() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/data.json");
        if (in == null) {
            in = new FileInputStream("stubs/server/data.json");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Data.class);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getRawPath();
            if (path.startsWith(PATH)) {
                path = path.substring(PATH.length());
            }
            Map<String, String> query = form(uri.getRawQuery());
            String route = path.isEmpty() || path.equals("/") ? "c=" + query.get("c") : path;
            if (route.equals(APK)) {
                out = Files.readAllBytes(Paths.get(data.version.apk));
                type = "application/vnd.android.package-archive";
                String range = exchange.getRequestHeaders().getFirst("Range");
                if (range != null && range.startsWith("bytes=")) {
                    String[] ends = range.substring(6).split("-");
                    int from = Integer.parseInt(ends[0]);
                    int to = ends.length > 1 ? Math.min(Integer.parseInt(ends[1]), out.length - 1) : out.length - 1;
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + out.length);
                    out = Arrays.copyOfRange(out, from, to + 1);
                    code = 206;
                }
            } else if (route.equals("c=common.image")) {
                out = png(query.get("name"));
                type = "image/png";
            } else if (route.startsWith("c=") && !route.equals("c=common.goodstype")) {
                String html = api.webPage(route.substring(2), query);
                if (html == null) {
                    code = 404;
                    html = "<html><body>404</body></html>";
                }
                out = html.getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                Map<String, String> params = form(read(exchange.getRequestBody()));
                String reply = signed(params) ? api.call(route, params) : Api.error(4002, "签名错误");
                System.out.println("[stubserver] " + route + " -> " + (reply.length() > 200 ? reply.substring(0, 200) + "..." : reply));
                out = reply.getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            code = 500;
            out = Api.error(500, String.valueOf(e)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Decodes "k=v&k=v", keeping the order (the sign is made over it). */
    static Map<String, String> form(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** sign = lowercase MD5 hex of the unencoded "k=v&k=v..." in the body's order + "&key=" + SECRET. */
    static boolean signed(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!e.getKey().equals("sign")) {
                text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        text.append("&key=").append(SECRET);
        return md5(text.toString()).equals(params.get("sign"));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid placeholder picture, its colour taken from the name. */
    private static byte[] png(String name) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((String.valueOf(name).hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
