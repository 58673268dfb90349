/*
 * A plain stand-in for the game's public web API, for the tests and the example; it is not the game's server.
 * Start: java stubs/game-api/GameApi.java PORT DATA_DIR DEV_ID AUTH_KEY
 * It checks each request's signature (MD5 of devId + method + authKey + timestamp), its UTC timestamp's age (at most
 * the system property gameapi.maxTimestampAge seconds, 900 by default) and session, and answers
 * a method from DATA_DIR/{method}/{arguments joined by _}.json, or [] where there is none.
 */
package gameapi;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Sessions here never expire, and getdataused reports only a per-session request count, whereas
 * the real API times sessions out after fifteen minutes and returns more usage fields.
 */
public class GameApi {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]), args[2], args[3]);
        System.out.println("Game API stand-in on http://localhost:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, Path dataDir, String devId, String authKey) throws IOException {
        Map<String, Integer> sessions = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            // {method}Json/{devId}/{signature}[/{sessionId}]/{timestamp}[/{argument}...], after any base path
            String[] path = exchange.getRequestURI().getPath().split("/");
            int at = 0;
            while (at < path.length && !path[at].endsWith("Json")) {
                at++;
            }
            String method = at < path.length ? path[at].substring(0, path[at].length() - 4) : "";
            boolean create = method.equals("createsession");
            int timestamp = at + (create ? 3 : 4);
            boolean signed = timestamp < path.length && path[at + 1].equals(devId)
                    && path[at + 2].equals(md5(devId + method + authKey + path[timestamp])) && fresh(path[timestamp]);
            if (create) {
                String sessionId = UUID.randomUUID().toString().replace("-", "");
                if (signed) {
                    sessions.put(sessionId, 0);
                }
                reply(exchange, 200, signed ? "{\"ret_msg\":\"Approved\",\"session_id\":\"" + sessionId + "\"}"
                        : "{\"ret_msg\":\"Invalid signature\",\"session_id\":\"\"}");
                return;
            }
            if (!signed || !sessions.containsKey(path[at + 3])) {
                reply(exchange, 401, "{\"ret_msg\":\"Invalid signature or session\"}");
                return;
            }
            int requests = sessions.merge(path[at + 3], 1, Integer::sum);
            if (method.equals("getdataused")) {
                reply(exchange, 200, "[{\"Total_Requests_Today\":" + requests + "}]");
            } else if (method.equals("testsession")) {
                reply(exchange, 200, "\"Session " + path[at + 3] + " is valid\"");
            } else {
                String arguments = String.join("_", Arrays.copyOfRange(path, timestamp + 1, path.length));
                Path file = dataDir.resolve(method).resolve(arguments + ".json");
                reply(exchange, 200, Files.isRegularFile(file) ? Files.readString(file) : "[]");
            }
        });
        server.start();
        return server;
    }

    private static boolean fresh(String timestamp) {
        try {
            LocalDateTime sent = LocalDateTime.parse(timestamp, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            return Duration.between(sent, LocalDateTime.now(ZoneOffset.UTC)).getSeconds() <= Long.getLong("gameapi.maxTimestampAge", 900);
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    private static String md5(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream outputStream = exchange.getResponseBody()) {
            outputStream.write(bytes);
        }
    }
}
