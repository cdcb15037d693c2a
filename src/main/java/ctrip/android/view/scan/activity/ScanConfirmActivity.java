/*
 * Shows a scan result for confirmation and ends the scan through its scanner. The result model
 * arrives in the "ResultModel" extra, and the scanner is looked up in CTScanner's registry by the
 * "ScanManagerID" extra. Confirming reports the result as complete, and back reports it as
 * cancelled. Either way the scanner is unregistered and cleared here, so the callback hears only
 * one outcome.
 */
package ctrip.android.view.scan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.view.scan.CTScanIDCardResultModel;
import ctrip.android.view.scan.CTScanPassportResultModel;
import ctrip.android.view.scan.CTScanResultModel;
import ctrip.android.view.scan.CTScanner;
import ctrip.android.view.scan.R;

/**
 * Shows a scan's result for confirmation. Confirming hands it to the scanner as the scan's
 * result; leaving with back cancels the scan.
 */
public class ScanConfirmActivity extends CtripBaseActivity {
    private CTScanResultModel resultModel;
    private CTScanner scanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_confirm_layout);
        resultModel = (CTScanResultModel) getIntent().getSerializableExtra("ResultModel");
        // The result is null when no scanner is registered under the id. Both buttons then only
        // close the screen, and no callback is made.
        scanner = CTScanner.findInstance(getIntent().getStringExtra("ScanManagerID"));

        TextView resultView = findViewById(R.id.scan_confirm_result);
        resultView.setText(describe(resultModel));
        findViewById(R.id.scan_confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scanner != null) {
                    scanner.finishComplete(resultModel);
                    // Cleared so that a second tap before the screen closes can't call
                    // finishComplete again and deliver the result twice.
                    scanner = null;
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (scanner != null) {
            scanner.finishCancel();
            // Cleared for the same reason, so that cancelling reaches the callback once.
            scanner = null;
        }
        super.onBackPressed();
    }

    /** Name and number of the card. */
    private static String describe(CTScanResultModel model) {
        if (model instanceof CTScanIDCardResultModel) {
            CTScanIDCardResultModel idCard = (CTScanIDCardResultModel) model;
            return idCard.getFullName() + "\n" + idCard.getIdCardNo();
        }
        if (model instanceof CTScanPassportResultModel) {
            CTScanPassportResultModel passport = (CTScanPassportResultModel) model;
            return passport.getSurname() + "/" + passport.getGivenname() + "\n" + passport.getPassportNO();
        }
        // A null model shows empty text. Any other type shows its raw scanned string.
        return model == null ? "" : model.getScanResultStr();
    }
}
