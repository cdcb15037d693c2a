/*
 * Extends PhotoView's attacher so that a vertical drag on the image can dismiss it. onDrag adds
 * each drag's dy to a running total and reports progress through SlideListener. On lift or cancel,
 * onTouch tells the listener whether the total reached GalleryDetailActivity.dragFadeDistancePx
 * and whether a second finger joined, then clears the total.
 */
package ctrip.common.component.gallery;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SlideDismissAttacher extends PhotoViewAttacher {
	private float dragDistance = 0;
	private boolean singlePointer = true;

	public SlideDismissAttacher(ImageView imageView) {
		super(imageView);
	}

	@Override
	public void onDrag(float dx, float dy) {
		super.onDrag(dx, dy);
		// compute the accumulated drag distance
		dragDistance = dragDistance + dy;

		// Only downward totals below the threshold are reported. With a 100 px threshold, drags of
		// 30, 40 and 50 report 30 and 70, nothing at 120, and lifting the finger then reports
		// slideOut as true.
		if (slideListener != null && dragDistance > 0
				&& dragDistance < GalleryDetailActivity.dragFadeDistancePx) {
			slideListener.onSlideDown((int) dragDistance);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX,
			float velocityY) {
		super.onFling(startX, startY, velocityX, velocityY);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		boolean handled = super.onTouch(v, ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			singlePointer = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			singlePointer = false;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// finger over, determine if the drag distance reached dismiss min

			if (dragDistance >= GalleryDetailActivity.dragFadeDistancePx) {
				slideListener.onSlideUp(true, singlePointer);
			} else {
				slideListener.onSlideUp(false, singlePointer);
			}
			// reset drag distance
			dragDistance = 0;
			break;
		}
		return handled;
	}

	public interface SlideListener {
		void onSlideUp(boolean slideOut, boolean singlePointer);

		void onSlideDown(int offset);
	}

	private SlideListener slideListener;

	public void setSlideListener(SlideListener slideListener) {
		this.slideListener = slideListener;
	}
}
