// Stand-in for the app's server (api.example) and media host (media.example), which are not to be
// had: one small HTTP server on 127.0.0.1:80, using only the JDK. It answers advertisement.php
// with the messages of root/messages.tsv, /live/libarm.php with the URL of libarm.so, and any other
// path with the file of that name under root.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    private static final String NO_DATE = "0000-00-00 00:00:00";
    private static final String LIBARM_URL = "http://media.example/live/libarm.so";

    private final Path root;
    private final HttpServer server;
    private final ExecutorService executor;
    /** Files are sent chunked, with no Content-Length, as some servers send them. */
    public volatile boolean chunked;

    private StandInServer(Path root) throws IOException {
        this.root = root.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        // A cached pool: the app opens two connections per download and may leave the first unread,
        // which holds its thread while the second is served.
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /**
     * Binds 127.0.0.1:80 and serves the files under root.
     */
    public static StandInServer start(Path root) throws IOException {
        StandInServer standIn = new StandInServer(root);
        standIn.server.start();
        return standIn;
    }

    /**
     * Frees the port at once.
     */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Serves stubs/server/www (or the folder given) until the process is ended.
     */
    public static void main(String[] args) throws Exception {
        Path root = Paths.get(args.length > 0 ? args[0] : "stubs/server/www");
        start(root);
        System.out.println("Stand-in server on http://127.0.0.1:80/ serving " + root.toAbsolutePath().normalize());
        Thread.currentThread().join();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path == null) {
            path = "/";
        }
        if (path.endsWith("advertisement.php")) {
            answerMessages(exchange);
        } else if (path.equals("/live/libarm.php")) {
            // A JSON string, as PHP's json_encode gives it: slashes escaped.
            send(exchange, 200, "application/json; charset=utf-8", jsonString(LIBARM_URL));
        } else {
            answerFile(exchange, path);
        }
    }

    // ---------------------------------------------------------------- advertisement.php

    private void answerMessages(HttpExchange exchange) throws IOException {
        String lastDate = formValue(exchange.getRequestURI().getRawQuery(), "lastdate");
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod()) && contentType != null
                && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String fromBody = formValue(body, "lastdate");
            if (fromBody != null) {
                lastDate = fromBody;
            }
        }
        if (lastDate == null || lastDate.isEmpty()) {
            lastDate = NO_DATE;
        }

        Path file = root.resolve("messages.tsv");
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain; charset=utf-8", "messages.tsv not found");
            return;
        }
        List<String[]> messages = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            if (line.isEmpty()) {
                continue;
            }
            String[] fields = line.split("\t", -1);
            if (fields.length != 6 || !isNumber(fields[0])) {
                send(exchange, 500, "text/plain; charset=utf-8", "bad line in messages.tsv: " + line);
                return;
            }
            if (fields[1].compareTo(lastDate) > 0) {
                messages.add(fields);
            }
        }
        // Oldest first ("yyyy-MM-dd HH:mm:ss" sorts as text), then by id.
        messages.sort(Comparator.<String[], String>comparing(fields -> fields[1])
                .thenComparingLong(fields -> Long.parseLong(fields[0])));

        StringBuilder json = new StringBuilder("[");
        for (String[] fields : messages) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append("{\"id\":").append(Long.parseLong(fields[0]))
                    .append(",\"date\":").append(jsonString(fields[1]))
                    .append(",\"title\":").append(jsonString(fields[2]))
                    .append(",\"description\":").append(jsonString(fields[3]))
                    .append(",\"urlimage\":").append(jsonString(fields[4]))
                    .append(",\"urltarget\":").append(jsonString(fields[5]))
                    .append('}');
        }
        json.append(']');
        send(exchange, 200, "application/json; charset=utf-8", json.toString());
    }

    private static boolean isNumber(String text) {
        if (text.isEmpty() || text.length() > 18) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < '0' || text.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * The value of name in an x-www-form-urlencoded text (a query string or a POST body), or null.
     */
    private static String formValue(String form, String name) {
        if (form == null) {
            return null;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            if (decode(key).equals(name)) {
                return equals < 0 ? "" : decode(pair.substring(equals + 1));
            }
        }
        return null;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * text as a JSON string, escaped as PHP's json_encode does it: quotes, backslashes, slashes,
     * control characters, and every character beyond ASCII as \\uXXXX.
     */
    private static String jsonString(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"': json.append("\\\""); break;
                case '\\': json.append("\\\\"); break;
                case '/': json.append("\\/"); break;
                case '\b': json.append("\\b"); break;
                case '\f': json.append("\\f"); break;
                case '\n': json.append("\\n"); break;
                case '\r': json.append("\\r"); break;
                case '\t': json.append("\\t"); break;
                default:
                    if (c < 0x20 || c > 0x7e) {
                        json.append(String.format("\\u%04x", (int) c));
                    } else {
                        json.append(c);
                    }
            }
        }
        return json.append('"').toString();
    }

    // ---------------------------------------------------------------- files

    private void answerFile(HttpExchange exchange, String path) throws IOException {
        String method = exchange.getRequestMethod();
        boolean head = "HEAD".equalsIgnoreCase(method);
        if (!head && !"GET".equalsIgnoreCase(method)) {
            send(exchange, 405, "text/plain; charset=utf-8", "method not allowed");
            return;
        }
        Path file;
        try {
            // Relative to root, and never outside it.
            file = root.resolve(path.replaceFirst("^/+", "")).normalize();
        } catch (InvalidPathException e) {
            send(exchange, 400, "text/plain; charset=utf-8", "bad path");
            return;
        }
        if (!file.startsWith(root)) {
            send(exchange, 403, "text/plain; charset=utf-8", "outside the served folder");
            return;
        }
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found: " + path);
            return;
        }
        long length = Files.size(file);
        exchange.getResponseHeaders().set("Content-Type", contentType(file));
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", Long.toString(length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        // Content-Length is what the download loops compute their progress from; a length of 0
        // must be given as -1 (0 means chunked).
        exchange.sendResponseHeaders(200, chunked ? 0 : length == 0 ? -1 : length);
        if (length > 0) {
            try (OutputStream body = exchange.getResponseBody()) {
                Files.copy(file, body);
            }
        }
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString().toLowerCase();
        int dot = name.lastIndexOf('.');
        switch (dot < 0 ? "" : name.substring(dot + 1)) {
            case "mp4": return "video/mp4";
            case "mp3": return "audio/mpeg";
            case "png": return "image/png";
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "html":
            case "htm": return "text/html; charset=utf-8";
            case "txt":
            case "tsv": return "text/plain; charset=utf-8";
            case "json": return "application/json; charset=utf-8";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
