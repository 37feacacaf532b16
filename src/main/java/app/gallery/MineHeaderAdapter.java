/*
 * Delegate for the profile header row in a mixed list. Each bind shows the session's avatar and
 * either the user's nickname or a fixed label. A tap on the user-info area sends a logged-out user
 * to the login screen, started from the hosting fragment. The click listener is attached once when
 * the holder is created, while bind refreshes the avatar and name from the current session.
 */
package app.gallery;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.album.xuancai.R;
import com.dradera.app.model.UserDataModel;

import app.login.manager.UserSession;
import app.login.pages.AvatarOptions;
import lib.image.loader.ImageLoader;

public class MineHeaderAdapter extends MixedAdapter.ItemDelegate<MineHeaderAdapter.HeaderViewHolder> {
    public Fragment fragment;

    public MineHeaderAdapter(Fragment fragment) {
        // View type 1 is how the mixed adapter matches rows to this delegate when it builds
        // holders.
        super(1);
        this.fragment = fragment;
    }

    public final void bindClickListener(final HeaderViewHolder holder) {
        holder.layoutUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login state is checked at tap time; a tap while logged in does nothing here.
                if (!UserSession.getInstance().isLoggedIn()) {
                    // Started through the fragment so the result comes back to the fragment that
                    // hosts this list.
                    Intent intent = UserSession.getInstance().getLoginIntent(fragment.getActivity());
                    // request code of the login screen
                    fragment.startActivityForResult(intent, 10002);
                }
            }
        });
    }

    @Override
    public void bind(HeaderViewHolder holder) {
        // The avatar URL is displayed whether or not the user is logged in.
        String url = UserSession.getInstance().getAvatar();
        ImageLoader.getInstance().display(url, holder.avatar, new AvatarOptions(""));
        if (UserSession.getInstance().isLoggedIn()) {
            UserDataModel.Data userInfoDTO = UserSession.getInstance().getUserData();
            holder.nickname.setText(userInfoDTO.getNickname());
        } else {
            // Logged-out users see a fixed label in place of a nickname.
            holder.nickname.setText("昵称");
        }
    }

    @Override
    public HeaderViewHolder createViewHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_header, parent,
                false);
        HeaderViewHolder holder = new HeaderViewHolder(rootView);
        // The listener is set here, not in bind, so each holder gets one listener that is reused
        // across rebinds.
        bindClickListener(holder);
        return holder;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView  nickname;
        public ViewGroup layoutUserInfo;

        public HeaderViewHolder(View rootView) {
            super(rootView);
            layoutUserInfo = rootView.findViewById(R.id.layout_user_info);
            avatar = rootView.findViewById(R.id.iv_avatar);
            nickname = rootView.findViewById(R.id.tv_nickname);
        }
    }
}
