package ctrip.business.imageloader.util;

/**
 * The URL an image is fetched and cached under.
 */
public class ImageUrlUtils {

    /**
     * The URL to request for the image. Images are fetched from the URL they are named by: the app
     * has no image CDN rewrite rules, so the URL is returned trimmed and otherwise as it is.
     */
    public static String convertUrl(String url) {
        return url == null ? null : url.trim();
    }
}
