/*
 * Loads the native "cardscan" library when the class initializes and exposes its ID-card scan
 * call. It also keeps a flat position array that getCharPosition reads as rectangles.
 */
package ctrip.android.view.myctrip.views.passenger;

import ctrip.foundation.FoundationContextHolder;

public class LibScanIDCard {
	public static class IC {

		public int left;

		public int top;

		public int right;

		public int bottom;
	}

	/**
	 * Holds four ints per character: left, top, right, bottom. The initial 176 ints cover indexes
	 * 0 to 43 until setPostion replaces the array.
	 */
	private static int[] cPosition = new int[176];

	public static void setPostion(int[] p) {
		cPosition = p;
	}

	public static Object getAppContext() {
		return FoundationContextHolder.getApplication().getApplicationContext();
	}

	/**
	 * Index i reads elements i*4 to i*4+3, so i=2 reads 8 to 11. An index past the array's end
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static IC getCharPosition(int i){

		IC rect = new IC();
		rect.left = cPosition[i*4];
		rect.top = cPosition[i*4+1];
		rect.right = cPosition[i*4+2];
		rect.bottom = cPosition[i*4+3];
		
		return rect;
	}
	
	static {
		// A load failure is only printed; a later native call then throws UnsatisfiedLinkError.
		try {
			System.loadLibrary("cardscan");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	public static native String scanByteIDCard(byte[] data, int width,
			int height, int mode, int pt_left, int pt_top, int pt_right,
			int pt_bottom);
	
	public static boolean isTestB(){
		return true;
	}
}
