/*
 * Records, per template id, the last time a template was used, and persists the whole list as JSON
 * in PrefStore under TemplateManager. recordTemplate adds or updates an entry under lock and then
 * saves. load replaces the in-memory list from prefs on an IO thread, and isRecent reports whether
 * an id's stored time falls on today. Call load before recording, because a later load with stored
 * data clears the list and drops records made in the meantime.
 */
package app.cache;

import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.dradera.app.model.SpTemplateModel;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.reflect.TypeToken;
import common.util.CollectionUtils;
import common.util.JsonUtil;
import common.util.PrefStore;

import java.util.ArrayList;
import java.util.List;

public class TemplateRecordCache {

    public static final List<SpTemplateModel> templateRecords = new ArrayList<>();
    public static final Object lock = new Object();
    public static volatile TemplateRecordCache instance;

    public static List<SpTemplateModel> getTemplateRecords() {
        return templateRecords;
    }

    public static TemplateRecordCache getInstance() {
        if (instance == null) {
            synchronized (TemplateRecordCache.class) {
                if (instance == null) {
                    instance = new TemplateRecordCache();
                }
            }
        }
        return instance;
    }

    /**
     * The lookup uses a fresh SpTemplateModel, so finding an existing record rests on its
     * equality, and a match only has its date updated. save runs after the block and takes lock
     * itself.
     */
    public void recordTemplate(String templateId, long date) {
        SpTemplateModel templateModel = new SpTemplateModel(templateId, date);
        List<SpTemplateModel> templates = getTemplateRecords();
        synchronized (lock) {
            //未存在记录，则新增
            int index = templates.indexOf(templateModel);
            if (index < 0) {
                templates.add(templateModel);
            } else {
                //存在记录则更新
                templates.get(index).setDate(date);
            }
        }
        save();
    }

    public void load() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() {
                String dataString = PrefStore.getInstance().getString("TemplateManager", null);
                if (!TextUtils.isEmpty(dataString)) {
                    List<SpTemplateModel> models = JsonUtil.getGson().fromJson(dataString, new TypeToken<ArrayList<SpTemplateModel>>() {
                    }.getType());
                    // An empty stored list leaves the current records unchanged.
                    if (CollectionUtils.isNotEmpty(models)) {
                        synchronized (lock) {
                            getTemplateRecords().clear();
                            getTemplateRecords().addAll(models);
                        }
                    }
                }

                return null;
            }

            @Override
            public void onSuccess(Object o) {

            }
        });
    }

    /**
     * Example: an id recorded at any time today returns true, while one recorded yesterday or
     * never returns false. The date is passed to TimeUtils.isToday as milliseconds.
     */
    public boolean isRecent(String templateId) {
        SpTemplateModel model = new SpTemplateModel(templateId);
        List<SpTemplateModel> templates = getTemplateRecords();
        int index = templates.indexOf(model);
        if (index > -1) {
            SpTemplateModel record = templates.get(index);
            long date = record.getDate();
            if (TimeUtils.isToday(date)) {
                return true;
            }
        }
        return false;
    }

    public final void save() {
        synchronized (lock) {
            PrefStore.getInstance().putString("TemplateManager", JsonUtil.getGson().toJson(templateRecords));
        }
    }
}
