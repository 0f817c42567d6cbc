/*
 * Builds an Android text Layout from settings gathered through chained setters, each of which only
 * stores a value and returns the builder. build() applies size, colour and fake bold to one shared
 * TextPaint and lays the text out at the given width as a StaticLayout or a DynamicLayout. When
 * the result has more lines than maxLines, it cuts the text at the last allowed line, can append
 * an end marker that may be coloured, and lays the text out again. The shadow is set on the paint
 * after the layout is created, which still affects drawing because the layout draws with that
 * paint object. Since build() overwrites the stored text with its shortened form, a second call
 * starts from the trimmed text.
 */
package app.text.layout;

import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import app.core.common.StringDecoder;
import app.util.log.SpanUtils;

public class TextLayoutBuilder {

    /**
     * End marker used when hasEnd is set and endText is null or empty.
     */
    public static final String defaultEndText = StringDecoder.decode(new byte[]{}, new byte[]{});
    //text
    private float spacingAdd;
    private float textSize = 0;
    private int textColor = 0;
    private boolean fakeBold = false;
    private int width = 0;
    private float spacingMultiplier = 1.0f;
    /**
     * The default of Integer.MAX_VALUE means build() never trims.
     */
    private int maxLines = Integer.MAX_VALUE;
    private boolean hasEnd = false;
    /**
     * No setter changes this, so every layout built here uses ALIGN_NORMAL.
     */
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private boolean marquee = false;

    private CharSequence text = null;
    private CharSequence endText = null;

    private TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    /**
     * The default false selects DynamicLayout for the first pass.
     */
    private boolean staticLayout = false;
    /**
     * Zero doubles as "not set", so a colour value of 0 is never applied to the marker.
     */
    private int ellipsizeColor = 0;

    //shadow

    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;

    public TextLayoutBuilder() {

    }

    public TextLayoutBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public TextLayoutBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public TextLayoutBuilder setShadow(float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowColor = shadowColor;
        return this;
    }

    public TextLayoutBuilder setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public TextLayoutBuilder setSpacingAdd(float spacingAdd) {
        this.spacingAdd = spacingAdd;
        return this;
    }

    public TextLayoutBuilder setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public TextLayoutBuilder setStaticLayout(boolean staticLayout) {
        this.staticLayout = staticLayout;
        return this;
    }

    public TextLayoutBuilder setEllipsizeColor(int ellipsizeColor) {
        this.ellipsizeColor = ellipsizeColor;
        return this;
    }

    public TextLayoutBuilder setHasEnd(boolean hasEnd) {
        this.hasEnd = hasEnd;
        return this;
    }

    public TextLayoutBuilder setFakeBold(boolean fakeBold) {
        this.fakeBold = fakeBold;
        return this;
    }

    public TextLayoutBuilder setMarquee(boolean marquee) {
        this.marquee = marquee;
        return this;
    }

    public TextLayoutBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public Layout build() {
        // A null text is replaced with an empty string so that both layout constructors receive a
        // value.
        if (text == null) {
            text = "";
        }
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setFakeBoldText(fakeBold);
        Layout layout;
        if (staticLayout) {
            layout = new StaticLayout(text, paint, width, alignment, spacingMultiplier, spacingAdd, false);
        } else {
            layout = new DynamicLayout(text, paint, width, alignment, spacingMultiplier, spacingAdd, false);
        }
        // Too many lines: cut the text at the last allowed line, optionally leaving room for the end text
        if (layout.getLineCount() > maxLines) {
            int subLen = 0;
            if (hasEnd) {
                boolean hasEndText = !TextUtils.isEmpty(endText);
                if (hasEndText) {
                    // Finds the character offset on the last allowed line (index maxLines - 1) at
                    // x = width minus the marker's width; for example, width 300 and a marker 24
                    // wide give x = 276.
                    subLen = layout.getOffsetForHorizontal(maxLines - 1, width - paint.measureText(endText, 0, endText.length()));
                } else {
                    subLen = layout.getOffsetForHorizontal(maxLines - 1, width - paint.measureText(defaultEndText));
                }
                SpannableStringBuilder content = new SpannableStringBuilder();
                // Keeps everything from the start of the text up to that offset, including all
                // earlier lines.
                content.append(text.subSequence(0, subLen));
                if (ellipsizeColor != 0) {
                    int start = content.length();
                    content.append(hasEndText ? endText : defaultEndText);
                    int end = content.length();
                    // The colour span covers only the appended marker, not the kept text.
                    SpanUtils.setSpan(content, new ForegroundColorSpan(ellipsizeColor), start, end);
                } else {
                    content.append(hasEndText ? endText : defaultEndText);
                }
                text = content;
            } else {
                // Without a marker the cut falls at the full width of the last allowed line.
                subLen = layout.getOffsetForHorizontal(maxLines - 1, width);
                text = text.subSequence(0, subLen);
            }
            // The trimmed text is always laid out as a StaticLayout, whatever setStaticLayout
            // chose.
            layout = new StaticLayout(text, paint, width, alignment, spacingMultiplier, spacingAdd, false);
        }
        // The shadow is enabled only if the radius or an offset is positive, so negative offsets
        // with a zero radius add no shadow.
        if (shadowDx > 0 || shadowDy > 0 || shadowRadius > 0)
            paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        return layout;
    }

    public TextLayoutBuilder setSpacingMultiplier(float spacingMultiplier) {
        this.spacingMultiplier = spacingMultiplier;
        return this;
    }

    public TextLayoutBuilder setEndText(CharSequence endText) {

        this.endText = endText;
        return this;
    }

}
