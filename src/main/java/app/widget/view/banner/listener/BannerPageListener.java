package app.widget.view.banner.listener;

import android.view.View;

/**
 * Fills the pages of a BannerViewPager and hears taps on them. The pager adapter calls bindView for
 * each page; it binds the page with bindItem and makes a tap on it call onItemClick.
 */
public abstract class BannerPageListener<T> {

    public void bindView(final View itemView, final T item, final int position) {
        bindItem(itemView, item, position);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(itemView, item, position);
            }
        });
    }

    public abstract void bindItem(View itemView, T item, int position);

    public void onItemClick(View itemView, T item, int position) {
    }
}
