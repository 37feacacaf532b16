/* Replacement for PanelSwitchHelper (not served): the input-field click listener. */
package com.effective.android.panel.interfaces.listener;

import android.view.View;

/**
 * Replacement for PanelSwitchHelper (not served): a tap on the input field, before the keyboard
 * opens.
 */
public interface OnViewClickListener {
    void onClickBefore(View view);
}
