/*
 * Pages one tab fragment per menu entry. A fragment is built on its first request and kept in a
 * cache keyed by position, so the page count always equals the number of menus copied in.
 */
package app.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.dradera.menuwrap.bean.MenuWrap;

import app.debug.ui.MouldTabFragment;

import java.util.ArrayList;
import java.util.List;

public class MenuFragmentPagerAdapter extends FragmentStatePagerAdapter {

    public SparseArray<Fragment> fragmentCache = new SparseArray<>();
    public List<MenuWrap> menus;

    public MenuFragmentPagerAdapter(FragmentManager fm, List<MenuWrap> menus) {
        super(fm);
        // The list is copied, so later changes to the caller's list don't change getCount.
        this.menus = new ArrayList<>();
        this.menus.clear();
        this.menus.addAll(menus);
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragmentCache.get(position);
        // A position's fragment is made once; every later call returns the same cached instance.
        if (fragment==null){
            fragment = MouldTabFragment.newInstance(menus.get(position), position);
            fragmentCache.put(position,fragment);
        }
        return fragment;
    }
}
