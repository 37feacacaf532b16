/* Server stand-in: handshake, templates, reports, feedback, OSS and image endpoints. */
package stubserver;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

/**
 * Server stand-in endpoints of the handshake, tourist login, templates and moulds, reports,
 * feedback, OSS storage and the image endpoints (segmentation, face fusion).
 */
public class NetEndpoints implements StubServer.Endpoints {
    private static final int FEEDBACK_PER_CHANNEL = 3;

    private StubServer server;
    private final Map<String, String> deviceUids = new HashMap<>();
    private final Map<String, String> handshakeTokens = new HashMap<>();
    private final Map<String, Integer> useCounts = new HashMap<>();
    private final Map<String, Integer> saveCounts = new HashMap<>();
    private final Map<String, Integer> feedbackLeft = new HashMap<>();
    private final Map<String, Integer> mouldCursor = new HashMap<>();
    private final AtomicInteger serial = new AtomicInteger();

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.on("/api/handshake", this::handshake);
        server.on("/api/tourist/login", this::touristLogin);
        server.on("/api/template/list", this::templateList);
        server.on("/api/210508", this::mouldList);
        server.on("/content/mould/list", this::mouldList);
        server.on("/api/mould", this::mould);
        server.on("/api/template/save", req -> count(req, saveCounts, "template_save"));
        server.on("/api/template/used", req -> count(req, useCounts, "template_used"));
        server.on("/api/device/report", req -> report(req, "device_report"));
        server.on("/push/bind", req -> report(req, "push_bind"));
        server.on("/xuancai/210528", this::analytics);
        server.on("/api/210616", this::feedback);
        server.on("/xuancai/210721", req -> handshaken(req) ? server.dataJson("draw_data.json") : Reply.fail(401, "请先握手"));
        server.on("/xuancai/210726", this::fontGroups);
        server.on("/oss/", this::oss);
        server.on("/album/image", this::segment);
        server.on("/api/face/fusion", this::faceFusion);
    }

    /** The device's own id as the app sends it (CommonParams.putDeviceInfo). */
    private static String device(Req req) {
        for (String key : new String[]{"imei", "oaid", "androidId", "utdid"}) {
            if (!req.param(key).isEmpty()) return key + ":" + req.param(key);
        }
        return "anonymous";
    }

    private synchronized Object handshake(Req req) throws Exception {
        if (!req.encrypted) {
            return Reply.fail(400, "握手参数未加密");
        }
        String token = UUID.randomUUID().toString();
        handshakeTokens.put(token, device(req));
        Map<String, Object> headers = new HashMap<>();
        headers.put("X-Handshake-Token", token);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("params", server.dataJson("omc.json"));
        data.put("headers", headers);
        data.put("menu", server.dataJson("menu_config.json"));
        return data;
    }

    private synchronized boolean handshaken(Req req) {
        String token = req.header("x-handshake-token");
        return token != null && handshakeTokens.containsKey(token);
    }

    private synchronized Object touristLogin(Req req) {
        String device = device(req);
        String uid = deviceUids.get(device);
        if (uid == null) {
            uid = String.valueOf(100000 + deviceUids.size() + 1);
            deviceUids.put(device, uid);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", uid);
        data.put("token", UUID.randomUUID().toString().replace("-", ""));
        return data;
    }

    /** The templates of the data file, with the counts this server has recorded. */
    @SuppressWarnings("unchecked")
    private synchronized List<Map<String, Object>> templates() throws Exception {
        List<Map<String, Object>> templates = (List<Map<String, Object>>) server.dataJson("templates.json");
        for (Map<String, Object> template : templates) {
            String id = String.valueOf(template.get("template_id"));
            template.put("use_count", useCounts.getOrDefault(id, 0));
            template.put("share_count", saveCounts.getOrDefault(id, 0));
        }
        return templates;
    }

    private Object templateList(Req req) throws Exception {
        int page = Math.max(1, req.intParam("page", 1));
        List<Map<String, Object>> all = templates();
        List<Map<String, Object>> pageItems = all.subList(Math.min(all.size(), (page - 1) * 10), Math.min(all.size(), page * 10));
        Reply reply = Reply.ok(pageItems);
        reply.envelope.put("requestid", req.param("scene_id") + "-" + serial.incrementAndGet());
        return reply;
    }

    private List<Map<String, Object>> inChannel(String channelId) throws Exception {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> template : templates()) {
            if (channelId.equals(String.valueOf(template.get("channel_id")))) items.add(template);
        }
        return items;
    }

    private Object mouldList(Req req) throws Exception {
        List<Map<String, Object>> items = inChannel(req.param("channel_id"));
        int page = Math.max(1, req.intParam("page", 1));
        int limit = Math.max(1, req.intParam("limit", 10));
        int from = Math.min(items.size(), (page - 1) * limit);
        int to = Math.min(items.size(), from + limit);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("current_page", page);
        data.put("per_page", limit);
        data.put("from", from + 1);
        data.put("to", to);
        data.put("total", items.size());
        data.put("last_page", Math.max(1, (items.size() + limit - 1) / limit));
        data.put("data", new ArrayList<>(items.subList(from, to)));
        return data;
    }

    /** "Change template": each call gives the next template of the channel (and class). */
    private synchronized Object mould(Req req) throws Exception {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> template : inChannel(req.param("channel_id"))) {
            Object channel = template.get("template_channel");
            Object classId = channel instanceof Map ? ((Map<?, ?>) channel).get("class_id") : template.get("classId");
            if (req.param("class_id").isEmpty() || req.param("class_id").equals(String.valueOf(classId))) items.add(template);
        }
        if (items.isEmpty()) {
            return Reply.fail(404, "没有该分类的模板");
        }
        String key = req.param("uid") + "/" + req.param("channel_id");
        int index = mouldCursor.getOrDefault(key, -1) + 1;
        mouldCursor.put(key, index);
        return items.get(index % items.size());
    }

    private synchronized Object count(Req req, Map<String, Integer> counts, String kind) {
        if (req.param("template_id").isEmpty()) {
            return Reply.fail(400, "缺少template_id");
        }
        counts.merge(req.param("template_id"), 1, Integer::sum);
        server.record(kind, new HashMap<>(req.params));
        return null;
    }

    private Object report(Req req, String kind) {
        server.record(kind, new HashMap<>(req.params));
        return null;
    }

    @SuppressWarnings("unchecked")
    private Object analytics(Req req) {
        List<Map<String, Object>> events = StubServer.GSON.fromJson(req.param("bhv_json"), List.class);
        if (events == null || events.isEmpty()) {
            return Reply.fail(400, "没有埋点数据");
        }
        for (Map<String, Object> event : events) {
            Map<String, String> entry = new HashMap<>();
            event.forEach((k, v) -> entry.put(k, String.valueOf(v)));
            entry.put("uid", req.param("uid"));
            server.record("analytics", entry);
        }
        return null;
    }

    /** Each user may send a few feedback posts per channel; the reply says how many are left. */
    private synchronized Object feedback(Req req) {
        String key = req.param("uid") + "/" + req.param("channel_id");
        int left = feedbackLeft.getOrDefault(key, FEEDBACK_PER_CHANNEL);
        if (left <= 0) {
            return Reply.fail(403, "反馈次数已用完");
        }
        Map<String, String> entry = new HashMap<>(req.params);
        if (!req.param("images").isEmpty()) entry.put("images", server.mapUrl(req.param("images")));
        server.record("feedback", entry);
        feedbackLeft.put(key, left - 1);
        return java.util.Collections.singletonMap("left_count", left - 1);
    }

    @SuppressWarnings("unchecked")
    private Object fontGroups(Req req) throws Exception {
        if (!handshaken(req)) {
            return Reply.fail(401, "请先握手");
        }
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> template : templates()) {
            Object list = template.get("font_group");
            if (list instanceof List) groups.addAll((List<Object>) list);
        }
        return groups;
    }

    /** OSS storage: PUT stores the object, GET returns it. */
    private Object oss(Req req) throws Exception {
        if ("PUT".equals(req.method)) {
            server.store(req.path, req.body);
            return Reply.bytes("text/plain", new byte[0]);
        }
        byte[] bytes = server.stored(req.path);
        return bytes == null ? Reply.notFound() : Reply.bytes("image/png", bytes);
    }

    private BufferedImage uploaded(Req req) throws Exception {
        byte[] bytes = server.stored(req.param("image_url"));
        return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
    }

    private String storePng(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return server.store("/files/result/" + serial.incrementAndGet() + ".png", out.toByteArray());
    }

    /** Segmentation: the pixels near the corner colour (the background) become transparent. */
    private Object segment(Req req) throws Exception {
        BufferedImage source = uploaded(req);
        if (source == null) {
            return Reply.fail(404, "图片不存在");
        }
        BufferedImage result = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
        int background = source.getRGB(0, 0);
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
                int rgb = source.getRGB(x, y);
                result.setRGB(x, y, distance(rgb, background) < 60 ? 0 : rgb | 0xFF000000);
            }
        }
        return java.util.Collections.singletonMap("image_url", storePng(result));
    }

    private static int distance(int a, int b) {
        return Math.abs((a >> 16 & 255) - (b >> 16 & 255)) + Math.abs((a >> 8 & 255) - (b >> 8 & 255)) + Math.abs((a & 255) - (b & 255));
    }

    /** Face fusion: the uploaded face is drawn into the template picture's face area. */
    @SuppressWarnings("unchecked")
    private Object faceFusion(Req req) throws Exception {
        BufferedImage face = uploaded(req);
        Map<String, Object> template = null;
        for (Map<String, Object> item : templates()) {
            if (req.param("template_id").equals(String.valueOf(item.get("template_id")))) template = item;
        }
        if (face == null || template == null) {
            return Reply.fail(404, face == null ? "图片不存在" : "模板不存在");
        }
        byte[] templateBytes = server.stored(String.valueOf(template.get("img1")));
        BufferedImage base = templateBytes == null ? null : ImageIO.read(new ByteArrayInputStream(templateBytes));
        if (base == null) {
            return Reply.fail(404, "模板图片不存在");
        }
        BufferedImage result = new BufferedImage(base.getWidth(), base.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(base, 0, 0, null);
        int w = number(template.get("area_width"), base.getWidth() / 2);
        int h = number(template.get("area_height"), base.getHeight() / 2);
        int x = number(template.get("x"), (base.getWidth() - w) / 2);
        int y = number(template.get("y"), (base.getHeight() - h) / 3);
        g.drawImage(face, x, y, w, h, null);
        g.dispose();
        return java.util.Collections.singletonMap("image_url", storePng(result));
    }

    private static int number(Object value, int defaultValue) {
        return value instanceof Number && ((Number) value).intValue() > 0 ? ((Number) value).intValue() : defaultValue;
    }
}
