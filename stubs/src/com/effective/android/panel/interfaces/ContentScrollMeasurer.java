/* Replacement for PanelSwitchHelper (not served): the content scroll measurer. */
package com.effective.android.panel.interfaces;

/**
 * Replacement for PanelSwitchHelper (not served): how far a content view scrolls when the keyboard
 * opens.
 */
public interface ContentScrollMeasurer {

    int getScrollDistance(int defaultDistance);

    int getScrollViewId();
}
