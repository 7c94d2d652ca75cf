package newsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the app's news API, which can't be had here: a small server on the JDK's own HTTP
 * server. The app reaches it as its HTTP proxy (http.proxyHost / http.proxyPort), so it answers by
 * path whatever the host. Each answer is built from the files of its data folder, read again on
 * every request, so a changed file shows at the next request:
 * <ul>
 * <li>regions.json: the regions (id = country code, name, logo_path);</li>
 * <li>sections/&lt;country&gt;/&lt;slug&gt;.json: a section of the menu (id = its place, name,
 * color, endpoint) and its feed's blocks, whose "articles" name article ids;</li>
 * <li>store.json: articles by id, their authors by key, the blocks shown with an article
 * ("related"), video sources by article id ("videos") and tweets by id;</li>
 * <li>media/: the files served under /media/.</li>
 * </ul>
 * GET /api/v1/regions, /api/v1/sections/&lt;country&gt;/&lt;slug&gt; (ETag, Last-Modified, 304),
 * /api/v1/articles/&lt;id&gt;, /api/v1/videos/&lt;id&gt;.xml, /1.1/statuses/lookup.json?id=&lt;id&gt;,...
 * and /media/&lt;path&gt;.
 * Start: java -cp &lt;gson jar&gt; stubs/server/java/newsapi/NewsApiServer.java &lt;port&gt; stubs/server/data
 */
public class NewsApiServer implements HttpHandler {

    private static final String JSON = "application/json; charset=utf-8";
    private static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.RFC_1123_DATE_TIME.withZone(ZoneOffset.UTC);

    private final File data;

    private NewsApiServer(File data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "."));
        System.out.println("News API replacement on 127.0.0.1:" + args[0]);
    }

    /** Serves the given data folder on 127.0.0.1; port 0 takes a free port. */
    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new NewsApiServer(data));
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Java's split drops a trailing empty part, so ".../deportes/" and ".../deportes" are alike.
        String[] part = path.substring(1).split("/");
        try {
            if (path.equals("/api/v1/regions")) {
                send(exchange, 200, JSON, bytes(menu()));
            } else if (path.startsWith("/api/v1/sections/") && part.length == 5) {
                feed(exchange, part[3], part[4]);
            } else if (path.startsWith("/api/v1/articles/") && part.length == 4) {
                JsonObject store = store();
                JsonObject response = new JsonObject();
                response.add("article", article(store, part[3]));
                response.add("content", blocks(store, store.getAsJsonArray("related"), part[3]));
                send(exchange, 200, JSON, bytes(response));
            } else if (path.startsWith("/api/v1/videos/") && path.endsWith(".xml")) {
                send(exchange, 200, "application/rss+xml; charset=utf-8",
                        rss(part[3].substring(0, part[3].length() - 4)));
            } else if (path.equals("/1.1/statuses/lookup.json")) {
                send(exchange, 200, JSON, bytes(tweets(exchange.getRequestURI().getRawQuery())));
            } else if (path.startsWith("/media/")) {
                send(exchange, 200, path.endsWith(".png") ? "image/png" : "video/mp4",
                        Files.readAllBytes(new File(data, path.substring(1)).toPath()));
            } else {
                send(exchange, 404, null, null);
            }
        } catch (NoSuchFileException e) {
            send(exchange, 404, null, null);
        }
    }

    /** The regions, each with the sections of its folder in the order of their ids. */
    private JsonArray menu() throws IOException {
        JsonArray regions = read(new File(data, "regions.json")).getAsJsonArray();
        for (JsonElement region : regions) {
            File[] files = new File(data, "sections/" + region.getAsJsonObject().get("id").getAsString()).listFiles();
            List<JsonObject> list = new ArrayList<>();
            for (File file : files == null ? new File[0] : files) {
                JsonObject section = read(file).getAsJsonObject();
                section.remove("blocks");
                section.addProperty("slug", file.getName().replace(".json", ""));
                list.add(section);
            }
            list.sort(Comparator.comparingInt(section -> section.get("id").getAsInt()));
            JsonArray sections = new JsonArray();
            list.forEach(sections::add);
            region.getAsJsonObject().add("sections", sections);
        }
        return regions;
    }

    /**
     * A section's feed. Its ETag is a hash of the feed and its Last-Modified the latest change of
     * the files it is made of; a 304 answers a request that still holds them.
     */
    private void feed(HttpExchange exchange, String country, String slug) throws IOException {
        File section = new File(data, "sections/" + country + "/" + slug + ".json");
        JsonObject store = store();
        byte[] body = bytes(blocks(store, read(section).getAsJsonObject().getAsJsonArray("blocks"), null));
        Instant modified = Instant.ofEpochSecond(
                Math.max(section.lastModified(), new File(data, "store.json").lastModified()) / 1000);
        String etag = "\"" + Integer.toHexString(Arrays.hashCode(body)) + "\"";
        String noneMatch = exchange.getRequestHeaders().getFirst("If-None-Match");
        String modifiedSince = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        boolean unchanged = noneMatch != null ? noneMatch.equals(etag) : modifiedSince != null
                && !Instant.from(HTTP_DATE.parse(modifiedSince)).isBefore(modified);
        exchange.getResponseHeaders().set("ETag", etag);
        exchange.getResponseHeaders().set("Last-Modified", HTTP_DATE.format(modified));
        if (unchanged) {
            send(exchange, 304, null, null);
        } else {
            send(exchange, 200, JSON, body);
        }
    }

    /** Blocks with their article ids replaced by the articles; the article skip is left out. */
    private JsonArray blocks(JsonObject store, JsonArray definition, String skip) throws NoSuchFileException {
        for (JsonElement element : definition) {
            JsonObject block = element.getAsJsonObject();
            JsonElement ids = block.remove("articles");
            if (ids != null) {
                JsonArray content = new JsonArray();
                for (JsonElement id : ids.getAsJsonArray()) {
                    if (!id.getAsString().equals(skip)) {
                        content.add(article(store, id.getAsString()));
                    }
                }
                block.add("content", content);
                if (!block.has("size")) {
                    block.addProperty("size", content.size());
                }
            }
        }
        return definition;
    }

    private JsonObject article(JsonObject store, String id) throws NoSuchFileException {
        JsonObject article = store.getAsJsonObject("articles").getAsJsonObject(id);
        if (article == null) {
            throw new NoSuchFileException("article " + id);
        }
        article.addProperty("id", id);
        JsonElement author = article.get("author");
        if (author.isJsonPrimitive()) {
            article.add("author", store.getAsJsonObject("authors").get(author.getAsString()));
        }
        return article;
    }

    /** The RSS of an article's video: one item with a source for each of its files. */
    private byte[] rss(String id) throws IOException {
        JsonElement sources = store().getAsJsonObject("videos").get(id);
        if (sources == null) {
            throw new NoSuchFileException("video " + id);
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><item>");
        for (JsonElement element : sources.getAsJsonArray()) {
            JsonObject source = element.getAsJsonObject();
            xml.append("<source file=\"").append(source.get("file").getAsString())
                    .append("\" label=\"").append(source.get("label").getAsString()).append("\"/>");
        }
        return xml.append("</item></channel></rss>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The known tweets among the ids of the query "id=<id>,<id>", each with its id_str. */
    private JsonArray tweets(String query) throws IOException {
        JsonObject tweets = store().getAsJsonObject("tweets");
        JsonArray found = new JsonArray();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            if (parameter.startsWith("id=")) {
                for (String id : URLDecoder.decode(parameter.substring(3), "UTF-8").split(",")) {
                    JsonObject tweet = tweets.getAsJsonObject(id);
                    if (tweet != null) {
                        tweet.addProperty("id_str", id);
                        found.add(tweet);
                    }
                }
            }
        }
        return found;
    }

    private JsonObject store() throws IOException {
        return read(new File(data, "store.json")).getAsJsonObject();
    }

    private static JsonElement read(File file) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(file.toPath()),
                StandardCharsets.UTF_8));
    }

    private static byte[] bytes(JsonElement json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
