package app.login.pages;

import com.album.xuancai.R;

import lib.image.loader.options.ImageOptions;

/**
 * Image options for a user's avatar: the default avatar shows while loading and when there is none.
 */
public class AvatarOptions extends ImageOptions {

    public AvatarOptions(String url) {
        getBuilder().setPlaceholder(R.drawable.pic_user_def);
    }
}
