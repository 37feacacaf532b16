/* Replacement for the outside video player library (not served): the player's state to its view. */
package common.module.main.view.video;

import android.content.Context;
import android.view.View;

/**
 * Replacement for the outside video player library (not served): hands its VideoPlayer's play
 * state to the view attached last (when that view is a StateView). Attached views stay in their
 * own layout (isPrivate), they are not added over the player.
 */
public class VideoController {

    public interface StateView {
        void onPlayStateChanged(int playState);
    }

    private View attached;

    public VideoController(Context context) {
    }

    public void attach(View view, boolean isPrivate) {
        attached = view;
    }

    public void onPlayStateChanged(int playState) {
        if (attached instanceof StateView) {
            ((StateView) attached).onPlayStateChanged(playState);
        }
    }
}
