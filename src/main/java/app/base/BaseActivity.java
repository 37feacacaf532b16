/*
 * Base activity that by default places each layout inside a full-screen inset frame, which pads
 * content away from the system windows and can take an inset foreground drawable. onCreate builds
 * that frame, so subclasses must call super.onCreate before setContentView or the frame is still
 * null. Subclasses override the two hook methods to skip the dark status bar mode or the frame. It
 * also owns one lazily created loading dialog.
 */
package app.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.ui.dialog.LoadingDialog;
import app.util.StatusBarUtils;

import com.dradera.app.view.MyScrimInsetsFrameLayout;

public class BaseActivity extends AppCompatActivity {

    public LoadingDialog progressDialog;
    public MyScrimInsetsFrameLayout contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark status bar mode is applied only when the layout does not extend under the status
        // bar.
        if (!hasTransparentStatusBar())
            StatusBarUtils.setStatusBarDarkMode(true, this);
        if (hasInsetLayout()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上,则直接使用透明背景,使用低层layout的背景
                Window window = getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // The frame is created here, before any setContentView call, and every later layout is
            // placed into it.
            contentLayout = new MyScrimInsetsFrameLayout(this);
            contentLayout.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentLayout.setFitsSystemWindows(true);//fitSystem即通过设置padding的方式,避免内容和系统窗口重叠;
        }
    }

    /**是否布局延伸到状态栏下*/
    public boolean hasTransparentStatusBar() {
        return false;
    }

    /**是否添加窗口遮罩*/
    public boolean hasInsetLayout() {
        return true;
    }

    public void finishWithoutAnimation() {
        finish();
        // This is called right after finish with 0, 0, so the closing activity leaves with no
        // transition animation.
        overridePendingTransition(0, 0);
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (hasInsetLayout()) {
            // Inflating with attachToRoot true makes the layout a child of the frame, and the
            // frame is then set as the window content.
            LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
            super.setContentView(contentLayout);
        } else {
            super.setContentView(layoutResID);
        }
    }

    /**用以传入前景色遮罩，可以混成一个颜色**/
    public void setInsetForegroundRes(int insetForegroundDrawableRes) {
        // Without the inset frame, as when hasInsetLayout returns false, this does nothing.
        if (contentLayout != null) {
            applyInsetForeground(ContextCompat.getDrawable(this, insetForegroundDrawableRes));
        }
    }

    public void applyInsetForeground(Drawable drawable) {
        if (contentLayout != null) {
            contentLayout.setInsetForeground(drawable);
        }
    }

    public void showDialog() {
        // The dialog is created once and reused. show is skipped while the dialog is already
        // visible, so it is not shown twice.
        if (progressDialog == null) {
            getActivity();
            progressDialog = new LoadingDialog(this);
        }
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void setContentView(View view) {

        if (hasInsetLayout()) {
            // The view is added to the frame directly, so it must not already have another parent.
            contentLayout.addView(view);
            super.setContentView(contentLayout);
        } else {
            super.setContentView(view);
        }
    }
}
