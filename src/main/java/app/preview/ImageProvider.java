package app.preview;

import app.callback.AdCallbackListener;

import app.holder.TypedHolder;

import app.input.InputContentInfoWrapper;

import app.listener.WallpaperClickListener;

import app.presenter.Presenter;

import app.view.ContentInfoBuilder;
import app.view.ContentInfoCompatBuilder;
import app.view.ContentInfoCompatHelper;

import app.wallpaper.home.WallpaperTabFragment;
import app.wallpaper.home.HomeFragment;
import app.wallpaper.home.ClockFragment;

import app.util2.AppHelper;

import android.content.ClipData;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputContentInfo;

import androidx.appcompat.widget.A_2;
import androidx.lifecycle.C_2;

import com.applovin.impl.v4_2;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.taldatec.clockwallpaper.clock.ClockWallpaperItem;
import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;
import com.norvenor.live.wallpapers.network.entity.DrawerLabelBean;
import com.reyun.solar.engine.core.DeferredDeeplinkManager;
import com.reyun.solar.engine.core.DependencyProxyListener;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.network.Request;
import com.reyun.solar.engine.network.RequestQueue;
import com.reyun.solar.engine.network.Response;
import com.reyun.solar.engine.setting.SettingManager;
import com.vungle.ads.internal.platform.AndroidPlatform;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * One adapter for many unrelated callback interfaces. Each method casts target to the type its
 * branch expects, so kind and target must be paired when constructing.
 */
public final class ImageProvider
        implements WallpaperClickListener,
        C_2,
        AdCallbackListener,
        com.applovin.impl.sdk.c_2.b,
        SynchronizationGuard.CriticalSection,
        Deferred.DeferredHandler,
        Continuation,
        OnSuccessListener,
        RequestQueue.RequestFilter,
        DependencyProxyListener,
        Response.Listener {
    // Selects which of the wrapped callbacks this instance forwards to.
    public final int kind;
    /**
     * The object calls are forwarded to. Its runtime type depends on kind, and a mismatch fails
     * with ClassCastException.
     */
    public final Object target;

    public ImageProvider(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public void a(com.applovin.impl.sdk.c_2.a_2 event) {
        com.applovin.impl.sdk.d_2.a((com.applovin.impl.sdk.d_2) this.target, event);
    }

    @Override
    public Object apply(Object obj) {
        return com.applovin.impl.sdk.ad.b.z((com.applovin.impl.sdk.ad.e_2) this.target, (v4_2) obj);
    }

    @Override
    public void b(Object obj) {
        // Switches the tab pager by wallpaper type: "3d" goes to page 1, "lighting" to 2 and "4k"
        // to 3. Any other type leaves the current page as it is.
        DrawerLabelBean.DataBean dataBean = (DrawerLabelBean.DataBean) obj;
        WallpaperTabFragment wallpaperTabFragment = (WallpaperTabFragment) this.target;
        wallpaperTabFragment.getClass();
        String w_type = dataBean.getW_type();
        // A null w_type throws NullPointerException here, before the switch.
        w_type.getClass();
        switch (w_type) {
            case "3d":
                wallpaperTabFragment.viewPager.setCurrentItem(1);
                return;
            case "4k":
                wallpaperTabFragment.viewPager.setCurrentItem(3);
                return;
            case "lighting":
                wallpaperTabFragment.viewPager.setCurrentItem(2);
                return;
            default:
                return;
        }
    }

    /**
     * Delivers IME-committed content to the target view as a ContentInfoCompat with source 2, the
     * input-method source.
     */
    public boolean commitContent(TypedHolder typedHolder, int flags, Bundle bundle) {
        ContentInfoBuilder contentInfoCompatBuilder;
        int sdkInt = Build.VERSION.SDK_INT;
        // Bit 1 is InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION. The permission is only
        // requested on API 25 and up. Below that, the flag is ignored and bundle passes through
        // unchanged, possibly null.
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                ((InputContentInfoWrapper) typedHolder.value).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) ((InputContentInfoWrapper) typedHolder.value).getInputContentInfo();
            // Copies the caller's bundle so adding the content-info extra does not modify it.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        InputContentInfoWrapper inputContentInfoWrapper = (InputContentInfoWrapper) typedHolder.value;
        ClipData clipData = new ClipData(inputContentInfoWrapper.getDescription(), new ClipData.Item(inputContentInfoWrapper.getContentUri()));
        // API 31 and up builds through Presenter. Older versions fill a ContentInfoCompatBuilder
        // directly. Both paths then get the same link URI and extras.
        if (sdkInt >= 31) {
            contentInfoCompatBuilder = new Presenter(clipData, 2);
        } else {
            ContentInfoCompatBuilder contentInfoCompatBuilder2 = new ContentInfoCompatBuilder();
            contentInfoCompatBuilder2.clip = clipData;
            contentInfoCompatBuilder2.source = 2;
            contentInfoCompatBuilder = contentInfoCompatBuilder2;
        }
        contentInfoCompatBuilder.setLinkUri(inputContentInfoWrapper.getLinkUri());
        contentInfoCompatBuilder.setExtras(bundle);
        // performReceiveContent returns whatever the view did not consume. The result is true only
        // when nothing is left over.
        return ContentInfoCompatHelper.performReceiveContent((A_2) this.target, contentInfoCompatBuilder.build()) == null;
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public Object execute() {
        // Kinds 7 to 9 are named explicitly. Every other kind is treated as a WorkInitializer.
        switch (this.kind) {
            case 7:
                return ((EventStore) this.target).cleanUp();
            case 8:
                return ((ClientHealthMetricsStore) this.target).loadClientMetrics();
            case 9:
                return Uploader.c((Uploader) this.target);
            default:
                return WorkInitializer.a((WorkInitializer) this.target);
        }
    }

    @Override
    public void handle(Provider provider) {
        // Kind 11 goes to the native-component proxy. Any other kind expects a
        // CrashlyticsRemoteConfigListener target.
        switch (this.kind) {
            case 11:
                CrashlyticsNativeComponentDeferredProxy.b((CrashlyticsNativeComponentDeferredProxy) this.target, provider);
                return;
            default:
                RemoteConfigDeferredProxy.a((CrashlyticsRemoteConfigListener) this.target, provider);
                return;
        }
    }

    /**
     * This and the next two callbacks ignore kind. The target must be the single type each one
     * casts to.
     */
    @Override // com.reyun.solar.engine.core.DependencyProxyListener
    public void onDependencyChange(ConcurrentHashMap concurrentHashMap) {
        SolarEngine.b((SolarEngine) this.target, concurrentHashMap);
    }

    @Override // com.reyun.solar.engine.network.Response.Listener
    public void onResponse(Object obj, Request request) {
        SettingManager.a((SettingManager) this.target, (JSONObject) obj, request);
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object obj) {
        AndroidPlatform.b((AndroidPlatform) this.target, (AppSetIdInfo) obj);
    }

    @Override
    public Object then(Task task) {
        // Kinds 13 to 15 are named explicitly. Any other kind expects a SuccessContinuation
        // target.
        switch (this.kind) {
            case 13:
                return SessionReportingCoordinator.b((SessionReportingCoordinator) this.target, task);
            case 14:
                return Utils.a((CountDownLatch) this.target, task);
            case 15:
                return CrashlyticsWorker.d((Runnable) this.target, task);
            default:
                return CrashlyticsWorker.e((SuccessContinuation) this.target, task);
        }
    }

    @Override // app.listener.WallpaperClickListener
    public void onItemClick(int position, int extra, Object obj) {
        // Kind 1 means a HomeFragment target. Every other kind is handled as a ClockFragment
        // click.
        switch (this.kind) {
            case 1:
                HomeFragment homeFragment = (HomeFragment) this.target;
                DrawerLabelBean.DataBean dataBean = (DrawerLabelBean.DataBean) obj;
                // The selection is updated before the type check, so labels of unknown type are
                // still selected but log no event.
                homeFragment.viewModel.selectedLabel.f(dataBean);
                // For example, "Anime Girls" becomes "anime_girls", so a "3d" label logs
                // "cate_4d_anime_girls". A null category name throws here.
                String cateName = dataBean.getCate_name().toLowerCase().replace(" ", "_");
                String w_type = dataBean.getW_type();
                w_type.getClass();
                char c;
                switch (w_type) {
                    case "3d":
                        c = 0;
                        break;
                    case "4k":
                        c = 1;
                        break;
                    case "lighting":
                        c = 2;
                        break;
                    default:
                        // Sentinel for an unmatched type. It falls to the default branch, which
                        // logs nothing.
                        c = '\uffff';
                        break;
                }
                switch (c) {
                    case 0:
                        AppHelper.getInstance().getClass();
                        AppHelper.logSimpleEvent("cate_4d_" + cateName);
                        return;
                    case 1:
                        AppHelper.getInstance().getClass();
                        AppHelper.logSimpleEvent("cate_4k_" + cateName);
                        return;
                    case 2:
                        AppHelper.getInstance().getClass();
                        AppHelper.logSimpleEvent("cate_live_" + cateName);
                        return;
                    default:
                        return;
                }
            default:
                ClockWallpaperItem clockWallpaperItem = (ClockWallpaperItem) obj;
                ClockFragment clockFragment = (ClockFragment) this.target;
                // Stores the clicked position before the preview opens.
                clockFragment.position = position;
                AppHelper.getInstance().getClass();
                // Two event names are logged for every clock click.
                AppHelper.logSimpleEvent("img_clock_click");
                AppHelper.getInstance().getClass();
                AppHelper.logSimpleEvent("click_img_clock");
                clockWallpaperItem.isHasLock();
                int ignored = ClockPreviewActivity.ZERO;
                Intent intent = new Intent(clockFragment.getContext(), ClockPreviewActivity.class);
                intent.putExtra("wallpaper", clockWallpaperItem);
                // The preview is started for a result with request code 8. needRefresh is set
                // after the launch.
                clockFragment.startActivityForResult(intent, 8);
                clockFragment.needRefresh = true;
                return;
        }
    }

    @Override
    public boolean apply(Request request) {
        // Kind 18 expects a String target. Any other kind delegates to RequestQueue.a.
        switch (this.kind) {
            case 18:
                return DeferredDeeplinkManager.a((String) this.target, request);
            default:
                return RequestQueue.a(this.target, request);
        }
    }
}
