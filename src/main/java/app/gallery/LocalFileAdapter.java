package app.gallery;

import android.widget.ImageView;

import com.album.xuancai.R;
import com.dradera.app.model.AppLocalFileModel;

import lib.image.loader.ImageLoader;

public class LocalFileAdapter extends d.g.a.c.a.b_2<AppLocalFileModel, d.g.a.c.a.c_2> {

    public LocalFileAdapter() {
        super(R.layout.item_mine_dy);
    }

    @Override
    public void p(d.g.a.c.a.c_2 helper, AppLocalFileModel item) {
        ImageView imageView = (ImageView) helper.K(R.id.ivPhoto);
        // Videos display item.bitmap; every other media type loads from path.
        if (item.getMediaType() == AppLocalFileModel.VIDEO_TYPE) {
            ImageLoader.getInstance().display(item.bitmap, imageView, null);
        } else {
            ImageLoader.getInstance().display(item.path, imageView, null);
        }
    }
}
