/*
 * Uploads one bitmap as one or more GL textures, cut into square tiles no larger than the static
 * maxTextureSize, and keeps the per-picture buffers the renderer draws with. The static program
 * and handle fields are shared by every instance and are filled in by the renderer when its
 * surface is created. maxTextureSize must be set before any instance is built, because it becomes
 * the tile size. The renderer reads columns, rows, tileSize, the texture size and textureIds to
 * place each tile, and rewrites vertices into vertexBuffer for each tile.
 */
package render;

import gl.GlUtil;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class PictureTexture {
    /**
     * Texture coordinates for two triangles, two floats per vertex, paired with the six vertices
     * the renderer writes into vertices.
     */
    public static final float[] TEX_COORDS = new float[]{0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F};
    public static int programId;
    public static int positionHandle;
    public static int texCoordHandle;
    public static int mvpHandle;
    public static int textureHandle;
    public final int[] textureIds;
    public final float[] vertices;
    public final float aspect;
    public boolean loaded = false;
    public int columns = 1;
    public int rows = 1;
    public int tileSize;
    public int textureWidth = 0;
    public int textureHeight = 0;
    public final FloatBuffer vertexBuffer;
    public final FloatBuffer texCoordBuffer;
    public static int maxTextureSize;

    public PictureTexture(Bitmap bitmap) {
        this.tileSize = maxTextureSize;
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        // 18 floats hold six vertices of three coordinates each, and the z entries stay 0; the 72
        // bytes below are those 18 floats at 4 bytes each.
        this.vertices = new float[18];
        this.tileSize = maxTextureSize;
        this.loaded = true;
        ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder());
        this.vertexBuffer = vertexByteBuffer.asFloatBuffer();
        ((Buffer) this.vertexBuffer).position(0);
        ByteBuffer texCoordByteBuffer = ByteBuffer.allocateDirect(PictureTexture.TEX_COORDS.length * 4).order(ByteOrder.nativeOrder());
        this.texCoordBuffer = texCoordByteBuffer.asFloatBuffer();
        ((Buffer) this.texCoordBuffer).position(0);
        this.texCoordBuffer.put(PictureTexture.TEX_COORDS);
        ((Buffer) this.texCoordBuffer).position(0);
        this.textureWidth = bitmapWidth;
        this.textureHeight = bitmapHeight;
        this.aspect = (float) bitmapWidth / (float) bitmapHeight;
        // Split the bitmap into tiles that fit the maximum texture size
        this.columns = (bitmapWidth + this.tileSize - 1) / this.tileSize;
        this.rows = (bitmapHeight + this.tileSize - 1) / this.tileSize;
        this.textureIds = new int[this.columns * this.rows];
        // Height left over after whole tiles; tiles are shifted up so the partial tile, cut at the
        // bitmap's top edge, sits at the top.
        final int offsetTop = bitmapHeight % this.tileSize;
        // A picture that fits in one tile is uploaded whole; only the multi-tile path makes
        // sub-bitmaps and recycles them.
        if (this.columns == 1 && this.rows == 1) {
            this.textureIds[0] = GlUtil.loadTexture(bitmap);
        } else {
            final Rect clipRect = new Rect();
            int rowIndex;
            for (rowIndex = 0; rowIndex < this.rows; ++rowIndex) {
                int colIndex;
                for (colIndex = 0; colIndex < this.columns; ++colIndex) {
                    // For example, height 5000 with 4096 tiles gives rows 2 and offsetTop 904. Row
                    // 0 starts as 4096..8192 and shifts by -3192 to 904..5000. Row 1 shifts from
                    // 0..4096 to -3192..904, and its top is clamped to 0. So row 0 holds the
                    // bitmap's lower part.
                    clipRect.set(
                            this.tileSize * colIndex,
                            (this.rows - rowIndex - 1) * this.tileSize,
                            Math.min(this.tileSize * (colIndex + 1), bitmapWidth),
                            this.tileSize * (this.rows - rowIndex)
                    );
                    if (offsetTop > 0) {
                        clipRect.offset(0, -this.tileSize + offsetTop);
                        clipRect.top = Math.max(clipRect.top, 0);
                    }
                    final Bitmap subBitmap = Bitmap.createBitmap(
                            bitmap,
                            clipRect.left,
                            clipRect.top,
                            clipRect.width(),
                            clipRect.height()
                    );
                    // Ids are stored row by row, matching the columns * row + col index the
                    // renderer uses when binding each tile.
                    this.textureIds[colIndex + this.columns * rowIndex] = GlUtil.loadTexture(subBitmap);
                    subBitmap.recycle();
                }
            }
        }
    }
}
