/*
 * Fragment pager with one page per MenuWrap, where each page is a FindTabFragment made from that
 * menu and its index. The menus are copied into the adapter's own list. Each fragment is cached by
 * position, so later getItem calls for the same index return the same instance.
 */
package app.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import app.debug.ui.FindTabFragment;

import com.dradera.menuwrap.bean.MenuWrap;

import java.util.ArrayList;
import java.util.List;

public class MenuPagerAdapter extends FragmentStatePagerAdapter {

  public List<MenuWrap> menus = new ArrayList<>();
  public SparseArray<Fragment> fragments = new SparseArray<>();

  public MenuPagerAdapter(FragmentManager fm, List<MenuWrap> menus) {
    super(fm);
    this.menus.clear();
    this.menus.addAll(menus);
  }

  @Override
  public int getCount() {
    return menus.size();
  }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = fragments.get(i);
        if (fragment == null) {
            fragment = FindTabFragment.newInstance(menus.get(i), i);
            fragments.put(i, fragment);
        }
        return fragment;
    }
}
