/*
 * Keeps a static list of SpTemplateModel records, each an effect id with a date, and mirrors it as
 * JSON in PrefStore under the key "EffectManager". recordEffect adds a record or refreshes its
 * date and then writes the whole list. loadEffects reads the stored JSON on an IO thread and swaps
 * it in. isEffectValid answers whether an id was recorded today. Changes to the list and its
 * serialization both hold the shared lock object.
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

public class EffectManager {

    public static final List<SpTemplateModel> effects = new ArrayList<>();
    public static final Object lock = new Object();
    public static volatile EffectManager instance;

    public static List<SpTemplateModel> getEffects() {
        return effects;
    }

    public static EffectManager getInstance() {
        if (instance == null) {
            synchronized (EffectManager.class) {
                if (instance == null) {
                    instance = new EffectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Matching uses SpTemplateModel.indexOf, so a known id only gets its date updated. The whole list
     * is saved on every call.
     */
    public void recordEffect(String effectId, long timestamp) {
        SpTemplateModel model = new SpTemplateModel(effectId, timestamp);
        synchronized (lock) {
            int idx = effects.indexOf(model);
            if (idx < 0) {
                effects.add(model);
            } else {
                SpTemplateModel item = effects.get(idx);
                item.setDate(timestamp);
            }
        }
        // Called after leaving the synchronized block; saveEffects takes the same lock itself, so
        // the list cannot change while it is being serialized.
        saveEffects();
    }

    public void loadEffects() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() {
                String value = PrefStore.getInstance().getString("EffectManager", null);
                if (!TextUtils.isEmpty(value)) {
                    List<SpTemplateModel> cache = JsonUtil.getGson().fromJson(value, new TypeToken<ArrayList<SpTemplateModel>>() {
                    }.getType());
                    // A null or empty parse result leaves the in-memory list untouched instead of
                    // clearing it.
                    if (CollectionUtils.isNotEmpty(cache)) {
                        // Clear and addAll happen under the lock so recordEffect and saveEffects
                        // never see the list half replaced.
                        synchronized (lock) {
                            EffectManager.getEffects().clear();
                            EffectManager.getEffects().addAll(cache);
                        }
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Object result) {

            }
        });
    }

    public boolean isEffectValid(String effectId) {
        SpTemplateModel model = new SpTemplateModel(effectId);
        int idx = effects.indexOf(model);
        if (idx > -1) {
            model = effects.get(idx);
            // Only a date on the current day counts: an id last recorded yesterday returns false,
            // as does an id that is not in the list.
            if (TimeUtils.isToday(model.getDate())) {
                return true;
            }
        }
        return false;
    }

    public final void saveEffects() {
        synchronized (lock) {
            PrefStore.getInstance().putString("EffectManager", JsonUtil.getGson().toJson(effects));
        }
    }
}
