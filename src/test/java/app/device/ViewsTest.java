/*
 * Robolectric tests for several custom views. Each test builds a view in a fresh activity and
 * passes it to show(), which attaches, measures, lays out and draws it onto a bitmap canvas. The
 * test then checks the calls the shadow canvas recorded, or how the view's geometry and state
 * respond. setUp runs before every test, so each test gets a new activity with an empty
 * FrameLayout root, and show() attaches any parentless view to that root. The touch and
 * nested-scroll tests call the layouts' handlers directly instead of dispatching events through
 * the window.
 */
package app.device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;
import com.ralrivia.cctool.widget.custom.CoordinatorLayout;
import com.ralrivia.cctool.widget.custom.CustomSwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.concurrent.Executor;

import app.gift.anim.LottieLoadingView;
import app.gift.anim.ProgressRingView;
import app.gift.text.OutlineTextView;
import app.lib.common.widget.header.HeaderScrollView;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        // setup() drives the activity to the resumed state, so it has a window before any view is
        // added to the root.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /**
     * An EXACTLY spec forces the view to take exactly this size, whatever size it would ask for
     * itself.
     */
    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    /** Puts the view in the activity, lays it out at w x h and draws it into a bitmap canvas. */
    private ShadowLegacyCanvas show(View view, int w, int h) {
        // A second show() on the same view skips the add, because Android throws
        // IllegalStateException when a view that already has a parent is added again.
        if (view.getParent() == null) {
            root.addView(view, new FrameLayout.LayoutParams(w, h));
        }
        // Pending main-looper work, such as attach callbacks and posted runnables, runs here so
        // that measuring and drawing see settled state.
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out explicitly at w x h makes the view's size independent of the
        // root's own layout pass.
        view.measure(exactly(w), exactly(h));
        view.layout(0, 0, w, h);
        Canvas canvas = new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The cast assumes Robolectric's legacy graphics mode, where the canvas shadow records the
        // text and round-rect calls that the tests read back.
        return (ShadowLegacyCanvas) Shadow.extract(canvas);
    }

    @Test
    public void outlineTextDrawsItsTextInTheColorOfItsState() {
        OutlineTextView view = new OutlineTextView(activity);
        view.setText("Hi");
        // A state list uses the first set that matches, and the empty set {} matches any state, so
        // an enabled view gets RED and a disabled one falls through to BLUE.
        view.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_enabled}, {}}, new int[]{Color.RED, Color.BLUE}));
        view.setCompoundDrawablePadding(6);
        ShadowCanvas.TextHistoryEvent text = show(view, 200, 50).getDrawnTextEvent(0);
        assertEquals("Hi", text.text);
        assertEquals(0f, text.x, 0);
        assertEquals(0f, text.y, 0);
        assertEquals(Color.RED, text.paint.getColor());
        // Disabling the view changes its drawable state, and the redraw below must pick up the
        // paint color for the new state.
        view.setEnabled(false);
        assertEquals(Color.BLUE, show(view, 200, 50).getDrawnTextEvent(0).paint.getColor());

        ShapeDrawable icon = new ShapeDrawable();
        icon.setIntrinsicWidth(10);
        icon.setIntrinsicHeight(20);
        // Worked example: 200 wide minus the 30f argument minus the compound padding 6 minus the
        // icon's intrinsic width 10 is 154, which halves to 77 under integer division.
        assertEquals((200 - 30 - 6 - 10) / 2, view.computeDrawableX(icon, 30f));
        // 50 - 20 = 30, so the icon's top sits where its 20-pixel height ends at the view's
        // 50-pixel bottom.
        assertEquals(50 - 20, view.computeDrawableY(icon));
    }

    @Test
    public void progressRingFillsItsShareOfTheBar() {
        ProgressRingView view = new ProgressRingView(activity, null);
        view.setPadding(10, 10, 10, 10);
        view.setProgress(30, 120);
        ShadowLegacyCanvas canvas = show(view, 220, 40);
        ShadowCanvas.RoundRectPaintHistoryEvent bar = canvas.getLastDrawnRoundRect();
        // The content width is 220 - 10 - 10 = 200, and the filled share is 200 * 30 / 120 = 50,
        // so the bar spans x 10..60 and y 10..30 inside the padding.
        assertEquals(new RectF(10, 10, 10 + 200 * 30 / 120, 30), bar.rect);
        // A corner radius of 10 is half the bar's 20-pixel height, which gives a fully rounded
        // end.
        assertEquals(10f, bar.rx, 0);
        assertEquals(10f, bar.ry, 0);
        ShadowCanvas.TextHistoryEvent text = canvas.getDrawnTextEvent(0);
        Paint paint = text.paint;
        // The label is centred in the full 220-pixel width, not in the 200-pixel content width.
        assertEquals((220 - paint.measureText(text.text)) / 2f, text.x, 0.01);
        // ascent() is negative, so this expression equals (height - ascent - descent) / 2, the
        // usual vertical centring of a text line.
        assertEquals((40 - paint.ascent()) / 2f - paint.descent() / 2f, text.y, 0.01);
        // no max yet: out of 100
        view.setProgress(5, 0);
        // With a max of 0 the share is 200 * 5 / 100 = 10, so the bar's right edge is 10 + 10 =
        // 20.
        assertEquals(10 + 200 * 5 / 100, show(view, 220, 40).getLastDrawnRoundRect().right, 0);
    }

    @Test
    public void lottieLoadingPlaysWhileShown() {
        // its own (hidden) asset name loads nothing: load it on the main looper, after the failure listener is set,
        // not on Lottie's thread, where the failure could reach the constructor before that listener
        Executor lottieExecutor = LottieTask.EXECUTOR;
        LottieTask.EXECUTOR = new Handler(Looper.getMainLooper())::post;
        LottieLoadingView view = new LottieLoadingView(activity, null);
        view.setFailureListener(error -> { });
        // The null cache key parses without caching, and the JSON is a 40 x 40 composition with no
        // layers, 30 frames at 30 fps; getValue() gives the composition.
        view.setComposition(LottieCompositionFactory.fromJsonStringSync(
                "{\"v\":\"5.7.4\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":40,\"h\":40,\"layers\":[]}", null).getValue());
        // Each state below is checked right after the call, without idling the looper, so attach
        // and visibility changes must start and stop playback synchronously.
        assertFalse(view.isAnimating());
        root.addView(view, new FrameLayout.LayoutParams(40, 40));
        assertTrue(view.isAnimating());
        view.setVisibility(View.GONE);
        assertFalse(view.isAnimating());
        view.setVisibility(View.VISIBLE);
        assertTrue(view.isAnimating());
        show(view, 40, 40);
        // This speed is checked only after a full layout-and-draw pass.
        assertEquals(1.3f, view.getSpeed(), 0);
        // Putting the saved executor back lets later tests load Lottie tasks on Lottie's own
        // threads.
        LottieTask.EXECUTOR = lottieExecutor;
    }

    @Test
    public void coordinatorLaysOutHeaderAndBodyAndScrollsTheHeaderAway() {
        CoordinatorLayout layout = new CoordinatorLayout(activity);
        HeaderScrollView header = new HeaderScrollView(activity);
        header.setMinimumHeight(100);
        View body = new FrameLayout(activity);
        // The header is 300 tall with a minimum height of 100, so it can scroll away by 300 - 100
        // = 200.
        layout.addView(header, new LinearLayout.LayoutParams(MATCH, 300));
        layout.addView(body, new LinearLayout.LayoutParams(MATCH, MATCH));
        show(layout, 200, 800);
        assertEquals(200, layout.getScrollRange());
        assertEquals(300, header.getHeight());
        assertEquals(300, body.getTop());
        // The body gets 800 - 100 = 700 rather than the leftover 500, so after the header scrolls
        // away by 200 the body spans 100..800 of the screen.
        assertEquals(700, body.getHeight());

        int[] consumed = new int[2];
        // Of a 500-pixel downward pre-scroll, the layout takes only its 200-pixel range and leaves
        // 300 for the body; the header sees the same offset through parentScrollY.
        layout.onNestedPreScroll(body, 0, 500, consumed);
        assertEquals(200, consumed[1]);
        assertEquals(200, layout.getScrollY());
        assertEquals(200, header.parentScrollY);
        consumed = new int[2];
        // An upward pre-scroll consumes nothing. The header comes back only in onNestedScroll,
        // from what the body left over: -300 unconsumed pulls back 200 and then clamps at 0.
        layout.onNestedPreScroll(body, 0, -50, consumed);
        assertEquals(0, consumed[1]);
        layout.onNestedScroll(body, 0, 0, 0, -300);
        assertEquals(0, layout.getScrollY());
        assertEquals(0, header.parentScrollY);
        assertTrue(layout.onStartNestedScroll(body, body, ViewCompat.SCROLL_AXIS_VERTICAL));
        assertFalse(layout.onStartNestedScroll(body, body, ViewCompat.SCROLL_AXIS_HORIZONTAL));
    }

    /**
     * Sends a DOWN at y = 10 and then, 10 ms later with the same down time, a MOVE dy lower; it
     * returns whether that MOVE was intercepted.
     */
    private static boolean pullIntercepted(ViewGroup view, int dy) {
        long t = SystemClock.uptimeMillis();
        view.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        return view.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 10 + dy, 0));
    }

    @Test
    public void swipeRefreshHoldsShortPullsWhenAskedToStop() {
        CustomSwipeRefreshLayout layout = new CustomSwipeRefreshLayout(activity);
        layout.addView(new FrameLayout(activity), new ViewGroup.LayoutParams(MATCH, MATCH));
        show(layout, 200, 400);
        // Every pull is measured past the platform touch slop, so an ordinary swipe-refresh would
        // intercept all of them.
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        assertTrue(pullIntercepted(layout, slop + 20));
        layout.setNeedStop(true);
        // With setNeedStop(true), a pull of slop + 20 is held back while slop + 150 is still
        // intercepted, so the stop threshold lies between these two distances.
        assertFalse(pullIntercepted(layout, slop + 20));
        assertTrue(pullIntercepted(layout, slop + 150));
    }
}
