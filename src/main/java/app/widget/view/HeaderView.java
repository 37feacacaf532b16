/*
 * Custom pull-down header for SmartRefreshLayout, driven through a full cycle by the layout's
 * callbacks. While the user pulls, the image angle tracks the pull. onStartAnimator then spins it
 * during the refresh, and onFinish hides it in favour of the result title. Only the return to the
 * None state undoes that swap: it shows the image, hides the title and resets the angle, so every
 * new pull starts from the same view state.
 */
package app.widget.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.album.xuancai.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

/**
 * Header for the refresh layout: a spinning progress image while refreshing, replaced by a success
 * or failure title in onFinish.
 */
public class HeaderView extends FrameLayout implements RefreshHeader {

    public ImageView progressView;
    public TextView titleText;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the inflated layout as a child of this view so that the lookups below find the
        // image and the title.
        inflate(context, R.layout.view_custom_header, this);
        progressView = findViewById(R.id.ivProgress);
        // A linear interpolator keeps the long spin in onStartAnimator at a constant speed.
        progressView.animate().setInterpolator(null);
        titleText = findViewById(R.id.tvTitle);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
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
        // Rotates to 36000 degrees over 100000 ms, which is one turn per second at constant speed,
        // until onMoving or onStateChanged sets a new angle.
        progressView.animate().rotation(360 * 100).setDuration(100000);
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Percent 1.0 (pulled one header height) gives 150 degrees and 0.4 gives 60. Duration 0
        // sets the angle immediately and replaces any running spin.
        progressView.animate().rotation(percent * 150).setDuration(0);
    }

    /**
     * 设置刷新完成后的提示文字
     */
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        progressView.setVisibility(INVISIBLE);
        titleText.setVisibility(VISIBLE);
        if (success)
            titleText.setText("刷新成功");
        else
            titleText.setText("刷新失败");
        // The layout keeps the header open for 500 ms with the result title visible before it
        // closes.
        return 500;
    }

    @Override
    public void onReleased(RefreshLayout layout, int headerHeight, int extendHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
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
        switch (newState) {
            case None:
                // Reverses the swap made in onFinish and resets the rotation without animation
                // once the layout is idle again.
                progressView.setVisibility(VISIBLE);
                titleText.setVisibility(INVISIBLE);
                progressView.animate().rotation(0).setDuration(0);
                break;
            default:
                break;
        }
    }
}
