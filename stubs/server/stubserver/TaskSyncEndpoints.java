/* Server stand-in: the task platform's data-sync endpoint. */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

/**
 * Server stand-in endpoint of the task platform's data sync (XiaomanTaskManager): checks the
 * request's sign (MD5 of the other fields, key+value in key order, then the secret) and records
 * the task data as "task_sync" (consumerId, xmTaskData).
 */
public class TaskSyncEndpoints implements StubServer.Endpoints {
    private static final String SECRET = "YOUR_SECRET_KEY";
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.on("/activity/syncData/syncActData", this::syncTask);
    }

    @SuppressWarnings("unchecked")
    private Object syncTask(Req req) throws Exception {
        Map<String, Object> body = StubServer.GSON.fromJson(new String(req.body, StandardCharsets.UTF_8), Map.class);
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(body).entrySet()) {
            if (!"sign".equals(e.getKey())) source.append(e.getKey()).append(e.getValue());
        }
        if (!StubServer.md5((source + SECRET).getBytes(StandardCharsets.UTF_8)).equals(body.get("sign"))) {
            return Reply.fail(401, "sign error");
        }
        Map<String, Object> biz = StubServer.GSON.fromJson(String.valueOf(body.get("bizData")), Map.class);
        Map<String, String> entry = new HashMap<>();
        entry.put("consumerId", String.valueOf(biz.get("consumerId")));
        entry.put("xmTaskData", String.valueOf(biz.get("xmTaskData")));
        server.record("task_sync", entry);
        return null;
    }
}
