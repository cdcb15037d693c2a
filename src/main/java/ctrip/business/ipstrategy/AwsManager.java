/*
 * Stores a manual server override in the TCP_AWS preferences file. enableAws writes the on flag
 * and the address, isAwsEnabled reads the flag, and getAwsHost returns the stored address or the
 * default host. In an MCD release package without xlg logging, writes are dropped and the override
 * always reads as off. getAwsHost still returns the stored or default value in that case.
 */
package ctrip.business.ipstrategy;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import ctrip.android.basebusiness.env.Package;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

public class AwsManager {
    private static final String DEFAULT_AWS_HOST = "tcp-gateway.example";

    public static String getAwsHost() {
        SharedPreferences preferences = FoundationContextHolder.getContext().getSharedPreferences("TCP_AWS", Context.MODE_PRIVATE);
        return preferences.getString("awsIP", DEFAULT_AWS_HOST);
    }

    public static void enableAws(boolean enable,String awsAddress) {
        if (Package.isMCDReleasePackage() && !LogUtil.xlgEnabled()) {
            return;
        }
        SharedPreferences preferences = FoundationContextHolder.getContext().getSharedPreferences("TCP_AWS", Context.MODE_PRIVATE);
        // commit writes synchronously, so a following isAwsEnabled or getAwsHost sees the new
        // values.
        preferences.edit().putBoolean("enable", enable).putString("awsIP",awsAddress).commit();
        LogUtil.d("AWSManager", "enableAWS:" + enable +";awsAddress:" + awsAddress);
        String toastStr = enable ? "开启设置serverIP:" + awsAddress : "关闭serverIP";
        Toast.makeText(FoundationContextHolder.getContext(), toastStr, Toast.LENGTH_LONG).show();
    }

    public static boolean isAwsEnabled() {
        if (Package.isMCDReleasePackage() && !LogUtil.xlgEnabled()) {
            return false;
        }
        SharedPreferences preferences = FoundationContextHolder.getContext().getSharedPreferences("TCP_AWS", Context.MODE_PRIVATE);
        return preferences.getBoolean("enable", false);
    }
}
