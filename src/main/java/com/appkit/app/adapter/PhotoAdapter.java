/*
 * A multi-type quick adapter over WorksPhotoModel items that starts with an empty list: each
 * item's getItemType picks the layout registered in the constructor, and convert fills it with the
 * formatted date label for a header or the image loaded from the works path for a photo.
 */
package com.appkit.app.adapter;

import android.widget.TextView;

import com.album.xuancai.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradera.app.model.WorksPhotoModel;

import java.util.ArrayList;

import app.util.DateLabelUtils;
import lib.image.loader.ImageLoader;

/**
 * The works grid: type 1 is a day's header with its date label, type 2 one saved picture.
 */
public class PhotoAdapter extends BaseMultiItemQuickAdapter<WorksPhotoModel, BaseViewHolder> {

    public PhotoAdapter() {
        super(new ArrayList<WorksPhotoModel>());
        addItemType(1, R.layout.item_works_head);
        addItemType(2, R.layout.item_works_photo);
    }

    @Override
    public void convert(BaseViewHolder helper, WorksPhotoModel item) {
        // Any type other than 1 is bound as a photo.
        if (item.getItemType() == 1) {
            ((TextView) helper.getView(R.id.tvDate)).setText(DateLabelUtils.formatDateLabel(item.getDate()));
        } else {
            ImageLoader.getInstance().display(item.getWorksModel().getPath(), helper.getView(R.id.ivPhoto), null);
        }
    }
}
