package app.listener;

/**
 * Click on an item of a wallpaper list: its adapter position, the position handed to the preview
 * screen, and the item.
 */
public interface WallpaperClickListener {
    /**
     * item arrives untyped, so implementations must cast it to the type their list holds.
     */
    void onItemClick(int position, int previewPosition, Object item);
}
