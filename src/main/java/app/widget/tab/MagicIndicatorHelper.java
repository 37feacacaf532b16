package app.widget.tab;

import android.support.v4.view.ViewPager;

import com.dradera.app.view.tablayout.MagicIndicator;

/**
 * Ties a MagicIndicator to a ViewPager: the pager's current page is selected at once and every
 * page change after it.
 */
public class MagicIndicatorHelper {

    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }
        });
        indicator.onPageSelected(viewPager.getCurrentItem());
    }
}
