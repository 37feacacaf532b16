/*
 * Public holder for one tab's titles, view, icon, menu data, and the Fragment class with its
 * arguments; it stores a class rather than an instance and sets no defaults.
 */
package com.dradera.app.model;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dradera.menu.model.NewMenuModel;

public class TabModel {

    /**
     * 标题
     */
    public String[] titles;
    public View tabView;
    /**
     * 栏目的图标
     */
    public Drawable icon;
    /**
     * 栏目具体数据
     */
    public NewMenuModel menuModel;
    /**
     * 需要展示的fragment
     */
    public Class<? extends Fragment> fragmentClass;
    /**
     * 碎片的参数
     */
    public Bundle fragmentArgs;
}
