/* Replacement for PanelSwitchHelper (not served): the panel change listener. */
package com.effective.android.panel.interfaces.listener;

import com.effective.android.panel.view.panel.IPanelView;

/**
 * Replacement for PanelSwitchHelper (not served): what now shows below the content.
 */
public interface OnPanelChangeListener {

    void onKeyboard();

    void onNone();

    void onPanel(IPanelView panel);

    void onPanelSizeChange(IPanelView panel, boolean portrait, int oldWidth, int oldHeight, int width, int height);
}
