// Stand-in for the app's online services, which can't be had here: the dictionary API (v1 and v2),
// the translation API, and the file host of the data zip and the house-ads app list.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * One small HTTP server on 127.0.0.1 (a free port), answering from its own data folder
 * (default stubs/localserver/data):
 * <ul>
 * <li>GET /dictionary/v1/WORD: {"status":1,"list":[entry]} (FlashCardReq); an unknown word gives
 * status 0 and an empty list. Entries come from dictionary.json ({_id, word, pronounce[], mean[]}),
 * matched without regard to case.</li>
 * <li>GET /dictionary/v2/WORD: {"success":1,"dataView":{"list":[entry]}} (FlashCardReqV2); unknown:
 * success 0, empty list.</li>
 * <li>GET /translate?tl=LANG&amp;q=TEXT: {"translatedText":...} (TransReq) from translations.json,
 * the whole text first, else word by word, keeping words it doesn't know; an unknown language: 404.</li>
 * <li>GET /files/PATH: the file under files/; a missing file (the way to make a link fail): 404.
 * files/collocation.zip, the Collocation data zip, is made by {@link #packZip}.</li>
 * </ul>
 * Tests point the app at it through the remote config URL formats (see {@link #url}).
 */
public final class LocalServer {
    private final HttpServer server;
    private final File dataDir;
    private final Gson gson = new Gson();

    public LocalServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dictionary/", this::dictionary);
        server.createContext("/translate", this::translate);
        server.createContext("/files/", this::file);
    }

    /** Starts a server on the default data folder. */
    public static LocalServer start() throws IOException {
        return start(new File("stubs/localserver/data"));
    }

    public static LocalServer start(File dataDir) throws IOException {
        LocalServer s = new LocalServer(dataDir);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The full address of a path on this server, e.g. url("/files/apps.json"). */
    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    /** The folder /files/ serves; callers may put files there. */
    public File filesDir() {
        return new File(dataDir, "files");
    }

    /**
     * Packs NAME.json of the data folder, "{server}" in it replaced by this server's address, as the
     * one entry of files/NAME.zip, AES-encrypted with the password (the Collocation data zip).
     */
    public File packZip(String name, String password) throws IOException {
        File zip = new File(filesDir(), name + ".zip");
        zip.delete();
        ZipParameters params = new ZipParameters();
        params.setEncryptFiles(true);
        params.setEncryptionMethod(EncryptionMethod.AES);
        params.setFileNameInZip(name + ".json");
        byte[] json = read(name + ".json").replace("{server}", url("")).getBytes(StandardCharsets.UTF_8);
        try (ZipFile out = new ZipFile(zip, password.toCharArray())) {
            out.addStream(new ByteArrayInputStream(json), params);
        }
        return zip;
    }

    private void dictionary(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/", 4); // "", dictionary, v1|v2, word
        if (parts.length < 4 || !(parts[2].equals("v1") || parts[2].equals("v2"))) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : JsonParser.parseString(read("dictionary.json")).getAsJsonArray()) {
            if (e.getAsJsonObject().get("word").getAsString().equalsIgnoreCase(parts[3].trim())) list.add(e);
        }
        int found = list.size() > 0 ? 1 : 0;
        JsonObject body = new JsonObject();
        if (parts[2].equals("v1")) {
            body.addProperty("status", found);
            body.add("list", list);
        } else {
            JsonObject view = new JsonObject();
            view.add("list", list);
            body.addProperty("success", found);
            body.add("dataView", view);
        }
        send(ex, 200, "application/json", gson.toJson(body));
    }

    private void translate(HttpExchange ex) throws IOException {
        String lang = query(ex, "tl");
        String text = query(ex, "q");
        JsonObject table = JsonParser.parseString(read("translations.json")).getAsJsonObject();
        if (text == null || lang == null || !table.has(lang)) {
            send(ex, 404, "text/plain", "no such language");
            return;
        }
        JsonObject words = table.getAsJsonObject(lang);
        String whole = text.trim().toLowerCase();
        StringBuilder out = new StringBuilder();
        if (words.has(whole)) {
            out.append(words.get(whole).getAsString());
        } else {
            for (String w : text.trim().split("\\s+")) {
                if (out.length() > 0) out.append(' ');
                String key = w.toLowerCase();
                out.append(words.has(key) ? words.get(key).getAsString() : w);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("translatedText", out.toString());
        send(ex, 200, "application/json", gson.toJson(body));
    }

    private void file(HttpExchange ex) throws IOException {
        File root = filesDir().getCanonicalFile();
        File f = new File(root, ex.getRequestURI().getPath().substring("/files/".length())).getCanonicalFile();
        if (!f.isFile() || !f.getPath().startsWith(root.getPath() + File.separator)) {
            send(ex, 404, "text/plain", "no such file");
            return;
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", f.getName().endsWith(".json") ? "application/json" : "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static String query(HttpExchange ex, String name) {
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return null;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Runs the server until the process ends: java localserver.LocalServer [dataDir [zipPassword]]. */
    public static void main(String[] args) throws IOException {
        LocalServer s = args.length > 0 ? start(new File(args[0])) : start();
        if (args.length > 1) s.packZip("collocation", args[1]);
        System.out.println("Local server at " + s.url("/"));
    }
}
