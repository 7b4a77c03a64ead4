/*
 * Stands in for the servers the app talks to, on this machine: its REST API (see Rentals) on a
 * loopback port, and best effort on https port 443 (server.example, media.carhire.example with
 * gallery.json and dealer.json, assistant.carhire.example with vocabulary) and http port 80
 * (files.example, the uploaded files); plus the FTP upload endpoint (Apache FtpServer) that
 * stores into the directory files.example serves. Every listener serves every path, except that
 * requests for api.branch.io go to Branch's link service (see Links) and those for play.google.com
 * get the store page, whose software version is the seed's storeVersions entry for the package.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static final Set<String> GET_CALLS = Set.of("getCarsList", "getLookUp", "getCar", "getAutoComplete",
            "getContract", "getCancel", "getBookingsList", "getResults", "getDealerDetailsById", "setBookingStatus",
            "getLogout", "deleteCar", "resetpass", "getSupportId");
    private static final Set<String> POST_CALLS = Set.of("vocabulary", "cars/bookings", "addNewDealer", "login",
            "addCar", "editCar", "editDealerDetails", "addFeedback", "setVotes", "payment/charge", "saveId");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Logs every request when true; property stub.verbose, and always in main. */
    static boolean verbose = Boolean.getBoolean("stub.verbose");

    private final JsonObject seed;
    private final Rentals rentals;
    private final Links links = new Links();
    private final Path files;
    private final boolean temporaryFiles;
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private FtpServer ftp;
    private int apiPort, ftpPort;

    private StubServer(JsonObject seed, Path files, boolean temporaryFiles) {
        this.seed = seed;
        this.rentals = new Rentals(seed);
        this.files = files;
        this.temporaryFiles = temporaryFiles;
    }

    /** Starts everything with the FTP endpoint on the port of property stub.ftp.port (default: a free one). */
    public static StubServer start(int apiPort) throws IOException {
        return start(apiPort, Integer.getInteger("stub.ftp.port", 0));
    }

    /**
     * Starts the API on the given loopback port (0 = a free one), the FTP endpoint on ftpPort
     * (0 = a free one) and, if they can be bound, https port 443 and http port 80. The stubs
     * directory is property stub.dir (default "stubs"), the served files directory property
     * stub.files.dir (default: a new temporary directory).
     */
    public static StubServer start(int apiPort, int ftpPort) throws IOException {
        Path stubs = Paths.get(System.getProperty("stub.dir", "stubs"));
        JsonObject seed = JsonParser.parseString(Files.readString(stubs.resolve("server/seed.json"))).getAsJsonObject();
        String dir = System.getProperty("stub.files.dir");
        Path files = dir != null ? Files.createDirectories(Paths.get(dir)) : Files.createTempDirectory("stub-files");
        StubServer s = new StubServer(seed, files.toAbsolutePath(), dir == null);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        s.apiPort = s.listen(HttpServer.create(new InetSocketAddress(loopback, apiPort), 0)).getAddress().getPort();
        try {
            HttpsConfigurator tls = new HttpsConfigurator(tls(stubs.resolve("tls/keystore.p12")));
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(tls);
            s.listen(https);
        } catch (IOException | GeneralSecurityException e) {
            System.out.println("[stub-server] https port 443 not served: " + e);
        }
        try {
            s.listen(HttpServer.create(new InetSocketAddress(loopback, 80), 0));
        } catch (IOException e) {
            System.out.println("[stub-server] http port 80 not served: " + e);
        }
        try {
            s.startFtp(ftpPort);
        } catch (IOException e) {
            s.stop();
            throw e;
        }
        s.paintSeedImages(seed);
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + apiPort + "/";
    }

    public int ftpPort() {
        return ftpPort;
    }

    /** The directory served as http://files.example/ and written by FTP uploads. */
    public Path filesDir() {
        return files;
    }

    /** Stops all listeners; a temporary files directory is deleted with its uploads. */
    public void stop() {
        servers.forEach(s -> s.stop(0));
        if (ftp != null) {
            ftp.stop();
        }
        pool.shutdownNow();
        if (temporaryFiles) {
            try (Stream<Path> all = Files.walk(files)) {
                all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException e) {
                System.out.println("[stub-server] could not delete " + files + ": " + e);
            }
        }
    }

    /** Status of a booking (PENDING, PAID, CONFIRMED, COMPLETED, CANCELLED), or null if unknown. */
    public String bookingStatus(String bookingId) {
        return rentals.bookingStatus(bookingId);
    }

    /** The feedback bodies received so far, as JSON text. */
    public List<String> feedback() {
        return read(rentals.feedback);
    }

    /** The votes received so far, as JSON text. */
    public List<String> votes() {
        return read(rentals.votes);
    }

    /** The question/answer pairs the vocabulary call stored, as JSON text. */
    public List<String> vocabulary() {
        return read(rentals.vocabulary.values());
    }

    /** Push tokens by local user id, as saveId stored them. */
    public Map<String, String> pushTokens() {
        synchronized (rentals) {
            return new HashMap<>(rentals.pushTokens);
        }
    }

    /** The password-reset mails "sent" so far. */
    public List<String> outbox() {
        synchronized (rentals) {
            return new ArrayList<>(rentals.outbox);
        }
    }

    /** Ends every dealer session, as a server-side expiry would; the next dealer call gets 403. */
    public void expireSessions() {
        rentals.expireSessions();
    }

    private List<String> read(java.util.Collection<JsonObject> list) {
        synchronized (rentals) {
            return list.stream().map(GSON::toJson).collect(Collectors.toList());
        }
    }

    private HttpServer listen(HttpServer server) {
        server.createContext("/", this::serve);
        server.setExecutor(pool);
        server.start();
        servers.add(server);
        return server;
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8).replaceFirst("^/+", "");
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            int status;
            if (host.equals("api.branch.io")) {
                JsonElement body = method.equals("POST") ? body(ex) : null;
                status = send(ex, 200, links.handle(path, body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject()));
            } else if (host.equals("play.google.com")) {
                status = storePage(ex, path, query(ex).get("id"));
            } else if (path.equals("gallery.json") || path.equals("dealer.json")) {
                JsonObject o = new JsonObject();
                boolean gallery = path.equals("gallery.json");
                o.add(gallery ? "search_result_configuration" : "dealer_add_car_configuration",
                        seed.get(gallery ? "gallery" : "addCarConfiguration"));
                status = send(ex, 200, o);
            } else if (GET_CALLS.contains(path) || POST_CALLS.contains(path)) {
                try {
                    status = call(ex, method, path);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    status = send(ex, 500, Rentals.error("500", "Server error: " + e));
                }
            } else {
                status = file(ex, method, path);
            }
            log(method + " " + ex.getRequestURI() + " -> " + status);
        }
    }

    private int call(HttpExchange ex, String method, String path) throws IOException {
        if (!method.equals(POST_CALLS.contains(path) ? "POST" : "GET")) {
            return send(ex, 405, Rentals.error("405", method + " is not allowed for " + path));
        }
        JsonElement body = null;
        if (method.equals("POST")) {
            try {
                body = body(ex);
            } catch (JsonParseException e) {
                return send(ex, 200, Rentals.error("400", "The request body is not JSON"));
            }
        }
        Rentals.Reply reply = rentals.handle(path, query(ex), body, ex.getRequestHeaders().getFirst("Cookie"));
        if (reply.setCookie() != null) {
            ex.getResponseHeaders().add("Set-Cookie", reply.setCookie());
        }
        return send(ex, reply.status(), reply.body());
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return query;
    }

    /** The request's JSON body, or null when it is blank. */
    private static JsonElement body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return text.isBlank() ? null : JsonParser.parseString(text);
        }
    }

    /** The store's details page of a package the seed publishes, with its software version. */
    private int storePage(HttpExchange ex, String path, String id) throws IOException {
        JsonElement version = id == null ? null : seed.getAsJsonObject("storeVersions").get(id);
        if (!path.equals("store/apps/details") || version == null) {
            return send(ex, 404, Rentals.error("404", "Not found: " + path));
        }
        return send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + id + "</h1><div itemprop=\"softwareVersion\"> "
                + version.getAsString() + " </div></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** Serves an uploaded file from the files directory. */
    private int file(HttpExchange ex, String method, String path) throws IOException {
        Path f = files.resolve(path).normalize();
        if (!(method.equals("GET") || method.equals("HEAD")) || path.isEmpty() || !f.startsWith(files) || !Files.isRegularFile(f)) {
            return send(ex, 404, Rentals.error("404", "Not found: " + path));
        }
        String type = URLConnection.guessContentTypeFromName(f.getFileName().toString());
        ex.getResponseHeaders().add("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, method.equals("HEAD") ? -1 : Files.size(f));
        if (method.equals("GET")) {
            try (OutputStream out = ex.getResponseBody()) {
                Files.copy(f, out);
            }
        }
        return 200;
    }

    private static int send(HttpExchange ex, int status, JsonElement body) throws IOException {
        return send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return status;
    }

    private static SSLContext tls(Path keystore) throws IOException, GeneralSecurityException {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** FTP on loopback with the seed's user, whose home and write target is the files directory. */
    private void startFtp(int port) throws IOException {
        JsonObject account = seed.getAsJsonObject("ftp");
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName(Rentals.str(account, "user"));
        user.setPassword(Rentals.str(account, "password"));
        user.setHomeDirectory(files.toString());
        user.setAuthorities(List.of(new WritePermission()));
        try {
            UserManager users = new PropertiesUserManagerFactory().createUserManager();
            users.save(user);
            factory.setUserManager(users);
            ftp = factory.createServer();
            ftp.start();
        } catch (FtpException e) {
            throw new IOException("FTP endpoint did not start", e);
        }
        ftpPort = factory.getListener("default").getPort();
    }

    /**
     * Draws a simple picture for each files.example URL named in the seed that has no file yet, so
     * logos, car photos and gallery images load. Skipped when the JVM cannot draw.
     */
    private void paintSeedImages(JsonElement e) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(x -> paintSeedImages(x.getValue()));
        } else if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(this::paintSeedImages);
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith(Rentals.FILE_HOST) && e.getAsString().endsWith(".png")) {
            Path f = files.resolve(e.getAsString().substring(Rentals.FILE_HOST.length())).normalize();
            try {
                if (f.startsWith(files) && !Files.exists(f)) {
                    Files.createDirectories(f.getParent());
                    BufferedImage img = new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = img.createGraphics();
                    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    g.setColor(new Color(0xEEF2F5));
                    g.fillRect(0, 0, 480, 320);
                    g.setColor(Color.getHSBColor((f.getFileName().hashCode() & 0xFF) / 255f, 0.6f, 0.8f));
                    g.fillRoundRect(60, 150, 360, 80, 30, 30);
                    g.fillRoundRect(140, 95, 200, 80, 40, 40);
                    g.setColor(Color.DARK_GRAY);
                    g.fillOval(110, 200, 70, 70);
                    g.fillOval(300, 200, 70, 70);
                    g.dispose();
                    ImageIO.write(img, "png", f.toFile());
                }
            } catch (IOException | RuntimeException | Error err) {
                log("no picture for " + f + ": " + err);
            }
        }
    }

    private static void log(String line) {
        if (verbose) {
            System.out.println("[stub-server] " + line);
        }
    }

    /** Starts everything and prints where: arguments [apiPort [ftpPort]], default 8080 and 2121. */
    public static void main(String[] args) throws Exception {
        verbose = true;
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Integer.parseInt(args[1]) : 2121);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("[stub-server] API " + s.baseUrl() + " (also https://server.example/ when port 443 is served)");
        System.out.println("[stub-server] FTP 127.0.0.1:" + s.ftpPort() + " user " + Rentals.str(s.seed.getAsJsonObject("ftp"), "user")
                + ", files in " + s.filesDir() + " served as " + Rentals.FILE_HOST);
        Thread.currentThread().join();
    }
}
