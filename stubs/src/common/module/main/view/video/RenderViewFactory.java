/* Replacement for the outside video player library (not served): the view a VideoPlayer draws on. */
package common.module.main.view.video;

import android.content.Context;
import android.view.TextureView;

/**
 * Replacement for the outside video player library (not served): makes the view a VideoPlayer
 * draws its frames on.
 */
public class RenderViewFactory {

    public static RenderViewFactory create() {
        return new RenderViewFactory();
    }

    public TextureView createRenderView(Context context) {
        return new TextureView(context);
    }
}
