/* Replacement for PanelSwitchHelper (not served), keyboard only. */
package com.effective.android.panel;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.effective.android.panel.interfaces.ContentScrollMeasurer;
import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListener;
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener;
import com.effective.android.panel.interfaces.listener.OnViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for PanelSwitchHelper (not served), keyboard only: it watches the input fields of
 * the activity's layout. A focused field means the keyboard is open (onKeyboard), a tap on one is
 * reported first (onClickBefore); hookSystemBackByPanelSwitcher closes an open keyboard
 * (onNone) and says whether it did. The window's own resize (adjustResize) moves the content, so
 * the content scroll measurer is taken but not needed.
 */
public class PanelSwitchHelper {

    private static final String TAG = "PanelSwitchHelper";

    private final Activity activity;
    private final Builder builder;
    private boolean keyboardShowing;

    private PanelSwitchHelper(Builder builder) {
        this.activity = builder.activity;
        this.builder = builder;
        bindInputs(activity.getWindow().getDecorView());
    }

    private void bindInputs(View view) {
        if (view instanceof EditText) {
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    for (OnEditFocusChangeListener listener : builder.focusListeners) {
                        listener.onFocusChange(v, hasFocus);
                    }
                    // In this stub, focus alone marks the keyboard as open or closed; the library
                    // tracks the keyboard by measuring the window's visible area instead.
                    setKeyboardShowing(hasFocus);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (OnViewClickListener listener : builder.clickListeners) {
                        listener.onClickBefore(v);
                    }
                    setKeyboardShowing(true);
                }
            });
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindInputs(group.getChildAt(i));
            }
        }
    }

    private void setKeyboardShowing(boolean showing) {
        if (keyboardShowing == showing) {
            return;
        }
        keyboardShowing = showing;
        if (builder.logTrack) {
            Log.d(TAG, showing ? "keyboard" : "none");
        }
        for (OnPanelChangeListener listener : builder.panelListeners) {
            if (showing) {
                listener.onKeyboard();
            } else {
                listener.onNone();
            }
        }
    }

    /** Closes the keyboard if it is open; true when it was (the back press is then used up). */
    public boolean hookSystemBackByPanelSwitcher() {
        if (!keyboardShowing) {
            return false;
        }
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            focused.clearFocus();
        }
        setKeyboardShowing(false);
        return true;
    }

    public static class Builder {

        private final Activity activity;
        private final List<OnEditFocusChangeListener> focusListeners = new ArrayList<>();
        private final List<OnViewClickListener> clickListeners = new ArrayList<>();
        private final List<OnPanelChangeListener> panelListeners = new ArrayList<>();
        private boolean logTrack;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addEditTextFocusChangeListener(OnEditFocusChangeListener listener) {
            focusListeners.add(listener);
            return this;
        }

        public Builder addViewClickListener(OnViewClickListener listener) {
            clickListeners.add(listener);
            return this;
        }

        public Builder addPanelChangeListener(OnPanelChangeListener listener) {
            panelListeners.add(listener);
            return this;
        }

        /**
         * The measurer is ignored in this stub, while the library calls it to set how far the
         * content scrolls when the keyboard or a panel opens.
         */
        public Builder addContentScrollMeasurer(ContentScrollMeasurer measurer) {
            return this;
        }

        public Builder logTrack(boolean logTrack) {
            this.logTrack = logTrack;
            return this;
        }

        public PanelSwitchHelper build() {
            return new PanelSwitchHelper(this);
        }
    }
}
