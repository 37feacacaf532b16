/* Stand-in for the app's ad layer (no ad SDK here): the plain ad a filled request gets. Its view is one solid
 * placeholder shape with the word 广告 and the placement id, and a close mark; a tap on the shape reports a click,
 * the close mark reports the ad closed, to the listener given to listen and the callback given to show. */
package app.adsdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.dradera.basead.AdPlatform;

import ads.core.callback.AdCallback;
import ads.menu.listener.MenuWrapListener;
import sdk.core.adbase.model.AdObject;

public class PlainAdView implements MenuWrapAdView {
    public final AdObject ad;
    private View view;
    private MenuWrapListener listener;
    private AdCallback callback;

    public PlainAdView(String pid, AdPlatform platform) {
        ad = new AdObject(pid, platform);
    }

    /**
     * The ad's view, made once.
     */
    public View getView(Context context) {
        if (view == null) {
            FrameLayout frame = new FrameLayout(context);
            TextView shape = new TextView(context);
            shape.setText("广告 " + ad.getPid());
            shape.setGravity(Gravity.CENTER);
            shape.setMinHeight(SizeUtils.dp2px(150));
            shape.setBackgroundColor(Color.LTGRAY);
            shape.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAdClicked(PlainAdView.this);
                    if (callback != null) callback.onClick(ad);
                }
            });
            frame.addView(shape, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView close = new TextView(context);
            close.setText("×");
            close.setPadding(20, 0, 20, 0);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAdClosed(PlainAdView.this);
                    if (callback != null) callback.onAdFinished("closed");
                }
            });
            frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            view = frame;
        }
        return view;
    }

    /**
     * Binds the listener of a view the ad is laid out in; the ad is shown there now.
     */
    public void listen(MenuWrapListener listener) {
        this.listener = listener;
        listener.onAdExposed(this);
    }

    @Override
    public boolean isExpress() {
        return true;
    }

    @Override
    public String getPlatform() {
        return ad.getPlatform() != null ? ad.getPlatform().name() : null;
    }

    @Override
    public void show(Activity activity, AdCallback callback) {
        this.callback = callback;
        callback.onShow(ad);
    }
}
