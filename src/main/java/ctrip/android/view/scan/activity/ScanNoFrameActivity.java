/*
 * Reads an ID-card number or a passport's machine-readable text from a camera preview frame or
 * from a picked picture, saves cropped image regions to external storage, builds a result model
 * and hands it to the scanner. scanFromData handles a preview frame: it saves the full frame and
 * the framing-rectangle crop, runs the native recognizer for the current card type, and passes the
 * text to checkICAndFinish (type 0) or checkPPAndFinish (type 1). onActivityResult does the same
 * for a picture result under request code 101. Those two checkers set resultStatus to COMPLETE
 * only for result code "2" or "3", and completeAndFinish then fills the shared params map and
 * either posts an OCR request, whose callback ends the screen, or finishes directly. The params
 * map, areaRect, idScaleX/idScaleY and lable are shared between these calls, so the scale factors
 * must be set before checkICAndFinish reads them.
 */
package ctrip.android.view.scan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.view.myctrip.views.passenger.LibScanIDCard;
import ctrip.android.view.myctrip.views.passenger.LibScanPassport;
import ctrip.android.view.scan.CTScanIDCardResultData;
import ctrip.android.view.scan.CTScanIDCardResultModel;
import ctrip.android.view.scan.CTScanParamsModel;
import ctrip.android.view.scan.CTScanPassportResultData;
import ctrip.android.view.scan.CTScanPassportResultModel;
import ctrip.android.view.scan.CTScanResultModel;
import ctrip.android.view.scan.CTScanner;
import ctrip.android.view.scan.R;
import ctrip.android.view.scan.network.DoOCR;
import ctrip.android.view.scan.network.DoOCRPassport;
import ctrip.android.view.scan.util.BitmapUtil;
import ctrip.android.view.scan.util.ScanUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Works on state inherited from CaptureActivity (scanner, mScanResultModel, resultStatus,
 * mCardType, cameraManager, startTime), and dispatches on mCardType, where 0 is handled as an ID
 * card and 1 as a passport.
 */
public class ScanNoFrameActivity extends CaptureActivity {

    private static final String TAG_SCAN_PROCESS_DIALOG = "scan_process_dialog";
    private String TAG = "ScanNoFrameActivity";
    /**
     * Framing rectangle in full-frame pixel coordinates for the current card type. It is set per
     * preview frame in scanFromData or read from the picture-result extras, and its left/top
     * offsets turn crop-relative positions into full-frame positions.
     */
    private Rect areaRect;
    /**
     * Ratios of a 407×100 space to the cropped region's size, set before the crop is resized.
     * Dividing a coordinate in that space by them gives crop pixels: a crop 814 wide gives
     * idScaleX 0.5, so an x of 100 maps to 200.
     */
    private float idScaleX, idScaleY;
    /**
     * Raw map shared by the scan methods and completeAndFinish, holding image sizes, the card
     * rectangle, ID positions, base64 images and recognized fields. The OCR request models read
     * values back with (Integer) and (float) casts, so each key must be put with the matching
     * boxed type.
     */
    private HashMap params;
    /**
     * Counter passed to both native recognizers on every call; it rises by one for each result
     * that passes validation and is reset to 0 in onStop.
     */
    private int lable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Timer created with 30 000 ms and 1 000 ms arguments; onStop cancels it.
        time = new TimeCount(30 * 1000, 1000);
        setContentView(R.layout.myctrip_no_frame_scan_layout);
        // The scanner is looked up by the inherited scanManagerID; completeAndFinish dispatches
        // nothing while it is null.
        scanner = CTScanner.findInstance(scanManagerID);
        // Asks for camera and storage access under request code 2; storage is needed because every
        // frame is written under the external storage root.
        PermissionsDispatcher.checkPermissions(this, 2, permissionListener, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});

    }

    @Override
    public void handleResult(CTScanResultModel mScanResultModel) {
        // Stores the model first so that completeAndFinish, which switches on the inherited
        // resultStatus, sees it.
        this.mScanResultModel = mScanResultModel;
        completeAndFinish();
    }


    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set again on every resume. The back image marks the scan as cancelled
        // and stops the preview, so completeAndFinish then calls finishCancel and closes the
        // screen.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultStatus = CTScanResultStatus.CANCEL;
                cameraManager.stopPreview();
                completeAndFinish();
            }
        });
        // Restarts the preview with no delay on every resume, including a return from another
        // screen.
        restartPreviewAfterDelay(0L);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the recognizer counter, clears the passport library's state and cancels the
        // timer, so a later return starts a fresh scan.
        lable = 0;
        LibScanPassport.clear();
        time.cancel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is marked as a cancel and reported to the scanner before the key is passed
        // on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resultStatus = CTScanResultStatus.CANCEL;
            completeAndFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Turns one preview frame into a scan result, or null when no result is ready. It returns
     * early for picture results, for empty data, for a missing passport rectangle and for card
     * types other than 0 and 1; otherwise it returns whatever the matching checker returns.
     */
    public CTScanResultModel scanFromData(byte[] data, int width, int height) {
        CTScanResultModel result = null;
        // Once a picture result is stored, later preview frames are ignored so they cannot
        // overwrite it.
        if (mScanResultModel != null && "fromPic".equalsIgnoreCase(mScanResultModel.getScanSource()))
            return result;
        // A new map is made for each frame, so keys from an earlier frame never mix with this one.
        params = new HashMap();
        Bitmap bitmap = ScanUtil.getBitmapFromPreview(data, width, height);
        // Images go to a CardScan folder under the external storage root; it is created if absent
        // and passed to BitmapUtil.trimFile before each save.
        String bmp_path = android.os.Environment.getExternalStorageDirectory()
                + File.separator + "CardScan" + File.separator;
        File bmp_file = new File(bmp_path);
        if (!bmp_file.exists()) {
            bmp_file.mkdirs();
        }
        BitmapUtil.trimFile(bmp_file);
        File bmpFile = new File(bmp_file, "original.jpg");
        String bmpPath = bmpFile.getAbsolutePath();
        // Saved as original.jpg; completeAndFinish and the ID OCR callback both look this image up
        // by that name.
        BitmapUtil.saveMyBitmap(bmpPath, bitmap);
        ArrayList bmpPathList = new ArrayList();
        bmpPathList.add(bmpPath);

        params.put("imgWidth", width);
        params.put("imgHeight", height);

        // Only an empty buffer skips recognition; the full bitmap above has already been built and
        // saved.
        if (data.length != 0) {
            areaRect = null;
            if (mCardType == 0) {
                // Crops the framing rectangle out of the full frame; the rectangle must lie inside
                // the bitmap for createBitmap to succeed.
                areaRect = getCameraManager().getFramingRectInPreview(mCardType);
                Bitmap dstbmp = Bitmap.createBitmap(bitmap, areaRect.left, areaRect.top,
                        areaRect.width(), areaRect.height());
                // Scales are taken from the crop before resizeBitmap changes it, so they map
                // positions in the resized image back to crop pixels. For example, a 814×200 crop
                // gives idScaleX 0.5 and idScaleY 0.5.
                idScaleX = 407.0F / dstbmp.getWidth();
                idScaleY = 100.0F / dstbmp.getHeight();
                dstbmp = ScanUtil.resizeBitmap(mCardType, dstbmp);
                bmp_path = android.os.Environment.getExternalStorageDirectory()
                        + File.separator + "CardScan" + File.separator;
                bmp_file = new File(bmp_path);
                if (!bmp_file.exists()) {
                    bmp_file.mkdirs();
                }
                BitmapUtil.trimFile(bmp_file);
                // Saved as scan_area.jpg, the name completeAndFinish uses to read the area image
                // back.
                bmpFile = new File(bmp_file, "scan_area.jpg");
                bitmap.getByteCount();
                bmpPath = bmpFile.getAbsolutePath();
                BitmapUtil.saveMyBitmap(bmpPath, dstbmp);
                bmpPathList.add(bmpPath);



                // The full frame is not used below, because the recognizer reads the raw preview
                // bytes rather than this bitmap.
                bitmap.recycle();

                // Runs ID recognition on the raw preview bytes, limited to the framing rectangle
                // and tagged with the current lable value.
                String scanResultStr = LibScanIDCard.scanByteIDCard(data, width, height, lable,
                        areaRect.left, areaRect.top, areaRect.width(), areaRect.height());
                String result_code = "";
                LogUtil.d("scanResult:", lable + "||" + scanResultStr);
                // Text of the form code, tab, value is split in two: "2\tX" gives result_code "2"
                // and text "X". Without a tab, result_code stays empty and checkICAndFinish
                // rejects it, because it needs "2" or "3".
                if (scanResultStr != null && scanResultStr.contains("\t")) {
                    String[] array = scanResultStr.split("\\t");
                    result_code = array[0];
                    scanResultStr = array[1];
                }

                // The card rectangle is recorded as Integer values, which the OCR request models
                // later cast back.
                params.put("cardX", areaRect.left);
                params.put("cardY", areaRect.top);
                params.put("cardW", areaRect.width());
                params.put("cardH", areaRect.height());
                LogUtil.d("cardscan idcard resultStr:" + scanResultStr);
                return checkICAndFinish(result_code, scanResultStr, dstbmp, bmpPathList);
            } else if (mCardType == 1) {
                areaRect = getCameraManager().getFramingRectInPreview(mCardType);
                // Without a framing rectangle no passport crop can be made, so the frame yields no
                // result.
                if (null == areaRect)
                    return result;
                Bitmap dstbmp = Bitmap.createBitmap(bitmap, areaRect.left, areaRect.top,
                        areaRect.width(), areaRect.height());
                dstbmp = ScanUtil.resizeBitmap(mCardType, dstbmp);
                bmp_path = android.os.Environment.getExternalStorageDirectory()
                        + File.separator + "CardScan" + File.separator;
                bmp_file = new File(bmp_path);
                if (!bmp_file.exists()) {
                    bmp_file.mkdirs();
                }
                BitmapUtil.trimFile(bmp_file);
                bmpFile = new File(bmp_file, "scan_area.jpg");

                bitmap.getByteCount();
                bmpPath = bmpFile.getAbsolutePath();
                BitmapUtil.saveMyBitmap(bmpPath, dstbmp);
                bmpPathList.add(bmpPath);

                bitmap.recycle();
                String scanResultStr = null;
                // Runs passport recognition on the raw preview bytes within the framing rectangle,
                // in the same way as the ID branch.
                scanResultStr = LibScanPassport.scanByte(data, width, height, lable,
                        areaRect.left, areaRect.top, areaRect.width(), areaRect.height());

                String result_code = "";
                LogUtil.d("scanResult:", lable + "||" + scanResultStr);
                // Same code/text split as the ID branch; text without a tab keeps an empty code
                // and is rejected by checkPPAndFinish.
                if (scanResultStr != null && scanResultStr.contains("\t")) {
                    String[] array = scanResultStr.split("\\t");
                    result_code = array[0];
                    scanResultStr = array[1];
                }
                params.put("cardX", areaRect.left);
                params.put("cardY", areaRect.top);
                params.put("cardW", areaRect.width());
                params.put("cardH", areaRect.height());
                LogUtil.d("cardscan passport resultStr:" + scanResultStr);
                // The cropped and resized area bitmap is passed on, and the passport field crops
                // are cut from it.
                return checkPPAndFinish(result_code, scanResultStr, dstbmp, bmpPathList);
            }
        }
        // Reached for empty data or a card type other than 0 and 1.
        return null;
    }

    /************************************
     * id
     ************************************/
    private CTScanResultModel checkICAndFinish(String result_code, String scanResultStr,
                                               Bitmap bitmap, ArrayList bmpPathList) {
        // The result stays null unless the text is exactly 18 characters, the parsed data passes
        // isAllOK and the code is "2" or "3". A null return leaves resultStatus untouched, so no
        // completion is dispatched.
        CTScanIDCardResultModel result = null;
        if (scanResultStr != null && scanResultStr.length() == 18) {
            // The camera manager parses the text into card fields and cardNoPosition, which is
            // given in the coordinates of the passed bitmap.
            CTScanIDCardResultData cardResult = getCameraManager().scanICResultProcess(scanResultStr);
            cardResult.scanResultStr = scanResultStr;
            cardResult.resultCode = result_code;
            int imgWidth = bitmap.getWidth();
            int imgHeight = bitmap.getHeight();
            LogUtil.d("scan left : ", cardResult.cardNoPosition.left + "");
            LogUtil.d("scan top : ", cardResult.cardNoPosition.top + "");
            LogUtil.d("scan right : ", cardResult.cardNoPosition.right + "");
            LogUtil.d("scan bottom : ", cardResult.cardNoPosition.bottom + "");
            LogUtil.d("scan width :", imgWidth + "");
            LogUtil.d("scan height :", imgHeight + "");
            if (cardResult.isAllOK()) {
                // The counter rises for every valid read, even when the code is neither "2" nor
                // "3" and no result is built.
                lable++;
                if ("2".equals(result_code) || "3".equals(result_code)) {
                    mCount = 0;
                    // Pads the number box by 12 px horizontally and 8 px vertically, clamped to
                    // the bitmap. With box 5,30,380,60 on a 407×100 bitmap: x is 0 (−7 clamped), y
                    // is 22, the right edge is 392 and the bottom is 68, so the crop below is
                    // 393×47.
                    int x = cardResult.cardNoPosition.left - 12;
                    int y = cardResult.cardNoPosition.top - 8;
                    int width = cardResult.cardNoPosition.right + 12;
                    int height = cardResult.cardNoPosition.bottom + 8;
                    x = x < 0 ? 0 : x;
                    y = y < 0 ? 0 : y;
                    width = width <= imgWidth ? width : imgWidth;
                    height = height <= imgHeight ? height : imgHeight;
                    // topmost edge and bottommost edge of the first and last recognized characters
                    float top = (LibScanIDCard.getCharPosition(0).top > LibScanIDCard.getCharPosition(scanResultStr.length() - 1).top ? LibScanIDCard.getCharPosition(scanResultStr.length() - 1) : LibScanIDCard.getCharPosition(0)).top;
                    // Takes the larger bottom of the first and last characters, the counterpart of
                    // the smaller top above, so a slanted number is fully covered.
                    float bottom = (LibScanIDCard.getCharPosition(0).bottom > LibScanIDCard.getCharPosition(scanResultStr.length() - 1).bottom ? LibScanIDCard.getCharPosition(0) : LibScanIDCard.getCharPosition(scanResultStr.length() - 1)).bottom;
                    // Edges are divided by the scale factors to get crop pixels, then offset by
                    // areaRect into full-frame pixels. With idScaleX 0.5, a left of 100 becomes
                    // 200, and with areaRect.left 50 position_id_x is 250.
                    float postionLeft = cardResult.cardNoPosition.left / idScaleX;
                    float postionTop = top / idScaleY;
                    float postionRight = cardResult.cardNoPosition.right / idScaleX;
                    float postionBottom = bottom / idScaleY;
                    params.put("position_id_x", areaRect.left + postionLeft);
                    params.put("position_id_y", areaRect.top + postionTop);
                    // Width and height are differences of converted edges and are stored as
                    // floats, matching the (float) casts in completeAndFinish.
                    params.put("position_id_width", postionRight - postionLeft);
                    params.put("position_id_height", postionBottom - postionTop);

                    // The +1 makes the inclusive right and bottom edges part of the crop, which is
                    // saved as idcard_no.jpg.
                    String idNoPath = ScanUtil.getHandleBitmapPath(bitmap, "idcard_no.jpg", x, y, width - x + 1, height - y + 1);
                    if (bmpPathList != null) {
                        bmpPathList.add(idNoPath);
                    }
                    cardResult.bmpPathList = bmpPathList;


                    // Logs the milliseconds since the inherited startTime.
                    final long finishTime = System.currentTimeMillis();
                    Map<String, String> map = new HashMap<>();
                    map.put("take_time", (finishTime - startTime) + "毫秒");
                    LogUtil.d("card_scan", "耗费:" + (finishTime - startTime) + "毫秒");
                    result = processICData(cardResult);
                    // COMPLETE makes completeAndFinish build the request and end the scan.
                    resultStatus = CTScanResultStatus.COMPLETE;
                }
            }
        }
        return result;
    }

    /**
     * Copies the parsed data into the public model. The raw 18-character text fills both the ID
     * number and the original ID number, and a null input gives an empty model with no card type.
     */
    private CTScanIDCardResultModel processICData(CTScanIDCardResultData cardResult) {
        CTScanIDCardResultModel result = new CTScanIDCardResultModel();
        if (cardResult != null) {
            result.setScanResultStr(cardResult.scanResultStr);
            result.setBmpPathList(cardResult.bmpPathList);
            result.setCardType(CTScanParamsModel.CTScanCardType.IDCARD);
            result.setBirthday(cardResult.birthday);
            result.setIdCardNo(cardResult.scanResultStr);
            result.setOriginalIDCardNo(cardResult.scanResultStr);
            result.setResultCode(cardResult.resultCode);
        }
        return result;
    }

    /************************************
     * passport
     ************************************/
    private CTScanResultModel checkPPAndFinish(String result_code, String scanResultStr, Bitmap bitmap, ArrayList bmpPathList) {
        CTScanPassportResultModel result = null;
        // The text must be 88 characters, two 44-character lines that processPPData splits apart.
        // The cruise UI accepts data that fails isAllOK, but the code must still be "2" or "3".
        if (scanResultStr != null && scanResultStr.length() == 88) {
            CTScanPassportResultData cardResult = getCameraManager().scanResultProcess(scanResultStr);
            cardResult.scanResultStr = scanResultStr;
            cardResult.resultCode = result_code;
            if (cardResult.isAllOK() || scannerUI == CTScanParamsModel.CTScannerUI.FOR_CRUISE) {
                lable++;
                if ("2".equals(result_code) || "3".equals(result_code)) {
                    mCount = 0;
                    // Each field box is cropped with inclusive edges (right − left + 1) into
                    // surname.jpg, given_name.jpg and passport_no.jpg, the names completeAndFinish
                    // reads back.
                    String firstPath = ScanUtil.getHandleBitmapPath(bitmap, "surname.jpg", cardResult.firstPosition.left, cardResult.firstPosition.top, cardResult.firstPosition.right - cardResult.firstPosition.left + 1, cardResult.firstPosition.bottom - cardResult.firstPosition.top + 1);
                    String lastPath = ScanUtil.getHandleBitmapPath(bitmap, "given_name.jpg", cardResult.lastPosition.left, cardResult.lastPosition.top, cardResult.lastPosition.right - cardResult.lastPosition.left + 1, cardResult.lastPosition.bottom - cardResult.lastPosition.top + 1);
                    String idNoPath = ScanUtil.getHandleBitmapPath(bitmap, "passport_no.jpg", cardResult.cardNoPosition.left, cardResult.cardNoPosition.top, cardResult.cardNoPosition.right - cardResult.cardNoPosition.left + 1, cardResult.cardNoPosition.bottom - cardResult.cardNoPosition.top + 1);
                    if (bmpPathList != null) {
                        bmpPathList.add(firstPath);
                        bmpPathList.add(lastPath);
                        bmpPathList.add(idNoPath);
                    }
                    cardResult.bmpPathList = bmpPathList;
                    final long finishTime = System.currentTimeMillis();
                    LogUtil.d("card_scan", "耗费:" + (finishTime - startTime) + "毫秒");
                    result = processPPData(cardResult);
                    resultStatus = CTScanResultStatus.COMPLETE;
                }
            }
        }
        return result;
    }

    /**
     * Builds the passport model from parsed data and re-reads the original surname, given name,
     * number and expiry straight from the raw two-line text.
     */
    private CTScanPassportResultModel processPPData(CTScanPassportResultData cardResult) {
        CTScanPassportResultModel result = new CTScanPassportResultModel();
        if (cardResult != null) {
            result.setBmpPathList(cardResult.bmpPathList);
            result.setCardType(CTScanParamsModel.CTScanCardType.PASSPORT);
            result.setScanResultStr(cardResult.scanResultStr);
            result.setResultCode(cardResult.resultCode);
            // Gender is copied only when the three-letter country code is CHN.
            if (!StringUtil.emptyOrNull(cardResult.country3Code) && "CHN".equalsIgnoreCase(cardResult.country3Code)) {
                result.setGender(cardResult.gender);
            }
            result.setBirthday(cardResult.birthday);
            String name = cardResult.name;
            if (!StringUtil.emptyOrNull(name)) {
                // "ZHANG/SAN" gives surname ZHANG and given name SAN; a name without a slash gives
                // an empty given name.
                String[] names = name.split("/");
                String firstname = "";
                String lastname = "";
                int len = names.length;
                if (len > 0) {
                    firstname = names[0];
                    if (len > 1) {
                        lastname = names[1];
                    }
                }
                result.setSurname(firstname);
                result.setGivenname(lastname);

            }
            result.setPassportNO(cardResult.certs_number);
            result.setCountry3Code(cardResult.country3Code);
            String scanResultStr = cardResult.scanResultStr;
            // The first 44 characters form line one and the remaining 44 form line two.
            String line1 = scanResultStr.substring(0, 44);
            String line2 = scanResultStr.substring(44);
            String[] line1StrList = line1.split("<<");
            // Line one split at "<<" gives the surname in its first piece after a five-character
            // prefix and the given name in the second: "P<CHNZHANG<<SAN<<<" gives ZHANG and SAN.
            String originalSN = line1StrList[0].substring(5);
            String originalGN = line1StrList[1];
            // The first nine characters of line two are the passport number, and characters 21 to
            // 26 are the six-digit expiry field of the standard machine-readable layout.
            String originalPNo = line2.substring(0, 9);
            String invalidDay = line2.substring(21, 27);
            result.setInvalidDay(invalidDay);
            result.setOriginalSN(originalSN);
            result.setOriginalGN(originalGN);
            result.setOriginalPNo(originalPNo);
        }
        return result;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 101 carries a picture scan; its extras hold the recognizer output, the
            // saved image paths, the card type, the area rectangle and the image size.
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        try {
                            Bundle extras = data.getExtras();
                            String resultCode1 = extras.getString("ResultCode");
                            String resultStr = extras.getString("ResultStr");
                            String localOriginalUrl = extras.getString("LocalOriginalUrl");
                            String localUrl = extras.getString("LocalUrl");
                            mCardType = extras.getInt("CardType");
                            areaRect = extras.getParcelable("AreaRect");
                            int width = extras.getInt("ImgWidth");
                            int height = extras.getInt("ImgHeight");
                            // The map may not exist yet when no preview frame has been processed.
                            if (this.params == null) {
                                this.params = new HashMap();
                            }
                            params.put("imgWidth", width);
                            params.put("imgHeight", height);
                            params.put("cardX", areaRect.left);
                            params.put("cardY", areaRect.top);
                            params.put("cardW", areaRect.width());
                            params.put("cardH", areaRect.height());
                            ArrayList bmpPathList = new ArrayList();
                            bmpPathList.add(localOriginalUrl);
                            bmpPathList.add(localUrl);
                            // The cropped area image is decoded, and the scales are taken before
                            // resizing, as in scanFromData, so checkICAndFinish maps positions the
                            // same way.
                            Bitmap dstBmp = BitmapFactory.decodeFile(localUrl);
                            idScaleX = 407.0F / dstBmp.getWidth();
                            idScaleY = 100.0F / dstBmp.getHeight();
                            dstBmp = ScanUtil.resizeBitmap(mCardType, dstBmp);
                            if (mCardType == 0) {
                                mScanResultModel = checkICAndFinish(resultCode1, resultStr, dstBmp, bmpPathList);
                            } else if (mCardType == 1) {
                                mScanResultModel = checkPPAndFinish(resultCode1, resultStr, dstBmp, bmpPathList);
                            }
                            // Marking the model as "fromPic" stops scanFromData from replacing it
                            // and makes getPassportLetterPosition rescale positions. A null result
                            // is still marked COMPLETE, so completeAndFinish passes null to
                            // finishComplete and closes the screen.
                            if (mScanResultModel != null) {
                                mScanResultModel.setPhotoOriginalPath(localOriginalUrl);
                                mScanResultModel.setScanSource("fromPic");
                            } else {
                                resultStatus = CTScanResultStatus.COMPLETE;
                            }
                            completeAndFinish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on resultStatus and then resets it to NONE. COMPLETE with a model fills params
     * and either posts an OCR request (code "2") or finishes directly (code "3"); COMPLETE with no
     * model, and CANCEL, report to the scanner and finish.
     */
    protected void completeAndFinish() {
        if (scanner != null) {
            switch (resultStatus) {
                case COMPLETE:
                    // Each completion gets a fresh UUID, stored on the model and sent with the
                    // request.
                    String uuid = UUID.randomUUID().toString();
                    if (mScanResultModel != null) {
                        mScanResultModel.setUuid(uuid);
                        // Images are read back by the file names used when they were saved.
                        String original_area = mScanResultModel.getBase64FromPath("original.jpg");
                        params.put("UUID", mScanResultModel.getUuid());
                        params.put("scanSource", mScanResultModel.getScanSource());
                        params.put("img_area", mScanResultModel.getBase64FromPath("scan_area.jpg"));
                        params.put("img_original", original_area);
                        if (mScanResultModel instanceof CTScanIDCardResultModel) {
                            CTScanIDCardResultModel idcard = (CTScanIDCardResultModel) mScanResultModel;
                            params.put("ID", idcard.getIdCardNo());
                            params.put("img_idcardno", idcard.getBase64FromPath("idcard_no.jpg"));
                            // Code "2" sends the ID to the OCR service, and the screen ends in the
                            // request callback rather than here.
                            if ("2".equalsIgnoreCase(mScanResultModel.getResultCode())) {
                                params.put("isRejected", false);
                                DoOCR.RequestParamModel model = new DoOCR.RequestParamModel();
                                ArrayList<DoOCR.ParameterItem> items = new ArrayList<>();
                                DoOCR.ParameterItem item1 = new DoOCR.ParameterItem();
                                item1.key = "ScanSource";
                                item1.value = mScanResultModel.getScanSource();
                                items.add(item1);
                                model.parameterList = items;
                                model.uuid = mScanResultModel.getUuid();
                                model.image = original_area;
                                // These casts need the Integer values put by scanFromData or
                                // onActivityResult and the float positions put by
                                // checkICAndFinish.
                                model.cardX = (Integer) params.get("cardX");
                                model.cardY = (Integer) params.get("cardY");
                                model.cardWidth = (Integer) params.get("cardW");
                                model.cardHeight = (Integer) params.get("cardH");
                                model.width = (Integer) params.get("imgWidth");
                                model.height = (Integer) params.get("imgHeight");
                                model.positionIdX = (float) params.get("position_id_x");
                                model.positionIdY = (float) params.get("position_id_y");
                                model.positionIdWidth = (float) params.get("position_id_width");
                                model.positionIdHeight = (float) params.get("position_id_height");
                                model.cardNo = ((CTScanIDCardResultModel) mScanResultModel).getIdCardNo();

                                saveScanBase64(model);
                            } else if ("3".equalsIgnoreCase(mScanResultModel.getResultCode())) {
                                params.put("isRejected", true);
                                if (isShouldShowConfirm) {
                                    goToConfirmPage(mScanResultModel);
                                } else {
                                    scanner.finishComplete(mScanResultModel);
                                }
                                finish();
                            }
                        } else if (mScanResultModel instanceof CTScanPassportResultModel) {
                            CTScanPassportResultModel passport = (CTScanPassportResultModel) mScanResultModel;
                            params.put("familyName", passport.getSurname());
                            params.put("givenName", passport.getGivenname());
                            params.put("ID", passport.getPassportNO());
                            params.put("birthday", passport.getBirthday());
                            params.put("country", passport.getCountry3Code());
                            params.put("expDate", passport.getInvalidDay());
                            params.put("gender", passport.getGender());
                            params.put("img_surname", passport.getBase64FromPath("surname.jpg"));
                            params.put("img_givenname", passport.getBase64FromPath("given_name.jpg"));
                            params.put("img_passportNo", passport.getBase64FromPath("passport_no.jpg"));
                            // Letter positions are stored as a string, which the request model
                            // reads back with a (String) cast.
                            params.put("letterPosition", getPassportLetterPosition());
                            if ("2".equalsIgnoreCase(mScanResultModel.getResultCode())) {
                                params.put("isRejected", false);
                                ArrayList<DoOCRPassport.ParameterItem> items = new ArrayList<>();
                                DoOCRPassport.ParameterItem item1 = new DoOCRPassport.ParameterItem();
                                item1.key = "ScanSource";
                                item1.value = mScanResultModel.getScanSource();
                                items.add(item1);
                                DoOCRPassport.ParameterItem item2 = new DoOCRPassport.ParameterItem();
                                item2.key = "BizType";
                                // bizCode is inherited and sent as the BizType parameter.
                                item2.value = bizCode;
                                items.add(item2);
                                DoOCRPassport.RequestParamModel model = new DoOCRPassport.RequestParamModel();
                                model.parameterList = items;
                                model.uuid = mScanResultModel.getUuid();
                                model.image = original_area;
                                model.fullCardNo = mScanResultModel.getScanResultStr();
                                model.cardX = (Integer) params.get("cardX");
                                model.cardY = (Integer) params.get("cardY");
                                model.cardWidth = (Integer) params.get("cardW");
                                model.cardHeight = (Integer) params.get("cardH");
                                model.width = (Integer) params.get("imgWidth");
                                model.height = (Integer) params.get("imgHeight");
                                model.letterPosition = (String) params.get("letterPosition");
                                saveScanBase64(model);
                            } else if ("3".equalsIgnoreCase(mScanResultModel.getResultCode())) {
                                params.put("isRejected", true);
                                if (isShouldShowConfirm) {
                                    goToConfirmPage(mScanResultModel);
                                } else {
                                    scanner.finishComplete(mScanResultModel);
                                }
                                finish();
                            }

                        }

                    } else {
                        // Only reachable with a null model, which the picture path can produce;
                        // the scanner is told with null.
                        scanner.finishComplete(mScanResultModel);
                        finish();
                    }

                    break;
                case CANCEL:
                    // A cancel is reported to the scanner before the screen closes.
                    scanner.finishCancel();
                    finish();
                    break;
                default:
                    break;
            }
        }
        // Resetting to NONE makes a repeated call fall into the default branch and do nothing.
        resultStatus = CTScanResultStatus.NONE;
    }

    /**
     * Returns the passport library's letter positions, or "" when it has none. For picture scans,
     * each group of four comma-separated values has its even-indexed values divided by 4 and is
     * ended by ";". For example, "40,10,80,30" becomes "10.0,10.0,20.0,30.0". It reads
     * mScanResultModel, so it is only called after a model exists.
     */
    private String getPassportLetterPosition() {
        String letterPosition = LibScanPassport.getPositionsStr();
        if (StringUtil.emptyOrNull(letterPosition)) {
            return "";
        }
        if ("fromPic".equalsIgnoreCase(mScanResultModel.getScanSource())) {

            StringBuilder sbLetterPositions = new StringBuilder();
            String[] pLetterPositions = letterPosition.split(";");
            for (String pLetterPosition : pLetterPositions) {
                String[] letterPositions = pLetterPosition.split(",");
                int index = 0;
                for (String str_position : letterPositions) {
                    double value = StringUtil.toDouble(str_position);
                    if (index % 2 == 0) {
                        // x coordinates of picture scans are scaled down by 4
                        sbLetterPositions.append(value / 4.0);
                    } else {
                        sbLetterPositions.append(value);
                    }

                    if (index == 3) {
                        sbLetterPositions.append(";");
                    } else {
                        sbLetterPositions.append(",");
                    }
                    index++;
                }
            }
            // Drops the trailing separator left after the last group.
            letterPosition = sbLetterPositions.substring(0, sbLetterPositions.length() - 1);
        }

        return letterPosition;
    }

    /**
     * Sends the ID OCR request. Success and failure both end in the confirm page or
     * finishComplete, then finish; on failure the locally recognized result is passed on
     * unchanged.
     */
    private void saveScanBase64(final DoOCR.RequestParamModel model) {

        SOAHTTPHelperV2.getInstance().sendRequest(new DoOCR.DoOCRRequest(model), DoOCR.DoOCRResponse.class, new SOAHTTPHelperV2.HttpCallback<DoOCR.DoOCRResponse>() {
            @Override
            public void onFailed(BaseHTTPRequest request, Exception exception) {
                if (isShouldShowConfirm) {
                    goToConfirmPage(mScanResultModel);
                } else {
                    scanner.finishComplete(mScanResultModel);
                }
                finish();
            }

            @Override
            public void onSuccess(DoOCR.DoOCRResponse response) {
                ((CTScanIDCardResultModel) mScanResultModel).setOriginalFullName(response.name);
                ((CTScanIDCardResultModel) mScanResultModel).setFullName(response.name);
                // The service's name fills both the original and the current full name before
                // being added to params.
                params.put("fullName", response.name);
                // The service's ID number replaces the local one only when it is not empty.
                if (!StringUtil.emptyOrNull(response.idCardNo)) {
                    ((CTScanIDCardResultModel) mScanResultModel).setIdCardNo(response.idCardNo);
                }
                ArrayList<String> bmpPathList = mScanResultModel.getBmpPathList();
                // namePosition is expected as four integers "x,y,w,h"; the name region is cut from
                // original.jpg as idcard_name.jpg and added to the model's image list. The loop
                // stops after the first matching path.
                if (!StringUtil.emptyOrNull(response.namePosition) && bmpPathList != null && bmpPathList.size() > 0) {
                    String[] pos_array = response.namePosition.split(",");
                    if (pos_array.length == 4) {
                        for (String path : bmpPathList) {
                            if (path.endsWith("original.jpg")) {
                                Bitmap bitmap = BitmapFactory.decodeFile(path);
                                String handleBitmapPath = ScanUtil.getHandleBitmapPath(bitmap, "idcard_name.jpg", StringUtil.toInt(pos_array[0]), StringUtil.toInt(pos_array[1]), StringUtil.toInt(pos_array[2]), StringUtil.toInt(pos_array[3]));
                                bmpPathList.add(handleBitmapPath);
                                break;
                            }
                        }
                    }
                }
                if (isShouldShowConfirm) {
                    goToConfirmPage(mScanResultModel);
                } else {
                    scanner.finishComplete(mScanResultModel);
                }
                finish();
            }
        });
    }

    /**
     * Sends the passport OCR request. On success the Chinese last and first names are joined, last
     * name first, into both the original and the current name before the screen ends.
     */
    private void saveScanBase64(final DoOCRPassport.RequestParamModel model) {
        SOAHTTPHelperV2.getInstance().sendRequest(new DoOCRPassport.DoOCRPassportRequest(model), DoOCRPassport.DoOCRPassportResponse.class, new SOAHTTPHelperV2.HttpCallback<DoOCRPassport.DoOCRPassportResponse>() {
            @Override
            public void onFailed(BaseHTTPRequest request, Exception exception) {
                if (isShouldShowConfirm) {
                    goToConfirmPage(mScanResultModel);
                } else {
                    scanner.finishComplete(mScanResultModel);
                }
                finish();
            }

            @Override
            public void onSuccess(DoOCRPassport.DoOCRPassportResponse response) {
                ((CTScanPassportResultModel) mScanResultModel).setOriginalName(response.cnLastName + response.cnFirstName);
                ((CTScanPassportResultModel) mScanResultModel).setName(response.cnLastName + response.cnFirstName);
                // Both name parts are also stored separately in params.
                params.put("cnFirstName", response.cnFirstName);
                params.put("cnLastName", response.cnLastName);
                if (isShouldShowConfirm) {
                    goToConfirmPage(mScanResultModel);
                } else {
                    scanner.finishComplete(mScanResultModel);
                }
                finish();
            }
        });
    }

    /**
     * Opens the confirm screen with the result model and the scanManagerID that onCreate used to
     * look up the scanner.
     */
    private void goToConfirmPage(CTScanResultModel model) {
        Intent intent = new Intent(getApplicationContext(), ScanConfirmActivity.class);
        intent.putExtra("ResultModel", model);
        intent.putExtra("ScanManagerID", scanManagerID);
        startActivity(intent);
    }
}
