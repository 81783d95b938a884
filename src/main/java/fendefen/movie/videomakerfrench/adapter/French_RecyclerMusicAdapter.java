/*
 * Binds a list of French_MusicModel tracks, showing each one's shortened name, whole-megabyte size
 * and mm:ss duration. Tapping a row records the position as selected, marks music as chosen in
 * French_PreferenceManager, stores the file path and hands path and name to the hosting
 * French_MusicSelection through callIntent_rahul. The playback fields, the seek bar and the
 * label-positioning helper keep their own state and are driven only from within this class.
 */
package fendefen.movie.videomakerfrench.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import fendefen.movie.videomakerfrench.R;
import fendefen.movie.videomakerfrench.model.French_MusicModel;
import fendefen.movie.videomakerfrench.tablayout.French_MusicSelection;
import fendefen.movie.videomakerfrench.util.French_PreferenceManager;
import fendefen.movie.videomakerfrench.util.French_Utils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class French_RecyclerMusicAdapter extends RecyclerView.Adapter<French_RecyclerMusicAdapter.ViewHolder> {
    /**
     * Selected row index, with -1 meaning none; a row click sets it and notifyDataSetChanged then
     * rebinds every row.
     */
    int fre_pos = -1;
    int fre_duration = 0;
    int fre_seekTime = 0;
    int fre_lastImageIndex = -1;
    boolean fre_isPlay = false;
    boolean fre_playbtn = true;
    String fre_mExtension;
    MediaPlayer fre_mp = null;
    String fre_musicFile;

    TextView fre_tv;
    SeekBar fre_seekMusic;

    ArrayList<French_MusicModel> fre_data;
    Context fre_context;
    private LayoutInflater fre_infalter;


    public French_RecyclerMusicAdapter(Context c, ArrayList<French_MusicModel> data) {
        fre_infalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fre_data = data;
        fre_context =c;
    }

    @Override
    public int getItemCount() {
        return fre_data.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        String songName = fre_data.get(position).fre_name;

        // Names longer than 24 characters are cut to their first 24 plus "..", so a 30-character
        // name becomes 26 characters.
        if (songName.length() > 24) {
            songName = songName.substring(0, 24) + "..";
        }

        double time;
        // A missing duration is treated as 0 ms and shows as "00:00"; a non-numeric one throws
        // NumberFormatException.
        if (fre_data.get(position).fre_duration == null) {
            time = 0;
        }else{
            time = Double.parseDouble(fre_data.get(position).fre_duration);
        }


        // Integer division floors to whole megabytes, so 3500000 bytes shows as "03 MB" and
        // anything under 1 MB as "00 MB"; values over Integer.MAX_VALUE cannot be parsed.
        int fre_size = Integer.parseInt(fre_data.get(position).fre_size);
        fre_size = fre_size/1024/1024;

        // Example: 185000 ms gives 185 s, so min is 3 and sec is 185 - 180 = 5, shown below as
        // "03:05" with both parts zero-padded to two digits.
        int min = (int)((time/1000)/60);
        int sec = (int)((time/1000) - min*60);

        holder.fre_tvName.setText(songName);
        if(fre_size<10){
            holder.fre_tvSize.setText("Size - " + "0" + fre_size + " MB");
        }else{
            holder.fre_tvSize.setText("Size - " + fre_size + " MB");
        }

        if(min<10){
            if(sec<10){
                holder.fre_tvTime.setText("0"+min+":"+"0"+sec);
            }else {
                holder.fre_tvTime.setText("0"+min+":"+sec);
            }
        }else{
            if(sec<10){
                holder.fre_tvTime.setText(min + ":"+"0"+sec);
            }else{
                holder.fre_tvTime.setText(min + ":"+sec);
            }
        }



        if (fre_pos >= 0) {
            if (fre_pos == position) {
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fre_playbtn = true;
                fre_pos = position;
                notifyDataSetChanged();
                // The selected index and the music flag are shared state, so other screens can
                // read them after this click; fre_context must be a French_MusicSelection or the
                // cast on the next call throws.
                French_Utils.fre_audioSelected = position;
                French_PreferenceManager.setisMusic(true);

                fre_musicFile  = fre_data.get(position).fre_path;

                ((French_MusicSelection) fre_context).callIntent_rahul(fre_data.get(position).fre_path,fre_data.get(position).fre_name);
            }
        });
    }

    /**
     * Formats milliseconds as zero-padded minutes and leftover seconds with no hour field, so
     * 185000 ms gives "03:05" and 3900000 ms gives "65:00".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        String time = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
        return time;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View convertView = fre_infalter.inflate(R.layout.french_media_select_row, null);
        // Rows are sized to the full screen width so every row spans the list regardless of the
        // parent passed to inflate.
        convertView.setLayoutParams(new ViewGroup.LayoutParams(French_Utils.getScreenWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(convertView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView fre_tvName,fre_tvSize,fre_tvTime;

        public ViewHolder(View convertView) {
            super(convertView);
            fre_tvName = (TextView) convertView.findViewById(R.id.row_title);
            fre_tvSize = (TextView) convertView.findViewById(R.id.size);
            fre_tvTime = (TextView)convertView.findViewById(R.id.time);
        }
    }

    /**
     * Requires fre_tv and fre_seekMusic to be set first. The label's x is the seek bar's left edge
     * plus the label's own width scaled by progress/max, then shifted left by half the label
     * width. Example: left 0, label width 100, progress 50 of 100 gives 50, and setX(0). A max of
     * 0 throws ArithmeticException.
     */
    private void say_minutes_left(int how_many) {
        String what_to_say = String.valueOf(how_many);
        fre_tv.setText(what_to_say);

        int seek_label_pos = fre_seekMusic.getLeft() + (fre_tv.getRight() - fre_tv.getLeft()) * fre_seekMusic.getProgress() / fre_seekMusic.getMax();
        fre_tv.setX(seek_label_pos - fre_tv.getWidth() / 2);
    }
}
