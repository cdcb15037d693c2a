package ctrip.android.view.scan.network;

import ctrip.android.http.BaseHTTPRequest;

import java.util.ArrayList;

/**
 * The OCR service for an ID card: it gets the scanned image with the number's place on it and
 * answers the name on the card.
 */
public class DoOCR {

    public static class ParameterItem {
        public String key;
        public String value;
    }

    /** The original image (Base64), the card area and the number's area in it, and the number. */
    public static class RequestParamModel {
        public ArrayList<ParameterItem> parameterList;
        public String uuid;
        public String image;
        public int cardX;
        public int cardY;
        public int cardWidth;
        public int cardHeight;
        public int width;
        public int height;
        public float positionIdX;
        public float positionIdY;
        public float positionIdWidth;
        public float positionIdHeight;
        public String cardNo;
    }

    public static class DoOCRRequest extends BaseHTTPRequest {
        public RequestParamModel requestParam;

        public DoOCRRequest(RequestParamModel requestParam) {
            this.requestParam = requestParam;
        }

        @Override
        public String getPath() {
            return "ocr/DoOCR.json";
        }
    }

    /** The name read, the card number read, and the name's area as "x,y,width,height". */
    public static class DoOCRResponse {
        public String name;
        public String idCardNo;
        public String namePosition;
    }
}
