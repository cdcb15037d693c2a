/*
 * Reads and writes EXIF metadata of image files through Android's ExifInterface. An instance is
 * used in order: openReadExif, then readAttributes to copy selected tags into fields, optional
 * edits to the public fields, then openWriteExif and writeAttributes to copy the non-null fields
 * onto a file. writeGpsToExif is a one-shot static that writes GPS tags in degree/minute/second
 * form, and dmsToDegrees turns such a tag back into decimal degrees.
 */
package ctrip.common.util;

import android.annotation.TargetApi;
import android.location.Location;
import android.media.ExifInterface;

import java.io.IOException;

@TargetApi(5)
public class ExifEditor {
    private String flash;
    private String make;
    private String model;
    private String orientation;
    public String gpsDateStamp = null;
    public String dateTime = null;
    public String gpsLatitude = null;
    public String gpsLatitudeRef = null;
    public String gpsLongitude = null;
    public String gpsLongitudeRef = null;
    public String imageWidth = null;
    public String imageLength = null;
    private String whiteBalance = null;
    private ExifInterface readExif = null;
    private ExifInterface writeExif = null;

    /**
     * The first argument's absolute value goes into GPSLatitude with N or S from its sign, and the
     * second into GPSLongitude with E or W; zero counts as S or W. Any failure, such as an
     * unreadable file, is printed and ignored.
     */
    public static void writeGpsToExif(String imagePath, double lon, double lat) {
        double altitude = Math.abs(lon);
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            // Location.convert with format 2 gives "D:M:S.fraction"; 121.4737 becomes about
            // "121:28:25.32", so the tag is "121/1,28/1,25/1" with the fraction of a second
            // dropped.
            String[] DMS = Location.convert(altitude, 2).split(":");
            String seconds = DMS[2].split("\\.").length != 0 ? DMS[2].split("\\.")[0] : DMS[2];
            exif.setAttribute("GPSLatitude", DMS[0] + "/1," + DMS[1] + "/1," + seconds + "/1");
            if (lon > 0.0d) {
                exif.setAttribute("GPSLatitudeRef", "N");
            } else {
                exif.setAttribute("GPSLatitudeRef", "S");
            }
            String[] DMS2 = Location.convert(Math.abs(lat), 2).split(":");
            String seconds2 = DMS2[2].split("\\.").length != 0 ? DMS2[2].split("\\.")[0] : DMS2[2];
            exif.setAttribute("GPSLongitude", DMS2[0] + "/1," + DMS2[1] + "/1," + seconds2 + "/1");
            if (lat > 0.0d) {
                exif.setAttribute("GPSLongitudeRef", "E");
            } else {
                exif.setAttribute("GPSLongitudeRef", "W");
            }
            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openReadExif(String filename) throws IOException {
        this.readExif = new ExifInterface(filename);
    }

    public void openWriteExif(String filename) throws IOException {
        this.writeExif = new ExifInterface(filename);
    }

    /**
     * Needs openReadExif first; tags absent from the file become null, and writeAttributes skips
     * null fields.
     */
    public void readAttributes() {
        this.dateTime = this.readExif.getAttribute("DateTime");
        this.flash = this.readExif.getAttribute("Flash");
        this.make = this.readExif.getAttribute("Make");
        this.model = this.readExif.getAttribute("Model");
        this.orientation = this.readExif.getAttribute("Orientation");
        this.gpsLatitude = this.readExif.getAttribute("GPSLatitude");
        this.gpsLatitudeRef = this.readExif.getAttribute("GPSLatitudeRef");
        this.gpsLongitude = this.readExif.getAttribute("GPSLongitude");
        this.gpsLongitudeRef = this.readExif.getAttribute("GPSLongitudeRef");
        this.whiteBalance = this.readExif.getAttribute("WhiteBalance");
        this.imageWidth = this.readExif.getAttribute("ImageWidth");
        this.imageLength = this.readExif.getAttribute("ImageLength");
    }

    /**
     * Parses "deg/den,min/den,sec/den" rationals: "31/1,30/1,36/1" gives 31 + 30/60 + 36/3600 =
     * 31.51, returned as -31.51 when f is "S" or "W". Malformed numbers or fewer than three parts
     * raise IllegalArgumentException.
     */
    public double dmsToDegrees(String DMS, String f) {
        try {
            String[] tempStr = DMS.split(",");
            String[] DStr = tempStr[0].split("/");
            double degrees = 0.0d + (Double.parseDouble(DStr[0].trim()) / Double.parseDouble(DStr[1].trim())) + 0.0d;
            String[] MStr = tempStr[1].split("/");
            double degrees2 = degrees + (Double.parseDouble(MStr[0].trim()) / Double.parseDouble(MStr[1].trim()) / 60.0d);
            String[] SStr = tempStr[2].split("/");
            double degrees3 = degrees2 + (Double.parseDouble(SStr[0].trim()) / Double.parseDouble(SStr[1].trim()) / 3600.0d);
            if (f.equals("S") || f.equals("W")) {
                return -degrees3;
            }
            return degrees3;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException();
        } catch (ArrayIndexOutOfBoundsException e2) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Does nothing until openWriteExif has been called; imageWidth, imageLength and gpsDateStamp
     * are not written.
     */
    public void writeAttributes() throws IOException {
        if (this.writeExif == null) {
            return;
        }
        if (this.dateTime != null) {
            this.writeExif.setAttribute("DateTime", this.dateTime);
        }
        if (this.flash != null) {
            this.writeExif.setAttribute("Flash", this.flash);
        }
        if (this.gpsLatitude != null) {
            this.writeExif.setAttribute("GPSLatitude", this.gpsLatitude);
        }
        if (this.gpsLatitudeRef != null) {
            this.writeExif.setAttribute("GPSLatitudeRef", this.gpsLatitudeRef);
        }
        if (this.gpsLongitude != null) {
            this.writeExif.setAttribute("GPSLongitude", this.gpsLongitude);
        }
        if (this.gpsLongitudeRef != null) {
            this.writeExif.setAttribute("GPSLongitudeRef", this.gpsLongitudeRef);
        }
        if (this.make != null) {
            this.writeExif.setAttribute("Make", this.make);
        }
        if (this.model != null) {
            this.writeExif.setAttribute("Model", this.model);
        }
        if (this.orientation != null) {
            this.writeExif.setAttribute("Orientation", this.orientation);
        }
        if (this.whiteBalance != null) {
            this.writeExif.setAttribute("WhiteBalance", this.whiteBalance);
        }
        // saveAttributes rewrites the file, so all the tags set above land in one write.
        this.writeExif.saveAttributes();
    }
}
