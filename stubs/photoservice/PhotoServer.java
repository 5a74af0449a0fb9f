// Stand-in for the photo service (stubs/): a small HTTP server on 127.0.0.1 that serves a folder.
// The folder holds users.json, an array of {"pk", "username", "full_name", "profile_pic"} where
// profile_pic names a file in the folder, and a folder per user, named by pk, with that user's
// stories: each .jpg a photo, each .mp4 a video whose preview is the .png of the same name.
// To requests whose cookie holds a sessionid it answers
//   GET /api/v1/users/search/?q=Q           {"users": the users whose username or full name holds Q}
//   GET /api/v1/feed/user/PK/reel_media/    {"items": that user's stories}; an unknown PK gets 404
// and it serves each file of the folder under /media/.
// Start: mvn -q compile exec:java -Dexec.classpathScope=compile -Dexec.mainClass=photoservice.PhotoServer -Dexec.args="FOLDER PORT"
package photoservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each API request reads users.json and the user's folder from disk again, so edits to the folder
 * show up without a restart. Search matches the lowercased query anywhere in the username or full
 * name. Stories come out in sorted file-name order. Media URLs are built from the request's Host
 * header. Port 0 lets the system choose a free port, which baseUrl then reports.
 */
public class PhotoServer {
    private static final Pattern STORIES = Pattern.compile("/api/v1/feed/user/([^/]+)/reel_media/");
    private final File folder;
    private final HttpServer server;

    public PhotoServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                api(exchange);
            }
        });
        server.createContext("/media/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/media/".length());
                File file = new File(folder, name);
                if (name.contains("..") || !file.isFile())
                    send(exchange, 404, "text/plain", "not found".getBytes());
                else
                    send(exchange, 200, URLConnection.guessContentTypeFromName(name), Files.readAllBytes(file.toPath()));
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        PhotoServer server = new PhotoServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Photo service stand-in at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie == null || !cookie.matches("(.*;\\s*)?sessionid=[^;]+.*")) {
            send(exchange, 403, "text/plain", "no session".getBytes());
            return;
        }
        String media = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/media/";
        String path = exchange.getRequestURI().getPath();
        Matcher stories = STORIES.matcher(path);
        try {
            JSONArray users = new JSONArray(new String(Files.readAllBytes(new File(folder, "users.json").toPath()), "UTF-8"));
            JSONArray answer = new JSONArray();
            String key;
            if (path.equals("/api/v1/users/search/")) {
                key = "users";
                String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceFirst("^q=", ""), "UTF-8").toLowerCase();
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    if (user.getString("username").toLowerCase().contains(query)
                            || user.getString("full_name").toLowerCase().contains(query))
                        answer.put(new JSONObject().put("pk", user.getString("pk"))
                                .put("username", user.getString("username"))
                                .put("full_name", user.getString("full_name"))
                                .put("profile_pic_url", media + user.getString("profile_pic")));
                }
            } else if (stories.matches() && hasUser(users, stories.group(1))) {
                key = "items";
                String[] names = new File(folder, stories.group(1)).list();
                if (names == null)
                    names = new String[0];
                Arrays.sort(names);
                for (String name : names) {
                    String url = media + stories.group(1) + "/" + name;
                    if (name.endsWith(".jpg"))
                        answer.put(new JSONObject().put("media_type", 1).put("image_versions2", candidates(url)));
                    else if (name.endsWith(".mp4"))
                        answer.put(new JSONObject().put("media_type", 2)
                                .put("image_versions2", candidates(url.replaceFirst("\\.mp4$", ".png")))
                                .put("video_versions", new JSONArray().put(new JSONObject().put("url", url))));
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes());
                return;
            }
            send(exchange, 200, "application/json", new JSONObject().put(key, answer).toString().getBytes("UTF-8"));
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes());
        }
    }

    private static boolean hasUser(JSONArray users, String pk) throws JSONException {
        for (int i = 0; i < users.length(); i++)
            if (users.getJSONObject(i).getString("pk").equals(pk))
                return true;
        return false;
    }

    private static JSONObject candidates(String url) throws JSONException {
        return new JSONObject().put("candidates", new JSONArray().put(new JSONObject().put("url", url)));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
