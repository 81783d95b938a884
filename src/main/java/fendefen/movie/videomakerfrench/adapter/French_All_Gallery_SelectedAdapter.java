/*
 * Backs a grid of gallery images in which tapping a thumbnail or its select button toggles that
 * image in or out of the selection. Each row keeps its state in the list given to the constructor.
 * That list is stored by reference, so toggles show up for whoever owns it. Selecting appends the
 * path to the shared French_Extend.fre_Final_Selected_Image and increments
 * French_Extend.fre_Gallery_size; deselecting reverses both, keeping collection and counter in
 * step. Thumbnails load asynchronously from local files through the shared
 * French_Extend.fre_imgLoader.
 */
package fendefen.movie.videomakerfrench.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import fendefen.movie.videomakerfrench.R;
import fendefen.movie.videomakerfrench.model.French_Extend;

import java.util.ArrayList;
import java.util.List;

public class French_All_Gallery_SelectedAdapter extends BaseAdapter {
    private Context fre_mContext;
    private List<French_All_Gallery_Selected> fre_mItems;
    private DisplayImageOptions fre_options;

    /**
     * Holds the row's views and is stored on the row with setTag, so a recycled row skips the
     * findViewById lookups.
     */
    public static class ViewHolder {
        ImageButton fre_imgbtn_select;
        ImageView fre_ivImage;
        public RelativeLayout fre_rev_selected;
    }

    public French_All_Gallery_SelectedAdapter(Context context, List<French_All_Gallery_Selected> mItems) {
        this.fre_mContext = context;
        this.fre_mItems = mItems;
    }

    @Override
    public int getCount() {
        return this.fre_mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.fre_mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when one is given, then loads the thumbnail, sets the selected overlay to
     * match the stored state and attaches the two toggle listeners. Each listener captures this
     * call's position and holder.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = LayoutInflater.from(this.fre_mContext).inflate(R.layout.french_row_select, parent, false);
            holder.fre_ivImage = (ImageView) rowView.findViewById(R.id.ivVideoThumb);
            holder.fre_rev_selected = (RelativeLayout) rowView.findViewById(R.id.rev_selected);
            holder.fre_imgbtn_select = (ImageButton) rowView.findViewById(R.id.imgbtn_select);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        final French_All_Gallery_Selected item = this.fre_mItems.get(position);
        French_Extend.fre_imgLoader.displayImage("file:///" + item.fre_image_path, holder.fre_ivImage, new DisplayImageOptions.Builder().showImageForEmptyUri(R.color.trans).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).delayBeforeLoading(100).displayer(new SimpleBitmapDisplayer()).build());
        // State 0 hides the overlay and 1 shows it; this reset is what keeps a recycled row from
        // showing the previous item's overlay.
        if (this.fre_mItems.get(position).fre_image_state == 0) {
            holder.fre_rev_selected.setVisibility(View.GONE);
        } else if (this.fre_mItems.get(position).fre_image_state == 1) {
            holder.fre_rev_selected.setVisibility(View.VISIBLE);
        }
        holder.fre_ivImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Items are immutable, so a toggle replaces the list entry with a new object
                // carrying the flipped state. Example: an unselected row at position 3 becomes
                // state 1, its overlay shows, its path is added and the counter goes, say, from 2
                // to 3.
                if (French_All_Gallery_SelectedAdapter.this.fre_mItems.get(position).fre_image_state == 0) {
                    French_All_Gallery_SelectedAdapter.this.fre_mItems.set(position, new French_All_Gallery_Selected(French_All_Gallery_SelectedAdapter.this.fre_mItems.get(position).fre_image_path, 1));
                    holder.fre_rev_selected.setVisibility(View.VISIBLE);
                    French_Extend.fre_Final_Selected_Image.add(French_All_Gallery_SelectedAdapter.this.fre_mItems.get(position).fre_image_path);
                    French_Extend.fre_Gallery_size++;
                } else if (French_All_Gallery_SelectedAdapter.this.fre_mItems.get(position).fre_image_state == 1) {
                    French_All_Gallery_SelectedAdapter.this.fre_mItems.set(position, new French_All_Gallery_Selected(French_All_Gallery_SelectedAdapter.this.fre_mItems.get(position).fre_image_path, 0));
                    holder.fre_rev_selected.setVisibility(View.GONE);
                    // Takes out the path added when this row was selected, and the counter is
                    // decremented to match.
                    French_Extend.fre_Final_Selected_Image.remove(French_All_Gallery_SelectedAdapter.this.fre_mItems.get(position).fre_image_path);
                    French_Extend.fre_Gallery_size--;
                }
            }
        });

        holder.fre_imgbtn_select.setOnClickListener(new View.OnClickListener() {
            // Performs the same toggle as tapping the thumbnail, so either control selects or
            // deselects the image.
            public void onClick(View arg0) {
                if (French_All_Gallery_SelectedAdapter.this.fre_mItems.get(position).fre_image_state == 0) {
                    French_All_Gallery_SelectedAdapter.this.fre_mItems.set(position, new French_All_Gallery_Selected(French_All_Gallery_SelectedAdapter.this.fre_mItems.get(position).fre_image_path, 1));
                    holder.fre_rev_selected.setVisibility(View.VISIBLE);
                    French_Extend.fre_Final_Selected_Image.add(French_All_Gallery_SelectedAdapter.this.fre_mItems.get(position).fre_image_path);
                    French_Extend.fre_Gallery_size++;
                } else if (French_All_Gallery_SelectedAdapter.this.fre_mItems.get(position).fre_image_state == 1) {
                    French_All_Gallery_SelectedAdapter.this.fre_mItems.set(position, new French_All_Gallery_Selected(French_All_Gallery_SelectedAdapter.this.fre_mItems.get(position).fre_image_path, 0));
                    holder.fre_rev_selected.setVisibility(View.GONE);
                    French_Extend.fre_Final_Selected_Image.remove(French_All_Gallery_SelectedAdapter.this.fre_mItems.get(position).fre_image_path);
                    French_Extend.fre_Gallery_size--;
                }
            }
        });
        return rowView;
    }

    /**
     * Returns a new list of every row's path in row order, whether the row is selected or not.
     */
    public ArrayList<String> getImagePath() {
        ArrayList<String> imgPath = new ArrayList<>();
        for (int i = 0; i < this.fre_mItems.size(); i++) {
            imgPath.add(this.fre_mItems.get(i).fre_image_path);
        }
        return imgPath;
    }
}
