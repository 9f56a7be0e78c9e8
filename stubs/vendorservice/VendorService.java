/*
 * Stand-in for the SDK vendor's HTTP service, which cannot be had here: a small server on
 * 127.0.0.1 answering the four paths the SDK posts to, from the form values it gets, with the IM
 * stand-in (com.tencent.TIMCloud) behind it. The sign-in is a plain stand-in: it checks the sign
 * against the app key it was given and assigns the first agent registered as online. Point the
 * SDK at it with System.setProperty(OkHttpUtils.SERVER_PROPERTY, service.getBaseUrl()).
 */
package vendorservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.TIMCloud;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMFaceElem;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.zalverex.sdk.cvdframework.SignUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VendorService implements HttpHandler {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final List<String> SIGNED = Arrays.asList("nick", "src", "tid", "faceurl", "fromurl", "ts", "channel_id");

    private final HttpServer server;
    private final String appKey;
    private final Map<String, Boolean> agents = new LinkedHashMap<>();
    private final Map<String, String[]> sessions = new HashMap<>();
    private String welcome = "";
    private String channelWelcome = "";
    private int nextDialog = 1000;

    public VendorService(String appKey) throws IOException {
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * An agent with an IM profile; only agents online are assigned to visitors.
     */
    public synchronized void setAgent(String id, String nick, boolean online) {
        agents.put(id, online);
        TIMCloud.setProfile(id, nick, "");
    }

    public synchronized void setWelcome(String welcome, String channelWelcome) {
        this.welcome = welcome;
        this.channelWelcome = channelWelcome;
    }

    /**
     * The IM group of the dialog a visitor's sign-in opened.
     */
    public static String groupOf(String dialogId) {
        return "grp" + dialogId;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            Map<String, String> form = readForm(exchange);
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/c_unit_login")) answer = login(form);
            else if (path.endsWith("/c_logout")) answer = logout(form);
            else if (path.endsWith("/dialog_msg_query")) answer = history(form);
            else if (path.endsWith("/common_link_preview")) answer = preview(form);
            else answer = error(404, "no such path " + path);
        } catch (JSONException e) {
            answer = new JSONObject();
        }
        byte[] body = answer.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject login(Map<String, String> form) throws JSONException {
        Map<String, String> signed = new HashMap<>();
        for (String key : SIGNED) signed.put(key, form.get(key));
        if (!SignUtil.generateSign(signed, appKey).equals(form.get("sign"))) {
            return error(800002, "wrong sign");
        }
        String agent = null;
        for (Map.Entry<String, Boolean> entry : agents.entrySet()) {
            if (entry.getValue()) {
                agent = entry.getKey();
                break;
            }
        }
        if (agent == null) {
            return error(800007, "no agent online");
        }
        String dialogId = String.valueOf(nextDialog++);
        String token = UUID.randomUUID().toString();
        String ticket = UUID.randomUUID().toString();
        String group = groupOf(dialogId);
        String nick = form.get("nick");
        TIMCloud.setProfile(token, nick, form.get("faceurl"));
        TIMCloud.createGroup(group, nick + "@" + dialogId,
                new JSONObject().put("n", nick).put("id", form.get("channel_id")).put("t", "1").toString(),
                Arrays.asList(token, agent));
        sessions.put(token, new String[]{ticket, dialogId});
        return new JSONObject().put("error_code", 0).put("token", token).put("user_sig", UUID.randomUUID().toString())
                .put("appid", "1400000001").put("account_type", 1).put("group", group).put("b_account", agent)
                .put("c_ip", "127.0.0.1").put("ticket", ticket).put("c_nick", nick)
                .put("welcome", welcome).put("channel_welcome", channelWelcome);
    }

    private synchronized JSONObject logout(Map<String, String> form) throws JSONException {
        sessions.remove(form.get("token"));
        return new JSONObject().put("error_code", 0);
    }

    /**
     * At most count stored messages of the dialog, newest first, with ids up to max_id (0: from
     * the newest).
     */
    private JSONObject history(Map<String, String> form) throws JSONException {
        if (!validSession(form)) {
            return error(200011, "wrong ticket");
        }
        int count = Integer.parseInt(form.get("count"));
        long maxId = Long.parseLong(form.get("max_id"));
        List<TIMMessage> stored = TIMCloud.getMessages(groupOf(form.get("dialog_id")));
        Collections.reverse(stored);
        JSONArray msgs = new JSONArray();
        for (TIMMessage msg : stored) {
            long id = Long.parseLong(msg.getMsgId());
            if ((maxId == 0 || id <= maxId) && msgs.length() < count) {
                msgs.put(toEntity(msg, id));
            }
        }
        return new JSONObject().put("error_code", 0).put("msgs", msgs);
    }

    private static JSONObject toEntity(TIMMessage msg, long id) throws JSONException {
        JSONArray content = new JSONArray();
        int mark = 0;
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            JSONObject body = new JSONObject();
            if (elem instanceof TIMTextElem) {
                body.put("Text", ((TIMTextElem) elem).getText());
            } else if (elem instanceof TIMFaceElem) {
                body.put("Index", ((TIMFaceElem) elem).getIndex()).put("Data", new String(((TIMFaceElem) elem).getData(), UTF_8));
            } else if (elem instanceof TIMCustomElem) {
                TIMCustomElem custom = (TIMCustomElem) elem;
                String data = new String(custom.getData(), UTF_8);
                if ("msgMark".equals(custom.getDesc())) {
                    mark = Integer.parseInt(data);
                    continue;
                }
                body.put("Data", data).put("Desc", custom.getDesc());
            } else if (elem instanceof TIMImageElem) {
                JSONArray images = new JSONArray();
                for (TIMImage image : ((TIMImageElem) elem).getImageList()) {
                    // the service's size codes: 1 original, 2 large, 3 thumbnail
                    int type = new int[]{1, 3, 2}[image.getType().ordinal()];
                    images.put(new JSONObject().put("Type", type).put("URL", image.getUrl()));
                    body.put("UUID", image.getUuid());
                }
                body.put("ImageInfoArray", images);
            } else {
                continue;
            }
            content.put(new JSONObject().put("MsgType", elem.getClass().getSimpleName()).put("MsgContent", body));
        }
        return new JSONObject().put("id", id).put("from_account", msg.getSender()).put("time", msg.timestamp())
                .put("nick", TIMCloud.getNick(msg.getSender())).put("mark", mark).put("content", content);
    }

    /**
     * Fetches the page and reads its title, description and image from its title and meta tags.
     */
    private JSONObject preview(Map<String, String> form) throws JSONException {
        if (!validSession(form)) {
            return error(200011, "wrong ticket");
        }
        String html;
        OkHttpClient client = new OkHttpClient.Builder().callTimeout(10, TimeUnit.SECONDS).build();
        try (Response response = client.newCall(new Request.Builder().url(form.get("url")).build()).execute()) {
            if (!response.isSuccessful()) {
                return error(600006, "HTTP " + response.code());
            }
            html = response.body().string();
        } catch (IOException | IllegalArgumentException e) {
            return error(600006, "cannot fetch " + form.get("url"));
        }
        Map<String, String> meta = new HashMap<>();
        Matcher tags = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE).matcher(html);
        while (tags.find()) {
            Map<String, String> attributes = new HashMap<>();
            Matcher attribute = Pattern.compile("([\\w:-]+)\\s*=\\s*\"([^\"]*)\"").matcher(tags.group());
            while (attribute.find()) attributes.put(attribute.group(1).toLowerCase(), attribute.group(2));
            String name = attributes.containsKey("property") ? attributes.get("property") : attributes.get("name");
            if (name != null && attributes.containsKey("content")) meta.put(name.toLowerCase(), attributes.get("content"));
        }
        Matcher title = Pattern.compile("<title[^>]*>([^<]*)</title>", Pattern.CASE_INSENSITIVE).matcher(html);
        return new JSONObject().put("error_code", 0)
                .put("title", meta.containsKey("og:title") ? meta.get("og:title") : title.find() ? title.group(1).trim() : "")
                .put("description", meta.containsKey("og:description") ? meta.get("og:description") : meta.containsKey("description") ? meta.get("description") : "")
                .put("image", meta.containsKey("og:image") ? meta.get("og:image") : "");
    }

    private synchronized boolean validSession(Map<String, String> form) {
        String[] session = sessions.get(form.get("uid"));
        return session != null && session[0].equals(form.get("ticket"));
    }

    private static JSONObject error(int code, String info) throws JSONException {
        return new JSONObject().put("error_code", code).put("info", info);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
