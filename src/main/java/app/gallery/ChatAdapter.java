package app.gallery;

import android.text.TextUtils;
import android.widget.ImageView;

import com.album.xuancai.R;
import com.dradera.app.App;
import com.dradera.app.model.ChatModel;
import com.dradera.app.model.MouldListModel;

import common.util.DensityUtil;
import app.login.manager.UserSession;

import lib.image.loader.ImageLoader;
import lib.image.loader.options.ImageOptions;

public class ChatAdapter extends d.g.a.c.a.a_2<d.g.a.c.a.e.a_2, d.g.a.c.a.c_2> {
    /**
     * Both photo kinds load at a fixed 240 by 180 dp.
     */
    public ChatAdapter() {
        super(null);
        p0(1, R.layout.item_chat_rv);
        p0(0, R.layout.item_chat_lv);
        imageOptions = new ImageOptions();
        imageOptions.getRequestOptions().setWidth(DensityUtil.dp2px(App.getInstance(), 240));
        imageOptions.getRequestOptions().setHeight(DensityUtil.dp2px(App.getInstance(), 180));
    }

    public ImageOptions imageOptions;

    @Override
    public void p(d.g.a.c.a.c_2 helper, d.g.a.c.a.e.a_2 item) {
        // The case labels must match the numbers paired with layouts in the constructor. Any other
        // type binds nothing.
        int type = helper.getItemViewType();
        switch (type) {
            case 0:
                bindMouldItem(helper, item);
                break;
            case 1:
                bindChatItem(helper, item);
                break;
        }
    }


    public final void bindMouldItem(d.g.a.c.a.c_2 helper, d.g.a.c.a.e.a_2 item) {
        helper.H(R.id.ivPhoto);
        helper.I(R.id.ivPhoto);
        // Assumes type-0 items are DataDTO. Any other class throws ClassCastException here.
        MouldListModel.Data.DataDTO model = (MouldListModel.Data.DataDTO) item;
        ImageLoader.getInstance().display(model.getImg1(), (ImageView) helper.K(R.id.ivPhoto), imageOptions);
    }

    public final void bindChatItem(d.g.a.c.a.c_2 helper, d.g.a.c.a.e.a_2 item) {
        ChatModel model = (ChatModel) item;
        helper.M(R.id.roundRectView, false);
        helper.M(R.id.lvTx, false);
        String url = UserSession.getInstance().getAvatar();
        // An empty avatar URL falls back to the default user drawable.
        if (TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().display(R.drawable.pic_user_def, (ImageView) helper.K(R.id.ivHeader), null);
        } else {
            ImageLoader.getInstance().display(url, (ImageView) helper.K(R.id.ivHeader), null);
        }
        // Text takes priority, and the image path is used only when the text is empty.
        if (!TextUtils.isEmpty(model.getTx())) {
            helper.O(R.id.lvTx, true);
            helper.N(R.id.tvContent, model.getTx());
        } else if (!TextUtils.isEmpty(model.getPath())) {
            helper.O(R.id.roundRectView, true);
            ImageLoader.getInstance().display(model.getPath(), (ImageView) helper.K(R.id.ivPhoto), imageOptions);
        }
    }
}
