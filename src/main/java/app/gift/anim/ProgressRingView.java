/*
 * Draws a horizontal rounded bar, filled in proportion to progress over max, with a centred
 * percentage label on top. onLayout derives the bar bounds, corner radius and text baseline from
 * the padded size. setProgress stores the values and asks for a redraw, and onDraw recomputes the
 * fill width each frame. The bar paint takes either a solid colour or a repeating bitmap shader,
 * depending on which setter is used.
 */
package app.gift.anim;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import app.core.common.StringDecoder;
import lib.base.core.util.DisplayUtil;

public class ProgressRingView extends View {
    private Paint barPaint;
    private int barWidth;
    private RectF barRect;
    private Paint textPaint;
    private float radius;
    private float textBaseline;
    private long max;
    private long progress;

    public ProgressRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barRect = new RectF();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DisplayUtil.dp(13.0f));
        textPaint.setColor(-12033299);
    }

    public void setProgress(long currentProgress, long maxProgress) {
        this.progress = currentProgress;
        max = maxProgress;
        invalidate();
    }

    @Override 
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero max falls back to 100, so the divisions below never divide by zero. For example,
        // progress 30, max 60 and barWidth 200 give a fill of 100 pixels and a label value of 50.
        long currentMax = max != 0 ? max : 100L;
        barRect.right = barRect.left + ((barWidth * progress) / currentMax);
        canvas.drawRoundRect(barRect, radius, radius, barPaint);
        String progressText = String.format(StringDecoder.decode(new byte[0], new byte[0]), (progress * 100) / currentMax);
        canvas.drawText(progressText, (getWidth() - textPaint.measureText(progressText)) / 2.0f, textBaseline, textPaint);
    }

    @Override 
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Half the padded height gives fully rounded ends, so 24 pixels of inner height yields a
        // radius of 12.
        radius = ((getHeight() - getPaddingTop()) - getPaddingBottom()) / 2.0f;
        barWidth = (getWidth() - getPaddingRight()) - getPaddingLeft();
        barRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Ascent is negative, so this equals (height - ascent - descent) / 2. That centres the
        // text box vertically in the full view height.
        textBaseline = ((getHeight() - textPaint.ascent()) / 2.0f) - (textPaint.descent() / 2.0f);
    }

    public void setShaderColor(int shaderColor) {
        barPaint.setColor(shaderColor);
    }

    public void setShaderResId(int shaderResId) {
        // The bitmap repeats horizontally and clamps vertically. The cast requires the resource to
        // be a BitmapDrawable.
        BitmapShader bitmapShader = new BitmapShader(((BitmapDrawable) getResources().getDrawable(shaderResId)).getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        barPaint.setShader(bitmapShader);
    }

    public void setShadowLayer(int color) {
        textPaint.setShadowLayer(0.7f, 0.7f, 0.7f, color);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }
}
