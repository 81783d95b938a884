package fendefen.movie.videomakerfrench.application;

/**
 * Callback for render progress: image and video frame progress as floats, then the final output
 * path.
 */
public interface French_OnProgressReceiver {
    public void onProgressFinish(String outputPath);
    public void onImageProgressFrameUpdate(float progress);
    public void onVideoProgressFrameUpdate(float progress);
}
