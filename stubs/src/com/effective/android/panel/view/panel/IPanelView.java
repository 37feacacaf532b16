/* Replacement for PanelSwitchHelper (not served): a panel in place of the keyboard. */
package com.effective.android.panel.view.panel;

/**
 * Replacement for PanelSwitchHelper (not served): a panel that can open in place of the keyboard.
 * The replacement switches the keyboard only, so no panel is ever reported.
 */
public interface IPanelView {
}
