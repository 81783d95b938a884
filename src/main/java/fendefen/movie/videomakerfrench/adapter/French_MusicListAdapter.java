/*
 * Lists audio tracks straight from a MediaStore cursor in a RecyclerView, showing each row's
 * title, size in megabytes and duration. Binding moves the cursor to the row's position and reads
 * columns by name. The row's position is also stored as a string tag on its clickable cell. A tap
 * moves the cursor back to that position, reads the file path and name, and returns them as the
 * result of the hosting French_AudioSelectActivity before closing it. changeCursor swaps in new
 * query results and redraws the list.
 */
package fendefen.movie.videomakerfrench.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ParseException;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fendefen.movie.videomakerfrench.French_AudioSelectActivity;
import fendefen.movie.videomakerfrench.R;
import fendefen.movie.videomakerfrench.view.French_CustomTextView;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class French_MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Static, so every instance shares it; it holds the duration in milliseconds of the last row
     * bound that had one, not of any particular selection.
     */
    public static int fre_mills = 0;
    private Context fre_aContext;
    private Cursor fre_cursor;
    private static final int fre_VIEW_TYPE_DEFAULT = 1;
    private static final int fre_VIEW_TYPE_LOADER = 2;

    public French_MusicListAdapter(Context context, Cursor c) {
        this.fre_aContext = context;
        this.fre_cursor = c;
    }

    /**
     * Swaps the data source and redraws; the cursor must be non-null, since getItemCount calls
     * getCount on it.
     */
    public void changeCursor(Cursor cursor) {
        fre_cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return fre_cursor.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        French_MusicListAdapter.CellFeedViewHolder cellFeedViewHolder = (French_MusicListAdapter.CellFeedViewHolder) holder;

        // getItemViewType always answers the default type, so every row takes the bind path and
        // the loader branch is never reached.
        if (getItemViewType(position) == fre_VIEW_TYPE_DEFAULT) {
            bindDefaultFeedItem(position, cellFeedViewHolder);
        } else if (getItemViewType(position) == fre_VIEW_TYPE_LOADER) {
            bindLoadingFeedItem(cellFeedViewHolder);
        }
    }

    private void bindDefaultFeedItem(int position, French_MusicListAdapter.CellFeedViewHolder holder) {
        // Each bind repositions the shared cursor, so any other reader must move it again before
        // reading, as onClick does.
        fre_cursor.moveToPosition(position);

        int titleIndex = fre_cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
        int durationindex = fre_cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
        int sizeindex = fre_cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
        // The size string is parsed as an int, so files over Integer.MAX_VALUE bytes (about 2 GB)
        // or a null size throw. Example: 3500000 bytes / 1024 / 1024 = 3.3378, which round makes
        // 3.34, shown as "3.34 MB".
        float size = Integer.parseInt(fre_cursor.getString(sizeindex));
        size = round((((size / 1024) / 1024)), 2);

        // Rows without a duration get an empty time text and leave fre_mills unchanged.
        if (!(fre_cursor.getString(durationindex) == null)) {
            fre_mills = Integer.parseInt(fre_cursor.getString(durationindex));
            holder.fre_row_Duration.setText(fre_aContext.getString(R.string.french_time) + formatTimeUnit(fre_mills));
        } else {
            holder.fre_row_Duration.setText("");
        }
        holder.fre_tvDisplayName.setText("" + fre_cursor.getString(titleIndex));
        holder.fre_row_Size.setText(fre_aContext.getString(R.string.french_size) + size + " MB");
        // The position is stored as text because onClick reads it back with Integer.parseInt to
        // find the row's cursor entry.
        holder.fre_rlGridCell.setTag("" + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == fre_VIEW_TYPE_DEFAULT) {
            View v = LayoutInflater.from(fre_aContext).inflate(R.layout.french_row_audio_list, parent, false);
            // The adapter itself is the cell's click listener, so one onClick serves every row and
            // tells rows apart only by the tag set in bindDefaultFeedItem.
            viewHolder = new French_MusicListAdapter.CellFeedViewHolder(v);

            ((CellFeedViewHolder) viewHolder).fre_llGridParentCell = (LinearLayout) v.findViewById(R.id.llGridParentCell);
            ((CellFeedViewHolder) viewHolder).fre_rlGridCell = (RelativeLayout) v.findViewById(R.id.rlGridCell);
            ((CellFeedViewHolder) viewHolder).fre_rowLayout = (RelativeLayout) v.findViewById(R.id.rowLayout);
            ((CellFeedViewHolder) viewHolder).fre_row_Size = (TextView) v.findViewById(R.id.row_Size);
            ((CellFeedViewHolder) viewHolder).fre_row_Duration = (TextView) v.findViewById(R.id.row_Duration);
            ((CellFeedViewHolder) viewHolder).fre_rlGridCell.setOnClickListener(this);
            ((CellFeedViewHolder) viewHolder).fre_tvDisplayName = (French_CustomTextView) v.findViewById(R.id.tvDisplayName);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return fre_VIEW_TYPE_DEFAULT;
    }

    private void bindLoadingFeedItem(final French_MusicListAdapter.CellFeedViewHolder holder) {

    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        LinearLayout fre_llGridParentCell;
        RelativeLayout fre_rlGridCell;
        TextView fre_tvDisplayName;
        RelativeLayout fre_rowLayout;
        TextView fre_row_Size, fre_row_Duration;

        public CellFeedViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlGridCell) {
            // The cursor is moved to the tapped row before reading, because binding may have left
            // it on another row.
            int position = Integer.parseInt("" + v.getTag());
            fre_cursor.moveToPosition(position);
            int data = fre_cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            String filename = fre_cursor.getString(data);


            Intent in = new Intent();
            // The name extra is read from column index 2 of the cursor's projection rather than by
            // column name, so it depends on the order of the columns in the query.
            in.putExtra("audiopath", "" + filename);
            in.putExtra("audioname", "" + fre_cursor.getString(2));
            ((French_AudioSelectActivity) fre_aContext).setResult(Activity.RESULT_OK, in);
            ((French_AudioSelectActivity) fre_aContext).finish();
        }
    }

    /**
     * Going through Float.toString keeps the float's short decimal form before scaling, then
     * rounds half-up, so 3.3378 with 2 places becomes 3.34 and 1.005 becomes 1.01.
     */
    public static float round(float d, int decimalPlace) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    @SuppressLint("NewApi")
    public static String formatTimeUnit(long millis) throws ParseException {
        String time = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
        return time;
    }
}
