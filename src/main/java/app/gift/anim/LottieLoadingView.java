/*
 * Plays a Lottie animation in an endless loop at 1.3 times normal speed, but only while the view
 * is visible. The animation asset is chosen in the constructor.
 */
package app.gift.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import app.core.common.StringDecoder;

public class LottieLoadingView extends LottieAnimationView {
    public LottieLoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setAnimation(StringDecoder.decode(new byte[0], new byte[0]));
        setRepeatCount(LottieDrawable.INFINITE);
        setSpeed(1.3f);
    }

    @Override 
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any non-visible state (INVISIBLE or GONE) cancels the loop, so it does not keep running
        // off screen. Becoming visible again restarts playback.
        if (visibility == View.VISIBLE) {
            playAnimation();
        } else {
            cancelAnimation();
        }
    }
}
