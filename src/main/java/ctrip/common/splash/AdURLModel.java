package ctrip.common.splash;

import java.io.Serializable;

/**
 * One start-page ad as the server sent it. The list of these is kept as a serialized file, so a
 * change of fields must change serialVersionUID (the old file is then dropped).
 */
public class AdURLModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Shown from startTime to endTime, "yyyy-MM-dd HH:mm:ss". */
    public String startTime;
    public String endTime;
    /** The ad's id, used in logs and as the key of its show count. */
    public String idForUBT;
    public String positionID;
    /** The image or video file. */
    public String imageURL;
    public String width;
    public String height;
    /** Opened when the ad is tapped; empty for none. */
    public String actionURL;
    /** The file's MD5, or empty when it is not checked. */
    public String srcMD5;
    /** The custom button's image. */
    public String buttonImgUrl;
    /** Shows allowed a day. */
    public int displayCount;
    /** 0 image, 1 video. */
    public int materialType;
    /** The lower value is shown first. */
    public int priority;
    /** 1 when a tap on the ad itself opens actionURL. */
    public int clickType;
    /** Seconds on screen. */
    public double displayTime;
    /** The custom button's centre, as fractions of the screen's width and height. */
    public double offsetX;
    public double offsetY;
    public boolean showDiyButton;
}
