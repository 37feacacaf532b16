/*
 * Loads one image URL into a bound ImageView through Glide and switches the image, buffer bar,
 * loading and fail views to match the outcome. Views are attached with bind, then a load method
 * schedules the request on the main thread 100 ms later, sets state 0 and starts a 10-second
 * timeout. A Glide result writes the URL as the image view's tag and sets state 1, a failure sets
 * 2 and the timer sets 3; updateViews maps each state to view visibility and listener calls.
 * release drops the views, the listener and the Glide request and resets the state, so the loader
 * can be bound again.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.album.xuancai.R;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.load.DecodeFormat;
import com.dradera.app.view.BufferBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class ImageLoader {
    /**
     * In the shown code this handler is used only in release.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public BufferBar bufferBar;
    public ImageView imageView;
    public View loadingView;
    public View failView;
    public LoadListener listener;
    // 加载的图片地址，加载成功后设为imageView的tag用于识别
    public String imageUrl;
    public int targetWidth, targetHeight;
    /**
     * Set when the timer fires; the setResource callbacks then drop late results, so a view
     * already showing the timeout outcome is not overwritten.
     */
    public boolean timedOut = false;
    // 状态,-1为未绑定or展示,0为正在加载,1为加载成功,2为加载失败,3为超时
    public int state = -1;

    /**
     * Runs 10000 ms with 1000 ms ticks; onTick does nothing, so only onFinish matters.
     */
    public CountDownTimer timeoutTimer = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // updateViews shows the fail view for a timeout only when the image view carries no
            // URL tag.
            state = 3;
            timedOut = true;
            updateViews();
        }
    };

    public final void startTimeout() {
        timedOut = false;
        timeoutTimer.start();
    }

    public final void cancelTimeout() {
        timeoutTimer.cancel();
    }

    public void loadBitmap(final String url, final int width, final int height) {
        // The field writes and the Glide call both run inside the delayed task, so two calls
        // within 100 ms run in turn and the later URL ends up in imageUrl.
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                imageUrl = url;
                targetWidth = width;
                targetHeight = height;

                ImageView imgView = getImageView();
                // With no bound view nothing loads, the state is left unchanged and no timeout
                // starts.
                if (imgView == null) return;

                // Setting state 0 and starting the timer before the request means a request that
                // never answers still ends in state 3 after 10 s.
                startLoading();

                // RGB_565 uses 2 bytes per pixel instead of 4; the 0.3 thumbnail is a 30%-size
                // request shown first; the disk cache is off, so each load fetches from the
                // source, while the memory cache stays allowed.
                Glide.with(imgView)
                        .asBitmap()
                        .dontTransform()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .load(url)
                        .dontAnimate()
                        .thumbnail(0.3f)
                        .skipMemoryCache(false)
                        .override(width, height)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                        .into(new com.bumptech.glide.request.target.ImageViewTarget<Bitmap>(imgView) {
                            @Override
                            public void onLoadFailed(Drawable drawable) {
                                super.onLoadFailed(drawable);
                                // Failure leads updateViews to cancel the timer, show the fail
                                // view and call onLoadFail.
                                state = 2;
                                updateViews();
                            }

                            @Override
                            public void onLoadStarted(Drawable errorDrawable) {
                                super.onLoadStarted(errorDrawable);
                            }

                            @Override
                            protected void setResource(Bitmap bitmap) {

                                if (getImageView() == null) {
                                    state = 2;
                                    updateViews();
                                    return;
                                }
                                // A null bitmap or a result that arrives after the timeout is
                                // ignored, leaving the state and views as they are.
                                if (getImageView() == null || bitmap == null || timedOut) {
                                    return;
                                }

                                int imgWidth = bitmap.getWidth();
                                int imgHeight = bitmap.getHeight();
                                // Keeps the bitmap's aspect ratio at the width from com.blankj.utilcode.util.ScreenUtils.getAppScreenWidth().
                                // For example, width 1080 and a 500x1000 bitmap give a height of
                                // 2160. Integer division truncates.
                                int fixedHeight = com.blankj.utilcode.util.ScreenUtils.getAppScreenWidth() * imgHeight / imgWidth;

                                ViewGroup.LayoutParams imagePanelLayoutParams = getImageView().getLayoutParams();
                                if (imagePanelLayoutParams != null) {
                                    imagePanelLayoutParams.height = fixedHeight;
                                    imagePanelLayoutParams.width = com.blankj.utilcode.util.ScreenUtils.getAppScreenWidth();

                                    getImageView().setImageBitmap(bitmap);
                                    // The URL tag is what hasImageTag checks, so it marks the view
                                    // as showing a loaded image.
                                    applyTag(getImageView());
                                }
                                // setResource can run first for the thumbnail and again for the
                                // full image, so this success path may run twice for one load.
                                state = 1;
                                updateViews();
                            }
                        });
            }
        }, 100);
    }

    public void loadDrawable(final String url, final int width, final int height) {
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                imageUrl = url;
                targetWidth = width;
                targetHeight = height;

                ImageView imgView = getImageView();
                if (imgView == null) return;

                startLoading();

                // asGif makes a source that is not a GIF fail decoding and end in state 2; unlike
                // loadBitmap, the view's layout size is left untouched.
                Glide.with(imgView)
                        .asGif()
                        .dontTransform()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .load(url)
                        .thumbnail(0.3f)
                        .override(width, height)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                        .into(new com.bumptech.glide.request.target.ImageViewTarget<com.bumptech.glide.load.resource.gif.GifDrawable>(imgView) {
                            @Override
                            public void onLoadFailed(Drawable drawable) {
                                super.onLoadFailed(drawable);
                                state = 2;
                                updateViews();
                            }

                            @Override
                            public void onLoadStarted(Drawable errorDrawable) {
                                super.onLoadStarted(errorDrawable);
                            }

                            @Override
                            protected void setResource(com.bumptech.glide.load.resource.gif.GifDrawable bitmap) {
                                if (getImageView() == null) {
                                    state = 2;
                                    updateViews();
                                    return;
                                }

                                if (getImageView() == null || bitmap == null || timedOut) {
                                    return;
                                }

                                // The drawable is set without dontAnimate, so the GIF can play in
                                // the view.
                                getImageView().setImageDrawable(bitmap);
                                applyTag(getImageView());

                                state = 1;
                                updateViews();
                            }
                        });
            }
        }, 100);
    }

    public void loadBitmapDirect(final String url, final int width, final int height) {
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                imageUrl = url;
                targetWidth = width;
                targetHeight = height;

                ImageView imgView = getImageView();
                if (imgView == null) return;

                startLoading();

                // Differs from loadBitmap only in its caching: the memory cache is skipped
                // entirely, and no disk cache strategy is set, so Glide's default applies.
                Glide.with(imgView)
                        .asBitmap()
                        .dontTransform()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .load(url)
                        .dontAnimate()
                        .thumbnail(0.3f)
                        .override(width, height)
                        .apply(new com.bumptech.glide.request.RequestOptions().skipMemoryCache(true))
                        .into(new com.bumptech.glide.request.target.ImageViewTarget<Bitmap>(imgView) {
                            @Override
                            public void onLoadFailed(Drawable drawable) {
                                super.onLoadFailed(drawable);
                                state = 2;
                                updateViews();
                            }

                            @Override
                            public void onLoadStarted(Drawable errorDrawable) {
                                super.onLoadStarted(errorDrawable);
                            }

                            @Override
                            protected void setResource(Bitmap bitmap) {

                                if (getImageView() == null) {
                                    state = 2;
                                    updateViews();
                                    return;
                                }
                                if (getImageView() == null || bitmap == null || timedOut) {
                                    return;
                                }

                                int imgWidth = bitmap.getWidth();
                                int imgHeight = bitmap.getHeight();
                                int fixedHeight = com.blankj.utilcode.util.ScreenUtils.getAppScreenWidth() * imgHeight / imgWidth;

                                ViewGroup.LayoutParams imagePanelLayoutParams = getImageView().getLayoutParams();
                                if (imagePanelLayoutParams != null) {
                                    imagePanelLayoutParams.height = fixedHeight;
                                    imagePanelLayoutParams.width = com.blankj.utilcode.util.ScreenUtils.getAppScreenWidth();

                                    getImageView().setImageBitmap(bitmap);
                                    applyTag(getImageView());
                                }
                                state = 1;
                                updateViews();
                            }
                        });
            }
        }, 100);

    }

    public BufferBar getBufferBar(){
        if(bufferBar != null){
            return bufferBar;
        }
        return null;
    }

    public ImageView getImageView(){
        if(imageView != null){
            return imageView;
        }
        return null;
    }


    public View getFailView(){
        if(failView != null){
            return failView;
        }
        return null;
    }


    public View getLoadingView(){
        if(loadingView != null){
            return loadingView;
        }
        return null;
    }

    /**
     * 对应的view映射是否已经绑定
     */
    public boolean isBound() {
        // All four views must be set; an imageView alone does not count as bound.
        return imageView != null && bufferBar != null && loadingView != null && failView != null;
    }

    /**
     * 是否已开始加载或加载完毕（加载中、成功、失败、超时）
     */
    public boolean isFinished() {
        return state > -1;
    }

    /**
     * 绑定对应的view-》imageView、bufferBar、loadingView、failView，主要就是要绑定一个imageView
     */
    public void bind(ImageView imageView, BufferBar bufferBar, View loadingView, View failView) {
        // A loader that has already loaded is ignored here until release sets state back to -1.
        if (isBound() || isFinished()) {
            return;
        }
        this.imageView = imageView;
        // Cancels any earlier Glide request on this view, so its result cannot land after the new
        // binding.
        Glide.with(imageView).clear(imageView);
        this.bufferBar = bufferBar;
        this.loadingView = loadingView;
        this.failView = failView;
    }

    public final void updateViews() {
        // Every state change reported here stops the countdown, so a success or failure cannot be
        // followed by a timeout.
        cancelTimeout();

        // States -1 and 0, and a timeout when the view still has a tag, change no views and call
        // no listener.
        if (state == 1) {
            // 加载成功
            if(getImageView() != null){
                getImageView().setVisibility(View.VISIBLE);
            }
            if(getBufferBar() != null){
                getBufferBar().setVisibility(View.GONE);
            }
            if(getLoadingView() != null){
                getLoadingView().setVisibility(View.GONE);
            }
            if(getFailView() != null){
                getFailView().setVisibility(View.GONE);
            }
            if (listener != null) {
                listener.onLoadSuccess();
            }


        } else if (state == 2 || (state == 3 && !hasImageTag(getImageView()))) {
            // 加载失败 or 超时且无(上一张)图片tag
            if(getImageView() != null){
                getImageView().setVisibility(View.GONE);
            }
            if(getBufferBar() != null){
                getBufferBar().setVisibility(View.GONE);
            }
            if(getLoadingView() != null){
                getLoadingView().setVisibility(View.GONE);
            }
            if(getFailView() != null){
                getFailView().setVisibility(View.VISIBLE);
            }
            if (listener != null) {
                listener.onLoadFail();
            }
        }
    }

    public final void startLoading() {
        // State 0 is set before the views switch, so isFinished is already true while the loading
        // view shows.
        state = 0;
        startTimeout();

        if(getImageView() != null){
            // The earlier image goes with this load, so its tag no longer marks an image shown.
            clearTag(getImageView());
            getImageView().setVisibility(View.GONE);
        }
        if(getBufferBar() != null){
            getBufferBar().setVisibility(View.VISIBLE);
        }
        if(getLoadingView() != null){
            getLoadingView().setVisibility(View.VISIBLE);
        }
        if(getFailView() != null){
            getFailView().setVisibility(View.GONE);
        }
    }

    public void clearListener() {
        this.listener = null;
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public void applyTag(ImageView imgView) {
        // The URL is stored under R.id.imgTag, a keyed tag, so the view's plain tag is left alone.
        imgView.setTag(R.id.imgTag, imageUrl);
    }

    public void setKey(String key) {
    }

    /**
     * Views and listener are dropped, the load and its timeout are stopped and state returns to
     * -1, which lets bind accept new views.
     */
    public void release() {
        // Resetting to -1 lets bind accept views again, since bind rejects any state above -1.
        state = -1;
        cancelTimeout();
        clearListener();
        if (handler != null) {
            handler.removeCallbacks(pendingTask);
        }
        if (imageView != null) {
            // Stops a load still running, whose result or failure would set state again.
            Glide.with(imageView).clear(imageView);
            imageView = null;
        }
        if (bufferBar != null) {
            bufferBar = null;
        }
        if (loadingView != null) {
            loadingView = null;
        }
        if (failView != null) {
            failView = null;
        }
    }


    public Runnable pendingTask = new Runnable() {
        @Override
        public void run() {

        }
    };

    public static boolean hasImageTag(ImageView image) {
        // An empty tag, as written by clearTag, counts as no tag.
        return image != null && !TextUtils.isEmpty((String) image.getTag(R.id.imgTag));
    }

    public static void clearTag(ImageView image) {
        // The view must be non-null; startLoading checks this before calling.
        image.setTag(R.id.imgTag, "");
    }

    /**
     * Called from updateViews: onLoadSuccess on state 1, and onLoadFail on state 2 or on a timeout
     * with no URL tag.
     */
    public interface LoadListener {

        void onLoadSuccess();

        void onLoadFail();

    }
}
