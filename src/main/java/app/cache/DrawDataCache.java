/*
 * Keeps one shared in-memory list of DrawData items that callers read through static and instance
 * methods. loadFromPrefs parses a JSON string from PrefStore on an IO thread and swaps in a new
 * list. randomDrawData picks from whatever list is current. saveDrawData overwrites the current
 * list's contents in place and writes them as JSON through SPUtils.
 */
package app.cache;

import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.dradera.app.model.DrawDataResult;
import com.dradera.app.view.freefont.data.DrawData;

import com.blankj.utilcode.util.SPUtils;
import common.util.CollectionUtils;
import common.util.JsonUtil;
import common.util.PrefStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 绘制数据缓存
 */

public class DrawDataCache {
    /**
     * Volatile so a list swapped in by the background load is seen by other threads. It starts
     * empty, so reads before any load find nothing.
     */
    public static volatile List<DrawData> drawDataList = new ArrayList<>();
    public static volatile DrawDataCache instance;

    public static List<DrawData> getDrawDataList() {
        return drawDataList;
    }

    public static DrawDataCache getInstance() {
        if (instance == null) {
            synchronized (DrawDataCache.class) {
                if (instance == null) {
                    instance = new DrawDataCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the list is empty. Otherwise it picks a uniformly random index; for
     * example, size 3 gives index 0, 1 or 2.
     */
    public DrawData randomDrawData() {
        DrawData data = null;
        List<DrawData> dataList = getDrawDataList();
        if (CollectionUtils.isNotEmpty(dataList)) {
            int size = dataList.size();
            int index = new Random().nextInt(size);
            data = dataList.get(index);
        }
        return data;
    }

    public void refresh() {
        loadFromPrefs();
    }

    /**
     * Returns at once and the list changes later on an IO thread, so hasData or randomDrawData
     * called right after may still see the old list.
     */
    public final void loadFromPrefs() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() {
                String json = PrefStore.getInstance().getString("DRAWDATA_JSON", null);
                if (!TextUtils.isEmpty(json)) {
                    DrawDataResult.Data parameterData = JsonUtil.getGson().fromJson(json, DrawDataResult.Data.class);
                    // The cached list is replaced only when getDrawData is non-empty. Otherwise
                    // the previous list stays. A new list is swapped in, so readers never see it
                    // half filled.
                    List<DrawData> drawData = parameterData.getDrawData();
                    if (CollectionUtils.isNotEmpty(drawData)) {
                        drawDataList = new ArrayList<>(drawData);
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Object o) {

            }
        });
    }

    public boolean hasData() {
        return CollectionUtils.isNotEmpty(drawDataList);
    }

    public void saveDrawData(List<DrawData> drawDataList) {
        List<DrawData> dataList = getDrawDataList();
        // Clears and refills the current list object instead of replacing it, so callers already
        // holding it from getDrawDataList see the new items.
        dataList.clear();
        dataList.addAll(drawDataList);
        SPUtils.getInstance().put("WordsDrawDataManager", JsonUtil.getGson().toJson(drawDataList));
    }
}
