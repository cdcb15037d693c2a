/*
 * Serializable value holder for one album: its id, bucket identifiers, display name, image list
 * and counts of total and selected photos. createDefaultAlbum builds the catch-all entry with id
 * 0, an empty bucket id and a fixed display name.
 */
package ctrip.common.pic.support;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

public class AlbumInfo implements Serializable {
    private static final long serialVersionUID = 1;
    public int id;
    public LinkedList<VideoInfo> videos;
    /**
     * Starts as an empty list, while videos stays null until something assigns it.
     */
    public ArrayList<ImageInfo> images = new ArrayList<>();
    public String path;
    public int selectNumber = 0;// 相册中被选中的图片张数
    public String mBucketId;
    public String mBucketName;
    public String displayName = "";
    public int mCount = 0;// 总照片数

    public AlbumInfo() {
    }

    public static AlbumInfo createDefaultAlbum() {
        AlbumInfo defaultAlbum = new AlbumInfo();
        defaultAlbum.mBucketId = "";
        defaultAlbum.id = 0;
        defaultAlbum.displayName = "所有照片";
        return defaultAlbum;
    }
}
