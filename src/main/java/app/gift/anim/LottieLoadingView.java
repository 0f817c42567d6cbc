package app.gift.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import app.core.common.StringDecoder;

public class LottieLoadingView extends LottieAnimationView {
    public LottieLoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setAnimation(StringDecoder.decode(new byte[0], new byte[0]));
        setRepeatCount(-1);
        setSpeed(1.3f);
    }

    @Override 
    public void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
        if (i == 0) {
            playAnimation();
        } else {
            cancelAnimation();
        }
    }
}
