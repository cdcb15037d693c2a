/*
 * ScrollingMovementMethod that first hands each touch event on its TextView to an optional
 * listener and then lets the superclass scroll the text as usual; the listener only observes and
 * cannot consume the event.
 */
package ctrip.common.component.gallery;

import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class TouchListenerMovementMethod extends ScrollingMovementMethod {

	public interface TouchEventListener{
		public void onTextTouch(TextView textview,MotionEvent event);
	}
	private TouchEventListener listener;
	
	public void setTouchListener(TouchEventListener l){
		listener = l;
	}
    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)  {
    	if(listener != null){
    		listener.onTextTouch(widget,event);
    	}
    	return super.onTouchEvent(widget, buffer, event);
    }
}
