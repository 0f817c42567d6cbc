/*
 * A text view that draws its own text in onDraw, at the drawX, drawY origin, with a paint coloured
 * for the current drawable state. Before the text is drawn, onDraw passes the measured text width
 * and padded size to drawOutline, which may set that origin. Helper methods compute a centred
 * compound-drawable position and write a named private field of a drawable through reflection.
 */
package app.gift.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;

import app.core.common.StringDecoder;

public class OutlineTextView extends AppCompatTextView {
    public int drawY;
    public int drawX;

    public OutlineTextView(Context context) {
        super(context);
    }

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableWidth(Drawable drawable, int width) {
        setPrivateField(drawable, drawable.getClass(), StringDecoder.decode(new byte[0], new byte[0]), width);
    }

    /**
     * getDeclaredField searches only the exact class given, not its superclasses. Any failure,
     * such as a missing field or a wrong value type, is printed and swallowed, leaving the target
     * unchanged.
     */
    public void setPrivateField(Object target, Class<?> type, String fieldName, Object value) {
        try {
            Field field = type.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(target, value);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void applyTextColor(Paint paint, ColorStateList colorStateList) {
        getPaint().setTextSize(getTextSize());
        // The text size is copied onto the view's own paint. The colour goes onto the paint passed
        // in, picked from the state list for the current drawable state, or the list's default
        // colour if no state matches.
        paint.setColor(colorStateList.getColorForState(getState(), colorStateList.getDefaultColor()));
    }

    public int[] getState() {
        return getDrawableState();
    }

    public ColorStateList getTextColor() {
        return getTextColors();
    }

    public void drawOutline(Canvas canvas, float textWidth, int width, int height) {
    }

    public int computeDrawableX(Drawable drawable, float textWidth) {
        // Centres the text, padding and drawable together across the full width. Width 300, text
        // 100, padding 10 and drawable 40 give (300 - 100 - 10 - 40) / 2 = 75.
        return (int) ((((getWidth() - textWidth) - getCompoundDrawablePadding()) - drawable.getIntrinsicWidth()) / 2.0f);
    }

    public Drawable getCompoundDrawable(int index) {
        return getCompoundDrawables()[index];
    }

    public int computeDrawableY(Drawable drawable) {
        return getHeight() - drawable.getIntrinsicHeight();
    }

    public void setCompoundDrawableWidth(Drawable drawable, int width) {
        setPrivateField(drawable, drawable.getClass(), StringDecoder.decode(new byte[0], new byte[0]), width);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float textWidth = getPaint().measureText(getText().toString());
        // The origin is reset on every frame so no value carries over from a previous draw.
        // drawOutline runs next and may set it.
        this.drawX = 0;
        this.drawY = 0;
        drawOutline(canvas, textWidth, (getWidth() - getPaddingLeft()) - getPaddingRight(), (getHeight() - getPaddingTop()) - getPaddingBottom());
        drawOutlinedText(canvas);
    }

    public void drawOutlinedText(Canvas canvas) {
        if (getText() != null) {
            applyTextColor(getPaint(), getTextColor());
            canvas.drawText(getText(), 0, getText().length(), this.drawX, this.drawY, getPaint());
        }
    }
}
