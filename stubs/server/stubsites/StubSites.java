// Stand-in for the two sites and the error endpoint (video site, music site, errors.example) for
// tests: one loopback server (http 80, https 443) whose every page is built from stubs/catalogue.tsv.
package stubsites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves fake pages for the video site, the music site and the error endpoint: start reads the
 * tab-separated catalogue, makes an 8x8 PNG once, loads a key from target/sites.p12 and listens on
 * loopback ports 80 and 443 with one shared handler and pool, returning the same instance until
 * stop clears it. handle logs each request URI, routes by path first (any .png, /audio/ files,
 * POSTed error texts), then by Host header to video or music, else 404. Audio is pseudorandom
 * bytes seeded by the id, not real sound, and honours one byte Range with 206.
 */
public class StubSites {
    static final String VIDEO = "https://www.video-enyou-stub.net", MUSIC = "http://mp3-stub-party.net";
    static final int ID = 0, TITLE = 1, ARTIST = 2, DURATION = 3, VIEWS = 4, DATE = 5, CATEGORY = 6, PLAYS = 7;
    public static final List<String> errors = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private static StubSites running;
    private static byte[] png;
    private final List<String[]> tracks = new ArrayList<>();
    private HttpServer[] servers;
    private ExecutorService pool;

    public static synchronized StubSites start() {
        if (running != null) {
            return running;
        }
        try {
            StubSites s = new StubSites();
            for (String line : Files.readAllLines(Paths.get("stubs/catalogue.tsv"), UTF_8)) {
                if (!line.isEmpty() && !line.startsWith("id\t")) {
                    s.tracks.add(line.split("\t"));
                }
            }
            if (png == null) {
                BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < 64; i++) {
                    img.setRGB(i % 8, i / 8, 0x3366cc);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                png = out.toByteArray();
            }
            char[] pw = "stubsites".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("target/sites.p12")) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            s.pool = Executors.newCachedThreadPool();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.servers = new HttpServer[] {HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https};
            for (HttpServer server : s.servers) {
                server.createContext("/", s::handle);
                server.setExecutor(s.pool);
                server.start();
            }
            running = s;
            return s;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        synchronized (StubSites.class) {
            for (HttpServer server : servers) {
                server.stop(0);
            }
            pool.shutdownNow();
            running = null;
        }
    }

    /** The bytes of a track's audio: 40-60 KB, the same for the same id. */
    public static byte[] audio(String id) {
        Random r = new Random(id.hashCode());
        byte[] b = new byte[40000 + r.nextInt(20001)];
        r.nextBytes(b);
        return b;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            requests.add(ex.getRequestURI().toString());
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            String page = null;
            if (path.endsWith(".png")) {
                send(ex, 200, "image/png", png);
                return;
            } else if (path.matches("/audio/[^/]+\\.(mp3|m4a)")) {
                sendAudio(ex, path.substring(7, path.length() - 4));
                return;
            } else if (path.equals("/indexforrus.php") && ex.getRequestMethod().equals("POST")) {
                errors.add(params(new String(ex.getRequestBody().readAllBytes(), UTF_8)).get("text"));
                send(ex, 200, "text/plain", "ok".getBytes(UTF_8));
                return;
            } else if (VIDEO.endsWith("//" + host)) {
                page = video(path, q);
            } else if (MUSIC.endsWith("//" + host)) {
                page = music(path, q);
            }
            if (page == null) {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            } else {
                // The video site names no charset, so clients read its UTF-8 bytes as ISO-8859-1.
                send(ex, 200, VIDEO.endsWith("//" + host) ? "text/html" : "text/html; charset=utf-8",
                        ("<html><body>" + page + "</body></html>").getBytes(UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private String video(String path, Map<String, String> q) {
        StringBuilder b = new StringBuilder();
        List<String[]> list = new ArrayList<>();
        switch (path) {
            case "/cat.php":
                list = sorted(VIEWS);
                break;
            case "/search.php":
                String s = q.getOrDefault("q", "").toLowerCase();
                for (String[] t : tracks) {
                    if (t[TITLE].toLowerCase().contains(s) || t[ARTIST].toLowerCase().contains(s)) {
                        list.add(t);
                    }
                }
                break;
            case "/trends.php":
                for (String[] t : sorted(PLAYS)) {
                    b.append(head(t)).append("<div class=\"trenddata\">By ").append(t[ARTIST])
                            .append(" RU</div><div class=\"trendstat\">Plays last 7 days: ").append(t[PLAYS])
                            .append(" listens.</div></div>");
                }
                return b.toString();
            case "/watch.php":
                String[] t = track(q.get("v"));
                if (t == null) {
                    return null;
                }
                for (String f : new String[] {"MP3", "M4A"}) {
                    b.append("<div class=\"col-md-3 col-sm-4 col-xs-6 text-center downbuttonbox\"><a href=\"")
                            .append(VIDEO).append("/audio/").append(t[ID]).append('.').append(f.toLowerCase())
                            .append("\">").append(f).append(" 128 abr</a></div>");
                }
                return b.toString();
            default:
                return null;
        }
        for (String[] t : list) {
            b.append(head(t)).append("<div class=\"pull-left publisher pub2\"><a>").append(t[ARTIST])
                    .append("</a></div><div class=\"pull-left publisher\">").append(t[DATE])
                    .append("</div><span class=\"label-views\">").append(t[VIEWS]).append("</span></div>");
        }
        return b.toString();
    }

    private static String head(String[] t) {
        return "<div class=\"item\"><img class=\"downloadimg\" src=\"" + VIDEO + "/thumb/" + t[ID] + ".png\"><a class=\"moviea\" href=\""
                + VIDEO + "/watch.php?v=" + t[ID] + "\">" + t[TITLE] + "</a><span class=\"duration\">" + t[DURATION] + "</span>";
    }

    private String music(String path, Map<String, String> q) {
        StringBuilder b = new StringBuilder();
        if (path.equals("/")) {
            b.append("<div class=\"col-sm-5 col-xs-12\">").append(links(sorted(DATE).subList(0, 5)))
                    .append("</div><div class=\"col-sm-7 col-xs-12\"><div class=\"playlist\">")
                    .append(links(sorted(PLAYS).subList(0, 7))).append("</div></div>");
        } else if (path.equals("/others")) {
            Set<String> cats = new LinkedHashSet<>();
            for (String[] t : tracks) {
                cats.add(t[CATEGORY]);
            }
            b.append("<div class=\"boxes\">");
            for (String c : cats) {
                String slug = c.toLowerCase();
                b.append("<div class=\"box\"><a href=\"/cat/").append(slug).append("\"><div class=\"box-cover-img\"><img src=\"")
                        .append(MUSIC).append("/img/").append(slug).append(".png\"></div><div class=\"box-cover-content\">")
                        .append(c).append("</div></a></div>");
            }
            b.append("</div>");
        } else if (path.startsWith("/cat/")) {
            for (String[] t : sorted("pop".equals(q.get("sort")) ? PLAYS : DATE)) {
                if (t[CATEGORY].toLowerCase().equals(path.substring(5))) {
                    b.append("<div class=\"item\"><div class=\"name\">").append(t[TITLE]).append("</div><div class=\"time\">")
                            .append(t[DURATION]).append("</div><div class=\"size\">")
                            .append(String.format(Locale.ROOT, "%.2f MB", audio(t[ID]).length / 1048576.0))
                            .append("</div><a class=\"download-btn-link\" href=\"/track/").append(t[ID]).append("\"></a></div>");
                }
            }
            if (b.length() == 0) {
                return null;
            }
        } else if (path.startsWith("/track/") && track(path.substring(7)) != null) {
            b.append("<div class=\"download\"><a href=\"").append(MUSIC).append("/audio/").append(path.substring(7))
                    .append(".mp3\">Скачать</a></div>");
        } else {
            return null;
        }
        return b.toString();
    }

    private static String links(List<String[]> list) {
        StringBuilder b = new StringBuilder();
        for (String[] t : list) {
            b.append("<a href=\"/track/").append(t[ID]).append("\">").append(t[TITLE]).append("</a>");
        }
        return b.toString();
    }

    private String[] track(String id) {
        for (String[] t : tracks) {
            if (t[ID].equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** All tracks, highest first by the given column (dates compare as text). */
    private List<String[]> sorted(final int col) {
        List<String[]> l = new ArrayList<>(tracks);
        l.sort(col == DATE ? Comparator.comparing((String[] t) -> t[col]).reversed()
                : Comparator.comparingLong((String[] t) -> -Long.parseLong(t[col])));
        return l;
    }

    private static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) {
            for (String p : s.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) {
                    m.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), UTF_8));
                }
            }
        }
        return m;
    }

    private static void sendAudio(HttpExchange ex, String id) throws IOException {
        byte[] a = audio(id);
        int from = 0, to = a.length - 1, code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] p = range.substring(6).split("-", -1);
            from = Integer.parseInt(p[0].trim());
            if (!p[1].trim().isEmpty()) {
                to = Math.min(to, Integer.parseInt(p[1].trim()));
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + a.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, code, "audio/mpeg", Arrays.copyOfRange(a, from, to + 1));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
        }
    }
}
