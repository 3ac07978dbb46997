// Stand-in for the game's servers (level host, catalogue and sync server), which cannot be had:
// serves files from a folder and keeps sync accounts in memory.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes, all on 127.0.0.1:
 * <ul>
 * <li>GET /files.json: the catalogue file.</li>
 * <li>GET /levels/ID.jpg, /levels/ID.small.jpg and /levels/preview/ID.DENSITY.jpg (DENSITY one of
 * 1.0, 1.5, 2.0, 3.0, 4.0): the picture ROOT/levels/ID.png.</li>
 * <li>GET /PATH: the file ROOT/PATH.</li>
 * <li>POST /sync/register and POST /sync/addFinishedLevels: the sync server, JSON.</li>
 * </ul>
 * Run it alone with: java -cp CLASSES:GSON_JAR stubs.server.StubServer [port [root [catalogue]]].
 */
public class StubServer {
    private static final Pattern PREVIEW = Pattern.compile("/levels/preview/([^/]+)\\.(?:1\\.0|1\\.5|2\\.0|3\\.0|4\\.0)\\.jpg");
    private static final Pattern SMALL_PICTURE = Pattern.compile("/levels/([^/]+)\\.small\\.jpg");
    private static final Pattern PICTURE = Pattern.compile("/levels/([^/]+)\\.jpg");

    private final File root;
    private volatile File catalogue;
    private final Gson gson = new Gson();
    /**
     * Accounts by social id, and the social id of each token handed out. Both are guarded by
     * accounts.
     */
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public StubServer(File root, File catalogue) {
        this.root = root;
        this.catalogue = catalogue;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File root = new File(args.length > 1 ? args[1] : "stubs/server");
        File catalogue = new File(args.length > 2 ? args[2] : "src/main/assets/files.json");
        port = new StubServer(root, catalogue).start(port);
        System.out.println("Stub server on http://127.0.0.1:" + port + "/");
    }

    /**
     * Listens on 127.0.0.1 at the port, any free one for 0, and returns the port it got.
     */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public void setCatalogue(File catalogue) {
        this.catalogue = catalogue;
    }

    /**
     * The sync account of a Facebook or Google id, made empty if it is new; for a test to seed or
     * read the server's state.
     */
    public Account account(String socialId) {
        synchronized (accounts) {
            return accounts.computeIfAbsent(socialId, id -> new Account());
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.contains("..")) {
                send(exchange, 403, "text/plain", "Forbidden".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/sync/")) {
                if ("POST".equals(method)) {
                    sync(exchange, path.substring("/sync/".length()));
                } else {
                    send(exchange, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
                }
            } else if (!"GET".equals(method)) {
                send(exchange, 405, "text/plain", "Method not allowed".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/files.json")) {
                sendFile(exchange, catalogue, "application/json");
            } else {
                String levelId = levelId(path);
                File file = levelId != null
                        ? new File(root, "levels/" + levelId + ".png")
                        : new File(root, path.substring(1));
                sendFile(exchange, file, null);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * The level id in a picture or preview path of the level host, or null for any other path.
     */
    private static String levelId(String path) {
        for (Pattern pattern : new Pattern[] {PREVIEW, SMALL_PICTURE, PICTURE}) {
            Matcher matcher = pattern.matcher(path);
            if (matcher.matches()) {
                return matcher.group(1);
            }
        }
        return null;
    }

    /**
     * Sends the file with its type from its name, or the given type; 404 when it is not a file.
     */
    private void sendFile(HttpExchange exchange, File file, String type) throws IOException {
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(file.getName());
        }
        send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of 0 would mean a chunked body to HttpServer; -1 means none.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private void sync(HttpExchange exchange, String call) throws IOException {
        Object answer;
        try (InputStream in = exchange.getRequestBody();
                Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            if (call.equals("register")) {
                answer = register(gson.fromJson(reader, RegistrationBody.class));
            } else if (call.equals("addFinishedLevels")) {
                String token = exchange.getRequestHeaders().getFirst("X-Auth-Token");
                answer = addFinishedLevels(token, gson.fromJson(reader, FinishedLevelsBody.class));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
        } catch (JsonParseException e) {
            answer = 400;
        }
        if (answer instanceof Integer) {
            send(exchange, (Integer) answer, "text/plain", "Refused".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A LoginResult from what the account has sent before, with a new token; 400 without an id.
     */
    private Object register(RegistrationBody body) {
        String socialId = body == null ? null
                : body.facebookId != null && !body.facebookId.isEmpty() ? body.facebookId : body.googleId;
        if (socialId == null || socialId.isEmpty()) {
            return 400;
        }
        LoginResult result = new LoginResult();
        result.token = UUID.randomUUID().toString();
        synchronized (accounts) {
            Account account = account(socialId);
            tokens.put(result.token, socialId);
            result.finishedLevels = new ArrayList<>(account.finishedLevels.keySet());
            result.gems = account.gems;
            result.unlockedLevels = new ArrayList<>(account.unlockedLevels);
            result.unlockedPacks = new ArrayList<>(account.unlockedPacks);
        }
        return result;
    }

    /**
     * Merges the levels and packs into the token's account and keeps the gems sent; 401 for an
     * unknown or missing token.
     */
    private Object addFinishedLevels(String token, FinishedLevelsBody body) {
        synchronized (accounts) {
            String socialId = token == null ? null : tokens.get(token);
            if (socialId == null) {
                return 401;
            }
            if (body == null) {
                return 400;
            }
            Account account = account(socialId);
            if (body.finishedLevels != null) {
                for (FinishedLevel level : body.finishedLevels) {
                    if (level != null && level.fileName != null) {
                        account.finishedLevels.put(level.fileName, level.time);
                    }
                }
            }
            if (body.unlockedLevels != null) {
                account.unlockedLevels.addAll(body.unlockedLevels);
            }
            if (body.unlockedPacks != null) {
                account.unlockedPacks.addAll(body.unlockedPacks);
            }
            account.gems = body.gems;
        }
        SynchronizationResult result = new SynchronizationResult();
        result.success = true;
        return result;
    }

    /**
     * What one player has sent: finished levels by file name with their time in ms, unlocked level
     * and pack ids, and gems.
     */
    public static class Account {
        public int gems;
        public final Map<String, Long> finishedLevels = new LinkedHashMap<>();
        public final Set<String> unlockedLevels = new LinkedHashSet<>();
        public final Set<String> unlockedPacks = new LinkedHashSet<>();
    }

    // The wire shapes of the app's synchronization bodies, with the fields the server reads or
    // writes.

    private static class RegistrationBody {
        String googleId;
        String facebookId;
    }

    private static class FinishedLevel {
        String fileName;
        long time;
    }

    private static class FinishedLevelsBody {
        int gems;
        List<String> unlockedLevels;
        List<String> unlockedPacks;
        List<FinishedLevel> finishedLevels;
    }

    private static class LoginResult {
        List<String> finishedLevels;
        int gems;
        String token;
        List<String> unlockedLevels;
        List<String> unlockedPacks;
    }

    private static class SynchronizationResult {
        boolean success;
    }
}
