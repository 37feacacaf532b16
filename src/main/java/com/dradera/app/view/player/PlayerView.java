/*
 * Lays a video's cover picture over it: a full-size child ImageView shows the bitmap it is given.
 * As the controller's state view, it hides the cover only while the play state is STATE_PLAYING
 * and shows it for every other state.
 */
package com.dradera.app.view.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import common.module.main.view.video.VideoController;
import player.video.core.view.VideoPlayer;

/**
 * A video page's overlay: shows the video's cover picture until the player attached to it plays.
 */
public class PlayerView extends FrameLayout implements VideoController.StateView {

    private final ImageView coverView;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBitmap(Bitmap bitmap) {
        coverView.setImageBitmap(bitmap);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        coverView.setVisibility(playState == VideoPlayer.STATE_PLAYING ? GONE : VISIBLE);
    }
}
