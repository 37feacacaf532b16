/*
 * Process-wide singleton holding the resource the user is working with. It keeps a template list
 * and a chosen template, a selected album item, a local path, a remote url, and text metadata such
 * as title, tag and version. sourceType decides which of item, url or localPath getSourcePath
 * returns, and reset puts every field back to its empty state. Fields are public and, apart from
 * creating the instance, nothing is synchronized, so all callers share the same object directly.
 */
package app.cache;

import android.text.TextUtils;

import com.dradera.app.model.AppLocalFileModel;
import com.dradera.app.model.MouldListModel;
import com.dradera.app.model.ResourceChangeModel;
import com.dradera.app.utils.album.entity.Item;

import java.util.ArrayList;
import java.util.List;

public class LocalResourceState {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile LocalResourceState instance;
    /**
     * reset clears this list in place, so a list handed to setMoulds is emptied by reset as well.
     * reset also needs this field to be non-null, since it calls clear on it.
     */
    public List<MouldListModel.Data.DataDTO> moulds = new ArrayList<>();
    public MouldListModel.Data.DataDTO mould;
    public Item item;
    public String path;
    public String title;
    public String version;
    public String description;
    public String tag;
    public String url;
    public String localPath;
    public int sourceType = 0; // 0：默认不选中 1：素材选中的，也就是图集 2：远程输入的 3：本地选择的
    /**
     * position and selectedIndex start at 0 on a new instance but are -1 after reset.
     */
    public int position;
    public int sortOrder;
    public int selectedIndex;
    public String resourceKey;
    public String resourceType;
    public ResourceChangeModel resourceChange;
    /**
     * Like moulds, this list is cleared in place by reset, which empties any list passed to
     * setLocalFiles.
     */
    public List<AppLocalFileModel> localFiles = new ArrayList<>();

    public static LocalResourceState getInstance() {
        if (instance == null) {
            synchronized (LocalResourceState.class) {
                if (instance == null) {
                    instance = new LocalResourceState();
                }
            }
        }
        return instance;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public MouldListModel.Data.DataDTO getMould() {
        return mould;
    }

    public void setMould(MouldListModel.Data.DataDTO mould) {
        this.mould = mould;
    }

    public List<MouldListModel.Data.DataDTO> getMoulds() {
        return moulds;
    }

    public void setMoulds(List<MouldListModel.Data.DataDTO> moulds) {
        this.moulds = moulds;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public ResourceChangeModel getResourceChange() {
        return resourceChange;
    }

    public void setResourceChange(ResourceChangeModel resourceChange) {
        this.resourceChange = resourceChange;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // 预览路径
    public String getSourcePath() {
        // The null check reads this object's item while the path is read through getInstance();
        // they are the same item when called on the singleton. Example: sourceType 2 with url null
        // gives "", and sourceType 3 with no item and localPath "/a.jpg" gives "/a.jpg".
        switch (sourceType) {
            case 0:
            case 1:
                return item != null ? getInstance().getItem().getContentPath() : "";
            case 3:
                return getLocalContentPath();
            case 2:
                return !TextUtils.isEmpty(url) ? url : "";
            default:
                return "";
        }
    }

    // 选中项的路径，没有选中项时用本地路径
    public final String getLocalContentPath() {
        // Returns the item's path if an item is set, else localPath if it is non-empty, else "",
        // so the localPath branch never yields null.
        return item != null ? getInstance().getItem().getContentPath() : !TextUtils.isEmpty(localPath) ? localPath : "";
    }

    // 资源文件路径
    public String getResourcePath() {
        // Uses the same lookup order as getLocalContentPath.
        return item != null ? getInstance().getItem().getContentPath() : !TextUtils.isEmpty(localPath) ? localPath : "";
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void clearIndex(int position) {

    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<AppLocalFileModel> getLocalFiles() {
        return localFiles;
    }

    public void setLocalFiles(List<AppLocalFileModel> localFiles) {
        this.localFiles = localFiles;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void reset() {
        resourceKey = null;
        position = -1;
        selectedIndex = -1;
        moulds.clear();
        mould = null;
        item = null;
        path = null;
        title = null;
        version = null;
        description = null;
        tag = null;
        url = null;
        localPath = null;
        sourceType = 0; // 0：默认不选中 1：素材选中的，也就是图集 2：远程输入的 3：本地选择的
        resourceChange = null;
        localFiles.clear();
        sortOrder = 0;
    }

}
