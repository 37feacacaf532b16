/* Server stand-in: the user account endpoints. */
package stubserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

/**
 * Server stand-in endpoints of the user account: SMS code (made here and printed to the log, also
 * recorded as "sms"), login with phone and code, user info and its update, avatar upload (stored
 * here) and the avatar address (a redirect to the stored picture).
 */
public class UserEndpoints implements StubServer.Endpoints {
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> phoneUids = new HashMap<>();
    private final Map<String, String> tokenUids = new HashMap<>();
    private final Map<String, Map<String, Object>> users = new HashMap<>();
    private final Map<String, String> avatars = new HashMap<>();
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        server.on("/sms/send", this::sendCode);
        server.on("/xuancai/19072901", this::login);
        server.on("/xuancai/user/info", this::userInfo);
        server.on("/xuancai/user/update", this::update);
        server.on("/img/avatar/upload", this::uploadAvatar);
        server.on("/img/avatar/get", this::avatar);
    }

    private synchronized Object sendCode(Req req) {
        String phone = req.param("phone");
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail(400, "手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        server.log("SMS code for " + phone + ": " + code);
        Map<String, String> entry = new HashMap<>();
        entry.put("phone", phone);
        entry.put("code", code);
        server.record("sms", entry);
        return null;
    }

    private synchronized Object login(Req req) {
        if (!"mobile".equals(req.param("login_type"))) {
            return Reply.fail(400, "不支持的登录方式");
        }
        String phone = req.param("login_id");
        String code = codes.get(phone);
        if (code == null || !code.equals(req.param("code"))) {
            return Reply.fail(4001, "验证码错误");
        }
        codes.remove(phone);
        String uid = phoneUids.get(phone);
        if (uid == null) {
            uid = String.valueOf(200000 + phoneUids.size() + 1);
            phoneUids.put(phone, uid);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("uid", uid);
            user.put("mobile", phone);
            user.put("nickname", "用户" + phone.substring(7));
            users.put(uid, user);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenUids.put(token, uid);
        Map<String, Object> data = new LinkedHashMap<>(users.get(uid));
        data.put("token", token);
        return data;
    }

    /** The logged-in user of the request's uid and token, or null. */
    private Map<String, Object> user(Req req) {
        String uid = req.param("uid");
        return uid.equals(tokenUids.get(req.param("token"))) ? users.get(uid) : null;
    }

    private synchronized Object userInfo(Req req) {
        Map<String, Object> user = user(req);
        return user == null ? Reply.fail(210, "登录已失效，请重新登录") : new LinkedHashMap<>(user);
    }

    private synchronized Object update(Req req) {
        Map<String, Object> user = user(req);
        if (user == null) {
            return Reply.fail(210, "登录已失效，请重新登录");
        }
        for (String key : new String[]{"nickname", "signature", "avatar"}) {
            if (!req.param(key).isEmpty()) {
                user.put(key, req.param(key));
            }
        }
        return null;
    }

    private synchronized Object uploadAvatar(Req req) throws Exception {
        byte[] file = req.files.get("userfile");
        String uid = req.param("uid");
        if (file == null || !users.containsKey(uid)) {
            return Reply.fail(400, "上传参数错误");
        }
        if (!req.param("filemd5").isEmpty() && !req.param("filemd5").equalsIgnoreCase(StubServer.md5(file))) {
            return Reply.fail(400, "文件校验失败");
        }
        avatars.put(uid, server.store("/avatar/" + uid + "_" + System.nanoTime() + ".jpg", file));
        return null;
    }

    private synchronized Object avatar(Req req) {
        String url = avatars.get(req.param("uid"));
        return url == null ? Reply.notFound() : Reply.redirect(url);
    }
}
