/*
 * Keeps a process-wide list of LocalDataModel entries tied to file names and mirrors the whole
 * list to mine.json in the background directory. addDataItem and addModel append new entries and
 * schedule a full rewrite of the file. findModel and containsModel look entries up with a probe
 * model that carries only the stripped file name, so matching rests on LocalDataModel equality.
 * loadFromFile merges what the file holds into the list in the background.
 */
package app.cache;

import com.blankj.utilcode.util.ThreadUtils;
import com.dradera.app.model.LocalDataModel;
import com.dradera.app.model.MouldListModel;

import app.util.AlbumPaths;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.reflect.TypeToken;
import common.util.CollectionUtils;
import common.util.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储本地保存的文件信息
 */

public class LocalDataCache {

    /**
     * Static and shared by all instances. Every model that addModel accepts leads to a saveToFile
     * call. Changed and written only while holding lock.
     */
    public static final List<LocalDataModel> dataList = new ArrayList<>();
    public static final Object lock = new Object();
    public static volatile LocalDataCache instance;

    public static List<LocalDataModel> getDataList() {
        return dataList;
    }

    public static LocalDataCache getInstance() {
        if (instance == null) {
            synchronized (LocalDataCache.class) {
                if (instance == null) {
                    instance = new LocalDataCache();
                }
            }
        }
        return instance;
    }

    /**
     * A model equal to one already listed is ignored, so no file write is scheduled for it.
     */
    public void addModel(LocalDataModel model) {
        List<LocalDataModel> modelList = getDataList();
        synchronized (lock) {
            if (CollectionUtils.isEmpty(modelList) || !modelList.contains(model)) {
                modelList.add(model);
                saveToFile();
            }
        }
    }

    /**
     * Stores the stripped path as fileName, the same form findModel and containsModel build their
     * probes from, so any path that strips to the same name yields the same probe fileName.
     */
    public void addDataItem(String path, MouldListModel.Data.DataDTO dataDTO) {
        LocalDataModel model = new LocalDataModel();
        String fileName = stripChildSuffix(path);
        model.fileName = fileName;
        model.dataDTO = dataDTO;
        addModel(model);
    }

    /**
     * Returns null when the list is empty or no entry equals the probe. Otherwise it returns the
     * stored model, carrying its dataDTO.
     */
    public LocalDataModel findModel(String path) {
        LocalDataModel model = new LocalDataModel();
        String fileName = stripChildSuffix(path);
        model.fileName = fileName;

        List<LocalDataModel> modelList = getDataList();
        LocalDataModel localDataModel = null;
        if (CollectionUtils.isNotEmpty(modelList)) {
            int index = modelList.indexOf(model);
            if (index >= 0) {
                localDataModel = modelList.get(index);
            }
        }
        return localDataModel;
    }

    /**
     * 去除文件名后面child_方便根据name查找
     */
    public String stripChildSuffix(String path) {
        // Cuts at the first child_ only when it sits past position 0. For example, abcchild_2
        // gives abc, while child_2 and paths without the marker come back unchanged. A null path
        // throws NullPointerException.
        int index = path.indexOf("child_");
        String fileName = path;
        if (index > 0) {
            fileName = path.substring(0, index);
        }
        return fileName;
    }

    public boolean containsModel(String path) {
        LocalDataModel model = new LocalDataModel();
        String fileName = stripChildSuffix(path);
        model.fileName = fileName;

        List<LocalDataModel> modelList = getDataList();
        if (CollectionUtils.isNotEmpty(modelList) && modelList.contains(model)) {
            return true;
        } else {
            return false;
        }
    }

    public void load() {
        loadFromFile();

    }

    public final void loadFromFile() {
        // Runs on the single thread that saveToFile uses too, so no save overwrites the file
        // before it has been read.
        ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() {
                String dataFilePath = AlbumPaths.backgroundDirPath() + File.separator + "mine.json";
                if (FileUtils.isFileExists(dataFilePath)) {
                    String dataJson = FileIOUtils.readFile2String(dataFilePath);

                    List<LocalDataModel> localDataModels = JsonUtil.getGson().fromJson(dataJson, new TypeToken<ArrayList<LocalDataModel>>() {
                    }.getType());
                    // The stored models go before those added since the start, which are kept. An
                    // empty list in the file leaves current entries untouched.
                    if (CollectionUtils.isNotEmpty(localDataModels)) {
                        synchronized (lock) {
                            // Example: file [A, B] and memory [B, C] give [A, B, C], where B is
                            // the in-memory object, because stored entries equal to listed ones
                            // are removed before the prepend.
                            localDataModels.removeAll(getDataList());
                            getDataList().addAll(0, localDataModels);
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
     * Only schedules the write. The JSON is built inside the task, so it reflects the list when
     * the task runs, not when this is called, and several quick adds may each write the latest
     * list.
     */
    public final void saveToFile() {
        synchronized (lock) {
            ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Object>() {
                @Override
                public Object doInBackground() {
                    String dataFilePath = AlbumPaths.backgroundDirPath() + File.separator + "mine.json";
                    if (FileUtils.isFileExists(dataFilePath)) {
                        FileUtils.delete(dataFilePath);
                    }
                    FileUtils.createOrExistsFile(dataFilePath);

                    String temJson;
                    synchronized (lock) {
                        // Serializing under lock keeps addModel or a merging load from changing
                        // the list mid-write.
                        temJson = JsonUtil.getGson().toJson(getDataList());
                    }
                    FileIOUtils.writeFileFromString(dataFilePath, temJson);
                    return null;
                }

                @Override
                public void onSuccess(Object o) {

                }
            });
        }
    }
}
