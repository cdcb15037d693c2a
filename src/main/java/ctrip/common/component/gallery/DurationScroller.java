/*
 * Scroller whose scroll animations always last the stored duration, which is 250 ms unless
 * setScrollDuration changes it. Both startScroll overloads ignore any duration argument and pass
 * the field to the five-argument superclass call. Set the duration before a scroll starts, because
 * a scroll already running keeps its old length.
 */
package ctrip.common.component.gallery;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller{
	public DurationScroller(Context context) {
		super(context);
	}
	public DurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator); 
	}
	private int duration = 250;

	@Override
	public void startScroll(int startX, int startY, int dx, int dy,
			int durationParam) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	public void setScrollDuration(int duration) {
		this.duration = duration;
	}

	public int getScrollDuration() {
		return duration;
	}
}
