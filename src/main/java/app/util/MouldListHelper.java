/*
 * Writes the user's current selection into the shared LocalResourceState singleton. Each entry
 * point first resets that state and then sets only the fields for its own kind of source: a single
 * server template, a local effect, album files, or a template list. selectFirstMould maps a
 * position in the full list to a position among the non-menu entries. Two checks report whether
 * the selected PNG file exists on disk and whether a local effect URL is stored in preferences.
 */
package app.util;

import android.text.TextUtils;

import com.dradera.app.model.AppLocalFileModel;
import com.dradera.app.model.MouldListModel;

import java.util.ArrayList;
import java.util.List;

import app.cache.LocalResourceState;
import app.cache.PngFileCache;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;

public class MouldListHelper {
    /**
     * 描述：写入模板数据
     */
    public static void selectTemplate(MouldListModel.Data.DataDTO dataDTO) {
        // State is reset first so fields from an earlier selection do not carry into this one.
        LocalResourceState.getInstance().reset();

        LocalResourceState.getInstance().setMould(dataDTO);
        LocalResourceState.getInstance().setResourceKey(dataDTO.getChannel_id());
        LocalResourceState.getInstance().setResourceType(dataDTO.getClassId());
        // The path comes from the PNG cache, not from the template passed in.
        LocalResourceState.getInstance().setPath(PngFileCache.getInstance().getSelectedPngPath());
        LocalResourceState.getInstance().setPosition(-1);
    }

    /**
     * 选择本地特效
     */
    public static void selectLocalEffect(MouldListModel.Data.DataDTO dataDTO) {
        LocalResourceState.getInstance().reset();

        LocalResourceState.getInstance().setSourceType(3);
        LocalResourceState.getInstance().setResourceKey(dataDTO.getChannel_id());
        LocalResourceState.getInstance().setResourceType(dataDTO.getClassId());
        LocalResourceState.getInstance().setVersion(dataDTO.getChannelName());

        dataDTO.setTemplate_id(dataDTO.getTemplate_id());
        dataDTO.setImg1(dataDTO.getImg1());
        dataDTO.setAli_tmp_id(dataDTO.getAli_tmp_id());
        dataDTO.setAli_user_id(dataDTO.getAli_user_id());

        LocalResourceState.getInstance().setMould(dataDTO);


        // The local effect URL stored under LOCAL_EFFECT_URL becomes the state's tag.
        String url = SPUtils.getInstance().getString("LOCAL_EFFECT_URL");
        LocalResourceState.getInstance().setTag(url);


    }

    /**
     * 描述：写入用户相册模板的数据
     */
    public static void setLocalFiles(List<AppLocalFileModel> dataDTOS, int index, int catgroy) {
        LocalResourceState.getInstance().reset();

        // The list is copied so that later changes to the caller's list do not change the stored
        // one. The elements themselves are shared.
        ArrayList<AppLocalFileModel> temp = new ArrayList<>(dataDTOS);
        LocalResourceState.getInstance().setLocalFiles(temp);
        LocalResourceState.getInstance().setSelectedIndex(index);
        LocalResourceState.getInstance().setPosition(catgroy);
    }


    /**
     * 描述：写入模板列表数据并选中指定位置的非子目录模板
     */
    public static void setMouldList(List<MouldListModel.Data.DataDTO> mouldList, int index, int selectedIndex, int catgroy) {
        LocalResourceState.getInstance().reset();
        LocalResourceState.getInstance().setPosition(selectedIndex);
        LocalResourceState.getInstance().clearIndex(catgroy);
        // Runs after reset and clearIndex, so the mould, list, index and key it writes are not
        // overwritten by them.
        selectFirstMould(mouldList, index);
    }

    /**
     * 描述：在列表中选中指定位置的非目录模板，找不到时选中第一个
     */
    public static void selectFirstMould(List<MouldListModel.Data.DataDTO> mouldList, int index) {
        // Entries with a non-null menuWrap are skipped. scanIndex counts non-menu entries before
        // the one at index. Example: [A, menu, B, C] with index 3 gives scanIndex 2 at C, so
        // targetIndex is 2, and the filtered list is [A, B, C] with C at 2.
        int scanIndex = 0;
        int targetIndex = -1;
        List<MouldListModel.Data.DataDTO> targetMouldList = new ArrayList<>();
        for (int i = 0; i < mouldList.size(); i++) {
            MouldListModel.Data.DataDTO item = mouldList.get(i);
            if (item.getMenuWrap() == null) {
                if (i == index) {
                    targetIndex = scanIndex;
                } else if (targetIndex < 0) {
                    scanIndex++;
                }
                targetMouldList.add(item);
            }
        }

        // If index points at a menu entry or outside the list, targetIndex stays -1 and the first
        // non-menu entry is chosen. There must be at least one non-menu entry, or the get below
        // throws.
        int selectedIndex = 0;

        // 确保索引在合理范围内
        int max = Math.max(targetIndex, 0);
        if (max < mouldList.size()) {
            selectedIndex = max;
        }

        MouldListModel.Data.DataDTO d = targetMouldList.get(selectedIndex);
        LocalResourceState.getInstance().setMould(d);
        LocalResourceState.getInstance().setMoulds(targetMouldList);
        LocalResourceState.getInstance().setSelectedIndex(selectedIndex);
        LocalResourceState.getInstance().setResourceKey(d.getChannel_id());
    }


    public static boolean hasTemplateSelected() {
        // Both checks are needed: the path must be non-empty and the file must exist.
        return !TextUtils.isEmpty(PngFileCache.getInstance().getSelectedPngPath()) && FileUtils.isFileExists(PngFileCache.getInstance().getSelectedPngPath());
    }

    public static boolean hasLocalEffect() {
        // True only when a non-empty URL is stored under LOCAL_EFFECT_URL.
        return !TextUtils.isEmpty(SPUtils.getInstance().getString("LOCAL_EFFECT_URL"));
    }
}
