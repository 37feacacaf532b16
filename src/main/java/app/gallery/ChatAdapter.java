/*
 * Multi-type list adapter for a chat screen: type 1 rows are chat messages and type 0 rows are
 * mould images, each with its own layout. convert picks the bind method from the row's view type,
 * so the entity behind a row must match it, a ChatModel for type 1 and a MouldListModel DataDTO
 * for type 0, or the cast fails. Message and mould pictures share one set of image options sized
 * 240 by 180 dp.
 */
package app.gallery;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import com.album.xuancai.R;
import com.dradera.app.App;
import com.dradera.app.model.ChatModel;
import com.dradera.app.model.MouldListModel;

import common.util.DensityUtil;
import app.login.manager.UserSession;

import lib.image.loader.ImageLoader;
import lib.image.loader.options.ImageOptions;

public class ChatAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public ChatAdapter() {
        super(null);
        addItemType(1, R.layout.item_chat_rv);
        addItemType(0, R.layout.item_chat_lv);
        imageOptions = new ImageOptions();
        imageOptions.getBuilder().setWidth(DensityUtil.dp2px(App.getInstance(), 240));
        imageOptions.getBuilder().setHeight(DensityUtil.dp2px(App.getInstance(), 180));
    }

    public ImageOptions imageOptions;

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity item) {
        int type = helper.getItemViewType();
        // View types other than 0 and 1 are left unbound.
        switch (type) {
            case 0:
                bindMouldItem(helper, item);
                break;
            case 1:
                bindChatItem(helper, item);
                break;
        }
    }


    public final void bindMouldItem(BaseViewHolder helper, MultiItemEntity item) {
        // Registers taps and long presses on the photo so that the base adapter's child click
        // listeners receive them.
        helper.addOnClickListener(R.id.ivPhoto);
        helper.addOnLongClickListener(R.id.ivPhoto);
        MouldListModel.Data.DataDTO model = (MouldListModel.Data.DataDTO) item;
        ImageLoader.getInstance().display(model.getImg1(), (ImageView) helper.getView(R.id.ivPhoto), imageOptions);
    }

    public final void bindChatItem(BaseViewHolder helper, MultiItemEntity item) {
        ChatModel model = (ChatModel) item;
        // Both content blocks start hidden on each bind, because recycled holders may still show
        // the previous message's text or picture.
        helper.setGone(R.id.roundRectView, false);
        helper.setGone(R.id.lvTx, false);
        // Every message row shows the current user's avatar, or the default picture when no avatar
        // URL is set.
        String url = UserSession.getInstance().getAvatar();
        if (TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().display(R.drawable.pic_user_def, (ImageView) helper.getView(R.id.ivHeader), null);
        } else {
            ImageLoader.getInstance().display(url, (ImageView) helper.getView(R.id.ivHeader), null);
        }
        // Text wins over a picture: a message with both shows only the text, and one with neither
        // shows no content block.
        if (!TextUtils.isEmpty(model.getTx())) {
            helper.setVisible(R.id.lvTx, true);
            helper.setText(R.id.tvContent, model.getTx());
        } else if (!TextUtils.isEmpty(model.getPath())) {
            helper.setVisible(R.id.roundRectView, true);
            ImageLoader.getInstance().display(model.getPath(), (ImageView) helper.getView(R.id.ivPhoto), imageOptions);
        }
    }
}
