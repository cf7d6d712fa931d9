/*
 * Packages a deferred call as a Runnable. The constructor stores a target, three arguments and an
 * opcode. Later, run() casts the stored objects to the parameter types of one static helper chosen
 * by the opcode and calls it on whichever thread executes the runnable. Opcodes 0 to 17 each
 * select one helper, and any other value falls through to the event-library query. Each case reads
 * the slots in its own order, so the creator must put each object where that case expects it, or
 * run() throws ClassCastException.
 */
package app.dispatch;

import callback.InitCallback;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinFullscreenAdViewObserver;
import com.applovin.impl.a1_2;
import com.applovin.impl.h;
import com.applovin.impl.h2_2;
import com.applovin.impl.l2_2;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.mediation.d_2;
import com.applovin.impl.sdk.c_2;
import com.applovin.impl.sdk.j_2;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.impl.y1_2;
import com.applovin.impl.z1_2;
import com.applovin.sdk.AppLovinAd;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.report.EventLibraryManager;
import com.vungle.ads.internal.VungleInitializer;
import com.vungle.ads.internal.downloader.AssetDownloadListener;
import com.vungle.ads.internal.downloader.DownloadRequest;
import com.vungle.ads.internal.load.BaseAdLoader;
import com.vungle.ads.internal.load.BaseAdLoader$assetDownloadListener$1;
import com.vungle.ads.internal.load.MraidJsLoader$downloadJs$1$2;
import com.vungle.ads.internal.model.AdPayload;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runnable that forwards four captured values to one of several deferred calls, chosen by the opcode.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Read only in run() and never checked, so an out-of-range value selects the default branch.
     */
    public final int opcode;
    public final Object target;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * opcode comes last here although it is the first field; target and the three arguments are in
     * the order most cases read them.
     */
    public DispatchRunnable(Object target, Object first, Object second, Object third, int opcode) {
        this.opcode = opcode;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 0:
                DefaultScheduler.b((DefaultScheduler) target, (TransportContext) first, (TransportScheduleCallback) second, (EventInternal) third);
                return;
            case 1:
                a1_2.b((a1_2) target, (com.applovin.impl.adview.a_2) first, (Activity) second, (String) third);
                return;
            case 2:
                h.a((h) target, (h.b) first, (String) second, (String) third);
                return;
            case 3:
                // The arguments are reordered here: second and third are passed before first, so
                // first must hold the ViewGroup.
                h2_2.c((h2_2) target, (Context) second, (AppLovinFullscreenAdViewObserver) third, (ViewGroup) first);
                return;
            case 4:
                // Here target holds the event listener rather than an owning object, and the ad,
                // view and error code fill the other slots.
                l2_2.r((AppLovinAdViewEventListener) target, (AppLovinAd) first, (AppLovinAdView) second, (AppLovinAdViewDisplayErrorCode) third);
                return;
            case 5:
                MaxFullscreenAdImpl.j((MaxFullscreenAdImpl) target, (Activity) first, (Context) second, (d_2.b) third);
                return;
            case 6:
                MaxFullscreenAdImpl.c((MaxFullscreenAdImpl) target, (String) first, (String) second, (Activity) third);
                return;
            case 7:
                c_2.b((c_2) target, (File) first, (c_2.c_3) second, (c_2.a_2) third);
                return;
            case 8:
                // In this case target holds a String, and first holds the j_2 value.
                ImageViewUtils.c((String) target, (j_2) first, (ImageView) second, (Uri) third);
                return;
            case 9:
                z1_2.a((z1_2) target, (String) first, (y1_2) second, (JSONObject) third);
                return;
            case 10:
                UserMetadata.c((UserMetadata) target, (String) first, (Map) second, (List) third);
                return;
            case 11:
                // Here target holds the Context and second holds the initializer instance, so the
                // slot roles differ from most cases.
                VungleInitializer.a((Context) target, (String) first, (VungleInitializer) second, (InitCallback) third);
                return;
            case 12:
                // target carries the File and first carries the listener, while the loader itself
                // goes in last.
                BaseAdLoader$assetDownloadListener$1.a((File) target, (BaseAdLoader$assetDownloadListener$1) first, (DownloadRequest) second, (BaseAdLoader) third);
                return;
            case 13:
                // target, first and third all hold File values, and second carries the payload.
                MraidJsLoader$downloadJs$1$2.b((File) target, (File) first, (AdPayload) second, (File) third);
                return;
            case 14:
                // Here target holds the download error rather than an owner object.
                MraidJsLoader$downloadJs$1$2.a((AssetDownloadListener.DownloadError) target, (DownloadRequest) first, (AdPayload) second, (File) third);
                return;
            case 15:
                SolarEngine.a((SolarEngine) target, (SolarEngineConfig) first, (Context) second, (String) third);
                return;
            case 16:
                com.anythink.basead.webtemplet.a.c_2.d((com.anythink.basead.webtemplet.a.c_2) target, (WebView) first, (String) second, (String) third);
                return;
            case 17:
                // first is passed without a cast, so any object type is accepted in that slot.
                com.anythink.basead.webtemplet.a.c_2.c((com.anythink.basead.webtemplet.a.c_2) target, first, (String) second, (String) third);
                return;
            default:
                // Reached for every opcode outside 0 to 17, including negatives; second must be a
                // String array.
                EventLibraryManager.a((EventLibraryManager) target, (String) first, (String[]) second, (EventLibraryManager.EventLibraryDatabaseResultListener) third);
        }
    }
}
