package app.login.pages;

import android.content.Context;

import lib.image.loader.options.ImageOptions;

/**
 * Image options for a load with no view: the context whose lifecycle the load follows.
 */
public class ContextOptions extends ImageOptions {
    private final Context context;

    public ContextOptions(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
