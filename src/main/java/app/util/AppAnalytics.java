/*
 * Collects analytics events in a static list and posts the whole list to the server once it holds
 * batchSize entries. Each track entry point builds a dedup key, adds it to the shared reportedKeys
 * set and returns early if the key was already there. Otherwise it appends an AppEventItem to
 * events and calls flush when the size threshold is reached. flush serializes the list with Gson
 * into the bhv_json parameter next to device info and uid, clears the list, then posts
 * asynchronously and only logs the outcome.
 */
package app.util;

import android.text.TextUtils;

import app.login.manager.UserSession;
import app.net.endpoints.ServerUrls;
import com.dradera.app.model.AppEventItem;
import com.dradera.app.model.TemplateModel;
import com.dradera.zlhttp.model.BaseModel;
import com.google.gson.Gson;
import http.request.ResponseCallback;
import httpclient.HttpClient;
import common.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 埋点事件收集，累计到一定条数后批量上报服务端
 */
public class AppAnalytics {
    /**
     * Pending events. flush empties this list right after serializing it, so anything tracked
     * afterwards starts a new batch.
     */
    public static List<AppEventItem> events = new ArrayList<>();
    /**
     * Keys of every event accepted so far. Nothing here removes entries, so a key accepted once
     * makes every later call with the same key return without recording.
     */
    public static Set<String> reportedKeys = new HashSet<>();
    /**
     * With 6, the sixth accepted event triggers flush.
     */
    public static int batchSize = 6;

    public static void track(TemplateModel.Data item, String type, int tabIndex) {
        trackWithStay(item, type, 0, tabIndex);
    }

    /**
     * The key is template_id_channel_id_type, plus _fontGroupId when that is non-empty. For
     * example, template "12", channel "3" and type "show" give "12_3_show". Set.add returns false
     * for a duplicate, which makes the call return before any event is built.
     */
    public static void trackWithStay(TemplateModel.Data item, String type, long stayMillis, int tabIndex) {
        if (item == null) return;
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(item.getTemplate_id()).append('_');
        keyBuilder.append(item.getChannel_id()).append('_');
        keyBuilder.append(type);
        if (!TextUtils.isEmpty(item.getFontGroupDTOId())) {
            keyBuilder.append('_').append(item.getFontGroupDTOId());
        }

        if (!reportedKeys.add(keyBuilder.toString())) {
            return;
        }

        AppEventItem eventItem = new AppEventItem();
        eventItem.setTemplate_id(item.getTemplate_id());
        eventItem.setChannel_id(item.getChannel_id());
        eventItem.setFont_group_id(item.getFontGroupDTOId());
        eventItem.setStay(stayMillis);
        eventItem.setType(type);
        eventItem.setPosition(tabIndex);
        // tab_place is fixed to 1 on this path, while tabIndex goes into position instead.
        eventItem.setTab_place(1);
        // Trace fields are filled only when recommendation data is present; otherwise they stay
        // unset on the event.
        if (item.getAirec_arr() != null) {
            eventItem.setTraceId(item.getAirec_arr().getTraceId());
            eventItem.setTraceInfo(item.getAirec_arr().getTraceInfo());
        }
        events.add(eventItem);

        if (events.size() >= batchSize) {
            flush();
        }
    }

    /**
     * This key never has a font-group suffix, so it shares key space with trackWithStay. An item
     * with no font group and the same ids and type is recorded only once, whichever method sees it
     * first.
     */
    public static void trackByIds(String templateId, String channelId, String type, int tabPlace) {
        String key = templateId + "_" + channelId + "_" + type;
        if (!reportedKeys.add(key)) return;

        AppEventItem eventItem = new AppEventItem();
        eventItem.setTemplate_id(templateId);
        eventItem.setChannel_id(channelId);
        eventItem.setType(type);
        eventItem.setTab_place(tabPlace);
        events.add(eventItem);

        if (events.size() >= batchSize) {
            flush();
        }
    }

    /**
     * Runs even when events is empty, in which case bhv_json is the JSON array "[]".
     */
    public static void flush() {
        HashMap<String, String> params = new HashMap<>();
        CommonParams.putDeviceInfo(params);
        params.put("uid", UserSession.getInstance().getUid());
        Gson gson = new Gson();
        params.put("bhv_json", gson.toJson(events));
        Logger.log("!!!上报服务端" + events.size() + "条埋点数据");
        // The list is cleared before the asynchronous post. The callbacks only log, so events from
        // a failed request are not put back.
        events.clear();
        String url = ServerUrls.XuancaiUrls.getEndpoint210528Url();
        HttpClient.getInstance().post(null, url, params, new ResponseCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                Logger.log("!!! AppAnalyticsUtil request success");
            }

            @Override
            public void onFailure(Exception e) {
                Logger.log("!!! AppAnalyticsUtil request error");
            }
        });
    }
}
