/*
 * Shows frame thumbnails read from app assets and, when one is tapped, draws that frame over the
 * user's photos. The first photo, framed, is shown as a preview in
 * French_FrameActivity.fre_image_frane. Each photo up to the count in
 * French_Extend.fre_Final_Selected_Image is then framed and written as a JPEG under the app
 * folder's edittmp directory. Those file paths replace the contents of
 * French_MyApplication.fre_selectedImages. The photo paths are a static list taken from the
 * application once, at class initialisation.
 */
package fendefen.movie.videomakerfrench.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fendefen.movie.videomakerfrench.R;
import fendefen.movie.videomakerfrench.activities.French_FrameActivity;
import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.model.French_Extend;
import fendefen.movie.videomakerfrench.webservice.French_HsItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class French_FrameAdapter extends RecyclerView.Adapter<French_FrameAdapter.FrameViewHolder> {
    public static French_MyApplication fre_application = French_MyApplication.getInstance();
    int fre_a;
    int fre_b;
    Context fre_context;
    LayoutInflater fre_inflater;
    ArrayList<French_HsItem> fre_list;
    int fre_oldpos = 0;
    private int fre_previousSelectedPosition = -1;
    /**
     * Highlighted row; -1 means no frame has been chosen yet.
     */
    int fre_row_index = -1;
    /**
     * Fetched once when the class loads and shared by all instances; size is a count taken at that
     * moment and does not follow later changes to the list.
     */
    public static ArrayList<String> fre_imageArray = fre_application.getSelectedImages_early();
    public static int size = fre_imageArray.size();

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        private ImageView fre_image_effect;
        RelativeLayout fre_image_effectselection;

        public FrameViewHolder(View itemView) {
            super(itemView);
            this.fre_image_effect = (ImageView) itemView.findViewById(R.id.image_effect);
            this.fre_image_effectselection = (RelativeLayout) itemView.findViewById(R.id.image_effectselection);
        }
    }

    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = this.fre_inflater.inflate(R.layout.french_cardview_effect, parent, false);
        return new FrameViewHolder(v);
    }

    public void onBindViewHolder(FrameViewHolder holder, final int position) {
        // Each bind decodes the asset again; nothing is cached between binds.
        holder.fre_image_effect.setImageBitmap(getBitmapFromAsset(this.fre_list.get(position).fre_path));
        holder.fre_image_effect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                French_FrameAdapter.this.fre_row_index = position;
                French_FrameAdapter.this.fre_a = position;
                // Needs at least one photo path; index 0 supplies the preview image.
                Bitmap bimg = BitmapFactory.decodeFile(French_FrameAdapter.fre_imageArray.get(0));
                French_FrameActivity.fre_image_frane.setImageBitmap(French_FrameAdapter.this.overlayBitmap(bimg, French_FrameAdapter.this.getBitmapFromAsset(French_FrameAdapter.this.fre_list.get(position).fre_path), position, false));
                French_FrameActivity.fre_image_frane.setScaleType(ImageView.ScaleType.FIT_XY);
                // Cleared first so that after the loop the list holds only the files written by
                // this tap, one per photo, in order.
                French_MyApplication.fre_selectedImages.clear();
                // Counts by fre_Final_Selected_Image but reads paths from fre_imageArray, so
                // fre_imageArray must hold at least that many entries.
                for (int i = 0; i < French_Extend.fre_Final_Selected_Image.size(); i++) {
                    French_FrameAdapter.this.overlayBitmap(BitmapFactory.decodeFile(French_FrameAdapter.fre_imageArray.get(i)), French_FrameAdapter.this.getBitmapFromAsset(French_FrameAdapter.this.fre_list.get(position).fre_path), i, true);
                }
                // Rebinds so only the tapped row shows its selection overlay.
                French_FrameAdapter.this.notifyDataSetChanged();
            }
        });
        if (fre_row_index == position) {
            holder.fre_image_effectselection.setVisibility(View.VISIBLE);
        } else {
            holder.fre_image_effectselection.setVisibility(View.GONE);
        }
    }

    public int getItemCount() {
        return this.fre_list.size();
    }

    public French_FrameAdapter(Context context, ArrayList<French_HsItem> list) {
        this.fre_list = list;
        this.fre_context = context;
        this.fre_inflater = LayoutInflater.from(context);
    }

    /**
     * If the asset cannot be opened, the error is only logged and decoding proceeds with no
     * stream. An opened stream is closed after decoding.
     */
    private Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = this.fre_context.getAssets();
        InputStream istr = null;
        try {
            istr = assetManager.open(strName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        try {
            if (istr != null)
                istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // Scales background and frame to a common size and draws the frame over the background
    public synchronized Bitmap overlayBitmap(Bitmap bitmapBackground, Bitmap bitmapFrame, int position, boolean toSave) {
        int width = bitmapFrame.getWidth();
        // Both ratios use the frame's width. Example: a frame 1080 wide and a photo 2000 x 1500
        // give min(0.54, 0.72) = 0.54, so both images become 1080 x 810 and the frame is stretched
        // to the photo's aspect ratio.
        float scale = Math.min((float) width / bitmapBackground.getWidth(), (float) width / bitmapBackground.getHeight());
        int newwidth = Math.round(bitmapBackground.getWidth() * scale);
        int newheight = Math.round(bitmapBackground.getHeight() * scale);
        Bitmap newframe = Bitmap.createScaledBitmap(bitmapFrame, newwidth, newheight, true);
        Bitmap newback = Bitmap.createScaledBitmap(bitmapBackground, newwidth, newheight, true);
        // The result takes the frame's pixel config.
        Bitmap resultBitmap = Bitmap.createBitmap(newwidth, newheight, bitmapFrame.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        // The photo is drawn first so the frame's pixels land on top of it.
        canvas.drawBitmap(newback, new Matrix(), null);
        canvas.drawBitmap(newframe, 0.0f, 0.0f, null);
        // Only the batch loop passes true; the preview call only returns the bitmap.
        if (toSave) {
            saveImage(resultBitmap, position);
        }
        return resultBitmap;
    }

    private synchronized void saveImage(Bitmap bitmap, int output_position) {
        try {
            // mkdir creates only the last directory level, so fre_folderPath must already exist.
            File file = new File(French_MyApplication.fre_folderPath + "/edittmp");
            if (!file.exists()) {
                file.mkdir();
            }
            // Names depend only on the index, numbered from 1 and zero-padded to five digits;
            // position 0 gives frame123_00001.jpg. Choosing another frame therefore overwrites the
            // same files.
            file = new File(file, "frame123_" + String.format(Locale.US, "%05d", output_position + 1) + ".jpg");
            French_MyApplication.fre_selectedImages.add(file.getAbsolutePath());
            FileOutputStream fos = new FileOutputStream(file);
            // Writes JPEG at quality 70; any exception in this method is only printed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
