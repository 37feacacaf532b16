/*
 * Builds every endpoint URL by appending a fixed path to the base URL. The base is looked up again
 * on each call, so a change to the system property applies to the next URL built. The nested
 * classes only group getters by path prefix and hold no state. Callers include the handshake,
 * which uses ApiUrls.getHandshakeUrl, and one-key login, which uses
 * XuancaiUrls.getEndpoint19072901Url.
 */
package app.net.endpoints;

import com.album.xuancai.R;
import com.dradera.app.App;

/**
 * Every server address the app calls, grouped by service. All are built on one base URL: the
 * system property "app.server.url" when set, else the resource string server_base_url.
 */
public class ServerUrls {

    private static String getBaseUrl() {
        String url = System.getProperty("app.server.url");
        // Any non-null property value wins over the resource. The resource is read through the App
        // instance, so the application must already exist.
        return url != null ? url : App.getInstance().getString(R.string.server_base_url);
    }

    public static String url(String path) {
        // Plain concatenation: no slash is added or removed. Every path starts with "/", so a base
        // ending in "/" would produce "//".
        return getBaseUrl() + path;
    }

    public static class ApiUrls {
        public static String getHandshakeUrl() {
            // HandshakeManager.start posts the encrypted device parameters here.
            return url("/api/handshake");
        }

        public static String getTouristLoginUrl() {
            return url("/api/tourist/login");
        }

        public static String getTemplateListUrl() {
            return url("/api/template/list");
        }

        public static String getMouldUrl() {
            return url("/api/mould");
        }

        public static String getTemplateSaveUrl() {
            return url("/api/template/save");
        }

        public static String getTemplateUsedUrl() {
            return url("/api/template/used");
        }

        public static String getFaceFusionUrl() {
            return url("/api/face/fusion");
        }

        public static String getDeviceReportUrl() {
            return url("/api/device/report");
        }

        public static String getEndpoint210508Url() {
            return url("/api/210508");
        }

        public static String getEndpoint210616Url() {
            return url("/api/210616");
        }
    }

    public static class AlbumUrls {
        public static String getImageUrl() {
            return url("/album/image");
        }
    }

    public static class ContentUrls {
        public static String getMouldListUrl() {
            return url("/content/mould/list");
        }
    }

    public static class ImgUrls {
        /**
         * Avatar upload and fetch share the /img/avatar prefix.
         */
        public static String getAvatarUploadUrl() {
            return url("/img/avatar/upload");
        }

        public static String getAvatarGetUrl() {
            return url("/img/avatar/get");
        }
    }

    public static class PushUrls {
        public static String getPushApiUrl() {
            return url("/push/bind");
        }
    }

    public static class SmsUrls {
        public static String getSmsSendUrl() {
            return url("/sms/send");
        }
    }

    public static class XuancaiUrls {
        public static String getEndpoint19072901Url() {
            // LoginManager.loginWithToken posts the carrier token here to log in.
            return url("/xuancai/19072901");
        }

        public static String getUserInfoUrl() {
            return url("/xuancai/user/info");
        }

        public static String getUpdateUserInfoUrl() {
            return url("/xuancai/user/update");
        }

        public static String getEndpoint210528Url() {
            return url("/xuancai/210528");
        }

        public static String getEndpoint210721Url() {
            return url("/xuancai/210721");
        }

        public static String getEndpoint210726Url() {
            return url("/xuancai/210726");
        }
    }
}
