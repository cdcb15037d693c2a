/*
 * Opens a demo screen that scans a document with the camera and shows the recognised fields.
 * initViews first installs a scan view provider through the static ScanConfig.config, then wires
 * the button to startScan. The provider opens ScanNoFrameActivity with extras taken from the scan
 * parameters. startScan asks a CTScanner for a passport scan. Its callback writes the name into
 * serverResultView and the document number or result string into resultView.
 */
package ctrip.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ctrip.izuche.fuli.R;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.view.scan.CTScanIDCardResultModel;
import ctrip.android.view.scan.CTScanParamsModel;
import ctrip.android.view.scan.CTScanPassportResultModel;
import ctrip.android.view.scan.CTScanResultCallback;
import ctrip.android.view.scan.CTScanResultModel;
import ctrip.android.view.scan.CTScanner;
import ctrip.android.view.scan.ScanConfig;
import ctrip.android.view.scan.activity.ScanNoFrameActivity;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;

public class OCRModuleEntry implements MainActivity.ModuleEntry {
    @Override
    public void launch(Activity activity) {

        activity.startActivity(new Intent(activity, OCRDemoActity.class));
    }

    public static class OCRDemoActity extends CtripBaseActivity {

        private Button ocrButton;
        private TextView infoView;
        private TextView serverResultView;
        private TextView resultView;

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_ocr);
            initViews();
            CtripEventBus.register(this);
        }


        /**
         * configScanner runs on every onCreate, so each new demo screen installs the provider
         * again.
         */
        private void initViews() {
            configScanner();
            ocrButton = findViewById(R.id.ocr_test);
            ocrButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startScan();
                }
            });
            infoView = findViewById(R.id.ocr_info);
            infoView.setVisibility(View.GONE);
            serverResultView = findViewById(R.id.ocr_server_result);
            resultView = findViewById(R.id.ocr_result);

        }

        /**
         * The provider is global scanner state, not tied to this activity. It receives the calling
         * activity, a scan manager id and the parameters, and starts the scan screen from that
         * activity.
         */
        private static void configScanner() {
            ScanConfig.config(new ScanConfig.ScanViewProvider() {
                @Override
                public void scanFromCamera(Activity context, String scanManagerId, CTScanParamsModel paramsModel) {
                    CTScanParamsModel.CTScannerUI scannerUI = paramsModel.getScannerUI();
                    if (scannerUI == null) {
                        scannerUI = CTScanParamsModel.CTScannerUI.DEFAULT;
                    }

                    switch (scannerUI) {
                        default:
                            break;
                    }

                    if (paramsModel == null) {
                        paramsModel = new CTScanParamsModel();
                    }

                    // A trace named "o_card_scanner" records the business code. With startScan's
                    // parameters, that code is "scanSDK".
                    HashMap hashMap = new HashMap();
                    hashMap.put("BizCode", paramsModel.getBizCode());
                    LogUtil.logTrace("o_card_scanner", hashMap);
                    Intent intent = new Intent(context, ScanNoFrameActivity.class);
                    intent.putExtra("CommonPassengerCardScan", true); //判断常用旅客进入的扫描界面
                    // The manager id is passed on to the scan screen as an extra.
                    intent.putExtra("ScanManagerID", scanManagerId);
                    intent.putExtra("BusinessCode", paramsModel.getBizCode());
                    // The card type is sent by its value and the UI by its enum name. With
                    // startScan's parameters, these are PASSPORT's value and "DEFAULT".
                    intent.putExtra("DefaultCardType", paramsModel.getDefaultCardType().getValue());
                    intent.putExtra("ScannerUI", paramsModel.getScannerUI().name());
                    intent.putExtra("NeedImgSelect", paramsModel.isNeedImgSelect());
                    intent.putExtra("ShouldShowConfirmView", paramsModel.isShouldShowConfirmView());

                    context.startActivity(intent);

                }

            });
        }

        /**
         * The parameters ask for the default UI, a passport as the default card type, and no
         * confirm view, all under business code "scanSDK".
         */
        private void startScan() {
            CTScanner scanner = new CTScanner(this);
            CTScanParamsModel paramsModel = new CTScanParamsModel();
            paramsModel.setBizCode("scanSDK");
            paramsModel.setDefaultCardType(CTScanParamsModel.CTScanCardType.PASSPORT);
            paramsModel.setScannerUI(CTScanParamsModel.CTScannerUI.DEFAULT);
            paramsModel.setShouldShowConfirmView(false);
            scanner.scanFromCamera(paramsModel, new CTScanResultCallback() {
                @Override
                public void onComplete(CTScanResultModel ctScanResultModel) {
                    // An ID card result shows the full name and the ID card number.
                    if (ctScanResultModel instanceof CTScanIDCardResultModel) {
                        CTScanIDCardResultModel result = (CTScanIDCardResultModel) ctScanResultModel;
                        serverResultView.setText(result.getFullName());
                        resultView.setText(result.getIdCardNo());
                    } else if (ctScanResultModel instanceof CTScanPassportResultModel) {
                        CTScanPassportResultModel result = (CTScanPassportResultModel) ctScanResultModel;
                        serverResultView.setText(result.getName());
                        resultView.setText(result.getScanResultStr());
                    }

                }

                // Cancelling leaves the screen as it was.
                @Override
                public void onCancel() {

                }
            });
        }



        @Override
        protected void onDestroy() {
            super.onDestroy();
            // This unregister matches the registration in onCreate.
            CtripEventBus.unregister(this);
        }

    }
}
