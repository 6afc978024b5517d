// Stand-in for the platform: the full URL of a stored image, on the image server that the
// system property image.server.url names (this machine by default).
package kd.hr.hbp.common.util;

public final class HRImageUrlUtil {

    private HRImageUrlUtil() {
    }

    public static String getImageFullUrl(String path) {
        if (HRStringUtils.isEmpty(path) || path.startsWith("http")) {
            return path;
        }
        return System.getProperty("image.server.url", "http://localhost:8080/images/") + path;
    }
}
