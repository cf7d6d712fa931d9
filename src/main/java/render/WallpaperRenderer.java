/*
 * Draws the applied pictures as stacked layers that pan by different shares of one offset, which
 * gives a parallax effect. onSurfaceCreated compiles the shared shader program and stores its
 * handles and the maximum texture size in PictureTexture's statics. onSurfaceChanged sets the
 * projection, pan bounds and depth, empties the bitmap cache and raises needsReload. The next
 * onDrawFrame decodes each path through loadBitmap and builds tiled textures. On every frame it
 * adds the motion velocity to the offset and draws each layer through drawPicture, clamped to the
 * bounds. Tiling depends on maxTextureSize, so onSurfaceCreated must run before any reload.
 */
package render;

import com.taldatec.wallpaper.common.PreferenceHelper;

import gl.GlUtil;

import image.BitmapCache;
import image.BitmapSize;

import listener.RendererListener;

import motion.MotionState;
import motion.MotionTask;

import app.preview.ImageProvider;


import ui.ActivityRunnable;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class WallpaperRenderer implements GLSurfaceView.Renderer {
    /**
     * Render parameters; the constructor's defaults are kept when null is passed in.
     */
    public RenderParam settings;
    /**
     * True only when the renderer is built without settings; it picks the alternative
     * three-picture layout in onDrawFrame.
     */
    public boolean useDefaultLayout;
    public final Context context;
    public final RendererListener listener;
    /**
     * Image paths; a reload reads them from preferences only while this is still null.
     */
    public List<String> pictures;
    public int orientation;
    public final float[] mvpMatrix;
    public final float[] projectionMatrix;
    public final float[] viewMatrix;
    public float sensitivityX;
    public float sensitivityY;
    /**
     * Largest pan distance from the centre on each axis; drawPicture clamps offsets to plus or
     * minus these values.
     */
    public float boundX;
    public float boundY;
    public float aspectRatio;
    /**
     * Pan amplitude, 98% of boundY; it feeds updateDepth and updateTilt.
     */
    public float maxOffset;
    public float eyeZ;
    public final BitmapSize bitmapSize;
    /**
     * Accumulated pan offset; every unpaused frame adds the motion velocity to it.
     */
    public volatile float offsetX;
    public volatile float offsetY;
    public final Runnable refreshTask;
    public final float threshold;
    /**
     * Extra offset added to the accumulated one when drawing; setOrientation zeroes it when the
     * orientation changes.
     */
    public float pendingX;
    public float pendingY;
    public ScheduledFuture scheduledTask;
    public final ScheduledThreadPoolExecutor executor;
    public final MotionState motion;
    public volatile float tiltX;
    public volatile float tiltY;
    /**
     * Set by onSurfaceChanged; the next frame rebuilds all textures and clears the flag.
     */
    public volatile boolean needsReload;
    public PictureTexture[] textures;
    /**
     * While true, onDrawFrame returns without clearing or drawing.
     */
    public volatile boolean paused;
    public boolean surfaceChanged;
    public int frameCount;
    public int lastOrientation;

    /**
     * Starts from built-in defaults, which are replaced as a whole when settings is non-null. The
     * motion state starts with zero velocity, so offsets stay where they are until something
     * changes it.
     */
    public WallpaperRenderer(Context context, RendererListener listener, RenderParam settings) {
        RenderParam defaultSettings = new RenderParam();
        defaultSettings.margin = 0.5F;
        defaultSettings.speed = 30;
        defaultSettings.factor1 = 0.1F;
        defaultSettings.factor2 = 1.0F;
        defaultSettings.factor3 = 1.0F;
        defaultSettings.factor4 = 1.0F;
        defaultSettings.factor5 = 1.0F;
        defaultSettings.scale = 1.0F;
        this.settings = defaultSettings;
        this.mvpMatrix = new float[16];
        this.projectionMatrix = new float[16];
        this.viewMatrix = new float[16];
        this.sensitivityX = 1.0F;
        this.sensitivityY = 1.0F;
        this.refreshTask = () -> listener.refresh();
        // Never read.
        this.threshold = 0.1500001F;
        this.frameCount = 0;
        this.lastOrientation = -1;
        this.pendingX = 0.0F;
        this.pendingY = 0.0F;
        this.context = context;
        this.listener = listener;
        this.executor = new ScheduledThreadPoolExecutor(1);
        // With DiscardPolicy, tasks the single-thread executor rejects, such as those submitted
        // after shutdown, are dropped without an exception.
        this.executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
        this.orientation = 1;
        this.surfaceChanged = false;
        MotionState motionState = new MotionState();
        motionState.velocityX = 0.0F;
        motionState.velocityY = 0.0F;
        motionState.countX = 0;
        motionState.countY = 0;
        motionState.task = new MotionTask(0);
        motionState.rate = 6.0F;
        motionState.steps = 6;
        this.motion = motionState;
        this.motion.smoothing = 0.0001F;
        BitmapSize size = new BitmapSize();
        // These stay -1 until loadBitmap copies in the screen size that onSurfaceChanged stores.
        size.targetWidth = -1;
        size.targetHeight = -1;
        this.bitmapSize = size;
        if (settings != null) {
            this.settings = settings;
            this.useDefaultLayout = false;
        } else {
            this.useDefaultLayout = true;
        }
    }

    /**
     * Returns the bitmap for a path, scaled up so neither side falls short of the screen size. It
     * returns null when the file can't be decoded or is under 65 px on a side. A memory cache hit
     * is returned as is. Otherwise the image is decoded, possibly subsampled and upscaled, written
     * once to the cache folder and put in the memory cache.
     */
    public final Bitmap loadBitmap(String imagePath) {
        Bitmap bitmap = BitmapCache.getCache().get(imagePath);
        if (bitmap != null) {
            return bitmap;
        }
        BitmapSize size = this.bitmapSize;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opts);
        boolean largeEnough = opts.outHeight >= 65 && opts.outWidth >= 65;
        if (largeEnough) {
            size.targetHeight = size.screenHeight;
            size.targetWidth = size.screenWidth;
            float wRatio = opts.outWidth / size.targetWidth;
            float hRatio = opts.outHeight / size.targetHeight;
            // Subsampling happens only when the source is larger than the screen on both axes, and
            // it uses the smaller of the two ratios.
            if (hRatio > 1.0F && wRatio > 1.0F) {
                opts.inSampleSize = (int) Math.min(wRatio, hRatio);
            }
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(imagePath, opts);
            if (bitmap != null) {
                // The upscale factor is the larger of the two shortfall ratios, so both sides
                // reach the target and the aspect ratio is kept. For example, 800x1920 against a
                // 1080x1920 screen gives 1.35, and the result is 1080x2592.
                if (bitmap.getWidth() < size.targetWidth) {
                    wRatio = (float) size.targetWidth / bitmap.getWidth();
                } else {
                    wRatio = 1.0F;
                }
                if (bitmap.getHeight() < size.targetHeight) {
                    hRatio = (float) size.targetHeight / bitmap.getHeight();
                    if (wRatio <= hRatio) {
                        wRatio = hRatio;
                    }
                }
                // Filtering is off, so the scaled bitmap takes nearest pixels.
                if (wRatio > 1.0F) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * wRatio), (int) (bitmap.getHeight() * wRatio), false);
                }
            }
        } else {
            Log.w("wallpaper-live", "not valid height!!");
            bitmap = null;
        }
        if (bitmap != null) {
            // Keep a copy of the scaled image in a cache folder next to the source
            File imageFile = new File(imagePath);
            String cacheDirPath = imageFile.getParent() + File.separatorChar + "three-d-cache";
            File cacheDir = new File(cacheDirPath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            String cacheFilePath = cacheDirPath + File.separatorChar + imageFile.getName();
            File cacheFile = new File(cacheFilePath);
            // An existing cache file is never overwritten, so it keeps whatever was written first.
            // Failures to create or write it are ignored, and the bitmap is still returned.
            if (!cacheFile.exists()) {
                try { cacheFile.createNewFile(); } catch (IOException ignored) {}
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(cacheFile);
                    // Only names ending in .png are written as PNG; any other name is written as
                    // JPEG at quality 100.
                    Bitmap.CompressFormat fmt = cacheFile.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                    bitmap.compress(fmt, 100, fos);
                } catch (FileNotFoundException ignored) {
                } finally {
                    if (fos != null) {
                        try { fos.flush(); fos.close(); } catch (IOException ignored) {}
                    }
                }
            }
        }
        if (bitmap != null) {
            BitmapCache.getCache().put(imagePath, bitmap);
        }
        return bitmap;
    }

    /**
     * Frees the GL textures of every current picture, so it needs the GL context and is called
     * from onDrawFrame. The textures array itself is left in place, and the caller nulls it.
     */
    public final void deleteTextures() {
        if (this.textures == null) {
            return;
        }
        for (PictureTexture texture : this.textures) {
            if (texture != null && texture.textureIds != null) {
                GLES20.glDeleteTextures(texture.textureIds.length, texture.textureIds, 0);
                GlUtil.checkGlError("Destroy picture");
            }
        }
    }

    /**
     * Draws one picture centred on the clamped offset. The camera sits at (x, y, eyeZ) and looks
     * along z at (x, y, 0), so under the orthographic projection the picture only shifts by the
     * offset. Each tile is then drawn as a quad sized from its share of the texture.
     */
    public final void drawPicture(PictureTexture picture, float offsetX, float offsetY) {
        if (picture == null) {
            return;
        }
        // For example, boundX 0.28 turns offsetX 0.5 into 0.28 and -0.5 into -0.28.
        float clampedX = offsetX;
        if (offsetX > this.boundX) {
            clampedX = this.boundX;
        } else if (offsetX < -this.boundX) {
            clampedX = -this.boundX;
        }
        float clampedY = offsetY;
        if (offsetY > this.boundY) {
            clampedY = this.boundY;
        } else if (offsetY < -this.boundY) {
            clampedY = -this.boundY;
        }
        Matrix.setLookAtM(this.viewMatrix, 0, clampedX, clampedY, this.eyeZ, clampedX, clampedY, 0.0F, 0.0F, 1.0F, 0.0F);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
        if (picture.loaded) {
            GLES20.glUseProgram(PictureTexture.programId);
            GLES20.glUniformMatrix4fv(PictureTexture.mvpHandle, 1, false, this.mvpMatrix, 0);
            // A GL error here skips this picture for the frame.
            try {
                GlUtil.checkGlError("glUniformMatrix4fv");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            GLES20.glEnableVertexAttribArray(PictureTexture.positionHandle);
            // Stride 12 is three floats per vertex; the 8 below is two floats per texture
            // coordinate.
            GLES20.glVertexAttribPointer(PictureTexture.positionHandle, 3, GLES20.GL_FLOAT, false, 12, picture.vertexBuffer);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glUniform1i(PictureTexture.textureHandle, 0);
            GLES20.glVertexAttribPointer(PictureTexture.texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, picture.texCoordBuffer);
            GLES20.glEnableVertexAttribArray(PictureTexture.texCoordHandle);
            // Draw every tile of the picture as two triangles
            for (int row = 0; row < picture.rows; row++) {
                for (int col = 0; col < picture.columns; col++) {
                    float[] vertices = picture.vertices;
                    // Tile edges map texel positions to -1..1, clamp at 1, and x is then scaled by
                    // -aspect. For example, width 5000 with 4096 tiles puts column 0 at -1..0.6384
                    // and column 1 at 0.6384..1, before the -aspect factor. Rows follow the same
                    // rule on y, so row 0 starts at -1.
                    float clippedLeft = Math.min((col * 2.0F * picture.tileSize / picture.textureWidth) + -1.0F, 1.0F);
                    float leftBound = -picture.aspect * clippedLeft;
                    vertices[0] = leftBound;
                    vertices[3] = leftBound;
                    vertices[9] = leftBound;
                    float bottom = Math.min(((row + 1) * 2.0F * picture.tileSize / picture.textureHeight) + -1.0F, 1.0F);
                    vertices[1] = bottom;
                    vertices[10] = bottom;
                    vertices[16] = bottom;
                    float clippedRight = Math.min((-1.0F + ((col + 1) * 2.0F * picture.tileSize / picture.textureWidth)), 1.0F);
                    float rightBound = -picture.aspect * clippedRight;
                    vertices[6] = rightBound;
                    vertices[12] = rightBound;
                    vertices[15] = rightBound;
                    float topBound = Math.min((row * 2.0F * picture.tileSize / picture.textureHeight) + -1.0F, 1.0F);
                    vertices[4] = topBound;
                    vertices[7] = topBound;
                    vertices[13] = topBound;
                    // put leaves the position at 18. Resetting it lets the next tile write the
                    // same 18 floats again, and the pointer set above reads them at draw time.
                    picture.vertexBuffer.put(vertices);
                    ((Buffer) picture.vertexBuffer).position(0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, picture.textureIds[(picture.columns * row) + col]);
                    GlUtil.checkGlError("glBindTexture");
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertices.length / 3);
                }
            }
            GLES20.glDisableVertexAttribArray(PictureTexture.positionHandle);
            GLES20.glDisableVertexAttribArray(PictureTexture.texCoordHandle);
        }
    }

    /**
     * Recomputes the pan bounds from a margin, then narrows each bound by the size of the given
     * offset. For example, margin 0.5, aspect 0.5625 and offsets 0.1 and 0.2 give boundY 0.3 and
     * boundX 0.18125.
     */
    public final void updateBounds(float margin, float offsetX, float offsetY) {
        this.boundY = 1.0F - margin;
        this.boundX = this.aspectRatio * this.boundY;
        this.boundY -= Math.abs(offsetY);
        this.boundX -= Math.abs(offsetX);
    }

    /**
     * Places the eye from the pan amplitude, dividing by aspect in portrait and multiplying by it
     * in landscape; for example, maxOffset 0.49 with aspect 0.5625 gives about -0.129. The clamp
     * keeps the size of eyeZ below 1, so the picture plane at z 0 stays inside the projection's
     * -1..1 near and far range.
     */
    public final void updateDepth() {
        if (this.aspectRatio < 1.0F) {
            this.eyeZ = (this.maxOffset / this.aspectRatio) - 1.0F;
        } else {
            this.eyeZ = (this.maxOffset * this.aspectRatio) - 1.0F;
        }
        if (this.eyeZ <= -1.0F) {
            this.eyeZ = -0.999F;
        } else if (this.eyeZ >= 1.0F) {
            this.eyeZ = 0.999F;
        }
    }

    /**
     * Derives pan sensitivity from speed, with sensitivityX also scaled by aspect; for example,
     * speed 30 and aspect 0.5625 give 1 - 10 * 0.5625 / 20 = 0.71875. It then resets maxOffset
     * from the current boundY, recomputes depth and asks the listener to redraw.
     */
    public final void applySettings() {
        this.sensitivityY = 2.0F - (this.settings.speed / 20);
        this.sensitivityX = 1.0F + ((1.0F * (20 - this.settings.speed) * this.aspectRatio) / 20.0F);
        this.maxOffset = this.boundY * 0.98F;
        updateDepth();
        this.listener.refresh();
    }

    /**
     * Maps tilt angles to offsets by dividing by the sensitivity and taking the sine, so each
     * result stays within maxOffset, times aspect for x. For example, tiltY 0.5 with sensitivityY
     * 1 and maxOffset 0.49 gives about 0.235.
     */
    public final void updateTilt(float tiltX, float tiltY) {
        double sinX = Math.sin(tiltX / this.sensitivityX);
        this.tiltX = (float) (this.maxOffset * sinX * this.aspectRatio);
        double sinY = Math.sin(tiltY / this.sensitivityY);
        this.tiltY = (float) (sinY * this.maxOffset);
    }

    /**
     * A changed orientation zeroes the pending offset and the frame count; setting the same value
     * keeps them.
     */
    public final void setOrientation(int newOrientation) {
        if (this.orientation != newOrientation) {
            this.pendingY = 0.0F;
            this.pendingX = 0.0F;
            this.frameCount = 0;
        }
        this.orientation = newOrientation;
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        if (this.paused) {
            return;
        }
        if (this.needsReload) {
            this.needsReload = false;
            if (this.pictures == null) {
                this.pictures = PreferenceHelper.getInstance(this.context).getAppliedPaths();
            }
            // An empty or missing list leaves the current textures in place, and needsReload has
            // already been cleared.
            if (this.pictures != null && this.pictures.size() != 0) {
                this.paused = true;
                deleteTextures();
                this.textures = null;
                // Pictures that fail to decode, are too small or run out of memory are skipped,
                // and the rest are packed in order. So layer positions follow the successful
                // loads, not the list positions.
                PictureTexture[] textureArray = new PictureTexture[this.pictures.size()];
                int texCount = 0;
                for (int index = 0; index < this.pictures.size(); index++) {
                    String imagePath = this.pictures.get(index);
                    PictureTexture texture = null;
                    try {
                        Bitmap bitmap = loadBitmap(imagePath);
                        if (bitmap != null) {
                            texture = new PictureTexture(bitmap);
                        }
                    } catch (OutOfMemoryError ignored) {}
                    if (texture != null) {
                        textureArray[texCount] = texture;
                        texCount++;
                    }
                }
                // When nothing loads, no textures are left and only the clear is drawn.
                if (texCount > 0) {
                    this.textures = new PictureTexture[texCount];
                    // One layer is drawn opaque and several are blended. No blend colour is set,
                    // so the constant is zero and the RGB source factor is 1; each layer goes over
                    // the ones below, weighted by its own alpha.
                    if (texCount == 1) {
                        GLES20.glDisable(GLES20.GL_BLEND);
                    } else {
                        GLES20.glEnable(GLES20.GL_BLEND);
                        GLES20.glBlendFuncSeparate(GLES20.GL_ONE_MINUS_CONSTANT_COLOR, GLES20.GL_ONE_MINUS_SRC_ALPHA,
                                GLES20.GL_ONE, GLES20.GL_ONE);
                    }
                    System.arraycopy(textureArray, 0, this.textures, 0, texCount);
                }
                Log.w("wallpaper-live", "valid num =" + texCount);
                updateDepth();
                System.gc();
                Log.d("wallpaper-live", "loadTexture");
                this.paused = false;
                ImageProvider imageProvider = this.listener.imageProvider;
                // Posts an ActivityRunnable with code 4 to the preview activity's UI thread.
                if (imageProvider != null) {
                    Activity activity = (ThreeDPreViewActivity) imageProvider.target;
                    activity.runOnUiThread(new ActivityRunnable(activity, 4));
                }
                // The renderer held by the listener's wallpaper recomputes its sensitivity and
                // depth, which also requests a redraw.
                WallpaperRenderer renderer = this.listener.wallpaper.renderer;
                if (renderer != null) {
                    renderer.applySettings();
                }
            }
        }
        // Velocity builds up in the offset on every unpaused frame, even while no pictures are
        // loaded. The clear uses the opaque black colour set in onSurfaceCreated.
        this.offsetX += this.motion.velocityX;
        this.offsetY += this.motion.velocityY;
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (this.textures == null) {
            return;
        }
        float targetX = this.offsetX + this.pendingX;
        float targetY = this.offsetY + this.pendingY;
        // Layouts exist for 1, 2, 3 and 5 pictures; 4 take the first four layers of the five
        // layout, and more than 5 draw only their first five.
        if (this.textures.length == 1) {
            drawPicture(this.textures[0], targetX, targetY);
        } else if (this.textures.length == 2) {
            // Later layers in the array draw on top. Opposite signs move the two layers apart: for
            // example, targetX 0.4 shifts layer 0 by -0.2 and layer 1 by 0.2.
            drawPicture(this.textures[0], -0.5F * targetX, -0.5F * targetY);
            drawPicture(this.textures[1], 0.5F * targetX, 0.5F * targetY);
        } else if (this.textures.length == 3) {
            if (this.useDefaultLayout) {
                drawPicture(this.textures[0], -targetX / 2.0F, -targetY / 2.0F);
                drawPicture(this.textures[1], targetX, targetY);
                drawPicture(this.textures[2], -targetX, -targetY);
            } else {
                drawPicture(this.textures[0], 0.5F * targetX, 0.5F * targetY);
                drawPicture(this.textures[1], 0.25F * targetX, 0.25F * targetY);
                drawPicture(this.textures[2], -0.1F * targetX, -0.1F * targetY);
            }
        } else if (this.textures.length >= 4) {
            // Each layer's x shift takes a fixed share, from 1 down to -0.1. Its y shift also
            // takes the matching settings factor, so the factors tune vertical parallax layer by
            // layer.
            drawPicture(this.textures[0], targetX, settings.factor1 * targetY);
            drawPicture(this.textures[1], 0.75F * targetX, settings.factor2 * 0.75F * targetY);
            drawPicture(this.textures[2], 0.5F * targetX, settings.factor3 * 0.5F * targetY);
            drawPicture(this.textures[3], 0.25F * targetX, settings.factor4 * 0.25F * targetY);
            if (this.textures.length > 4) {
                drawPicture(this.textures[4], -0.1F * targetX, settings.factor5 * -0.1F * targetY);
            }
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        // Height 0 is treated as 1 so the aspect division stays finite.
        int h = height == 0 ? 1 : height;
        this.bitmapSize.screenWidth = width;
        this.bitmapSize.screenHeight = h;
        this.aspectRatio = (float) width / h;
        this.bitmapSize.aspect = this.aspectRatio;
        this.boundY = 1.0F - this.settings.margin;
        this.boundX = this.aspectRatio * this.boundY;
        GLES20.glViewport(0, 0, width, h);
        // The projection window spans plus or minus scale in y and scale times aspect in x. With
        // scale 1 that is about ±0.833 in y, narrower than the picture's -1..1 height.
        float scale = this.settings.scale * 0.8333333F;
        this.maxOffset = this.boundY * 0.98F;
        updateDepth();
        Matrix.orthoM(this.projectionMatrix, 0, -scale * this.aspectRatio, scale * this.aspectRatio, -scale, scale, -1.0F, 1.0F);
        this.surfaceChanged = true;
        // Surface size changes the target bitmap size, so all pictures are reloaded on the next
        // frame, refitted rather than taken from the memory cache.
        BitmapCache.getCache().evictAll();
        this.needsReload = true;
        this.listener.refresh();
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Depth testing is off, so layers stack only by draw order.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        // The vertex shader passes texture coordinates through and transforms the position by the
        // MVP matrix; the fragment shader samples the bound texture.
        String vertexShaderCode = "uniform mat4 uMVPMatrix;attribute vec4 aPosition;attribute vec2 aTexCoords;varying vec2 vTexCoords;void main(){  vTexCoords = aTexCoords;  gl_Position = uMVPMatrix * aPosition;}";
        GLES20.glShaderSource(vertexShader, vertexShaderCode);
        GLES20.glCompileShader(vertexShader);
        GlUtil.checkGlError("glCompileShader");
        int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        String fragmentShaderCode = "precision mediump float;uniform sampler2D uTexture;varying vec2 vTexCoords;void main(){  gl_FragColor = texture2D(uTexture, vTexCoords);}";
        GLES20.glShaderSource(fragmentShader, fragmentShaderCode);
        GLES20.glCompileShader(fragmentShader);
        GlUtil.checkGlError("glCompileShader");
        int program = GLES20.glCreateProgram();
        GlUtil.checkGlError("glCreateProgram");
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GlUtil.checkGlError("glLinkProgram");
        // The shaders are only flagged for deletion here; the linked program keeps working.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        // These statics are shared by every PictureTexture and read in drawPicture.
        PictureTexture.programId = program;
        PictureTexture.positionHandle = GLES20.glGetAttribLocation(PictureTexture.programId, "aPosition");
        PictureTexture.texCoordHandle = GLES20.glGetAttribLocation(PictureTexture.programId, "aTexCoords");
        PictureTexture.mvpHandle = GLES20.glGetUniformLocation(PictureTexture.programId, "uMVPMatrix");
        PictureTexture.textureHandle = GLES20.glGetUniformLocation(PictureTexture.programId, "uTexture");
        // The driver's texture size limit becomes PictureTexture's tile size, so it must be read
        // before the first reload builds textures.
        int[] maxSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        PictureTexture.maxTextureSize = maxSize[0];
    }
}
