package com.calleza.wallpaper.forest.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.calleza.wallpaper.forest.application.App;
import com.calleza.wallpaper.forest.asset.GlErrorChecker;
import com.calleza.wallpaper.forest.asset.IoUtil;
import com.calleza.wallpaper.forest.geometry.Size;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Loads a background image from assets and crops it to the view's aspect ratio. It draws the
 * result into a power-of-two canvas and uploads that canvas as a GL texture, together with texture
 * coordinates covering only the drawn part.
 */
public class BackgroundImage {
    private Bitmap bitmap;              // the background bitmap
    private Bitmap croppedBitmap;       // the actual bitmap uploaded to OpenGL
    private int textureId;              // the id of the background texture
    private int vertexBufferId;         // the id of the vertex buffer holding texture coordinates

    private int viewWidth;              // the view width
    private int viewHeight;             // the view height
    private int imageWidth;             // the image width
    private int imageHeight;            // the image height

    private int sampleSize;             // the sample size
    private int canvasWidth;            // the canvas width used when cropping the image
    private int canvasHeight;           // the canvas height used when cropping the image

    private Rect srcRect;               // the rectangle used to crop the bitmap
    private Rect dstRect;               // the crop destination

    private String imageName;           // the name of the image asset
    /**
     * volatile, so a reset from setViewSize or setImageName on another thread is seen by
     * ensureLoaded.
     */
    private volatile boolean loaded;    // load flag

    // ensures that the background image is loaded
    public synchronized boolean ensureLoaded() {
        // The reload happens on the thread that calls draw, because load() issues GL calls.
        if (!loaded) {
            load();
            loaded = true;
        }

        return loaded;
    }

    // sets the view size and marks the image for reloading
    public synchronized void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        loaded = false;
    }

    // sets the name of the background image and marks it for reloading
    public synchronized void setImageName(String name) {
        imageName = name;
        loaded = false;
    }

    // loads the background image
    public synchronized void load() {
        // Needs imageName set and the view size known. The bounds are read first so the sample
        // size can be chosen before the full image is decoded.
        Size size = readImageSize("images/" + imageName);
        // An image that can't be opened keeps the texture already loaded.
        if (size == null)
            return;
        imageWidth = size.getWidth();
        imageHeight = size.getHeight();

        size = computeCanvasSize(viewWidth, viewHeight);
        canvasWidth = size.getWidth();
        canvasHeight = size.getHeight();

        sampleSize = computeSampleSize(imageWidth, imageHeight, viewWidth, viewHeight);
        bitmap = decodeBitmap("images/" + imageName, sampleSize);

        // From here on the sizes are those of the decoded, subsampled bitmap, so the crop
        // rectangle is in its pixels.
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();

        srcRect = computeSrcRect(imageWidth, imageHeight, viewWidth, viewHeight);
        dstRect = computeDstRect(srcRect.right - srcRect.left, srcRect.bottom - srcRect.top,
                canvasWidth, canvasHeight);

        croppedBitmap = cropBitmap(bitmap, srcRect, dstRect);
        // The source has been copied into the canvas, so recycling it frees its pixels early.
        bitmap.recycle();
        bitmap = null;

        // delete the old texture
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);

        // create and upload the new texture
        textureId = uploadTexture(croppedBitmap);
        // The pixels now live in GL, so the canvas bitmap can be freed. On the first load
        // textureId and vertexBufferId are 0, and glDelete* ignores name 0.
        croppedBitmap.recycle();
        croppedBitmap = null;

        // delete the old buffer
        GLES20.glDeleteBuffers(1, new int[]{vertexBufferId}, 0);

        // create the new buffer
        vertexBufferId = createVertexBuffer(computeTexCoords(dstRect, canvasWidth, canvasHeight));
    }

    // uploads the texture
    private int uploadTexture(Bitmap bitmap) {
        int[] textures = new int[1];

        // create the texture
        GLES20.glGenTextures(1, textures, 0);

        // A zero name means no texture was generated.
        if (textures[0] == 0)
            throw new RuntimeException("Error loading texture.");

        // bind to the texture in OpenGL
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);

        // set filtering
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // set wrapping
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        // OpenGL ES 2.0 allows REPEAT only on power-of-two textures, and the canvas sizes
        // guarantee that.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);

        // load the bitmap into the bound texture
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        // check for GL errors
        GlErrorChecker.checkGlError();

        // suggest that the garbage collector frees up some memory
        System.gc();

        return textures[0];
    }

    // creates a vertex buffer containing texture coordinates
    private int createVertexBuffer(float uvs[]) {
        // GL needs a direct buffer in native byte order. The size is 4 bytes per float, so 32
        // bytes for the 8 coordinates.
        FloatBuffer buf = ByteBuffer.allocateDirect(uvs.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buf.put(uvs);
        buf.position(0);

        int[] bufferId = new int[1];

        GLES20.glGenBuffers(1, bufferId, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buf.capacity() * 4, buf, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        buf.limit(0);

        return bufferId[0];
    }

    // computes texture coordinates
    private float[] computeTexCoords(Rect dst, int totalWidth, int totalHeight) {
        // dst is given in canvas pixels, normalize it by the canvas size
        float[] texCoordBuf = new float[8];

        // Corners run in the order (left,top), (left,bottom), (right,top), (right,bottom) and pair
        // by index with the quad mesh vertices. For example, dst 0,0,1024,1024 on a 1024x2048
        // canvas gives u from 0 to 1 and v from 0 to 0.5, so the empty part of the canvas is never
        // sampled.
        texCoordBuf[0] = (float) dst.left / totalWidth;
        texCoordBuf[1] = (float) dst.top / totalHeight;

        texCoordBuf[2] = texCoordBuf[0];
        texCoordBuf[3] = (float) dst.bottom / totalHeight;

        texCoordBuf[4] = (float) dst.right / totalWidth;
        texCoordBuf[5] = texCoordBuf[1];

        texCoordBuf[6] = texCoordBuf[4];
        texCoordBuf[7] = texCoordBuf[3];

        return texCoordBuf;
    }

    // crops the bitmap
    public Bitmap cropBitmap(Bitmap bitmap, Rect crop, Rect dst) {
        // The canvas is canvasWidth x canvasHeight, not the crop size, and pixels outside dst stay
        // transparent. FILTER_BITMAP_FLAG smooths the scaling from crop to dst.
        Bitmap croppedBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedBitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, crop, dst, paint);
        return croppedBitmap;
    }

    // decodes the bitmap from file with specified sample size
    private Bitmap decodeBitmap(String path, int sampleSize) {
        InputStream in = null;
        try {
            in = App.getAppContext().getAssets().open(path);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // inScaled false stops density scaling, so only inSampleSize changes the decoded size.
            options.inScaled = false;
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;

            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);

            // decodeStream returns null for undecodable data; this turns that into an exception.
            if (bitmap == null) {
                throw new RuntimeException("BackgroundImage: error decoding bitmap from file " + path);
            }

            return bitmap;
        } catch (IOException e) {
            Log.e("BackgroundImage", "Error reading file " + path + ".");
            return null;
        } finally {
            IoUtil.close(in);
        }
    }

    // reads the image size from file
    private Size readImageSize(String path) {
        InputStream in = null;
        try {
            in = App.getAppContext().getAssets().open(path);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only width and height. No pixels are allocated, and decodeStream returns null
            // here.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            return new Size(options.outWidth, options.outHeight);
        } catch (IOException e) {
            Log.e("BackgroundImage", "Error loading file " + path + ".");
            return null;
        } finally {
            IoUtil.close(in);
        }
    }

    // compute the canvas size for 2D scene
    private Size computeCanvasSize(int viewWidth, int viewHeight) {
        Size size = new Size();

        // Rounds each dimension up to 512, 1024 or 2048. For example, a 720x1280 view gives a
        // 1024x2048 canvas. Views larger than 2048 still get 2048, so the image is scaled down to
        // fit.
        if (viewWidth <= 512)
            size.setWidth(512);
        else if (viewWidth <= 1024)
            size.setWidth(1024);
        else
            size.setWidth(2048);

        if (viewHeight <= 512)
            size.setHeight(512);
        else if (viewHeight <= 1024)
            size.setHeight(1024);
        else
            size.setHeight(2048);

        return size;
    }

    // compute the sample size for the image
    private int computeSampleSize(int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        // Divides along the dimension the crop keeps whole. For example, a 3000x2000 image in a
        // 1000x1000 view gives 1.5 > 1, so 2000 / 1000 = 2. An image smaller than the view gives 0
        // by integer division, and BitmapFactory treats that as 1.
        if ((float) imageWidth / imageHeight > (float) viewWidth / viewHeight)
            return imageHeight / viewHeight;
        else
            return imageWidth / viewWidth;
    }

    // compute the crop rectangle
    private Rect computeSrcRect(int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        Rect crop;
        float aspectRatio = (float) viewWidth / viewHeight;

        // "margin" is the width or height kept, not the part cut off. For example, a 2000x1000
        // image in a 1000x1000 view keeps a width of 1000 at offset 500, giving Rect(500, 0, 1500,
        // 1000), centred.
        if ((float) imageWidth / imageHeight > aspectRatio) {
            // image is "wider" than the view, add horizontal margins
            int margin = (int) (imageHeight * aspectRatio);
            int offset = (imageWidth - margin) / 2;
            crop = new Rect(offset, 0, offset + margin, imageHeight);
        } else {
            // image is "taller" than the view, add vertical margins
            int margin = (int) (imageWidth / aspectRatio);
            int offset = (imageHeight - margin) / 2;
            crop = new Rect(0, offset, imageWidth, offset + margin);
        }

        return crop;
    }

    private Rect computeDstRect(int width, int height, int canvasWidth, int canvasHeight) {
        Rect dst;
        float aspectRatio = (float) width / height;

        // Fits the crop inside the canvas from the top-left, keeping its aspect ratio. For
        // example, a 1000x1000 crop on a 1024x2048 canvas has aspect 1 > 0.5, giving Rect(0, 0,
        // 1024, 1024).
        if (aspectRatio > (float) canvasWidth / canvasHeight) {
            // image is "wider" than the canvas, fill the full width
            dst = new Rect(0, 0, canvasWidth, (int) (canvasWidth / aspectRatio));
        } else {
            // image is "taller" than the canvas, fill the full height
            dst = new Rect(0, 0, (int) (aspectRatio * canvasHeight), canvasHeight);
        }

        return dst;
    }

    public int getTextureId() {
        return textureId;
    }

    public int getVertexBufferId() {
        return vertexBufferId;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }
}
