/*
 * Shows a strip of theme thumbnails and makes a tapped theme the current one. A tap clears the
 * application's fre_videoImages and stores the theme both in the static
 * French_MyApplication.fre_selectedTheme and as the application's current theme. It then
 * highlights the tapped row and notifies the optional ResetTheme listener. Finally it starts
 * French_ImageCreatorService with the theme name in the selected_theme extra. Only one row is
 * highlighted at a time, tracked by fre_row_index.
 */
package fendefen.movie.videomakerfrench.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fendefen.movie.videomakerfrench.R;
import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.effects.French_THEMES;
import fendefen.movie.videomakerfrench.util.French_Utils;
import fendefen.movie.videomakerfrench.webservice.French_ImageCreatorService;

import java.io.Serializable;
import java.util.List;

public class French_EffectAdapter extends RecyclerView.Adapter<French_EffectAdapter.EffectViewwHolder> {
    private French_MyApplication fre_application;
    Context fre_context;
    /**
     * Position of the highlighted row; the constructor sets it to -1, meaning no row is
     * highlighted yet.
     */
    int fre_row_index;
    LayoutInflater fre_inflater;
    ResetTheme fre_listener;
    List<French_THEMES> fre_list;

    /**
     * Callback invoked after each theme tap, before the image service is started; the listener may
     * be null.
     */
    public interface ResetTheme extends Serializable {
        void reset_theme();
    }

    public class EffectViewwHolder extends RecyclerView.ViewHolder {
        private ImageView fre_image_effect;
        RelativeLayout fre_image_effectselection;

        public EffectViewwHolder(View itemView) {
            super(itemView);
            this.fre_image_effect = (ImageView) itemView.findViewById(R.id.image_effect);
            this.fre_image_effectselection = (RelativeLayout) itemView.findViewById(R.id.image_effectselection);
        }
    }

    public French_EffectAdapter(Context context, List<French_THEMES> list, ResetTheme listerner) {
        this.fre_application = French_MyApplication.getInstance();
        this.fre_row_index = -1;
        this.fre_listener = listerner;
        this.fre_list = list;
        this.fre_context = context;
        this.fre_inflater = LayoutInflater.from(context);
    }
    public EffectViewwHolder onCreateViewHolder(ViewGroup parent, int viewType) {
          View v = this.fre_inflater.inflate(R.layout.french_cardview_effect, parent, false);
                return new EffectViewwHolder(v);

    }

    public void onBindViewHolder(final EffectViewwHolder holder, final int position) {
        final French_THEMES model = this.fre_list.get(position);
        // getThemeDrawable yields the drawable resource shown as this row's thumbnail.
        holder.fre_image_effect.setImageDrawable(this.fre_context.getResources().getDrawable(model.getThemeDrawable()));
        // Runs on every bind. The rebind triggered by notifyDataSetChanged happens after the click
        // handler returns, so when a tap starts the service this still holds the theme that was
        // current at the last bind.
        French_Utils.fre_lastSelectedTheme = French_MyApplication.fre_selectedTheme.toString();
        holder.fre_image_effect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Order matters: old frames are cleared and the new theme is stored before the
                // listener and the service run, so both see the new theme.
                French_EffectAdapter.this.fre_application.fre_videoImages.clear();
                French_MyApplication.fre_selectedTheme = French_EffectAdapter.this.fre_list.get(position);
                French_EffectAdapter.this.fre_application.setCurrentTheme(French_MyApplication.fre_selectedTheme.toString());
                French_EffectAdapter.this.fre_row_index = position;
                // Rebinds every row so the old highlight is hidden and only the tapped row shows
                // its selection overlay.
                French_EffectAdapter.this.notifyDataSetChanged();
                if (French_EffectAdapter.this.fre_listener != null) {
                    French_EffectAdapter.this.fre_listener.reset_theme();
                }
                Intent i = new Intent(French_EffectAdapter.this.fre_context, French_ImageCreatorService.class);
                i.putExtra("selected_theme", French_EffectAdapter.this.fre_application.getCurrentTheme());
                French_EffectAdapter.this.fre_context.startService(i);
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
}
