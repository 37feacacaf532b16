package app.data;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * Effect templates of the face-swap tab (menu group "effect_template").
 */
public class TemplateDataLoader extends MenuConfig {

    public TemplateDataLoader(Context context) {
        super(context, "effect_template");
    }
}
