/*
 * Builds and shows a horizontal popup of text items, each with an optional icon above it, over a
 * touch point. with() makes a helper whose Builder collects the anchor view, list position, items,
 * icons, touch point and listener; show() then creates the views, measures them and places the
 * popup centred on the touch point and just above it. Each item click dismisses the popup and then
 * reports the anchor, the position and the item's index.
 */
package app.core.main.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small popup of icon-and-text items shown above the touch point for a list item; a tap on an
 * item closes the popup and reports the list position and the item's index.
 */
public class PopupMenuHelper {

    public interface OnItemClickListener {
        void onItemClick(View currentView, int position, int clickIndex);
    }

    /**
     * One builder per helper; its setters return it, so the calls chain and end in show().
     */
    public final Builder builder;

    private PopupMenuHelper(Activity activity) {
        builder = new Builder(activity);
    }

    public static PopupMenuHelper with(Activity activity) {
        return new PopupMenuHelper(activity);
    }

    public static class Builder {
        private final Activity activity;
        private View anchor;
        private int position;
        /**
         * Empty by default, so show() without setItems draws an empty popup instead of failing on
         * null.
         */
        private String[] items = new String[0];
        /**
         * May be null, shorter than items or hold null entries; items without an icon show text
         * only.
         */
        private Integer[] icons;
        private int touchX;
        private int touchY;
        private OnItemClickListener listener;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder attach(View anchor, int position) {
            this.anchor = anchor;
            this.position = position;
            return this;
        }

        public Builder setItems(String[] items) {
            this.items = items;
            return this;
        }

        public Builder setIcons(Integer[] icons) {
            this.icons = icons;
            return this;
        }

        public Builder setTouchPoint(int x, int y) {
            this.touchX = x;
            this.touchY = y;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * attach must have been called before: the anchor is the view the popup is shown against
         * and the view handed back to the listener.
         */
        public void show() {
            float density = activity.getResources().getDisplayMetrics().density;
            int pad = (int) (10 * density);
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.HORIZONTAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xE6333333);
            background.setCornerRadius(6 * density);
            content.setBackground(background);
            // The focusable flag lets the popup take touches and key events, so the back key
            // dismisses it.
            final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            for (int i = 0; i < items.length; i++) {
                TextView item = new TextView(activity);
                item.setText(items[i]);
                item.setTextColor(Color.WHITE);
                item.setTextSize(13);
                item.setGravity(Gravity.CENTER);
                item.setPadding(pad, pad, pad, pad);
                if (icons != null && i < icons.length && icons[i] != null) {
                    item.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(activity, icons[i]), null, null);
                    item.setCompoundDrawablePadding(pad / 2);
                }
                // Copied into a final local for the click handler; anchor, position and listener
                // are read from the builder when the click happens.
                final int clickIndex = i;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        if (listener != null) {
                            listener.onItemClick(anchor, position, clickIndex);
                        }
                    }
                });
                content.addView(item);
            }
            // Measuring with unspecified specs gives the popup's natural size before it is shown,
            // which the placement below needs.
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popup.setOutsideTouchable(true);
            // Example: touch at (300, 800), content 200 by 120 px, density 2 so pad 20: x = 300 -
            // 100 = 200 and y = 800 - 120 - 20 = 660. Both are clamped at 0, so a touch near the
            // left or top edge does not push the popup past it.
            popup.showAtLocation(anchor, Gravity.TOP | Gravity.START,
                    Math.max(0, touchX - content.getMeasuredWidth() / 2),
                    Math.max(0, touchY - content.getMeasuredHeight() - pad));
        }
    }
}
