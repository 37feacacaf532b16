package app.gallery;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter over the rows of a cursor: each position is bound with the cursor moved to
 * its row. swapCursor hands in a new cursor (or null for none).
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor cursor;

    public CursorRecyclerAdapter(Cursor cursor) {
        swapCursor(cursor);
    }

    public abstract int getItemViewType(int position, Cursor cursor);

    public abstract void onBindViewHolder(VH holder, Cursor cursor, int position);

    @Override
    public int getItemViewType(int position) {
        moveTo(position);
        return getItemViewType(position, cursor);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        moveTo(position);
        onBindViewHolder(holder, cursor, position);
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    public void swapCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return;
        }
        cursor = newCursor;
        notifyDataSetChanged();
    }

    private void moveTo(int position) {
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("no cursor row at " + position);
        }
    }
}
