/*
 * Shows theme thumbnails in a RecyclerView, decoding each tile's image from the app assets using
 * the path stored in its French_ThemeModel. Tapping a tile writes to static fields on
 * French_MyApplication. It first clears the temp "assets" directory and the chosen music. It then
 * stores a theme name taken from the asset path. For any theme other than "custom" it starts
 * French_SaveAssetsToInternal with that name. In every case it then opens
 * French_GalleryPhotoListActivity.
 */
package fendefen.movie.videomakerfrench.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fendefen.movie.videomakerfrench.French_GalleryPhotoListActivity;
import fendefen.movie.videomakerfrench.R;
import fendefen.movie.videomakerfrench.activities.French_ThemeActivity;
import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.model.French_ThemeModel;
import fendefen.movie.videomakerfrench.webservice.French_SaveAssetsToInternal;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class French_ThemeAdapter extends RecyclerView.Adapter<French_ThemeAdapter.ThemeViewHolder> {
    ArrayList<French_ThemeModel> fre_list;
    LayoutInflater fre_inflater;
    Context fre_context;
    private French_MyApplication fre_application = French_MyApplication.getInstance();
    public French_ThemeAdapter(Context ctx ,ArrayList<French_ThemeModel> list) {
        fre_list = list;
        fre_context = ctx;
        fre_inflater = LayoutInflater.from(ctx);
    }



    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = fre_inflater.inflate(R.layout.french_cardview_theme,parent,false);
        return new ThemeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, final int position) {

        // The asset is decoded again on every bind, with no cache, so scrolling back to a tile
        // reads and decodes the file once more.
        holder.fre_image_effect.setImageBitmap(getBitmapFromAsset(fre_list.get(position).getPath()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                French_ThemeActivity.deleteTempDir("assets");
                French_MyApplication.fre_MusicData = null;

                // Keeps the text after the first slash, then cuts it at the first dot:
                // "themes/love.png" gives "love.png" and then "love". With no slash the whole path
                // is kept. The path must contain a dot after its first slash, or substring(0, -1)
                // throws.
                String s = fre_list.get(position).getPath().substring(fre_list.get(position).getPath().indexOf("/") + 1);
                French_MyApplication.fre_selectedThemeName = s.substring(0, s.indexOf("."));

                if (!French_MyApplication.fre_selectedThemeName.equals("custom")) {
                    // The service intent is kept in a static field rather than a local, so it
                    // outlives this click handler.
                    French_MyApplication.fre_assetService = new Intent(fre_context, French_SaveAssetsToInternal.class);
                    French_MyApplication.fre_assetService.putExtra("asset_name", French_MyApplication.fre_selectedThemeName);
                    fre_context.startService(French_MyApplication.fre_assetService);
                }
                // Runs for "custom" too; only the asset service is skipped for that name.
                Intent ii = new Intent(fre_context, French_GalleryPhotoListActivity.class);
                fre_context.startActivity(ii);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fre_list.size();
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder{
        private ImageView fre_image_effect;
        public ThemeViewHolder(View itemView) {
            super(itemView);
            fre_image_effect = (ImageView) itemView.findViewById(R.id.image_effect);
        }
    }



    // get bitmap from assets
    private Bitmap getBitmapFromAsset(String fileName) {
        // Opens the path relative to the assets root. If opening fails, the trace is printed and
        // decodeStream is handed a null stream. The stream is closed after decoding whether or not
        // the bitmap decoded.
        AssetManager assetManager = fre_context.getAssets();
        InputStream istr = null;
        try {
            istr = assetManager.open(fileName);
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
}
