/*
 * Glide bitmap transformation that can first center-crop an image and then redraws it with rounded
 * corners onto a pooled ARGB_8888 bitmap. equals, hashCode and updateDiskCacheKey all use the same
 * three values. As a result, Glide reuses a cached result only when the radius, corner type and
 * crop setting all match.
 */
package app.image.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 圆角变换：按 radius（px）给 cornerType 指定的角画圆角；centerCrop 为 true 时先居中裁剪到目标尺寸。
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private static final String ID = RoundedCornersTransform.class.getName();
    private static final byte[] ID_BYTES = ID.getBytes(StandardCharsets.UTF_8);

    public enum CornerType {
        ALL
    }

    private final int radius;
    private final CornerType cornerType;
    private final boolean centerCrop;

    public RoundedCornersTransform(int radius, CornerType cornerType, boolean centerCrop) {
        this.radius = radius;
        this.cornerType = cornerType;
        this.centerCrop = centerCrop;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = centerCrop ? TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight) : toTransform;
        int width = source.getWidth();
        int height = source.getHeight();
        // The result has the size of the source, which after centerCrop is outWidth by outHeight.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Alpha is needed so that the area outside the rounded corners stays transparent.
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With CLAMP, the shader paints each source pixel at its own position inside the shape
        // being drawn.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        switch (cornerType) {
            case ALL:
                canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
                break;
        }
        // Detaches the canvas from the result before the result is returned.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransform)) {
            return false;
        }
        RoundedCornersTransform other = (RoundedCornersTransform) o;
        return radius == other.radius && cornerType == other.cornerType && centerCrop == other.centerCrop;
    }

    @Override
    public int hashCode() {
        // For example, radius 16 with ALL and centerCrop true gives ID.hashCode() + 496 + 0 + 1.
        return ID.hashCode() + radius * 31 + cornerType.ordinal() * 7 + (centerCrop ? 1 : 0);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Nine bytes in all: four for the radius, four for the corner ordinal and one for the crop
        // flag.
        messageDigest.update(ByteBuffer.allocate(9).putInt(radius).putInt(cornerType.ordinal())
                .put((byte) (centerCrop ? 1 : 0)).array());
    }
}
