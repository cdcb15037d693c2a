/*
 * Base type of every scan result, which the scan screens fill in and the scanner's callback
 * receives. It is Serializable because it moves between screens in a Bundle: the decode answer
 * carries it under "result", and ScanConfirmActivity reads it from the "ResultModel" extra.
 * Subclasses add the fields of their card. Any field added here must itself be serializable.
 * getBase64FromPath turns one of the images saved during the scan into Base64 text.
 */
package ctrip.android.view.scan;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a scan found, with the images it saved on the way. scanSource is "fromScan" for a camera
 * frame and "fromPic" for a picture.
 */
public class CTScanResultModel implements Serializable {
    /**
     * The enum is serializable by name, so the card type survives the trip between screens.
     */
    private CTScanParamsModel.CTScanCardType cardType;
    private String scanSource;
    private String uuid;
    private String resultCode;
    private String scanResultStr;
    private String photoOriginalPath;
    /**
     * ArrayList is used rather than List because it is Serializable. Each entry is the path of an
     * image file saved during the scan.
     */
    private ArrayList<String> bmpPathList;

    public void setCardType(CTScanParamsModel.CTScanCardType cardType) {
        this.cardType = cardType;
    }

    public String getScanSource() {
        return scanSource;
    }

    public void setScanSource(String scanSource) {
        this.scanSource = scanSource;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getScanResultStr() {
        return scanResultStr;
    }

    public void setScanResultStr(String scanResultStr) {
        this.scanResultStr = scanResultStr;
    }

    public void setPhotoOriginalPath(String photoOriginalPath) {
        this.photoOriginalPath = photoOriginalPath;
    }

    public ArrayList<String> getBmpPathList() {
        return bmpPathList;
    }

    public void setBmpPathList(ArrayList<String> bmpPathList) {
        this.bmpPathList = bmpPathList;
    }

    /**
     * The Base64 of the saved image whose path ends with fileName, or null when there is none or it
     * can't be read.
     */
    public String getBase64FromPath(String fileName) {
        // Without saved images there is nothing to encode, so the result is null.
        if (bmpPathList == null) {
            return null;
        }
        // The first path ending with fileName wins. For example, "card.jpg" also matches
        // "/x/idcard.jpg". An empty fileName matches the first non-null path, and a null fileName
        // throws, because String.endsWith rejects null.
        for (String path : bmpPathList) {
            if (path != null && path.endsWith(fileName)) {
                // try-with-resources closes the file on every exit. A read error returns null at
                // once, without trying later matching paths.
                try (InputStream in = new FileInputStream(path)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // The whole file is gathered in memory in chunks of 8192 bytes before
                    // encoding.
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    // NO_WRAP keeps the Base64 on one line, with no line breaks every 76
                    // characters.
                    return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
