/*
 * A vertical container that stacks a HeaderScrollView (child 0) above a content view (child 1) and
 * scrolls itself between 0 and scrollRange, the header's reported scroll height. It is a
 * nested-scrolling parent for the content and a nested-scrolling child of its own ancestors.
 * Upward deltas are offered to ancestors first, then taken by this view up to scrollRange, and the
 * rest goes to the content. Downward deltas the content leaves unconsumed are applied here, and
 * whatever is left passes upward. Direct drags follow the same path in onTouchEvent, and flings
 * settle by animating to 0 or scrollRange.
 */
package com.ralrivia.cctool.widget.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.Px;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.VelocityTrackerCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.core.widget.ScrollerCompat;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.core.common.StringDecoder;
import app.util.log.SpanUtils;
import app.lib.common.widget.header.HeaderScrollView;

public class CoordinatorLayout extends LinearLayout implements NestedScrollingParent, NestedScrollingChild {

    public static final String LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final int INVALID_POINTER = -1;
    
    /**
     * Posted from onInterceptTouchEvent with target set to the negated Y velocity. Only the sign
     * matters because settleScroll snaps to scrollRange when target is positive and to 0
     * otherwise.
     */
    public class FlingRunnable
            implements Runnable
    {

        private FlingRunnable() {}

        @Override
        public void run()
        {
            settleScroll(target);
        }

        private int target;
    }

    /**
     * Both callbacks are empty, so a subclass overrides only what it needs. onScrolled is called
     * from onScrollChanged, and onScrollChange is called from scrollTo with a null view.
     */
    public static class ScrollListener implements NestedScrollView.OnScrollChangeListener {
        //本容器滚动时的回调
        public void onScrolled(int currentY, int totalY) {}

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                int oldScrollY) {}
    }









    
    /**
     * Id of the pointer whose Y drives the drag, or INVALID_POINTER (-1) when no gesture is being
     * tracked.
     */
    public int activePointerId;
    public boolean isBeingDragged;
    public VelocityTracker velocityTracker;
    public int minimumFlingVelocity;
    public int maximumFlingVelocity;
    public int touchSlop;
    /**
     * Whether the content consumed any distance in its last nested scroll; onNestedFling reads it
     * to decide whether a downward fling should expand the header.
     */
    private boolean consumedScroll;
    /**
     * Running total of window offsets reported by ancestors during the current gesture. It is
     * added to a copy of each event before velocity tracking and reset on ACTION_DOWN.
     */
    public int nestedYOffset;
    public int lastMotionY;
    /**
     * Passed as the offsetInWindow argument of both dispatch calls in onTouchEvent, so index 1
     * holds how far this view moved in the window.
     */
    public final int scrollConsumed[] = new int[2];//嵌套滑动子view滑动时的偏移量
    /**
     * Passed as the consumed argument of dispatchNestedPreScroll in onTouchEvent; index 1 is the
     * part of deltaY the ancestors took.
     */
    public final int scrollOffset[] = new int[2];
    public ScrollListener scrollChangeListener;
    private FlingRunnable flingRunnable;
    private ValueAnimator scrollAnimator;
    /**
     * Last dy handed to scrollBy by consumeScrollDelta or onNestedPreScroll.
     */
    public int lastScrollBy;
    /**
     * Maximum scrollY, refreshed from the header's getScrollHeight in both onMeasure and onLayout.
     */
    public int scrollRange;
    /**
     * Used only to check whether it is finished, to abort it and to spring back; nothing here
     * starts a fling on it.
     */
    public ScrollerCompat scroller;
    public HeaderScrollView scrollChild;
    public final NestedScrollingParentHelper parentHelper;
    public final NestedScrollingChildHelper childHelper;

    public CoordinatorLayout(Context context) {
        this(context, null);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Touch slop and fling velocity limits come from ViewConfiguration, already scaled for screen
     * density. Nested scrolling is enabled as a child so startNestedScroll reaches ancestors.
     */
    public CoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activePointerId = INVALID_POINTER;
        scroller = ScrollerCompat.create(getContext(), null);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        parentHelper = new NestedScrollingParentHelper(this);
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    /**
     * Cancelling the previous animator first keeps two animations from fighting over scrollY. Each
     * frame goes through scrollTo, so listeners see every step.
     */
    private void animateScrollTo(int to)
    {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        ValueAnimator animator = new ValueAnimator();
        scrollAnimator = animator;
        animator.setIntValues(new int[] {
            getScrollY(), to
        });
        // Returning to 0 eases out (FastOutSlowIn), while any other target accelerates toward the
        // end (FastOutLinearIn).
        if(to == 0)
        {
            animator.setInterpolator(new FastOutSlowInInterpolator());
        } else
        {
            animator.setInterpolator(new FastOutLinearInInterpolator());
        }
        animator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation)
            {
                try{
                    // The value is an Integer because setIntValues was used; a failed frame is
                    // printed and skipped, leaving the previous position.
                    int value = Integer.parseInt(animation.getAnimatedValue().toString());
                    scrollTo(0, value);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        });
        animator.start();
    }
    
    private void recycleVelocityTracker() {
        if (velocityTracker != null)
        {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Clamps the requested delta so scrollY stays within 0..scrollRange, then returns {applied,
     * leftover}. For example, with scrollY 30 and dy -50 it applies -30 and returns -20 as
     * leftover. With scrollY 80, range 100 and dy 50 it applies 20 and leaves 30. Inside the range
     * the leftover is 0.
     */
    private int[] consumeScrollDelta(int dyConsumed, int dyUnconsumed) {
        int scrollY = getScrollY();
        int consumed[] = new int[2];
        int unconsumed = 0;
        if (dyUnconsumed + scrollY < 0) {
            unconsumed = dyUnconsumed + getScrollY();
            dyUnconsumed = -getScrollY();
        } else if (dyUnconsumed + scrollY > scrollRange) {
            unconsumed = dyUnconsumed + scrollY - scrollRange;
            dyUnconsumed = scrollRange - getScrollY();
        }
        lastScrollBy = dyUnconsumed;
        scrollBy(0, dyUnconsumed);
        consumed[0] = dyUnconsumed;
        consumed[1] = unconsumed;
        return consumed;
    }
    
    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * When the lifted finger is the active one, tracking moves to index 1 or 0, whichever is not
     * lifting. Resetting lastMotionY prevents a jump in the next delta, and clearing the tracker
     * keeps the old finger's speed out of the velocity.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = (MotionEvent.ACTION_POINTER_INDEX_MASK & ev.getAction()) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        if (ev.getPointerId(pointerIndex) == activePointerId) {
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionY = (int) ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    /**
     * needScroll is true only when the fling has room to move. With scrollY 0 and velocity -500 it
     * is false, and with scrollY at scrollRange and velocity 500 it is also false. Ancestors get
     * the pre-fling first; if they take it, this view does nothing.
     */
    private void fling(int velocity) {
        int scrollY = getScrollY();
        boolean needScroll = false;
        if ((scrollY > 0 || velocity > 0) && (scrollY < getScrollRange() || velocity < 0)) {
            needScroll = true;
        }
        if (!dispatchNestedPreFling(0.0F, velocity)) {
            dispatchNestedFling(0.0F, velocity, needScroll);
            if(needScroll){
                settleScroll(velocity);
            }
        }
    }
    
    /**
     * These methods delegate to childHelper, so ancestors see this view as an ordinary
     * nested-scrolling child.
     */
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed)
    {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY)
    {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int consumed[], int offsetInWindow[])
    {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int offsetInWindow[])
    {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    /**
     * Returns the axes accepted as a parent. The vertical bit (2) is set while the content runs a
     * nested scroll, and onInterceptTouchEvent uses that to leave such drags to the content.
     */
    public int getNestedScrollAxes()
    {
        return parentHelper.getNestedScrollAxes();
    }

    public int getScrollRange()
    {
        return scrollRange;
    }

    public boolean hasNestedScrollingParent()
    {
        return childHelper.hasNestedScrollingParent();
    }

    public boolean isNestedScrollingEnabled()
    {
        return childHelper.isNestedScrollingEnabled();
    }

    /**
     * Removing the pending FlingRunnable keeps it from firing a second settle later. Positive
     * velocity snaps to scrollRange; zero or negative snaps to 0.
     */
    public void settleScroll(int velocity)
    {
        removeCallbacks(flingRunnable);
        animateScrollTo(velocity > 0 ? scrollRange : 0);
    }

    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // The pending fling runnable is removed only when the context check passes.
        if (SpanUtils.isContextValid(getContext())) {
            removeCallbacks(flingRunnable);
        }
    }

    /**
     * DOWN starts tracking and marks a drag if the scroller is still running. MOVE claims the
     * gesture once movement passes touchSlop and no vertical nested scroll with the content is
     * active. UP and CANCEL may post a settle. Any exception returns false, so the touched child
     * keeps the events.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        try{
        if (isEnabled())
        {
            int action = ev.getAction();
            // Once a drag is claimed, later moves are taken at once without further checks.
            if (action == MotionEvent.ACTION_MOVE && isBeingDragged)
            {
                return true;
            }
            switch (action & MotionEvent.ACTION_MASK)
            {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                ensureVelocityTracker();
                lastMotionY = (int)ev.getY();
                activePointerId = ev.getPointerId(0);
                scroller.computeScrollOffset();
                isBeingDragged = !scroller.isFinished();
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId != INVALID_POINTER)
                {
                    int pointerIndex = ev.findPointerIndex(activePointerId);
                    if (pointerIndex == INVALID_POINTER)
                    {
                        Log.e(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{})
                                + activePointerId + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else
                    {
                        int y = (int)ev.getY(pointerIndex);
                        if (Math.abs(y - lastMotionY) > touchSlop && (2 & getNestedScrollAxes()) == 0)
                        {
                            isBeingDragged = true;
                            lastMotionY = y;
                            nestedYOffset = 0;
                            ViewParent viewparent = getParent();
                            if (viewparent != null)
                            {
                                // Stops ancestors from stealing the drag this view has just
                                // claimed.
                                viewparent.requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isBeingDragged = false;
                activePointerId = INVALID_POINTER;
                // Units of 1000 give pixels per second, capped at maximumFlingVelocity. A finger
                // moving up gives a negative Y velocity. For example, -1200 becomes target 1200,
                // and the runnable snaps to scrollRange 20 ms later.
                velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                if (Math.abs(velocityTracker.getYVelocity()) > minimumFlingVelocity) {
                    flingRunnable = new FlingRunnable();
                    flingRunnable.target = (int)-velocityTracker.getYVelocity();
                    postDelayed(flingRunnable, 20L);
                }
                recycleVelocityTracker();
                // springBack returns true only when scrollY lies outside 0..scrollRange, and then
                // a redraw is scheduled.
                if (scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                stopNestedScroll();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            }
            // Every event seen while intercepting is recorded, so velocity at release includes the
            // moves made before the drag was claimed.
            if (velocityTracker != null) {
                velocityTracker.addMovement(ev);
            }
            return isBeingDragged;
        } else
        {
            return super.onInterceptTouchEvent(ev);
        }
        }catch (Exception e){
            return false;
        }
    }

    /**
     * The header is placed at the top at its measured height, and the content sits directly below
     * it. Child 0 must be a HeaderScrollView (otherwise the cast throws), and child 1 must exist.
     */
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        scrollChild = (HeaderScrollView)getChildAt(0);
        int y = 0;
        if (scrollChild != null)
        {
            y = scrollChild.getMeasuredHeight();
            scrollChild.layout(0, 0, getWidth(), y);
            scrollRange = scrollChild.getScrollHeight();
        }
        View view1 = getChildAt(1);
        view1.layout(0, y, getWidth(), y + view1.getMeasuredHeight());
    }

    /**
     * The content is measured exactly as tall as this view minus the header part that stays
     * visible when fully scrolled. For a 1000 px view, a 400 px header and scrollRange 300, h is
     * 100 and the content gets 900, so at full scroll 100 + 900 fills the view.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = 0;
        scrollChild = (HeaderScrollView)getChildAt(0);
        if (scrollChild != null) {
            scrollRange = scrollChild.getScrollHeight();
            h = scrollChild.getMeasuredHeight() - scrollRange;
        }

        getChildAt(1).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight() - h, MeasureSpec.EXACTLY));
    }

    /**
     * A downward fling (velocityY < 0) after the content consumed nothing animates back to 0,
     * reopening the header. Returning false lets the content fling too.
     */
    public boolean onNestedFling(View target, float velocityX, float velocityY,
                                 boolean consumed)
    {
        if(!consumedScroll){//子View已经没消费了
            if(velocityY < 0){//向下快速滑动
                //滚动回顶部
                animateScrollTo(0);
            }
        }
        return false;
    }

    /**
     * An upward fling while partly scrolled snaps to scrollRange; at scrollY 0 it does not. The
     * returned value comes only from ancestors.
     */
    public boolean onNestedPreFling(View target, float velocityX, float velocityY)
    {
        removeCallbacks(flingRunnable);
        if(velocityY > 0 && getScrollY() != 0){
            animateScrollTo(scrollRange);
        }
        return dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * Downward drags are left to the content, so it reaches its top before the header expands
     * through onNestedScroll. Upward drags go to ancestors first, then this view takes what fits.
     * For example, with scrollY 250, range 300 and dy 80, it takes 50 and leaves 30 for the
     * content.
     */
    public void onNestedPreScroll(View target, int dx, int dy, int consumed[])
    {
        if(dy < 0){//向上滚动
            return;
        }
        dispatchNestedPreScroll(dx, dy, consumed,null);
        //dy：用户手指划过的滚动距离(用户想要的理想值)
        //consumed:外层父容器已消费的距离
        //用户想要的理想值 - 外层父容器已消费的距离
        dy = dy - consumed[1];
        if(getScrollY() + dy > scrollRange){
            dy = scrollRange - getScrollY();
        }
        lastScrollBy = dy;
        scrollBy(0, dy);
        consumed[1] += dy;
    }

    /**
     * Distance the content could not use, such as pulling down at its top, is applied here within
     * range. The remainder is passed to ancestors.
     */
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed)
    {
        consumedScroll = dyConsumed != 0;
        //dyUnconsumed为需要父容器去处理的距离
        int s[] = consumeScrollDelta(dyConsumed, dyUnconsumed);
        dispatchNestedScroll(0, s[0], 0, s[1], null);
    }

    /**
     * Starting its own nested scroll lets this view's ancestors take part in the content's scroll.
     */
    public void onNestedScrollAccepted(View child, View target, int axes)
    {
        parentHelper.onNestedScrollAccepted(child, target, axes);
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollChild.onParentScrollChanged(getScrollY());
        if(scrollChangeListener != null){
            scrollChangeListener.onScrolled(getScrollY(),scrollRange);
        }
    }

    /**
     * Ends this view's role as a parent and then its role as a child.
     */
    public void onStopNestedScroll(View target)
    {
        parentHelper.onStopNestedScroll(target);
        stopNestedScroll();
    }

    /**
     * A copy of each event is shifted by nestedYOffset before velocity tracking, so movement of
     * this view in the window is not counted as finger speed. While enabled, every event is
     * consumed, even after an exception.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        try{
            if (!isEnabled())
                return super.onTouchEvent(ev);
            ensureVelocityTracker();
            int actionMasked;
            MotionEvent motionEvent = MotionEvent.obtain(ev);
            actionMasked = MotionEventCompat.getActionMasked(ev);
            if(actionMasked == 0){
                nestedYOffset = 0;
            }
            motionEvent.offsetLocation(0,nestedYOffset);
            switch (actionMasked){
                case MotionEvent.ACTION_DOWN:
                    if (getChildCount() == 0) {
                        return false;
                    }
                    isBeingDragged = !scroller.isFinished();
                    if(isBeingDragged){
                        ViewParent viewparent = getParent();
                        if (viewparent != null)
                        {
                            viewparent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    // Touching during a running scroll stops it where it is.
                    if(!scroller.isFinished()){
                        scroller.abortAnimation();
                    }
                    lastMotionY = (int) ev.getY();
                    activePointerId = ev.getPointerId(0);
                    startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int activePointerIndex = ev.findPointerIndex(activePointerId);
                    if (activePointerIndex == INVALID_POINTER) {
                        Log.e(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{})
                                + activePointerId + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else {
                        int y = (int) ev.getY(activePointerIndex);//活动指针在本View内的Y坐标
                        int deltaY = lastMotionY - y;//上次滑动的位置-这次滑动的位置(往上为正往下为负)
                        // deltaY is positive when the finger moves up. Ancestors get it first, and
                        // their share is subtracted.
                        if (dispatchNestedPreScroll(0, deltaY, scrollOffset, scrollConsumed)) {
                            deltaY -= scrollOffset[1];//减去父容器已经滑动的距离
                            motionEvent.offsetLocation(0, scrollConsumed[1]);
                            nestedYOffset += scrollConsumed[1];
                        }
                        // The slop is removed from the first dragging delta so content does not
                        // jump. For example, a delta of 20 with slop 8 scrolls 12.
                        if (!isBeingDragged && Math.abs(deltaY) > touchSlop) {
                            ViewParent parent = getParent();
                            if (parent != null) {
                                parent.requestDisallowInterceptTouchEvent(true);
                            }
                            isBeingDragged = true;
                            if (deltaY > 0)
                                deltaY -= touchSlop;//向上
                            else
                                deltaY += touchSlop;//向下
                        }
                        if (isBeingDragged) {
                            // Subtracting this view's window shift makes the next delta measure
                            // only finger movement.
                            lastMotionY = y - scrollConsumed[1];
                            int oldY = getScrollY();
                            consumeScrollDelta(0, deltaY);
                            // The actual consumption is read from the scrollY change. For example,
                            // with scrollY 290, range 300 and deltaY 25, this view consumes 10 and
                            // 15 goes upward.
                            int myConsumed = getScrollY() - oldY;
                            int myUnconsumed = deltaY - myConsumed;
                            if (dispatchNestedScroll(0, myConsumed, 0, myUnconsumed, scrollConsumed)) {
                                lastMotionY -= scrollConsumed[1];
                                motionEvent.offsetLocation(0, scrollConsumed[1]);
                                nestedYOffset += scrollConsumed[1];
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A newly pressed finger becomes the active pointer.
                    int pointerIndex = MotionEventCompat.getActionIndex(ev);
                    lastMotionY = (int) ev.getY(pointerIndex);//活动指针在本View内的Y坐标
                    activePointerId = ev.getPointerId(pointerIndex);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    onSecondaryPointerUp(ev);
                    // After a possible handoff, the position is reread for whichever pointer is
                    // now active.
                    lastMotionY = (int) ev.getY(ev.findPointerIndex(activePointerId));//活动指针在本View内的Y坐标
                    break;
                // After a possible fling, UP falls through to the CANCEL cleanup. The velocity is
                // negated so an upward finger motion scrolls toward scrollRange.
                case MotionEvent.ACTION_UP:
                    if(isBeingDragged){//手动触摸过
                        VelocityTracker velocityTracker = this.velocityTracker;
                        velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                        int yVelocity = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId);
                        if (Math.abs(yVelocity) > minimumFlingVelocity) {//大于最小惯性速度时才fling
                            fling(-yVelocity);
                        }
                    }
                case MotionEvent.ACTION_CANCEL:
                    activePointerId = INVALID_POINTER;
                    isBeingDragged = false;
                    recycleVelocityTracker();
                    stopNestedScroll();
                    break;
            }
            if (velocityTracker != null)
                velocityTracker.addMovement(motionEvent);
            // The copy was obtained from the pool above and must be recycled here.
            motionEvent.recycle();
        }catch (Exception  e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * When a child forbids interception, the tracker is dropped; onTouchEvent obtains a new one on
     * its next event.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (disallowIntercept) {
            recycleVelocityTracker();
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * The listener receives the requested x and y rather than clamped values, along with the old
     * position and a null view.
     */
    public void scrollTo(@Px int x, @Px int y) {
        int oldX = getScrollX();
        int oldY = getScrollY();
        super.scrollTo(x, y);
        if(scrollChangeListener != null){
            scrollChangeListener.onScrollChange(null,x,y,oldX,oldY);
        }
    }

    public void setNestedScrollingEnabled(boolean enabled)
    {
        childHelper.setNestedScrollingEnabled(enabled);
    }


    public void setScrollChangeListener(ScrollListener l){
        this.scrollChangeListener = l;
    }

    public boolean startNestedScroll(int axes)
    {
        return childHelper.startNestedScroll(axes);
    }

    public void stopNestedScroll()
    {
        childHelper.stopNestedScroll();
    }

    /**
     * Accepts only when the vertical bit (SCROLL_AXIS_VERTICAL, 2) is set, including for gestures
     * that carry both axes.
     */
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes)
    {
        //只接受垂直方向的嵌套滑动
        return (nestedScrollAxes & 2) != 0;
    }
}
