/*
 * Backs French_DynamicGridView with a list of image locations, loading each cell through Glide at
 * a fixed row height from R.dimen.imgsize. The grid calls canReorder and reorderItems as a drag
 * crosses cells. getColumnCount fixes the grid at three columns when the adapter is set.
 */
package fendefen.movie.videomakerfrench.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import fendefen.movie.videomakerfrench.R;
import fendefen.movie.videomakerfrench.dynamicgrid.French_DynamicGridAdapterInterface;

import java.util.ArrayList;

/**
 * The chosen photos, three to a row. Reordering moves the entries of the list it was given, so
 * the new order is the one the next screen uses.
 */
public class French_ImageArrangeAdapter extends BaseAdapter implements French_DynamicGridAdapterInterface {
    Context fre_context;
    /**
     * Held by reference, not copied, so the caller's list is the one that gets reordered.
     */
    ArrayList<String> fre_list;

    public French_ImageArrangeAdapter(Context context, ArrayList<String> list) {
        this.fre_context = context;
        this.fre_list = list;
    }

    @Override
    public int getCount() {
        return fre_list.size();
    }

    @Override
    public String getItem(int position) {
        return fre_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an image's id changes whenever it moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are always ImageViews created below, so the cast holds.
        ImageView fre_image = (ImageView) convertView;
        if (fre_image == null) {
            fre_image = new ImageView(fre_context);
            int size = (int) fre_context.getResources().getDimension(R.dimen.imgsize);
            fre_image.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
            fre_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Loaded on every bind, reused or not, so a recycled cell shows the image for its new
        // position.
        Glide.with(fre_context).load(fre_list.get(position)).into(fre_image);
        return fre_image;
    }

    @Override
    public boolean canReorder(int position) {
        return true;
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        // Remove, then insert: moving 0 to 2 in [A, B, C, D] first gives [B, C, D], then [B, C, A,
        // D].
        fre_list.add(newPosition, fre_list.remove(originalPosition));
        // Redraws the cells in the new order.
        notifyDataSetChanged();
    }

    @Override
    public int getColumnCount() {
        return 3;
    }
}
