/*
 * A RecyclerView that, once given a PanelSwitchHelper, passes each finger-down on the list to the
 * helper's hookSystemBackByPanelSwitcher before normal touch handling.
 */
package com.dradera.app.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.effective.android.panel.PanelSwitchHelper;

/**
 * A list that closes the open keyboard or panel when the user touches it.
 */
public class AutoHidePanelRecyclerView extends RecyclerView {

    private PanelSwitchHelper panelSwitchHelper;

    public AutoHidePanelRecyclerView(Context context) {
        super(context);
    }

    public AutoHidePanelRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanelSwitchHelper(PanelSwitchHelper panelSwitchHelper) {
        this.panelSwitchHelper = panelSwitchHelper;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only ACTION_DOWN triggers the call, so a drag calls it once rather than on every move.
        // Without a helper the list acts as a plain RecyclerView, and the event is never consumed
        // here.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && panelSwitchHelper != null) {
            panelSwitchHelper.hookSystemBackByPanelSwitcher();
        }
        return super.onTouchEvent(e);
    }
}
