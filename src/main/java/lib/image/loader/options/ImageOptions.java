/*
 * Collects image load settings in a mutable Builder reached through getBuilder(), then turns them
 * into Glide RequestOptions. Each setting is applied only when set, so unset ones keep Glide's
 * defaults.
 */
package lib.image.loader.options;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * How the display ImageLoader loads one image: target size, placeholder and disk caching, set through getBuilder().
 */
public class ImageOptions {
    /**
     * The builder holds the live settings; a change made after toRequestOptions affects only later
     * calls.
     */
    private final Builder builder = new Builder();

    public Builder getBuilder() {
        return builder;
    }

    /** The Glide options these settings make. */
    public RequestOptions toRequestOptions() {
        RequestOptions options = new RequestOptions();
        // Both sides must be positive to override the size; for example, width 200 with height 0
        // leaves Glide's own sizing.
        if (builder.width > 0 && builder.height > 0) {
            options = options.override(builder.width, builder.height);
        }
        // Zero means no placeholder; a set resource id is shown both while loading and when the
        // load fails.
        if (builder.placeholder != 0) {
            options = options.placeholder(builder.placeholder).error(builder.placeholder);
        }
        // A null strategy keeps Glide's default disk caching.
        if (builder.diskCacheStrategy != null) {
            options = options.diskCacheStrategy(builder.diskCacheStrategy);
        }
        return options;
    }

    public static class Builder {
        int width;
        int height;
        int placeholder;
        DiskCacheStrategy diskCacheStrategy;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setPlaceholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder setDiskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }
    }
}
