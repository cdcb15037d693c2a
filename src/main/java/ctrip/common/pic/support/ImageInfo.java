/*
 * Serializable record for one picture: its path variants, display names, id, rotation, checked
 * state and position, read by the album list and its picture views.
 */
package ctrip.common.pic.support;

import java.io.Serializable;

public class ImageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String path;
    public String thumbPath;
    public String allPath;
    public String createTime;
    public String displayName = "";
    public String nickName = "";
    public int id;
    public String desp = "";
    public int rotate; // 图片角度
    public boolean isChecked = false;
    public int position = -1;

    public static ImageInfo obtain(String path) {
        ImageInfo image = new ImageInfo();
        // Only allPath is set; path and thumbPath stay null, and position keeps its default of -1.
        image.allPath = path;
        return image;
    }
}
