/*
 * Shows local media files as thumbnails in a single row layout. Video entries display their
 * in-memory bitmap, while every other entry is loaded from its file path.
 */
package app.gallery;

import android.widget.ImageView;

import com.album.xuancai.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradera.app.model.AppLocalFileModel;

import lib.image.loader.ImageLoader;

public class LocalFileAdapter extends BaseQuickAdapter<AppLocalFileModel, BaseViewHolder> {

    public LocalFileAdapter() {
        super(R.layout.item_mine_dy);
    }

    @Override
    public void convert(BaseViewHolder helper, AppLocalFileModel item) {
        ImageView imageView = helper.getView(R.id.ivPhoto);
        // Videos are drawn from the bitmap held on the model, not from the path.
        if (item.getMediaType() == AppLocalFileModel.VIDEO_TYPE) {
            ImageLoader.getInstance().display(item.bitmap, imageView, null);
        } else {
            ImageLoader.getInstance().display(item.path, imageView, null);
        }
    }
}
