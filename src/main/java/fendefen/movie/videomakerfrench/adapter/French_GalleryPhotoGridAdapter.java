/*
 * Binds a grid of gallery photo thumbnails, each a square cell that shows a selection overlay when
 * its URI string is already in the shared French_Extend.fre_Final_Selected_Image list. The
 * constructor sets up the global Universal Image Loader singleton and then keeps the loader passed
 * in, which getView uses to load each cell's image. Tapping a cell or its select button adds the
 * photo only if it is not already chosen. It then bumps a running count, reports the tap's screen
 * position to the hosting French_GalleryPhotoListActivity, records the URI in the shared list and
 * shows the overlay.
 */
package fendefen.movie.videomakerfrench.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import fendefen.movie.videomakerfrench.French_GalleryPhotoListActivity;
import fendefen.movie.videomakerfrench.R;
import fendefen.movie.videomakerfrench.model.French_Extend;
import fendefen.movie.videomakerfrench.model.French_GalleryPhotoGrid;
import fendefen.movie.videomakerfrench.util.French_Utils;

import java.util.ArrayList;
import java.util.List;

public class French_GalleryPhotoGridAdapter extends BaseAdapter {
    LayoutInflater fre_inflater;
    Context fre_mContext;
    ImageLoader fre_imageLoader;
    /**
     * Running number of picks made through this adapter; it starts at 0 (or whatever setcount
     * stores), and each new pick increments it before passing it to selectImage, so the first pick
     * sends 1.
     */
    int fre_count = 0;

    private List<French_GalleryPhotoGrid> fre_photoList = null;
    private ArrayList<French_GalleryPhotoGrid> fre_arraylist;

    public French_GalleryPhotoGridAdapter(Context context, List<French_GalleryPhotoGrid> photoList, ImageLoader imgloader) {
        super();
        this.fre_mContext = context;
        // initImageLoader needs fre_mContext, so the context must be stored first. It leaves the
        // singleton in fre_imageLoader, but the next line replaces it with the caller's loader.
        initImageLoader();
        this.fre_imageLoader = imgloader;
        this.fre_photoList = photoList;
        fre_inflater = LayoutInflater.from(fre_mContext);

        fre_arraylist = new ArrayList<French_GalleryPhotoGrid>();
        this.fre_arraylist.addAll(photoList);

        // Both lists are shared with the caller or copied, and getCount/getItem read fre_photoList
        // directly, so later changes to the caller's list show up only after another
        // notifyDataSetChanged.
        notifyDataSetChanged();
    }

    /**
     * Lets the activity resync the pick counter, for example after selections are removed
     * elsewhere, so the next pick continues from that number.
     */
    public void setcount(int count){
        this.fre_count = count;
    }

    /**
     * Caches the cell's child views in the row's tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        ImageView fre_ivAlbumPhoto;
        FrameLayout fre_flThumbContainer;
        RelativeLayout fre_rev_selected;
        ImageButton fre_imgbtn_select;
    }
  @Override
   public int getCount() {
        return fre_photoList.size();
    }

    @Override
   public French_GalleryPhotoGrid getItem(int position) {
        return fre_photoList.get(position);
    }

    @Override
   public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A null view means a fresh row, so inflate it and size its thumbnail once; a recycled
        // view already carries its sized layout and holder.
        if (view == null) {
            holder = new ViewHolder();
            view = fre_inflater.inflate(R.layout.french_adapter_gallery_photo_grid, null);

            int widthnew = French_Utils.getScreenWidth();
            // Subtracts a fixed 216 px of horizontal spacing before splitting the rest into three
            // columns; on a 1080 px wide screen, width is 864, so each thumbnail is 288 x 288.
            int width = widthnew - 216;

            holder.fre_ivAlbumPhoto = (ImageView) view.findViewById(R.id.ivAlbumPhoto);
            holder.fre_flThumbContainer = (FrameLayout) view.findViewById(R.id.flThumbContainer);
            holder.fre_rev_selected = (RelativeLayout) view.findViewById(R.id.rev_selected);
            holder.fre_imgbtn_select = (ImageButton) view.findViewById(R.id.imgbtn_select);
            holder.fre_flThumbContainer.setLayoutParams(new LinearLayout.LayoutParams(width / 3, width / 3));

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Per-cell options replace the fade-in defaults: radius 0 gives square corners, a
        // transparent placeholder hides stale images in recycled cells, and RGB_565 halves bitmap
        // memory compared with ARGB_8888.
        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(0))
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        fre_imageLoader.displayImage(fre_photoList.get(position).getFile_imgUri().toString(),holder.fre_ivAlbumPhoto,imgoptions);

        // The overlay is set on every bind, not only on creation, because a recycled row may still
        // show the previous photo's selection state.
        if(French_Extend.fre_Final_Selected_Image.contains(fre_photoList.get(position).getFile_imgUri().toString())){
            holder.fre_rev_selected.setVisibility(View.VISIBLE);
        }else{
            holder.fre_rev_selected.setVisibility(View.GONE);
        }

        // Each bind attaches fresh listeners that capture this position and holder, replacing the
        // recycled row's old ones so a tap always acts on the photo now shown.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(French_Extend.fre_Final_Selected_Image.contains(fre_photoList.get(position).getFile_imgUri().toString()))) {
                    // The vertical offset subtracts the view's height from its on-screen top, so
                    // the point handed to selectImage sits one cell above the tapped cell;
                    // fre_mContext must be a French_GalleryPhotoListActivity or the cast throws.
                    int[] values = new int[2];
                    fre_count++;
                    v.getLocationOnScreen(values);
                    ((French_GalleryPhotoListActivity) fre_mContext).selectImage(fre_photoList.get(position).getFile_imgUri(), values[0], values[1] - v.getHeight(), fre_count);
                    French_Extend.fre_Final_Selected_Image.add(fre_photoList.get(position).getFile_imgUri().toString());
                    holder.fre_rev_selected.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same pick logic as the whole-cell tap, but the location comes from the small select
        // button, so the reported point differs from a cell tap.
        holder.fre_imgbtn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(French_Extend.fre_Final_Selected_Image.contains(fre_photoList.get(position).getFile_imgUri().toString()))) {
                    int[] values = new int[2];
                    fre_count++;
                    v.getLocationOnScreen(values);
                    ((French_GalleryPhotoListActivity) fre_mContext).selectImage(fre_photoList.get(position).getFile_imgUri(), values[0], values[1] - v.getHeight(), fre_count);
                    French_Extend.fre_Final_Selected_Image.add(fre_photoList.get(position).getFile_imgUri().toString());
                    holder.fre_rev_selected.setVisibility(View.VISIBLE);
                }
            }
        });

        return view;
    }

    /**
     * Builds app-wide loader defaults: memory and disk caching, RGB_565 and a 400 ms fade-in, with
     * a weak-reference memory cache that lets the garbage collector reclaim bitmaps under memory
     * pressure.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400))
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(fre_mContext)
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // ImageLoader is a process-wide singleton, so init here configures every user of it, not
        // just this adapter.
        this.fre_imageLoader = ImageLoader.getInstance();
        fre_imageLoader.init(config);
    }
}
