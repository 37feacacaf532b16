package app.data;

import android.content.Context;

import lib.common.manager.core.MenuConfig;

/**
 * Channel tabs of the home and find pages; links carry channel_id (menu group "home_channel").
 */
public class ChannelDataLoader extends MenuConfig {

    public ChannelDataLoader(Context context) {
        super(context, "home_channel");
    }
}
