/*
 * Lists finished videos, each with a thumbnail, a title and delete and share buttons, and opens a
 * video when its thumbnail is tapped. Rows come from the list passed to the constructor, which is
 * edited in place when a file is deleted. Tapping a thumbnail hands the host activity every row's
 * path together with the tapped position, so the adapter's context must be a
 * French_MyCreationActivity.
 */
package fendefen.movie.videomakerfrench.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fendefen.movie.videomakerfrench.French_MyCreationActivity;
import fendefen.movie.videomakerfrench.R;
import fendefen.movie.videomakerfrench.model.French_CreatedGridViewItem;

import java.io.File;
import java.util.ArrayList;

public class French_FinalVideoAdapter extends RecyclerView.Adapter<French_FinalVideoAdapter.FinalVideoViewHolder> {
    private ArrayList<French_CreatedGridViewItem> fre_mItems;
    Context fre_context;
    LayoutInflater fre_inflater;
    /**
     * The paths of the rows, in row order, as handed to the player screen with a row's position.
     */
    private final ArrayList<String> fre_filepathArray;

    public class FinalVideoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView fre_btn_delete;
        private ImageView fre_video_thumb;
        private final ImageView fre_btn_share;
        private final TextView fre_video_title;

        public FinalVideoViewHolder(View itemView) {
            super(itemView);
            this.fre_video_thumb = (ImageView) itemView.findViewById(R.id.ivVideoThumb);
            this.fre_btn_delete = (ImageView) itemView.findViewById(R.id.ivBtnDelete);
            this.fre_video_title = (TextView) itemView.findViewById(R.id.tvVideoTitle);
            this.fre_btn_share = (ImageView) itemView.findViewById(R.id.ivShare);
        }
    }

    public French_FinalVideoAdapter(Context context, ArrayList<French_CreatedGridViewItem> mItems) {
        this.fre_mItems = mItems;
        this.fre_context = context;
        this.fre_inflater = LayoutInflater.from(context);
        this.fre_filepathArray = new ArrayList<>();
    }
    public FinalVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = this.fre_inflater.inflate(R.layout.french_row_video_convert, parent, false);
        return new FinalVideoViewHolder(v);
    }

    public void onBindViewHolder(FinalVideoViewHolder holder, final int position) {
        final French_CreatedGridViewItem item = this.fre_mItems.get(position);
        // Drops the .mp4 extension for display; replace removes every occurrence, so a name like
        // clip.mp4 shows as clip.
        holder.fre_video_title.setText(item.fre_video_name.replace(".mp4", ""));
        // Glide loads the thumbnail from the item's video URI into the row's image view.
        Glide.with(this.fre_context).load(item.fre_video_uri).into(holder.fre_video_thumb);
        holder.fre_btn_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The confirmation dialog is built on the adapter's context with the app's dialog
                // theme, so that context must be able to show windows, as an activity can.
                AlertDialog.Builder builder = new AlertDialog.Builder(French_FinalVideoAdapter.this.fre_context, R.style.AppDialogTheme1);
                builder.setMessage(R.string.cheese_dynamic_adapter_delete_msg);
                builder.setPositiveButton(R.string.cheese_dynamic_adapter_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        File file = new File(item.fre_video_original_path);
                        // The row is removed only if the file existed and was deleted; otherwise
                        // the list stays unchanged and the dialog simply closes.
                        if (file.exists() && file.delete()) {
                            // position was captured at bind time. The range and full refreshes
                            // rebind the rows that shift up, so their listeners get current
                            // positions. Example: deleting row 1 of 3 leaves 2 rows, and the
                            // former row 2 is rebound as row 1.
                            French_FinalVideoAdapter.this.fre_mItems.remove(position);
                            French_FinalVideoAdapter.this.notifyItemRemoved(position);
                            French_FinalVideoAdapter.this.notifyItemRangeChanged(position, French_FinalVideoAdapter.this.fre_mItems.size());
                            French_FinalVideoAdapter.this.notifyDataSetChanged();
                            // Show the empty-state image once no videos remain
                            if (French_FinalVideoAdapter.this.fre_mItems.isEmpty()) {
                                French_MyCreationActivity.fre_nullimg.setVisibility(View.VISIBLE);
                            }
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.cheese_dynamic_adapter_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                Dialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        holder.fre_btn_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                try {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + item.fre_video_original_path));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                shareIntent.setType("video/*");
                French_FinalVideoAdapter.this.fre_context.startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });
        // Casts the context to French_MyCreationActivity, so any other host context throws
        // ClassCastException here. It passes the tapped path, its position, all row paths and the
        // item.
        holder.fre_video_thumb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Filled from the current rows, so it matches the positions after a delete.
                French_FinalVideoAdapter.this.fre_filepathArray.clear();
                for (French_CreatedGridViewItem row : French_FinalVideoAdapter.this.fre_mItems) {
                    French_FinalVideoAdapter.this.fre_filepathArray.add(row.fre_video_original_path);
                }
                ((French_MyCreationActivity) French_FinalVideoAdapter.this.fre_context).callIntent(item.fre_video_original_path, position, French_FinalVideoAdapter.this.fre_filepathArray, item);
            }
        });
    }

    public int getItemCount() {
        return this.fre_mItems.size();
    }
}
