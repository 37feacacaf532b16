/*
 * Callback for one image load on a LoopPagerAdapter page of FeedFragment. On success it has the
 * fragment show the template at position, and on failure it hands itself to an ImageReloadRunnable
 * that retries with a resized URL. The final fields carry everything that retry needs.
 */
package app.debug.ui;

import android.widget.ImageView;

import app.gallery.LoopPagerAdapter;
import app.util.ImageLoader;
import com.dradera.app.model.TemplateModel;

public class ImageLoadListener implements ImageLoader.LoadListener {

    public final FeedFragment feedFragment;
    public final LoopPagerAdapter.PageHolder holder;
    public final String imageUrl;
    public final ImageView imageView;
    public final TemplateModel.Data templateData;
    public final int position;

    public ImageLoadListener(FeedFragment feedFragment, LoopPagerAdapter.PageHolder holder, String imageUrl, ImageView imageView, TemplateModel.Data templateData, int position) {
        this.feedFragment = feedFragment;
        this.holder = holder;
        this.imageUrl = imageUrl;
        this.imageView = imageView;
        this.templateData = templateData;
        this.position = position;
    }

    @Override
    public void onLoadSuccess() {
        feedFragment.showTemplateImage(templateData, position);
    }

    /**
     * The retry is posted to the fragment's handler to run later, not inside this callback.
     */
    @Override
    public void onLoadFail() {
        //重新加载图片
        feedFragment.handler.post(new ImageReloadRunnable(this));
    }
}
