/*
 * Expandable-list adapter base that is also the list's scroll listener and section indexer, and
 * supplies the state for a header pinned at the top. onScroll passes the first visible position to
 * an AmazingListView. getPinnedHeaderState turns a flat position into GONE, VISIBLE or PUSHED_UP
 * using the two abstract position/section mappings. The final getGroupView wraps the subclass's
 * getAmazingView, so every group row goes through bindSectionHeader.
 */
package ctrip.android.view.widget.AmazingListView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.SectionIndexer;

public abstract class AmazingAdapter extends BaseExpandableListAdapter implements AbsListView.OnScrollListener, SectionIndexer {

    public static final String TAG = AmazingAdapter.class.getSimpleName();

    // Constants to define the state of the pinned header view.
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    public AmazingAdapter() {


    }

    /**
     * 从AmazingListView传递PinnedHeaderState输出信息给这个适配器.本方法用于决定是尽量把PinnedHeader放在这个position上面,
     * 还是尽量向上滚动.根据你的SectionIndexer估计的数据,返回PINNED_HEADER_VISIBLE 或 PINNED_HEADER_PUSHED_UP
     */
    public int getPinnedHeaderState(int position) {
        // A negative position or an empty adapter leaves nothing to pin, so the header is hidden.
        if (position < 0 || getGroupCount() == 0) {
            return PINNED_HEADER_GONE;
        }

		/*
         * 参数position代表的是ListView显示的当前第一个元素的位置.如果当前position是最后一个Item,或者说position+1代表的是一个新的Section的开始，那么把PinHeader往上推
		 */
        int groupPosition = getSectionForContainChildPosition(position);
        // Example: section 0 holds positions 0 to 4 and section 1 starts at 5. Position 4 maps to
        // group 0, nextSectionPosition is 5, and 4 == 5 - 1 gives PUSHED_UP, while position 3
        // stays VISIBLE. A result of -1 is read as no further section, so the last section is
        // never pushed up.
        int nextSectionPosition = getContainChildPositionForSection(groupPosition + 1);

        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }

        return PINNED_HEADER_VISIBLE;
    }


    /**
     * AmazingAdapter默认的OnScrollListener回调方法,Section使用者可以自定义自己的OnScrollListener
     */

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Runs only when this adapter is registered as the list's scroll listener, and other list
        // types are ignored.
        if (view instanceof AmazingListView) {
            ((AmazingListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 配置固定在顶部的headerView
     */
    public abstract void configurePinnedHeader(View headerView, int position, int alpha);

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = getAmazingView(groupPosition, isExpanded, convertView, parent);
        // The flag is true only for the first group of its section. If sections start at groups 0
        // and 3, group 3 maps to section 1, which starts at 3, so the flag is true. Group 4 also
        // maps to section 1, but 3 != 4, so it is false.
        bindSectionHeader(view, groupPosition, getPositionForSection(getSectionForPosition(groupPosition)) == groupPosition);
        return view;
    }

    /**
     * 代替getGroupView由子类实现，getGroupView不可重写
     */
    public abstract View getAmazingView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);


    /**
     * 根据getGroupView(groupPosition)的position判断headerView是否隐藏
     */
    protected abstract void bindSectionHeader(View view, int groupPosition, boolean displaySectionHeader);


    /**
     * Maps a flat list position to its section index. getPinnedHeaderState uses this and the
     * inverse below, whose -1 result means no such section.
     */
    protected abstract int getSectionForContainChildPosition(int containChildPosition);

    protected abstract int getContainChildPositionForSection(int sectionIndex);

}
