/*
 * Each auto-change message re-checks that auto change is on and that the active system wallpaper
 * comes from the matching service, applies a new file path if one exists, and then calls
 * SurfaceProvider.scheduleAutoChange. Because the message being handled has already left the
 * queue, that call posts the next one, so the chain repeats until auto change is turned off or
 * onDestroy removes the pending message. Dialog events arrive as what codes, with the listener or
 * the dialog in obj.
 */
package wallpaper.engine;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.util.Log;

import com.taldatec.wallpaper.common.AutoWallpaperManager;
import com.taldatec.wallpaper.common.PreferenceHelper;
import com.taldatec.wallpaper.image4k.StaticWallpaperManager;
import com.taldatec.wallpaper.video.WallpaperVideoManager;

import java.io.File;
import java.lang.ref.WeakReference;


/**
 * One handler class with three roles, chosen by type. Types 0 and 1 run the timed static-image and
 * video auto change for a SurfaceProvider. Type 2 relays dialog events. target holds the object
 * that the chosen role casts to.
 */
public final class WallpaperHandler extends Handler {
    public final int type;
    /**
     * The no-arg constructor leaves this null; for type 2 it must be set to a WeakReference to the
     * dialog before button messages arrive.
     */
    public Object target;

    /**
     * The implicit Handler() super call binds this handler to the constructing thread's Looper, so
     * messages are handled on that thread; it throws if that thread has no Looper.
     */
    public WallpaperHandler(WallpaperService.Engine engine, int type) {
        this.type = type;
        this.target = engine;
    }

    public WallpaperHandler() {
        type = 2;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (this.type) {
            case 0:
                // A message whose what or obj differs from the pair posted by scheduleAutoChange
                // is ignored, and then no reschedule happens.
                if (message.what == 1001) {
                    if ("StaticWallpaperService".equals(message.obj)) {
                        SurfaceProvider engine = (SurfaceProvider) this.target;
                        AutoWallpaperManager autoManager = AutoWallpaperManager.get();
                        Context context = engine.service.getApplicationContext();
                        // Skips the swap when auto change is off or another wallpaper service, or
                        // no live wallpaper, is active, but still reschedules below.
                        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
                        if (autoManager.isOpen(context) && info != null
                                && info.getServiceName().contains("StaticWallpaperService")) {
                            // An empty path or a missing file skips the change, but the reschedule
                            // below still runs.
                            String autoPath = autoManager.getAutoPath(context, true);
                            if (!TextUtils.isEmpty(autoPath) && new File(autoPath).exists()) {
                                Log.d("auto_change_wallpaper", "static pic path =" + autoPath);
                                // The path is saved under the applied key before drawWallpaper is
                                // called.
                                PreferenceHelper.getInstance(context)
                                        .putString("wallpaper_static_path_applied", autoPath);
                                ((StaticWallpaperManager) engine.manager).drawWallpaper();
                            }
                        }
                        // The current message is no longer queued, so hasMessages is false and the
                        // next delayed message is posted.
                        engine.scheduleAutoChange();
                    }

                    break;
                }

                break;
            case 1:
                if (message.what == 1002) {
                    if ("AutoVideoService".equals(message.obj)) {
                        SurfaceProvider engine = (SurfaceProvider) this.target;
                        AutoWallpaperManager autoManager = AutoWallpaperManager.get();
                        Context context = engine.service.getApplicationContext();
                        // Same checks as the static branch; scheduleAutoChange below ends the
                        // chain when auto change is off.
                        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
                        if (autoManager.isOpen(context) && info != null
                                && info.getServiceName().contains("AutoVideoService")) {
                            String autoPath = autoManager.getAutoPath(context, false);
                            if (!TextUtils.isEmpty(autoPath) && new File(autoPath).exists()) {
                                Log.d("auto_change_wallpaper", "static video path =" + autoPath);
                                WallpaperVideoManager videoManager = (WallpaperVideoManager) engine.manager;
                                // The new path is stored under both the preview and applied keys;
                                // with a null player the keys are still updated but nothing is
                                // reloaded.
                                PreferenceHelper.getInstance(videoManager.context)
                                        .putString("wallpaper_media_path_preview", autoPath);
                                PreferenceHelper.getInstance(videoManager.context)
                                        .putString("wallpaper_media_path_applied", autoPath);
                                MediaPlayer mediaPlayer = videoManager.mediaPlayer;
                                if (mediaPlayer != null) {
                                    // The player is reset before loadVideo is handed
                                    // getMediaPath() again.
                                    mediaPlayer.reset();
                                    videoManager.loadVideo(videoManager.getMediaPath());
                                }
                            }
                        }
                        engine.scheduleAutoChange();
                    }

                    break;
                }

                break;
            case 2:
                // Clicks arrive with a DialogInterface button code (-1 to -3) as what and the
                // OnClickListener in obj, and the listener receives that same code.
                switch (message.what) {
                    case DialogInterface.BUTTON_NEUTRAL:
                    case DialogInterface.BUTTON_NEGATIVE:
                    // The dialog may already be collected, so the listener can receive null.
                    case DialogInterface.BUTTON_POSITIVE:
                        ((DialogInterface.OnClickListener) message.obj)
                                .onClick((DialogInterface) ((WeakReference) this.target).get(), message.what);
                        break;
                    // what 1 dismisses the dialog carried directly in obj; it cannot clash with
                    // the negative button codes.
                    case 1:
                        ((DialogInterface) message.obj).dismiss();
                        break;
                    default:
                        break;
                }

                return;
            default:
                // Any other type falls back to Handler's default, which does nothing.
                super.handleMessage(message);
        }
    }
}
