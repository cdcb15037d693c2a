/*
 * Small helpers for the calendar list: a fixed cell width computed once from the window width, a
 * scroll that brings a given row to the list top, and a same-day test for two Calendars. The
 * scroll helper starts a smooth scroll and, once scrolling stops, jumps to the row with
 * setSelection.
 */
package ctrip.basebusiness.ui.calendar;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;

import ctrip.foundation.util.DeviceUtil;

import java.util.Calendar;

/**
 * calendar helper
 */
final class CalendarViewUtil {

	/**单元格标准宽度*/
	private static int cellWidth = DeviceUtil.getWindowWidth() * 11 / 10 / 7;

	/** 
	 * 获取calendarday cell的标准宽
	 */
    static int getCellWidth() {
    	// Computed once when the class loads as window width × 11 / 10 / 7 in integer steps; a
    	// 1080-pixel window gives 11880 / 10 = 1188, then 1188 / 7 = 169.
    	return cellWidth;
    }

    /**
     * 滚动列表到指定的相对位置(一般用于滚动到指定日期)
     * @param listView
     * @param position
     * @param offset 平滑滚动的时长(毫秒), <=0时使用默认时长
     */
	static void scrollListToDay(final AbsListView listView, final int position, final int offset) {
		View c = getChildViewAt(listView, position);
		// Scrolling is skipped only when the row is on screen and either flush with the top or
		// below it while the list cannot scroll further down; an off-screen row or one partly
		// above the top always scrolls.
		if (c == null || (c.getTop() != 0 && ( c.getTop() <= 0  || listView.canScrollVertically(1)))) {
            // The listener removes itself when the list goes idle and posts setSelection, so the
            // final position is exact even if the smooth scroll stopped short.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(final AbsListView view, int scrollState) {
                    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                        // 滚动停止后再精确定位到指定位置
                        view.setOnScrollListener(null);
                        // new Handler() uses the calling thread's Looper, so this helper must run
                        // on a thread that has one, normally the UI thread.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.setSelection(position);
                            }
                        });
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
            });
            // Posting the scroll puts the listener in place before scrolling starts; offset is
            // passed as the smooth-scroll duration only when positive.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (offset <= 0) {
                        listView.smoothScrollToPositionFromTop(position, 0);
                    } else {
                        listView.smoothScrollToPositionFromTop(position, 0, offset);
                    }
                }
            });
		}
	}

	/**
	 * 获取Calendar单元格item view
	 * @param adapterView
	 * @param position(单元格索引)
	 * @return itemview 
	 */
	private static View getChildViewAt(AdapterView adapterView, int position) {
		// Converts the adapter position to a child index; rows not currently laid out give null.
		int index = position - adapterView.getFirstVisiblePosition();
		if (index < 0 || index >= adapterView.getChildCount()) {
			return null;
		}
		return adapterView.getChildAt(index);
	}


	/**
	 * 判断两个日期是否为同一天
	 * @param dateA
	 * @param dateB
	 */
	public static boolean isSameDay(Calendar dateA, Calendar dateB){
		if (dateA == null || dateB == null) {
			return false;
		}
		// Compares year and day-of-year as each Calendar reports them in its own zone; time of day
		// is ignored, and a null on either side gives false.
		return dateA.get(Calendar.YEAR) == dateB.get(Calendar.YEAR)
				&& dateA.get(Calendar.DAY_OF_YEAR) == dateB.get(Calendar.DAY_OF_YEAR);
	}
}
