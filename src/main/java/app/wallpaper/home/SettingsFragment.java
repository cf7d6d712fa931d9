/*
 * Builds the settings screen: it shows the app version and an underlined support link, and
 * restores the parallax seek bar from the stored "moving_range" value. When ads and native ads are
 * both switched on, it fills a NativeNoControllView from an inflated layout and starts a native ad
 * load. The load is wired as AdRequestOptions with two AdUnit sources, a Presenter over them, and
 * an AdLoadTask whose TaskRunnable is posted to the task's MainDispatcher handler. All view and ad
 * setup happens in onActivityCreated, after onCreateView has inflated the layout.
 */
package app.wallpaper.home;

import ad.mobo.base.view.ContentLayout;
import ad.mobo.base.view.NativeNoControllView;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import adconfig.AdRequestOptions;
import adlisten.NativeAdCallback;
import presenter.Presenter;
import adsource.AdSourceGroup;
import adtask.AdLoadTask;
import adunit.AdUnit;
import analytics.AppHelper;
import dispatch.MainDispatcher;
import tasks.TaskRunnable;

import com.norvenor.live.wallpapers.R;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;
import com.norvenor.live.wallpapers.utils.SPManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    public TextView versionText;
    public SeekBar seekBar;
    public TextView linkText;
    public FrameLayout bannerLayout;
    public SPManager spManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting,container,false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppHelper.logSimpleEvent("setting_page_show");
        Bundle bundle = getArguments();
        if(bundle != null){
            bundle.getBoolean("is_vip_user");
        }
        seekBar= findViewSafe(R.id.sb_parallax);
        versionText = findViewSafe(R.id.version);
        linkText= findViewSafe(R.id.tv_link);
        bannerLayout = findViewSafe(R.id.ll_banner_container);

        bannerLayout.setOnClickListener(this);
        // The banner container starts hidden, and nothing else in this class makes it visible.
        bannerLayout.setVisibility(View.GONE);
        spManager =SPManager.getInstance();

        // If the version lookup fails, getVersionName returns an empty string and the text ends
        // with " V ".
        versionText.setText(getText(R.string.mine_version) + " V " + getVersionName(getContext()));
        linkText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        linkText.setOnClickListener(this);

        // The seek bar starts at the saved "moving_range" value, or at 10 if none was stored;
        // later changes go to SeekBarListener.
        int range=spManager.getInt("moving_range",10);
        seekBar.setProgress(range);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

        // With ads off the method stops here and the native ad view is left unset. The native_ad
        // flag is checked as well before any ad work.
        if (!GrayStatus.isAdOn()) {
            return;
        }
        if (GrayStatus.isAdOn() && GrayStatus.native_ad) {
            NativeNoControllView NativeNoControllView1= findViewSafe(R.id.oj);
            // The layout is inflated without a parent and its root is kept in adRoot, so each
            // child view below is found within that root.
            NativeNoControllView1.titleText = (TextView) (NativeNoControllView1.adRoot = (ViewGroup) LayoutInflater.from(NativeNoControllView1.getContext()).inflate(R.layout.native_not_controller, null)).findViewById(R.id.na);
            NativeNoControllView1.descText = (TextView) NativeNoControllView1.adRoot.findViewById(R.id.mo);
            NativeNoControllView1.mediaLayout = (ContentLayout) NativeNoControllView1.adRoot.findViewById(R.id.dn);
            NativeNoControllView1.iconImage = (ImageView) NativeNoControllView1.adRoot.findViewById(R.id.ed);
            NativeNoControllView1.actionText = (TextView) NativeNoControllView1.adRoot.findViewById(R.id.l2);
            NativeNoControllView1.adFrame = (FrameLayout) NativeNoControllView1.adRoot.findViewById(R.id.c6);
            NativeNoControllView1.choicesLayout = (ContentLayout) NativeNoControllView1.adRoot.findViewById(R.id.dm);


            AppHelper.logSimpleEvent("AD_Native_Trigger");
            AdRequestOptions options = new AdRequestOptions(20, false);
            Context context = getContext();
            ArrayList arrayList = new ArrayList();
            context.getString(R.string.str_ads_motif_victory);
            arrayList.add(new AdUnit());
            arrayList.add(new AdUnit());
            AdSourceGroup sourceGroup = new AdSourceGroup();
            new ArrayList<>();
            sourceGroup.sources = arrayList;
            options.sourceGroup = sourceGroup;
            FragmentActivity activity = getActivity();
            // The Presenter holds the activity only through a WeakReference, so a pending load
            // does not keep the activity from being garbage collected.
            Presenter presenter = new Presenter(options, new WeakReference<>(activity));
            AdLoadTask task = new AdLoadTask(26, false);
            task.presenter = presenter;
            task.dispatcher = new MainDispatcher();
            new Handler(Looper.myLooper());
            NativeAdCallback callback = new NativeAdCallback(2);
            MainDispatcher dispatcher = (MainDispatcher) task.dispatcher;
            // Without a dispatcher the presenter loads straight away with the callback; otherwise
            // the work is posted as a TaskRunnable.
            if (dispatcher == null) {
                presenter.load(callback);
                return;
            }
            if (dispatcher.handler == null) {
                // The handler is created lazily on the calling thread's Looper. onActivityCreated
                // runs on the main thread, so the task is posted to the main looper.
                dispatcher.handler = new Handler(Looper.myLooper());
            }
            ((MainDispatcher) task.dispatcher).handler.post(new TaskRunnable(task, 16, callback, false));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the support link is handled; clicks from other views fall through the switch.
        switch (v.getId()){
            case R.id.tv_link:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(getString(R.string.about_support_content));
                intent.setData(uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Reads versionName from the package manager for this app's own package, and returns an empty
     * string when the package is not found.
     */
    private static String getVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
