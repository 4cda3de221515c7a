/*
 * Stand-in for the market's HTTP server, which can't be had here. It answers the app's requests
 * as CustomStringRequest sends and reads them: a JSON body POSTed to privisys/<name>.action, and
 * {"rspCode":0,"datas":[...]} or {"rspCode":0|1,"rspMsg":"..."} back; rspCode -1 when it fails
 * itself (the app takes any other code as a server failure). Records live in memory, loaded at
 * start from seed.json; files (images, the APK) are served from upload/, where the app's uploads
 * go too. It listens on 127.0.0.1 only.
 *
 * Alone: mvn -q test-compile exec:java -Dexec.args=8080
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class StubServer {
    private static final String CONTEXT = "/bilinmarket/";
    private static final Set<String> NUMBERS = new HashSet<>(Arrays.asList("price", "status", "inventory", "brand",
            "category_big", "category_small", "creator", "isopen", "is_category"));
    private final File dir;
    private final HttpServer server;
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private JsonObject db;

    public StubServer(File dir, int port) throws IOException {
        this.dir = dir;
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(CONTEXT, this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(new File(System.getProperty("stub.dir", "stubs/server")),
                args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + server.getUrl());
    }

    /** The base URL that the app's setting bilinmarket.server.url takes. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + CONTEXT;
    }

    /** Back to the seed: records from seed.json, files from upload/. */
    public synchronized void reset() throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        uploads.clear();
        File[] files = new File(dir, "upload").listFiles();
        for (File file : files == null ? new File[0] : files) {
            uploads.put(file.getName(), Files.readAllBytes(file.toPath()));
        }
    }

    /** The live records, for a test that sets up a case the seed lacks. */
    public synchronized JsonObject records() {
        return db;
    }

    public byte[] getUpload(String name) {
        return uploads.get(name);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(CONTEXT.length());
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (path.startsWith("upload/") && uploads.containsKey(path.substring(7))) {
                send(exchange, 200, "application/octet-stream", uploads.get(path.substring(7)));
            } else if (path.equals("about.html")) {
                send(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(new File(dir, "about.html").toPath()));
            } else if (path.startsWith("privisys/") && path.endsWith(".action")) {
                String action = path.substring(9, path.length() - 7);
                JsonObject reply;
                synchronized (this) {
                    reply = action.equals("uploadFile_goodsSellerMobileAction")
                            ? upload(exchange.getRequestHeaders().getFirst("Content-Type"), body)
                            : answer(action, params(body));
                }
                if (reply == null) {
                    send(exchange, 404, "text/plain", "no such action".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 200, "application/json; charset=utf-8", message(-1, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject params(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    /** The reply to one action, or null when there is no such action. */
    private JsonObject answer(String action, JsonObject p) {
        switch (action) {
            case "login_userSellerMobileAction": {
                List<JsonObject> users = find("users", u -> str(u, "useraccount").equals(str(p, "useraccount"))
                        && str(u, "password").equals(str(p, "password"))
                        && !find("markets", m -> num(m, "creator") == num(u, "userid")).isEmpty());
                return datas(users.isEmpty() ? new JsonArray() : array(withoutPassword(users.get(0))));
            }
            case "getAndroidVersion_globalparMobileAction":
                return datas(db.getAsJsonArray("globalpar"));
            case "updatePassword_userMobileAction": {
                List<JsonObject> users = find("users", u -> num(u, "userid") == num(p, "userid"));
                if (users.isEmpty() || !str(users.get(0), "password").equals(str(p, "originalpassword"))) {
                    return message(1, "原密码错误!");
                }
                users.get(0).addProperty("password", str(p, "password"));
                return message(0, "修改成功");
            }
            case "findGoodsType_goodsTypeMobile":
                return datas(db.getAsJsonArray("goodsTypes"));
            case "findGoods_goodsSellerMobileAction": {
                List<JsonObject> goods = find("goods", g -> num(g, "creator") == num(p, "creator")
                        && (!p.has("category_small") || num(g, "category_small") == num(p, "category_small"))
                        && (!p.has("name") || str(g, "name").contains(str(p, "name")))
                        && (!p.has("remark") || !str(g, "remark").isEmpty()));
                goods.sort((a, b) -> Long.compare(num(b, "id"), num(a, "id")));
                return datas(page(goods, p));
            }
            case "query_goodsSellerMobileAction":
                return datas(page(find("goods", g -> num(g, "id") == num(p, "id")), null));
            case "saveGoods_goodsSellerMobileAction": {
                JsonObject goods = new JsonObject();
                long id = 0;
                for (JsonObject g : find("goods", g -> true)) {
                    id = Math.max(id, num(g, "id"));
                }
                goods.addProperty("id", id + 1);
                copy(p, goods);
                db.getAsJsonArray("goods").add(goods);
                return message(0, "添加成功");
            }
            case "update_goodsSellerMobileAction": {
                List<JsonObject> goods = find("goods", g -> num(g, "id") == num(p, "id"));
                if (goods.isEmpty()) {
                    return message(1, "商品不存在!");
                }
                goods.get(0).remove("remark");
                copy(p, goods.get(0));
                return message(0, "修改成功");
            }
            case "findMarketById_marketSellerMobileAction":
                return datas(page(find("markets", m -> num(m, "creator") == num(p, "creator")), null));
            case "updateMarket_marketSellerMobileAction": {
                List<JsonObject> markets = find("markets", m -> num(m, "id") == num(p, "id"));
                if (markets.isEmpty()) {
                    return message(1, "超市不存在!");
                }
                copy(p, markets.get(0));
                return message(0, "修改成功");
            }
            case "findIndexBanner_advertisingMobileAction":
                return datas(page(find("banners", b -> true), p));
            case "findOrderPage_orderSellerMobileAction": {
                List<JsonObject> markets = find("markets", m -> num(m, "creator") == num(p, "creator"));
                List<JsonObject> orders = find("orders", o -> !markets.isEmpty()
                        && num(o, "marketid") == num(markets.get(0), "id") && num(o, "status") == num(p, "status"));
                JsonArray result = new JsonArray();
                for (JsonElement e : page(orders, p)) {
                    JsonObject order = e.getAsJsonObject().deepCopy();
                    List<JsonObject> buyer = find("users", u -> num(u, "userid") == num(order, "userid"));
                    if (!buyer.isEmpty()) {
                        order.add("user", withoutPassword(buyer.get(0)));
                    }
                    order.add("market", markets.get(0));
                    result.add(order);
                }
                return datas(result);
            }
            case "updateOrder_orderMobileAction": {
                List<JsonObject> orders = find("orders", o -> num(o, "id") == num(p, "id"));
                if (orders.isEmpty()) {
                    return message(1, "订单不存在!");
                }
                orders.get(0).addProperty("status", num(p, "status"));
                return message(0, "修改成功");
            }
            case "findLoaction_locationMobile":
                return datas(page(find("locations", l -> num(l, "parentId") == num(p, "parentId")), null));
            default:
                return null;
        }
    }

    /** Stores the file part under the name that the fileName field gives. */
    private JsonObject upload(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        // ISO-8859-1 keeps one char a byte, so the file's bytes come back unchanged
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String fileName = null;
        byte[] file = null;
        for (String part : text.split(boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - 2);
            if (headers.contains("filename=")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else if (headers.contains("name=\"fileName\"")) {
                fileName = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
        }
        if (fileName == null || file == null) {
            return message(1, "上传失败!");
        }
        uploads.put(fileName, file);
        return message(0, "上传成功");
    }

    private List<JsonObject> find(String table, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (test.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** One page of the records: pageNo from 1, or all of them without paging. */
    private static JsonArray page(List<JsonObject> records, JsonObject p) {
        int from = 0;
        int size = records.size();
        if (p != null && p.has("pageNo") && p.has("pageSize")) {
            size = (int) num(p, "pageSize");
            from = (int) (num(p, "pageNo") - 1) * size;
        }
        JsonArray result = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, records.size()); i++) {
            result.add(records.get(i));
        }
        return result;
    }

    /** Takes the sent fields into the record; numbers that the app sends as text are stored as numbers. */
    private static void copy(JsonObject from, JsonObject to) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement value = e.getValue();
            if (NUMBERS.contains(e.getKey()) && value.isJsonPrimitive() && value.getAsString().matches("-?\\d+(\\.\\d+)?")) {
                value = new JsonPrimitive(new BigDecimal(value.getAsString()));
            }
            if (!e.getKey().equals("id")) {
                to.add(e.getKey(), value);
            }
        }
    }

    private static JsonObject withoutPassword(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static long num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? (long) Double.parseDouble(o.get(key).getAsString()) : Long.MIN_VALUE;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonArray array(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static JsonObject datas(JsonArray list) {
        JsonObject reply = new JsonObject();
        reply.addProperty("rspCode", 0);
        reply.add("datas", list);
        return reply;
    }

    private static JsonObject message(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("rspCode", code);
        reply.addProperty("rspMsg", msg);
        return reply;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
