/*
 * Stand-in for the HR server whose REST API the contacts app reads. The real server is its maker's
 * own product and is not to be had here; this one answers the calls the app makes, from a
 * directory file (JSON) that it reads on every request, and from the tokens and sessions it issued.
 *
 * Run alone: java hrserver.HrServer PORT DIRECTORY_FILE [BASE]; the instance URL is then
 * http://127.0.0.1:PORT/BASE/ (BASE defaults to "hr").
 */
package hrserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class HrServer {

    /** The OAuth client the app is registered as. */
    public static final String CLIENT_ID = "test";
    public static final int TOKEN_LIFETIME_SECONDS = 3600;

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final File directoryFile;
    private final File photoFile;
    private final String base;
    private final HttpServer server;
    /** Access token to the user it was issued to and its expiry (ms). */
    private final Map<String, Object[]> tokens = new ConcurrentHashMap<>();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    public HrServer(int port, File directoryFile, String base) throws IOException {
        this.directoryFile = directoryFile;
        File beside = new File(directoryFile.getAbsoluteFile().getParentFile(), "photo.png");
        this.photoFile = beside.exists() ? beside : new File("stubs/photo.png");
        this.base = "/" + base + "/";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(this.base, this::handle);
    }

    public HrServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getInstanceUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + base;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(base.length());
            JsonNode dir = MAPPER.readTree(directoryFile);
            if (path.equals("oauth/issueToken") && ex.getRequestMethod().equals("POST")) {
                issueToken(ex, dir);
            } else if (path.startsWith("photo/")) {
                photo(ex, dir, path.substring("photo/".length()));
            } else if (path.startsWith("api/wsCall/")) {
                String user = bearerUser(ex);
                if (user == null) {
                    send(ex, 401, error("invalid_token", "The access token is missing, unknown or expired"));
                } else {
                    api(ex, dir, path.substring("api/wsCall/".length()), user);
                }
            } else {
                send(ex, 404, error("not_found", path));
            }
        } catch (RuntimeException e) {
            send(ex, 500, error("server_error", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void issueToken(HttpExchange ex, JsonNode dir) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        if (!CLIENT_ID.equals(form.get("client_id"))) {
            send(ex, 400, error("invalid_client", "The client credentials are invalid"));
        } else if (!"password".equals(form.get("grant_type"))) {
            send(ex, 400, error("unsupported_grant_type", "The grant type is not supported"));
        } else if (findUser(dir, form.get("username"), form.get("password")) == null) {
            send(ex, 400, error("invalid_grant", "Invalid username and password combination"));
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, new Object[] {form.get("username"),
                    System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000L});
            String session = UUID.randomUUID().toString().replace("-", "");
            sessions.add(session);
            ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; path=/");
            ObjectNode answer = MAPPER.createObjectNode();
            answer.put("access_token", token);
            answer.put("expires_in", TOKEN_LIFETIME_SECONDS);
            answer.put("token_type", "Bearer");
            answer.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            send(ex, 200, answer);
        }
    }

    private JsonNode findUser(JsonNode dir, String username, String password) {
        for (JsonNode user : dir.path("users")) {
            if (user.path("username").asText().equals(username) && user.path("password").asText().equals(password)) {
                return user;
            }
        }
        return null;
    }

    private String bearerUser(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Object[] grant = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
        return grant != null && (Long) grant[1] > System.currentTimeMillis() ? (String) grant[0] : null;
    }

    private void api(HttpExchange ex, JsonNode dir, String call, String user) throws IOException {
        switch (call) {
            case "getJobTitleList":
                send(ex, 200, strings(dir.path("jobTitles")));
                break;
            case "getLocationList":
                send(ex, 200, strings(dir.path("locations")));
                break;
            case "getEmployeeId":
                for (JsonNode u : dir.path("users")) {
                    if (u.path("username").asText().equals(user)) {
                        send(ex, 200, MAPPER.getNodeFactory().textNode(u.path("emp_number").asText()));
                        return;
                    }
                }
                send(ex, 404, error("not_found", "No employee for " + user));
                break;
            case "getCorporateDirectoryEmployeeDetails":
                send(ex, 200, directory(dir));
                break;
            default:
                send(ex, 404, error("not_found", call));
        }
    }

    /**
     * The employees, as a plain array, or as the "advance" object when the file has custom
     * contact fields: each field becomes a token "n&&label&&type", and every employee holds its
     * own value under each field's key.
     */
    private JsonNode directory(JsonNode dir) {
        ArrayNode employees = strings(dir.path("employees"));
        for (JsonNode e : employees) {
            ((ObjectNode) e).put("profile_image_url", base + "photo/" + e.path("emp_number").asText());
        }
        JsonNode fields = dir.path("customFields");
        if (fields.size() == 0) {
            return employees;
        }
        ObjectNode tokenMap = MAPPER.createObjectNode();
        int n = 1;
        for (JsonNode field : fields) {
            String key = field.path("key").asText();
            tokenMap.put(key, n++ + "&&" + field.path("label").asText() + "&&" + field.path("type").asText());
            for (JsonNode e : employees) {
                ((ObjectNode) e).put(key, e.path(key).asText(""));
            }
        }
        ObjectNode answer = MAPPER.createObjectNode();
        answer.put("advance", true);
        answer.set("tokens", tokenMap);
        answer.set("employee", employees);
        return answer;
    }

    /** A copy of the records with every value as a JSON string, as the server sends them. */
    private static ArrayNode strings(JsonNode records) {
        ArrayNode out = MAPPER.createArrayNode();
        for (JsonNode record : records) {
            ObjectNode copy = out.addObject();
            for (Iterator<Map.Entry<String, JsonNode>> it = record.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> field = it.next();
                if (field.getValue().isNull()) {
                    copy.putNull(field.getKey());
                } else {
                    copy.put(field.getKey(), field.getValue().asText());
                }
            }
        }
        return out;
    }

    private void photo(HttpExchange ex, JsonNode dir, String empNumber) throws IOException {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        boolean signedIn = false;
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                signedIn |= kv.length == 2 && kv[0].equals("PHPSESSID") && sessions.contains(kv[1]);
            }
        }
        boolean known = false;
        for (JsonNode e : dir.path("employees")) {
            known |= e.path("emp_number").asText().equals(empNumber);
        }
        if (!signedIn) {
            send(ex, 401, error("unauthorized", "No session"));
        } else if (!known) {
            send(ex, 404, error("not_found", "No employee " + empNumber));
        } else {
            byte[] image = Files.readAllBytes(photoFile.toPath());
            ex.getResponseHeaders().add("Content-Type", "image/png");
            ex.sendResponseHeaders(200, image.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(image);
            }
        }
    }

    private static JsonNode error(String error, String description) {
        ObjectNode node = MAPPER.createObjectNode();
        node.put("error", error);
        node.put("error_description", description);
        return node;
    }

    private static void send(HttpExchange ex, int status, JsonNode body) throws IOException {
        byte[] bytes = MAPPER.writeValueAsBytes(body);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        HrServer server = new HrServer(Integer.parseInt(args[0]), new File(args[1]), args.length > 2 ? args[2] : "hr").start();
        System.out.println("HR stand-in serving " + args[1] + " at " + server.getInstanceUrl());
    }
}
