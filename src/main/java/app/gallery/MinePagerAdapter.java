/*
 * Two fixed tabs for the profile screen: position 0 shows the works fragment and position 1 the
 * likes fragment. Each is titled from the copied titles list and cached by position once built.
 */
package app.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import app.debug.ui.MyLikesFragment;
import app.debug.ui.MyWorksFragment;

import java.util.ArrayList;
import java.util.List;

public class MinePagerAdapter extends FragmentStatePagerAdapter {

    public SparseArray<Fragment> fragments = new SparseArray<>();
    public List<String> titles;

    public MinePagerAdapter(FragmentManager fm,
                               List<String> titles) {
        super(fm);

        // The titles are copied; the list must hold at least two entries because getItem reads
        // index 0 and 1.
        this.titles = new ArrayList<>();
        this.titles.clear();
        this.titles.addAll(titles);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            // Only positions 0 and 1 are built, which matches the fixed count of 2 below.
            if (position == 0) {
                fragment = MyWorksFragment.newInstance(titles.get(position), position);
            } else if (position == 1) {
                fragment = MyLikesFragment.newInstance(titles.get(position), position);
            }
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
