/*
 * Binds the album (folder) list shown beside the photo grid: each row shows a cover image loaded
 * through Universal Image Loader, the folder name and its item count in parentheses. As in the
 * grid adapter, the constructor initialises the loader singleton and then keeps the loader passed
 * in. getView reuses rows through a tag-held ViewHolder and resets each row's highlight styling on
 * every bind.
 */
package fendefen.movie.videomakerfrench.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import fendefen.movie.videomakerfrench.R;
import fendefen.movie.videomakerfrench.model.French_GalleryPhotoList;

import java.util.ArrayList;
import java.util.List;

public class French_GalleryPhotoListAdapter extends BaseAdapter {
    LayoutInflater fre_inflater;
    Context fre_mContext;
    ImageLoader fre_imageLoader;

    private List<French_GalleryPhotoList> fre_albumList = null;
    private ArrayList<French_GalleryPhotoList> fre_arraylist;

    public French_GalleryPhotoListAdapter(Context context, List<French_GalleryPhotoList> albumList, ImageLoader imgloader) {
        super();
        this.fre_mContext = context;
        // initImageLoader depends on fre_mContext being set above; the singleton it stores is then
        // overwritten by the caller's loader on the next line.
        initImageLoader();
        this.fre_imageLoader = imgloader;
        this.fre_albumList = albumList;
        fre_inflater = LayoutInflater.from(fre_mContext);
        this.fre_arraylist = new ArrayList<French_GalleryPhotoList>();
        this.fre_arraylist.addAll(albumList);
    }

    /**
     * Holds the row's cover image, check mark, name and count labels and container layouts so
     * recycled rows skip findViewById.
     */
    public class ViewHolder {
        ImageView fre_ivAlbumPhoto, fre_img_rightmark;
        TextView fre_title_list,fre_title_list_size;
        LinearLayout fre_llGridCell;
        RelativeLayout fre_rev_al;
    }

    @Override
    public int getCount() {
        return fre_albumList.size();
    }

    @Override
    public French_GalleryPhotoList getItem(int position) {
        return fre_albumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @SuppressLint({"ResourceAsColor", "NewApi"})
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // Only a newly inflated row looks up its children; a recycled row gets its holder back
        // from the tag set below.
        if (view == null) {
            holder = new ViewHolder();
            view = fre_inflater.inflate(R.layout.french_adapter_gallery_photo_list, null);
            holder.fre_ivAlbumPhoto = (ImageView) view.findViewById(R.id.ivAlbumPhoto);
            holder.fre_title_list = (TextView) view.findViewById(R.id.title_list);
            holder.fre_llGridCell = (LinearLayout) view.findViewById(R.id.llGridCell);
            holder.fre_img_rightmark = (ImageView) view.findViewById(R.id.img_rightmark);
            holder.fre_rev_al = (RelativeLayout) view.findViewById(R.id.rev_al);
            holder.fre_title_list_size = (TextView) view.findViewById(R.id.title_list_size);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Radius 100 rounds the cover's corners heavily, and a transparent placeholder keeps a
        // recycled row from flashing the previous album's cover while loading.
        DisplayImageOptions imgoptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(100))
                .showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        fre_imageLoader.displayImage(fre_albumList.get(position).getFile_imgUri().toString(),holder.fre_ivAlbumPhoto,imgoptions);
        holder.fre_title_list.setText(fre_albumList.get(position).getFile_bucketName());
        // The count is wrapped in parentheses, so a folder reporting 12 shows "(12)".
        holder.fre_title_list_size.setText("("+fre_albumList.get(position).get_Folder_Size()+")");

        // These four calls run on every bind to put the row back in its plain state, so a recycled
        // row never keeps a check mark, background or text colours from the album it showed
        // before.
        holder.fre_img_rightmark.setVisibility(View.INVISIBLE);
        holder.fre_rev_al.setBackground(null);
        holder.fre_title_list.setTextColor(ContextCompat.getColor(fre_mContext,R.color.colorPrimary));
        holder.fre_title_list_size.setTextColor(ContextCompat.getColor(fre_mContext,R.color.black));

        return view;
    }
    /**
     * Sets the singleton's defaults (memory and disk caching, RGB_565, a 400 ms fade-in, a
     * weak-reference memory cache) for the whole process, not just this adapter.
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
        this.fre_imageLoader = ImageLoader.getInstance();
        fre_imageLoader.init(config);
    }
}
