package ctrip.basebusiness.ui.scroll;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Animates a position in one of two modes: a timed scroll along an interpolator curve, or a fling
 * that slows at a constant rate and is held inside the bounds given to fling(). Callers poll
 * computeScrollOffset() once per frame.
 */
public class ScrollAnimator {
    private static final int DEFAULT_DURATION = 250;

    private Interpolator interpolator;
    private int finalX;
    private int finalY;
    private boolean finished;
    private int currX;
    private int currY;
    private int startX;
    private int startY;
    private int mode;
    private int minX;
    private int maxX;
    private int maxY;
    private int minY;
    private int duration;
    private long startTime;
    private float viscosity;
    private float viscousNormalize;
    private float deltaX;
    private float invDuration;
    private float deltaY;
    private float startVelocity;
    private float directionX = 0f;
    private float directionY = 1f;

    private final float deceleration;

    private static final int MODE_SCROLL = 0;
    private static final int MODE_FLING = 1;

    public ScrollAnimator(Context context, Interpolator interpolator) {
        finished = true;
        this.interpolator = interpolator;
        // Deceleration in pixels per second squared: density times 160 dpi times 386.0878
        // (standard gravity in inches per second squared) times scroll friction. For example,
        // density 2 with friction 0.015 gives 2 * 160 * 386.0878 * 0.015 ≈ 1853 px/s².
        deceleration = context.getResources().getDisplayMetrics().density * 160.0f * 386.0878f
                * ViewConfiguration.getScrollFriction();
    }

    public ScrollAnimator(Context context) {
        this(context, null);
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final int getDuration() {
        return duration;
    }

    public final int getCurrX() {
        return currX;
    }

    public final int getCurrY() {
        return currY;
    }

    /**
     * Only fling() sets startVelocity, and time is measured from the last start.
     */
    public float getCurrVelocity() {
        return startVelocity - deceleration * timePassed() / 1000.0f;
    }

    public final int getStartX() {
        return startX;
    }

    public final int getStartY() {
        return startY;
    }

    public final int getFinalX() {
        return finalX;
    }

    public final int getFinalY() {
        return finalY;
    }

    /**
     * Returns true for every running frame, including the frame that snaps to the final position.
     * It returns false only on calls made after the animation has finished, so callers keep
     * redrawing until it returns false.
     */
    public boolean computeScrollOffset() {
        if (finished) {
            return false;
        }

        // Uses the same animation clock as startTime, so the elapsed time cannot drift from the
        // start stamp.
        int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);

        if (timePassed < duration) {
            switch (mode) {
                case MODE_SCROLL:
                    // The fraction stays in [0, 1) here because timePassed < duration.
                    float sc = timePassed * invDuration;

                    // Map the elapsed fraction through the interpolator, or the viscous fluid curve if none is set
                    float value = interpolator == null ? viscousFluid(sc) : interpolator.getInterpolation(sc);

                    currX = startX + Math.round(deltaX * value);
                    currY = startY + Math.round(deltaY * value);
                    break;
                case MODE_FLING:
                    final float timePassedSeconds = timePassed / 1000.0f;
                    // Distance is v0·t − a·t²/2. With v0 = 2000, a = 1853 and t = 0.5 s, this
                    // gives 1000 − 231.6 ≈ 768 px.
                    final float distance = (startVelocity * timePassedSeconds)
                            - (deceleration * timePassedSeconds * timePassedSeconds / 2.0f);

                    // The distance is split along the unit direction and then clamped. The
                    // position never leaves the fling bounds, even mid-flight.
                    currX = startX + Math.round(distance * directionX);
                    currX = Math.min(currX, maxX);
                    currX = Math.max(currX, minX);

                    currY = startY + Math.round(distance * directionY);
                    currY = Math.min(currY, maxY);
                    currY = Math.max(currY, minY);
                    break;
            }
        } else {
            // Once the duration has elapsed, the position jumps to the final values. True is still
            // returned so this last position gets drawn.
            currX = finalX;
            currY = finalY;
            finished = true;
        }
        return true;
    }

    /**
     * Start scrolling by the given distance using the default duration.
     *
     * @param startX
     *               Initial X position
     * @param startY
     *               Initial Y position
     * @param dx
     *               X distance to travel
     * @param dy
     *               Y distance to travel
     */
    public void startScroll(int startX, int startY, int dx, int dy) {
        startScrollWithDuration(startX, startY, dx, dy, DEFAULT_DURATION);
    }

    public void startScrollWithDuration(int startX, int startY, int dx, int dy, int duration) {
        mode = MODE_SCROLL;
        finished = false;
        // With a duration of 0, the first poll goes straight to the end branch, so the infinite
        // invDuration is never used.
        this.duration = (int) duration;

        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        finalX = startX + dx;
        finalY = startY + dy;
        deltaX = dx;
        deltaY = dy;

        invDuration = 1.0f / this.duration;

        viscosity = 8.0f;

        // Order matters. The normaliser must be 1 while viscousFluid(1) is measured, and its
        // inverse is then stored so that viscousFluid(1) == 1 afterwards.
        viscousNormalize = 1.0f;
        viscousNormalize = viscousFluid(1.0f);
        viscousNormalize = 1.0f / viscousNormalize;
    }

    /**
     * Start scrolling based on a fling gesture. The distance travelled will depend on the initial velocity of the
     * fling.
     *
     * @param startX
     *               Initial X position
     * @param startY
     *               Initial Y position
     * @param velocityX
     *                  Initial horizontal velocity in pixels per second
     * @param velocityY
     *                  Initial vertical velocity in pixels per second
     * @param minX
     *             Minimum X value. The scroller will not scroll past this point.
     * @param maxX
     *             Maximum X value. The scroller will not scroll past this point.
     * @param minY
     *             Minimum Y value. The scroller will not scroll past this point.
     * @param maxY
     *             Maximum Y value. The scroller will not scroll past this point.
     */
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        mode = MODE_FLING;
        finished = false;

        final float velocity = (float) Math.hypot(velocityX, velocityY);

        startVelocity = velocity;
        // This is the time for the velocity to reach zero, 1000·v/a ms. For v = 2000 and a = 1853
        // it is about 1079 ms. Zero velocity gives a duration of 0.
        duration = (int) (1000.0f * velocity / deceleration); // Duration is in milliseconds
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        // At zero velocity both directions fall back to 1. This is harmless because the distance
        // is then 0.
        directionX = velocity == 0f ? 1f : velocityX / velocity;
        directionY = velocity == 0f ? 1f : velocityY / velocity;

        final float coeffX = velocity == 0.0f ? 1.0f : velocityX / velocity;
        final float coeffY = velocity == 0.0f ? 1.0f : velocityY / velocity;

        // Stopping distance is v²/(2a). For example, 2000² / (2 * 1853) ≈ 1079 px, truncated to an
        // int.
        int totalDistance = (int) (velocity * velocity / (2.0f * deceleration));

        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;

        finalX = startX + Math.round(totalDistance * coeffX);
        // Pin to minX <= finalX <= maxX
        finalX = Math.min(finalX, this.maxX);
        finalX = Math.max(finalX, this.minX);

        finalY = startY + Math.round(totalDistance * coeffY);
        // Pin to minY <= finalY <= maxY
        finalY = Math.min(finalY, this.maxY);
        finalY = Math.max(finalY, this.minY);
    }

    /**
     * The input is scaled by viscosity. Below 1 the curve is x − (1 − e^−x), which reaches 1/e at
     * x = 1. The second branch starts at 1/e and adds (1 − 1/e) times the remainder, so the two
     * pieces meet without a jump.
     */
    private float viscousFluid(float x) {
        x *= viscosity;
        if (x < 1.0f) {
            x -= (1.0f - (float) Math.exp(-x));
        } else {
            float start = 0.36787945f;
            x = 1.0f - (float) Math.exp(1.0f - x);
            x = start + x * 0.63212055f;
        }
        x *= viscousNormalize;
        return x;
    }

    public void abortAnimation() {
        currX = finalX;
        currY = finalY;
        finished = true;
    }

    /**
     * The new duration is counted from now. invDuration is refreshed so the scroll fraction stays
     * consistent. A fling's path does not change, but it keeps running until the new end.
     */
    public void extendDuration(int extend) {
        int passed = timePassed();
        duration = passed + extend;
        invDuration = 1.0f / duration;
        finished = false;
    }

    public int timePassed() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
    }

    /**
     * Retargets a scroll by recomputing deltaX. A fling ignores deltaX and only snaps to the new
     * finalX at the end.
     */
    public void setFinalX(int x) {
        finalX = x;
        deltaX = finalX - startX;
        finished = false;
    }

    public void setFinalY(int y) {
        finalY = y;
        deltaY = finalY - startY;
        finished = false;
    }
}
