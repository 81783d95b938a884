/*
 * Runs on the IntentService worker thread. createVideo copies the frame paths, writes an ffmpeg
 * concat list that gives each frame the same duration, builds the ffmpeg arguments and hands them
 * to FFmpeg.execute. The response handler turns each "time=" progress line into a percentage and,
 * on success, registers the file with the media scanner. Both results are posted to the
 * main-thread handler, which looks up the receiver at that moment and skips the call when none is
 * set. Failures are only logged.
 */
package fendefen.movie.videomakerfrench.webservice;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.videolib.libffmpeg.FFmpeg;
import com.videolib.libffmpeg.FFmpegExecuteResponseHandler;

import fendefen.movie.videomakerfrench.application.French_MyApplication;
import fendefen.movie.videomakerfrench.application.French_OnProgressReceiver;
import fendefen.movie.videomakerfrench.effects.French_FinalMaskBitmap;
import fendefen.movie.videomakerfrench.model.French_MusicData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Encodes the transition frames in fre_videoImages, in order, into an .mp4 in the app folder,
 * with the chosen music looped and cut to the video's length. Progress and the finished path go
 * to the application's French_OnProgressReceiver on the main thread.
 */
public class French_CreateVideoService extends IntentService
{
    /**
     * Groups are hours, minutes and seconds with an optional fraction, so "time=00:01:02.50" reads
     * as 62.5 s.
     */
    private static final Pattern fre_TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    French_MyApplication fre_application;
    /**
     * Bound to the main looper, so receiver callbacks run on the UI thread whichever thread ffmpeg
     * reports on.
     */
    private Handler fre_handler = new Handler(Looper.getMainLooper());

    public French_CreateVideoService()
    {
        // The framework creates the service through this constructor; the class name also names
        // the worker thread.
        this(French_CreateVideoService.class.getName());
    }

    public French_CreateVideoService(String name)
    {
        super(name);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // onHandleIntent relies on this field, and onCreate runs before any intent is handled.
        fre_application = French_MyApplication.getInstance();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        createVideo();
    }

    private void createVideo()
    {
        // A copy, so changes to the shared list during encoding can't change the frame count used
        // for the length.
        ArrayList<String> fre_frames = new ArrayList<>(fre_application.fre_videoImages);
        // fre_TOTAL_FRAME frames make one transition of getSecond() seconds, for example 20
        // frames at 2 s give 10 frames a second.
        float fre_frameSeconds = fre_application.getSecond() / French_FinalMaskBitmap.fre_TOTAL_FRAME;
        // For example 40 frames at 0.1 s make 4 s, which feeds both -t and the progress
        // percentage.
        final float fre_totalSeconds = fre_frames.size() * fre_frameSeconds;

        File fre_folder = new File(French_MyApplication.fre_folderPath);
        File fre_list = new File(fre_folder, "tmp/video_frames.txt");
        // Creates the tmp folder if it is missing, so the FileWriter can open the list.
        fre_list.getParentFile().mkdirs();
        try
        {
            FileWriter writer = new FileWriter(fre_list);
            for (String frame : fre_frames)
            {
                // Concat list entries: a file line naming the frame, then a duration line, for
                // example "duration 0.1".
                writer.write("file '" + frame + "'\nduration " + fre_frameSeconds + "\n");
            }
            writer.close();
        } catch (IOException e)
        {
            e.printStackTrace();
            // Without the list there is nothing to encode, so the receiver is never called.
            return;
        }

        // The timestamp gives each run a new file name.
        final String fre_outputPath = new File(fre_folder, "Video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        ArrayList<String> cmd = new ArrayList<>();
        // -y overwrites without asking; -safe 0 lets the concat list use absolute paths.
        cmd.add("-y");
        cmd.add("-f");
        cmd.add("concat");
        cmd.add("-safe");
        cmd.add("0");
        cmd.add("-i");
        cmd.add(fre_list.getAbsolutePath());
        French_MusicData fre_music = fre_application.getMusicData();
        // Without music only the frame input is given, and no audio is mapped.
        if (fre_music != null)
        {
            // The song repeats until -t cuts it at the video's length.
            cmd.add("-stream_loop");
            cmd.add("-1");
            cmd.add("-i");
            cmd.add(fre_music.fre_track_data);
            // Takes the video from the first input and the audio from the second, re-encoded as
            // AAC.
            cmd.add("-map");
            cmd.add("0:v");
            cmd.add("-map");
            cmd.add("1:a");
            cmd.add("-c:a");
            cmd.add("aac");
        }
        cmd.add("-t");
        // Locale.US keeps a decimal point in the number, for example "4.000".
        cmd.add(String.format(Locale.US, "%.3f", fre_totalSeconds));
        cmd.add("-r");
        // The output frame rate is the inverse of one frame's duration, for example 10.000 at 0.1
        // s.
        cmd.add(String.format(Locale.US, "%.3f", 1 / fre_frameSeconds));
        cmd.add("-s");
        cmd.add(French_MyApplication.fre_VIDEO_WIDTH + "x" + French_MyApplication.fre_VIDEO_HEIGHT);
        cmd.add("-c:v");
        cmd.add("libx264");
        // yuv420p is the pixel layout commonly used for H.264 playback.
        cmd.add("-pix_fmt");
        cmd.add("yuv420p");
        cmd.add(fre_outputPath);

        FFmpeg.getInstance(this).execute(cmd.toArray(new String[0]), new FFmpegExecuteResponseHandler()
        {
            @Override
            public void onStart()
            {
            }

            @Override
            public void onProgress(String line)
            {
                // ffmpeg prints "time=00:00:01.50" as it encodes; that share of the total length is
                // the progress.
                Matcher m = fre_TIME.matcher(line);
                if (m.find())
                {
                    float done = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Float.parseFloat(m.group(3));
                    // The clamp keeps the value at 100 when the reported time runs past the total;
                    // for example, 2 s of 4 s gives 50.
                    final float fre_progress = Math.min(100f, done * 100f / fre_totalSeconds);
                    fre_handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            French_OnProgressReceiver receiver = fre_application.getOnProgressReceiver();
                            if (receiver != null)
                                receiver.onVideoProgressFrameUpdate(fre_progress);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String output)
            {
                // The media scanner adds the new file to the media store, so gallery apps can list
                // it.
                MediaScannerConnection.scanFile(French_CreateVideoService.this, new String[]{fre_outputPath}, new String[]{"video/mp4"}, null);
                fre_handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        French_OnProgressReceiver receiver = fre_application.getOnProgressReceiver();
                        if (receiver != null)
                            receiver.onProgressFinish(fre_outputPath);
                    }
                });
            }

            @Override
            public void onFailure(String output)
            {
                // The receiver is not told of a failure; the only trace is this log line.
                Log.e("ffmpeg", output);
            }

            @Override
            public void onFinish()
            {
            }
        });
    }
}
