package ctrip.business.imageloader;

/**
 * The image loader under its older name: it hands each call on to CtripImageLoader.
 */
public class ImageLoader {

    public static CtripImageLoader getInstance() {
        return CtripImageLoader.getInstance();
    }
}
