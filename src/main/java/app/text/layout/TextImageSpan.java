/*
 * Provides an ImageSpan that draws its drawable vertically centred against the surrounding text,
 * and whose getSize reshapes the line's font metrics so that a tall image gets room above and
 * below. The static appendSpan helpers add a placeholder string to the end of an Editable and
 * attach the span over exactly that placeholder, optionally first sizing the drawable to its
 * intrinsic size. The drawable passed to the constructor is kept in a local field that getDrawable
 * prefers over the superclass copy. Both draw and getSize read that drawable's current bounds, so
 * the bounds must be set before layout, either by appendSpan with isSetBound or by
 * setDrawableBounds.
 */
package app.text.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.style.ImageSpan;

import app.core.common.StringDecoder;
import app.util.log.SpanUtils;

public class TextImageSpan extends ImageSpan {

    /**
     * Text inserted under each span; its length fixes the end of the span range in appendSpan.
     */
    private static final String PLACEHOLDER = StringDecoder.decode(new byte[]{}, new byte[]{});
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean smallSize;

    public TextImageSpan(Drawable drawable) {
        this(drawable, ALIGN_BASELINE);
    }

    /**
     * Opaque value the caller attaches through setTag; the span itself never reads it.
     */
    private Object tag;

    /**
     * The span covers [start, start + PLACEHOLDER.length()), where start is the Editable's length
     * before the append; a null span leaves the Editable untouched.
     */
    public static void appendSpan(Editable ssb, TextImageSpan span, boolean isSetBound) {
        if (span == null) return;
        // Uses the intrinsic size, so for example a 48x48 drawable gets the bounds (0, 0, 48, 48).
        if (isSetBound)
            span.drawable.setBounds(0, 0, span.drawable.getIntrinsicWidth(), span.drawable.getIntrinsicHeight());
        int start = ssb.length();
        ssb.append(PLACEHOLDER);
        SpanUtils.setSpan(ssb, span, start, start + PLACEHOLDER.length());
    }

    public static void appendDrawable(Editable ssb, Drawable drawable) {
        appendSpan(ssb, new TextImageSpan(drawable), true);
    }

    /**
     * Keeps whatever bounds the caller already set on the span's drawable.
     */
    public static void appendSpan(Editable ssb, TextImageSpan span) {
        appendSpan(ssb, span, false);
    }

    public void setSmall(boolean small){
        this.smallSize = small;
    }

    private Drawable drawable;

    public TextImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
        setDrawable(d);
    }

    public TextImageSpan setDrawable(Drawable d) {
        drawable = d;
        return this;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable image = getDrawable();
        // The save and restore pair keeps the translation below from shifting whatever the canvas
        // draws after this span.
        canvas.save();
        Paint.FontMetrics fm = paint.getFontMetrics();

        // Center the drawable in the line, or on the text when the line is taller than the drawable
        int contentH = bottom - top;
        int drawableH = image.getBounds().height();
        // Distance from the line top to the top of the text; for example top 0, baseline y 40 and
        // ascent -30 give 10.
        float baseLine = y - top + fm.ascent;
        float fmH = fm.descent - fm.ascent;
        float transY;
        if (contentH <= drawableH) {
            // When the drawable fills the line or is taller than it, it is centred in the line
            // using integer halving.
            transY = top + (contentH - image.getBounds().height()) / 2;
        } else if (fmH > drawableH) {
            // Centres the drawable on the text's ascent-to-descent box; with fmH 40 and drawableH
            // 20 it starts at top + baseLine + 10.
            transY = top + baseLine + (fmH - drawableH) / 2f;
        } else{
            transY = top + baseLine + (fmH - drawableH) / 2f;
            // When the drawable is taller than the text but shorter than the line, the same
            // centring can come out negative, and it is then pinned to top.
            if (transY < 0) transY = top;
        }

        canvas.translate(x, transY);
        image.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        return null != drawable ? drawable : super.getDrawable();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetrics origin = paint.getFontMetrics();
            float textHeight = origin.bottom - origin.top;
            float drawableHeight = rect.bottom - rect.top;

            // If the drawable is taller than the text, the line gets drawableHeight/2 +
            // textHeight/4 above the baseline and drawableHeight/2 - textHeight/4 below; for
            // example drawable 60 and text 40 give top -40 and bottom 20.
            if(textHeight < getDrawable().getBounds().height()){
                int fontHeight = (int) (drawableHeight / 2 - textHeight / 4 + 0.5f);
                int top = -(int) (drawableHeight / 2 + textHeight / 4 + 0.5f);
                fm.top = fm.ascent = top;
                fm.descent = fm.bottom = fontHeight;
            }else{
                // Otherwise the paint's own metrics are copied, rounded by adding 0.5 before the
                // int cast.
                fm.ascent = (int) (origin.ascent + 0.5f);
                fm.top = (int) (origin.top + 0.5f);
                fm.descent = (int) (origin.descent + 0.5f);
                fm.bottom = (int) (origin.bottom + 0.5f);
            }
        }
        // The span's advance width is the right edge of the bounds, so unset bounds give it zero
        // width.
        return rect.right;
    }

    public Object getTag() {
        return tag;
    }

    public TextImageSpan setDrawableBounds(int left, int top, int right, int bottom) {
        drawable.setBounds(left, top, right, bottom);
        return this;
    }

    public TextImageSpan setTag(Object tag) {
        this.tag = tag;
        return this;
    }
}
