/* Replacement for PanelSwitchHelper (not served): the input-field focus listener. */
package com.effective.android.panel.interfaces.listener;

import android.view.View;

/**
 * Replacement for PanelSwitchHelper (not served): the input field gained or lost focus.
 */
public interface OnEditFocusChangeListener {
    void onFocusChange(View view, boolean hasFocus);
}
