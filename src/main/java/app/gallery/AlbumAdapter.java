/*
 * RecyclerView adapter over a media cursor that shows local photos and a camera entry. Each cursor
 * row is read as an Item. Capture rows get the camera layout, and every other row gets the photo
 * layout, which loads the image at a fixed cell size and shows a GIF badge for GIFs. Taps are
 * reported through OnItemClickListener, which can be set or replaced at any time because each
 * click reads the field when it fires.
 */
package app.gallery;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.cache.ImageLoader;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import com.album.xuancai.R;
import com.dradera.app.utils.album.entity.Album;
import com.dradera.app.utils.album.entity.Item;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    private List<Long> mSelectedImages = new ArrayList<>();

    public OnItemClickListener listener;
    public int itemWidth = 0;
    public int itemHeight = 0;

    public AlbumAdapter( ) {
        super(null);
        // Cell width is a third of the screen width minus 9 dp. For example, a 1080 px screen at
        // 3x density gives 360 − 27 = 333 px, and the height is a fixed 123 dp, or 369 px at that
        // density.
        itemWidth = ScreenUtils.getAppScreenWidth() / 3 - SizeUtils.dp2px(9.0F);
        itemHeight = SizeUtils.dp2px(123.0F);
    }

    @Override
    public int getItemViewType(int position, Cursor cursor) {
        // Only types 2 (photo) and 3 (camera) come from here. Type 1 maps to the empty layout in
        // onCreateViewHolder.
        return Item.valueOf(cursor).isCapture() ? 3 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        if (holder instanceof LocalHolder) {
            final LocalHolder localHolder = (LocalHolder) holder;
            final Item item = Item.valueOf(cursor);
            // The image is loaded at the computed cell size rather than at full resolution.
            ImageLoader.loadDrawable(item.getContentPath(), localHolder.photoView, itemWidth, itemHeight, null);
            // Visibility is set in both branches because holders are recycled and may still show a
            // badge from an earlier GIF row.
            if (item.isGif()) {
                localHolder.gifTagView.setVisibility(View.VISIBLE);
            } else {
                localHolder.gifTagView.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind, replacing the one from the row this holder
            // showed before.
            localHolder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The album argument is always null here. The position is read at click
                        // time, so it stays correct if rows have moved since binding, but it can
                        // be NO_POSITION (-1) while a layout update is pending.
                        listener.onItemClick(null, item, holder.getAdapterPosition());
                    }
                }
            });
        } else if (holder instanceof CameraHolder) {
            ((CameraHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCameraClick();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_empty, parent, false);
            return new EmptyHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_local, parent, false);
            return new LocalHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_camera, parent, false);
            return new CameraHolder(view);
        }
        // Any other view type yields null.
        return null;
    }

    public static class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    public static class LocalHolder extends RecyclerView.ViewHolder {

        public ImageView photoView;
        public ImageView gifTagView;

        public LocalHolder(final View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.ivPhoto);
            gifTagView = itemView.findViewById(R.id.ivGifTag);
        }
    }

    public static class CameraHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;

        public CameraHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.lvContent);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Album album, Item item, int position);
        void onCameraClick();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
