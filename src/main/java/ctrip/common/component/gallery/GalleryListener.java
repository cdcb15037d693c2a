/*
 * Callbacks for moving to another image group and for closing the gallery.
 */
package ctrip.common.component.gallery;

public interface GalleryListener {
	void onScrollToNextGroup(int category, ImageItem current, int position);//滑动到其他图片组时回调
	void onCloseGallery(int category, ImageItem current);//关闭图库时回调
}
