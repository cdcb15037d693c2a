/*
 * A Handler on a decode thread's looper. It takes camera frames from scan_decode messages and runs
 * recognition through the capture activity, then posts success or failure to that activity's
 * handler. A scan_quit message stops the loop. Static members hold native-scan state: the
 * character position array and string, and the first-focus timestamp. They also load the same
 * native library.
 */
package ctrip.android.view.myctrip.views.passenger;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ctrip.android.view.scan.CTScanResultModel;
import ctrip.android.view.scan.R;
import ctrip.android.view.scan.activity.CaptureActivity;
import ctrip.android.view.scan.activity.ScanNoFrameActivity;
import ctrip.foundation.FoundationContextHolder;

public class LibScanPassport extends Handler {

	private static int[] cPosition = new int[176];
	private final CaptureActivity activity;

	private final Context context;
	
	/**
	 * Cleared by scan_quit so messages still queued afterwards are ignored.
	 */
	private boolean running = true;
	private static long cFirstFocusTime;
	private static String cPositionsStr;
	

	public LibScanPassport(CaptureActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void handleMessage(Message message) {
		if (!running)
			return;
		if (message.what == R.id.scan_decode) {
			// message.obj carries the frame bytes, arg1 the width and arg2 the height.
			byte[] data = (byte[]) message.obj;
			ocr(data, message.arg1, message.arg2);
		} else if (message.what == R.id.scan_quit) {
			running = false;
			// Quits the looper of the thread handling this message, which ends that decode
			// thread's loop.
			Looper.myLooper().quit();
		}
	}

	private void ocr(byte[] data, int w, int h) {

		// Only a ScanNoFrameActivity decodes frames; for any other activity the frame is dropped
		// and no result message is sent.
		if (activity instanceof ScanNoFrameActivity) {
			CTScanResultModel rawResult = ((ScanNoFrameActivity)this.activity).scanFromData(data, w, h);
			Handler handler = this.activity.getHandler();
			// If the activity's handler is gone, the result is discarded.
			if (handler == null) {
				return;
			}
			Message msg;
			if (rawResult != null) {
				// A success result is tagged "fromScan" and sent in a bundle under "result".
				rawResult.setScanSource("fromScan");
				msg = Message.obtain(handler, R.id.scan_decode_succeeded);
				Bundle bundle = new Bundle();
				bundle.putSerializable("result", rawResult);
				msg.setData(bundle);
				msg.sendToTarget();
			} else {
				msg = Message.obtain(handler, R.id.scan_decode_failed);
				msg.sendToTarget();
			}

		}
	}
	

	
	public static void setPostion(int[] p) {
		cPosition = p;
	}

	public static void setPositionsStr(String str) {
		cPositionsStr = str;
	}
	
	public static String getPositionsStr(){
		return cPositionsStr;
	}
	
	public static Object getAppContext() {
		return FoundationContextHolder.getApplication().getApplicationContext();
	}

	/**
	 * Records only the first call since the last clear; later calls keep the earlier time.
	 */
	public static void setFirstFocusTime(){
		if(cFirstFocusTime == 0){
			cFirstFocusTime = System.currentTimeMillis();
		}
	}
	
	public static long getFirstFocusTime(){
		return cFirstFocusTime ;
	}
	
	/**
	 * Resets the timestamp so the next setFirstFocusTime records again.
	 */
	public static void clear(){
		cFirstFocusTime = 0;
	}
	
	static {
		try {
			System.loadLibrary("cardscan");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static synchronized, so all calls are serialized on the class lock.
	 */
	public static synchronized native String scanByte(byte[] data, int width,
			int height, int mode, int pt_left, int pt_top, int pt_right,
			int pt_bottom);

	public static class PP {

		public int left;

		public int top;

		public int right;

		public int bottom;
	}

	public static boolean isTestB() {
		return true;
	}

	/**
	 * Uses the same four-ints-per-index layout as the position array above, so i=1 reads elements
	 * 4 to 7.
	 */
	public static PP getCharPosition(int i) {
		PP rect = new PP();
		rect.left = cPosition[i * 4];
		rect.top = cPosition[i * 4 + 1];
		rect.right = cPosition[i * 4 + 2];
		rect.bottom = cPosition[i * 4 + 3];

		return rect;
	}
	
}
