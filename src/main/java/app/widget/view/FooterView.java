/*
 * Custom pull-up footer for SmartRefreshLayout. A progress image turns in step with the drag and
 * spins while loading, and setNoMoreData(true) swaps it for a no-more text. The noMore flag is
 * read by onMoving, onStateChanged and onFinish: once it is set, drags and state changes leave the
 * hidden image alone, and the footer closes with no delay. The constructor looks up every view
 * once, so the view fields are set before any callback runs.
 */
package app.widget.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.album.xuancai.R;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class FooterView extends FrameLayout implements RefreshFooter {

    public ImageView progressView;

    public TextView noMoreText;

    public LinearLayout contentLayout;

    /**
     * Mirrors the last value passed to setNoMoreData. The visibility swap runs only when this
     * value changes, so repeated calls with the same value do nothing.
     */
    public boolean noMore = false;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout as a child of this FrameLayout, so
        // the findViewById calls below search the inflated content.
        inflate(context, R.layout.view_custom_footer, this);
        contentLayout = findViewById(R.id.lvContent);
        progressView = findViewById(R.id.ivProgress);
        // A null interpolator makes rotations linear, so the long spin in onStartAnimator turns at a constant
        // speed.
        progressView.animate().setInterpolator(null);
        noMoreText = findViewById(R.id.tvNoMore);
    }

    public void flipArrow() {
        if (progressView == null) return;
        // Mirrors the progress image and the no-more text vertically by setting scaleY to -1.
        progressView.setScaleY(-1f);
        noMoreText.setScaleY(-1f);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // Colors the inflated content layout rather than the FrameLayout itself.
        contentLayout.setBackgroundColor(color);
    }


    public void setNoMoreColor(int color) {
        // Takes a color resource id, not a color value, and resolves it through ContextCompat.
        noMoreText.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean setNoMoreData(boolean noMore) {
        if (this.noMore != noMore) {
            this.noMore = noMore;
            if (noMore) {
                noMoreText.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            } else {
                noMoreText.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
            }
        }
        // Returning true tells the refresh layout that this footer shows the no-more state itself.
        return true;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Scale;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Animates to 36000 degrees (100 turns) over 100000 ms, which is one turn per second at
        // the linear speed set in the constructor. A later rotation call with duration 0 replaces
        // this spin.
        progressView.animate().rotation(360 * 100).setDuration(100000);
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (!noMore) {
            // The angle follows the pull: percent 1.0 (dragged one footer height) gives 150
            // degrees and 0.5 gives 75. Duration 0 applies it at once and replaces any running
            // spin.
            progressView.animate().rotation(percent * 150).setDuration(0);
        }
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // The return value is the delay in milliseconds before the footer closes: 500 while more
        // data may follow, and 0 once there is no more data.
        if (!noMore) {
            return 500;
        } else {
            return 0;
        }
    }

    /**
     * 监听新状态
     *
     * @param refreshLayout 刷新布局
     * @param oldState      刷新前的状态
     * @param newState      刷新后新的状态
     */
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (!noMore) {
            switch (newState) {
                case None:
                    // Snaps the image back upright when the layout returns to idle, so the next
                    // drag starts from 0 degrees.
                    progressView.animate().rotation(0).setDuration(0);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }


    @Override
    public void onReleased(RefreshLayout layout, int headerHeight, int extendHeight) {

    }

}
