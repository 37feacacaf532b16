/*
 * Retries a failed image load for the listener's page: it hides the failure view, shows the image
 * view and loads a width-limited version at the fragment's target size.
 */
package app.debug.ui;

import android.view.View;

import app.cache.ImageLoader;
import app.gallery.LoopPagerAdapter;
import com.album.xuancai.R;

public class ImageReloadRunnable implements Runnable {

    private final ImageLoadListener listener;

    public ImageReloadRunnable(ImageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        LoopPagerAdapter.PageHolder holder = listener.holder;
        if (holder != null) {
            holder.binding.setVisible(R.id.lvLoadFail, false);
        }
        listener.imageView.setVisibility(View.VISIBLE);

        //使用OSS缩放参数，宽度限制为480
        String newUrl = listener.imageUrl + "?x-oss-process=image/resize,w_480,m_lfit";
        // The size is read from the fragment when the retry runs, not when the first load failed.
        ImageLoader.loadBitmap(
                newUrl,
                listener.imageView,
                listener.feedFragment.targetWidth,
                listener.feedFragment.targetHeight,
                null);
    }
}
