/* Stand-in for the app's ad layer (no ad SDK here): the view group a platform's native ad must be laid out in.
 * No platform SDK is here, so every platform gets a plain FrameLayout. */
package lib.common.container;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dradera.basead.AdPlatform;

public class AdContainerFactory {

    public static ViewGroup createContainer(AdPlatform platform, Context context, Object options) {
        return new FrameLayout(context);
    }
}
