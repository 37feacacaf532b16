/*
 * Abstract fragment base that passes each lifecycle and visibility callback on to a
 * LifecycleDelegate, always after the framework's super call. It builds its content view once
 * through the two abstract methods and hands back that same view on later onCreateView calls. It
 * also lazily creates and toggles a LoadingDialog, the same show and dismiss logic
 * BaseDialogFragment keeps in its own field. The empty hooks are the LifecycleCallback methods
 * that subclasses override.
 */
package app.debug.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.dialog.LoadingDialog;
import app.util.LifecycleCallback;
import app.util.LifecycleDelegate;

public abstract class BaseLifecycleFragment extends Fragment implements LifecycleCallback {
    public View rootView;
    /**
     * Built with this fragment as its LifecycleCallback, and final, so every forwarded callback
     * reaches the same delegate instance for the fragment's whole life.
     */
    public final LifecycleDelegate lifecycleDelegate = new LifecycleDelegate(this);
    public LoadingDialog loadingDialog;

    @Override
    public final boolean isActive() {
        // Final, so subclasses cannot change the answer; activity state lives only in the
        // delegate.
        return lifecycleDelegate.isActive();
    }

    // Callback hooks left empty for subclasses to override.
    @Override
    public void onActive() {
    }

    @Override
    public void onFirstActive(Bundle args) {
    }

    @Override
    public void onInactive() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleDelegate.onCreate(savedInstanceState);
    }

    public abstract View createContentView();
    public abstract void bindContentView(View rootView, Bundle savedData);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view is created once and reused; detach it from any previous parent.
        if (rootView == null) {
            rootView = createContentView();
            // Binding runs only on the first creation, so the savedInstanceState it receives comes
            // from that first call; later view recreations skip binding and keep the old listeners
            // and state.
            bindContentView(rootView, savedInstanceState);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A View may have only one parent, and the framework's addView throws
        // IllegalStateException for a child that still has one. Removing it from the old container
        // lets the reused view be attached again.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lifecycleDelegate.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lifecycleDelegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lifecycleDelegate.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleDelegate.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lifecycleDelegate.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        lifecycleDelegate.onSaveInstanceState(outState);
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so extra calls do no
     * harm.
     */
    public void dismissDialog() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showDialog() {
        // The dialog is bound to the activity current at the first call and reused afterwards.
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        // Checking isShowing keeps repeated calls from calling show on a dialog that is already
        // visible.
        if(!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
}
