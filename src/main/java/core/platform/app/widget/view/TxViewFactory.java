package core.platform.app.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dradera.app.model.TemplateModel;

import core.platform.app.widget.view.base.TxView;
import core.platform.app.widget.view.types.TxFontView;
import core.platform.app.widget.view.types.TxSideView;
import core.platform.app.widget.view.types.TxTopView;

/**
 * Makes the word-art view for a layout type ("left", "right", "top", "left_right",
 * "top_left_right") and the text it shows from a font group.
 */
public class TxViewFactory {

    /** Null for an unknown layout type. With fullWidth the view spans its parent's width. */
    public static TxView create(Context context, String layoutType, boolean fullWidth) {
        TxView view;
        if (TextUtils.equals("left", layoutType) || TextUtils.equals("right", layoutType)) {
            view = new TxFontView(context, TextUtils.equals("right", layoutType));
        } else if (TextUtils.equals("top", layoutType)) {
            view = new TxTopView(context);
        } else if (TextUtils.equals("left_right", layoutType) || TextUtils.equals("top_left_right", layoutType)) {
            view = new TxSideView(context, TextUtils.equals("top_left_right", layoutType));
        } else {
            return null;
        }
        view.setLayoutParams(new FrameLayout.LayoutParams(fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT
                : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** The group's texts for the sides of the layout, one line per side (top, left, right). */
    public static String resolveContent(String layoutType, TemplateModel.Data.FontGroupDTO group) {
        if (TextUtils.equals("top_left_right", layoutType)) {
            return group.getTop() + "\n" + group.getLeft() + "\n" + group.getRight();
        } else if (TextUtils.equals("left_right", layoutType)) {
            return group.getLeft() + "\n" + group.getRight();
        } else if (TextUtils.equals("top", layoutType)) {
            return group.getTop();
        } else if (TextUtils.equals("left", layoutType)) {
            return group.getLeft();
        } else if (TextUtils.equals("right", layoutType)) {
            return group.getRight();
        }
        return "";
    }
}
