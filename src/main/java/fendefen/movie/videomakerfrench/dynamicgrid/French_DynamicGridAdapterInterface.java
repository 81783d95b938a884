package fendefen.movie.videomakerfrench.dynamicgrid;

/**
 * Lets a dynamic grid ask whether an item may move, move it, and get its column count.
 */
public interface French_DynamicGridAdapterInterface {
    boolean canReorder(int position);
    void reorderItems(int originalPosition, int newPosition);
    int getColumnCount();
}
