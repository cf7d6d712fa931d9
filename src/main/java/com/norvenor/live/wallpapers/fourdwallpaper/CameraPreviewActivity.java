/*
 * Previews the camera wallpaper full screen before it is set. A CameraRenderer draws on the
 * surface view and is started and stopped by the surface callbacks. Those callbacks are added only
 * once camera permission is granted, either already at creation or in the permission result.
 * Behind the preview, a three-page pager shows lock screen, desktop and secondary screen masks,
 * and the arrow buttons step through them. The set button saves the chosen facing to preferences,
 * where the live wallpaper service reads it, and then applies the wallpaper.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import com.norvenor.live.wallpapers.MyApp;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norvenor.live.wallpapers.R;

import app.wallpaper.module.core.camera.CameraRenderer;
import app.wallpaper.module.core.listener.PreviewPageListener;
import com.taldatec.wallpaper.common.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class CameraPreviewActivity extends BaseAdsActivity implements View.OnClickListener {

    public CameraRenderer wallpaperController;
    public ImageView leftArrow, rightArrow;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public List<Integer> previewImages = new ArrayList<>();
    public TextView titleView;
    /**
     * This is the camera facing from the launch intent, 0 by default. A value of 0 labels the
     * button as the transparent wallpaper; any other value labels it as the mirror wallpaper.
     */
    public int facing;
    public ViewPager viewPager;

    /**
     * Ties the renderer to the surface's lifetime: it starts when the surface is created and stops
     * when the surface is destroyed.
     */
    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {

            wallpaperController.start();
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            wallpaperController.stop();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_set_wallpaper: {
                try {
                    // The facing is saved before applyWallpaper so that the live wallpaper engine,
                    // which reads this key when it is created, finds the chosen value. Any
                    // exception here leaves the screen open.
                    PreferenceHelper.getInstance(MyApp.appContext).preferences.edit().putInt("wallpaper_camera_facing", facing).apply();
                    wallpaperController.applyWallpaper(this);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }


            case R.id.ivLeft: {
                // The arrows step one page at a time over pages 0 to 2. Reaching page 0 hides the
                // left arrow, and leaving page 2 shows the right arrow again. For example, on page
                // 1 the left arrow goes to page 0 and hides itself.
                if (viewPager.getCurrentItem() == 1) {
                    viewPager.setCurrentItem(0);
                    leftArrow.setVisibility(View.GONE);
                } else if (viewPager.getCurrentItem() == 2) {
                    viewPager.setCurrentItem(1);
                    rightArrow.setVisibility(View.VISIBLE);
                }
                break;
            }

            case R.id.ivRight: {
                // This mirrors the left arrow: going from page 1 to 2 hides the right arrow, and
                // going from page 0 to 1 shows the left arrow again.
                if (viewPager.getCurrentItem() == 1) {
                    viewPager.setCurrentItem(2);
                    rightArrow.setVisibility(View.GONE);
                } else if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(1);
                    leftArrow.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_preview);

        surfaceView = findViewById(R.id.surface_view);
        findViewById(R.id.iv_back).setOnClickListener(this);
        titleView = findViewById(R.id.tv_set_wallpaper);
        titleView.setOnClickListener(this);

        surfaceHolder = surfaceView.getHolder();

        leftArrow = findViewById(R.id.ivLeft);
        rightArrow = findViewById(R.id.ivRight);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        viewPager = findViewById(R.id.viewPager);
        previewImages.add(R.drawable.ic_bg_lock_screen);
        previewImages.add(R.drawable.ic_bg_desktop_mask);
        previewImages.add(R.drawable.ic_bg_secondary_screen);
        viewPager.setAdapter(new PreviewPagerAdapter());
        // With three pages and a limit of three, each page stays in memory once it has been
        // created.
        viewPager.setOffscreenPageLimit(previewImages.size());
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new PreviewPageListener(this));
        facing = getIntent().getIntExtra("wallpaper_activity_camera_facing", 0);
        wallpaperController = new CameraRenderer(this, surfaceHolder, facing, true);
        titleView.setText("Set " + (facing == 0 ? getString(R.string.camera_item_transparent_wallpaper) : getString(R.string.camera_item_mirror_wallpaper)));

        // Without camera permission the surface callback is not added yet. Request code 454 brings
        // the flow back in onRequestPermissionsResult.
        int permissionState = ContextCompat.checkSelfPermission(CameraPreviewActivity.this, Manifest.permission.CAMERA);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 454);
        } else {
            surfaceHolder.setKeepScreenOn(true);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.addCallback(surfaceCallback);
        }
    }

    public class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return previewImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(CameraPreviewActivity.this, R.layout.item_desktop_mask, null);
            ImageView backgroud = view.findViewById(R.id.iv_image);
            // Each page inflates its own view with the image for its position. That view is also
            // the key object, which isViewFromObject compares by identity.
            backgroud.setImageResource(previewImages.get(position));
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 454: {
                // An empty result array, as when the request is interrupted, counts as denied and
                // shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    surfaceHolder.setKeepScreenOn(true);
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    surfaceHolder.addCallback(surfaceCallback);
                    // The surface may have been created while the permission was asked for.
                    if (surfaceHolder.getSurface().isValid()) {
                        wallpaperController.start();
                    }
                } else {
                    Toast.makeText(CameraPreviewActivity.this, "Please open permissions", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}
