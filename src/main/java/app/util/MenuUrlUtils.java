/*
 * Reads menu URLs out of MenuWrap lists and extracts their pid and index query parameters. Each
 * lookup goes through getCurrentItem().primary.goto_url, and lookups that find nothing return an
 * empty string, which the parsers treat as absent.
 */
package app.util;

import android.net.Uri;
import android.text.TextUtils;

import com.dradera.menuwrap.bean.MenuWrap;

import java.util.List;

import common.util.CollectionUtils;

public class MenuUrlUtils {

    public static boolean hasPid(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // getQueryParameter returns null for a missing parameter, so a missing pid and an empty
        // pid both give false.
        String pid = uri.getQueryParameter("pid");
        if (TextUtils.isEmpty(pid)) {
            return false;
        } else {
            return true;
        }
    }

    public static int computeIndex(int menuIndex, List<MenuWrap> listData, final int current, final int step) {
        // An out-of-range menuIndex yields an empty URL, which parseIndex turns into -1.
        String url = getUrlAt(menuIndex, listData);
        return parseIndex(url, current, step);
    }

    public static int getIndex(MenuWrap wrap) {
        String url = getUrl(wrap);
        if (TextUtils.isEmpty(url)) return -1;
        Uri uri = Uri.parse(url);
        String index = uri.getQueryParameter("index");
        if (TextUtils.isEmpty(index)) return -1;
        // Unlike parseIndex, this keeps the raw value, so index=3 gives 3; a non-numeric value
        // throws NumberFormatException.
        return Integer.valueOf(index);
    }

    /**
     * A URL index becomes zero-based: "index=3" gives 2. With no index, and current at least -1,
     * the result is current + step - 1; for example, current 4 and step 2 give 5. An empty
     * URL returns -1 without the shift.
     */
    public static int parseIndex(String url, final int current, final int step) {
        if (TextUtils.isEmpty(url)) return -1;
        Uri uri = Uri.parse(url);
        String indexParam = uri.getQueryParameter("index");
        int index = -1;
        if (!TextUtils.isEmpty(indexParam)) {
            index = Integer.valueOf(indexParam);
        }
        // An explicit index of -1 is handled like a missing one and replaced by current + step.
        if (index > current || index != -1) {

        } else {
            index = current + step;
        }
        index -= 1;
        return index;
    }


    /**
     * 获取第一个包含title的url
     */
    public static String findUrlByTitle(String title, List<MenuWrap> listData) {
        if (CollectionUtils.isEmpty(listData)) return "";
        for (MenuWrap wrap : listData) {
            // The match is a case-sensitive substring test that stops at the first wrap in list
            // order; wraps with an empty group title are skipped.
            if (!TextUtils.isEmpty(wrap.newMenuModel.group_title) && wrap.newMenuModel.group_title.contains(title)) {
                return wrap.getCurrentItem().primary.goto_url;
            }
        }
        return "";
    }

    public static String getUrlAt(int position, List<MenuWrap> listData) {
        // position must not be negative; only the upper bound is checked.
        if (CollectionUtils.isEmpty(listData) || position >= listData.size()) return "";
        return listData.get(position).getCurrentItem().primary.goto_url;
    }


    public static String getUrl(MenuWrap wrap) {
        if (wrap == null) return "";
        return wrap.getCurrentItem().primary.goto_url;
    }


    /**
     * 获取第一个菜单的url
     */
    public static String getFirstUrl(List<MenuWrap> listData) {
        if (CollectionUtils.isEmpty(listData)) return "";
        return listData.get(0).getCurrentItem().primary.goto_url;
    }
}
