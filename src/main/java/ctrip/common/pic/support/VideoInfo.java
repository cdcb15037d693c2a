/*
 * Holds one video's fields, set one by one by whatever scans the device; being Serializable, it
 * can be passed whole where Java serialization is used.
 */
package ctrip.common.pic.support;

import java.io.Serializable;

/**
 * One video found on the device: its file, name, album, creation time and length.
 */
public class VideoInfo implements Serializable {
    /**
     * Kept fixed so that serialized copies stay readable; it must change when the fields change in
     * an incompatible way.
     */
    private static final long serialVersionUID = 1L;
    private String videoPath;
    private String videoName;
    private String album;
    private String createTime;
    private long duration;

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
