/*
 * State-list drawable for a tab icon whose images load asynchronously: the first menu item
 * supplies the default image and an optional second item the selected image. Each load callback
 * sets its done flag, keeps the result if it is a Drawable, starts it if it is Animatable, and
 * calls updateState. States are added only once both flags are true. applyStates adds the selected
 * state before the empty catch-all, because a StateListDrawable uses the first state set that
 * matches, and an empty set matches any state.
 */
package app.widget.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.dradera.menu.model.MenuItemModel;
import com.dradera.menu.model.NewMenuModel;

import app.login.pages.ContextOptions;
import common.util.CollectionUtils;
import common.util.Logger;
import lib.image.loader.ImageLoader;
import lib.image.loader.callback.ImageLoadCallback;

/**
 * 兼容gif的通用的Drawable
 */
public class TabIconDrawable extends StateListDrawable {

    public Drawable normalIcon;
    public Drawable selectedIcon;

    // 对应图标不存在或已处理完毕时为true
    public boolean normalDone;
    public boolean selectedDone;

    public TabIconDrawable(Context context, View view, NewMenuModel model) {
        final MenuItemModel normalItem = model.items.get(0);
        // The selected entry is the second item when CollectionUtils.size reports more than one
        // item. Otherwise it is null, and selectedDone starts true, so the default icon alone
        // completes the pair.
        final MenuItemModel selectedItem = CollectionUtils.size(model.items) > 1 ? model.items.get(1) : null;
        normalDone = normalItem == null;
        selectedDone = selectedItem == null;
        if (normalItem != null) {
            String icon = normalItem.primary.icon;
            ImageLoader.getInstance()
                    .load(icon, new ContextOptions(context), new ImageLoadCallback() {
                        @Override
                        public void onResourceReady(Object o) {
                            normalDone = true;
                            Logger.debug("首页TAB", "normal onResourceReady");
                            // A result that is not a Drawable is dropped but still counts as done,
                            // so the default state gets no image.
                            if (o instanceof Drawable) {
                                normalIcon = (Drawable) o;
                                if (o instanceof Animatable) {
                                    ((Animatable) o).start();
                                }
                            }
                            updateState();
                        }

                        @Override
                        public void onException(Exception e) {
                            normalDone = true;
                            // A failed default icon hides the whole tab view, whereas a failed
                            // selected icon only logs. Both paths mark their load done so the
                            // other load can still apply the states.
                            view.setVisibility(View.GONE);
                            updateState();
                            Logger.error("首页TAB", "icon0加载失败");
                        }
                    });
        }
        if (selectedItem != null) {
            String icon = selectedItem.primary.icon;
            ImageLoader.getInstance().load(icon, new ContextOptions(context), new ImageLoadCallback() {
                @Override
                public void onResourceReady(Object o) {
                    Logger.debug("首页TAB", "selected onResourceReady");
                    selectedDone = true;
                    if (o instanceof Drawable) {
                        selectedIcon = (Drawable) o;
                        if (o instanceof Animatable) {
                            ((Animatable) o).start();
                        }
                    }
                    updateState();
                }

                @Override
                public void onException(Exception e) {
                    Logger.error("首页TAB", "icon1加载失败");
                    selectedDone = true;
                    updateState();
                }
            });
        }
    }

    // 两个图标都处理完毕后才设置状态
    public final void updateState() {
        // If only one load has finished, this adds nothing, and the later callback applies the
        // states.
        if (normalDone && selectedDone) {
            applyStates();
        }
    }

    private void applyStates() {
        if (selectedIcon != null) {
            // Registered first because the empty state set added next would otherwise match the
            // selected state too.
            addState(new int[]{android.R.attr.state_selected}, selectedIcon);
        }
        if (normalIcon != null) {
            // The empty state set is the fallback for every state, including selected when no
            // selected image loaded.
            addState(new int[]{}, normalIcon);
        }
    }
}
