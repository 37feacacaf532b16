/*
 * Activity base that first runs normal result handling and then passes every activity result to
 * ShareManager. ShareManager's handling therefore runs for every request code without each
 * subclass forwarding it.
 */
package app.base;

import android.content.Intent;

import app.core.share.ShareManager;

/**
 * 转发ActivityResult回调的Activity
 * */
public abstract class ResultForwardingActivity extends BaseActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //转发ActivityResult
        ShareManager.handleActivityResult(this, requestCode, resultCode, data);
    }
}
