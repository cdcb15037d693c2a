package ctrip.android.view.scan.network;

import ctrip.android.http.BaseHTTPRequest;

import java.util.ArrayList;

/**
 * The OCR service for a passport: it gets the scanned image with the zone's text and letter
 * places and answers the holder's Chinese name.
 */
public class DoOCRPassport {

    public static class ParameterItem {
        public String key;
        public String value;
    }

    /** The original image (Base64), the zone's text, the card area and the letter places. */
    public static class RequestParamModel {
        public ArrayList<ParameterItem> parameterList;
        public String uuid;
        public String image;
        public String fullCardNo;
        public int cardX;
        public int cardY;
        public int cardWidth;
        public int cardHeight;
        public int width;
        public int height;
        public String letterPosition;
    }

    public static class DoOCRPassportRequest extends BaseHTTPRequest {
        public RequestParamModel requestParam;

        public DoOCRPassportRequest(RequestParamModel requestParam) {
            this.requestParam = requestParam;
        }

        @Override
        public String getPath() {
            return "ocr/DoOCRPassport.json";
        }
    }

    public static class DoOCRPassportResponse {
        public String cnFirstName;
        public String cnLastName;
    }
}
