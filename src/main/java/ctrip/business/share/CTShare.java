/*
 * Runs a share flow: a share dialog or a direct call picks a channel, the CTShareModel is
 * formatted for that channel, and the share is sent to the matching platform helper once a message
 * reaches this class's Handler. Each instance belongs to one business code; its constructor copies
 * platform app keys from manifest meta-data into static config fields and looks up a promotion
 * entry for that code. The public do*Share methods record the start time and trace data,
 * startToShare stores the type, model, listener and IM id on the instance, and dispatchShare reads
 * them later. The static dictionary and shareStartTime are shared by all instances and carry trace
 * fields from one share to the next.
 */
package ctrip.business.share;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.core.content.PermissionChecker;

import ctrip.business.share.qqapi.TencentConfig;
import ctrip.business.share.qqapi.TencentEntryActivity;
import ctrip.business.share.system.EmailEntryActivity;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.util.CTLocLogUtil;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.business.share.wbsina.WBSinaAuth;
import ctrip.business.share.wbsina.WBSinaEntryActivity;
import ctrip.business.share.wxapi.WXAppConfig;
import ctrip.business.share.wxapi.WXBaseEntryActivity;
import ctrip.foundation.util.EncodeUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CTShare {
    /**
     * Values of Message.arg1 that the handler accepts; all three lead to the same dispatch, so a
     * failed download still goes on to share.
     */
    public static final int DOWNLOAD_SUCCESS = 1;           //下载成功
    public static final int DOWNLOAD_FAIL = 2;              //下载失败
    public static final int DOWNLOAD_NOT = 3;               //无需下载

    private Context context;
    private CTShareResultListener resultListener;
    private String businessCode;
    private String clientID;
    private CTSharePromoModel promoModel;
    private ArrayList<CTShareCustomItem> customItems;

    private ShareTypeSelectedListener shareClickListener;

    private CTShareModel shareModel;
    private CTShareType shareType;

    private String extraData;
    /**
     * Set by startToShare from the tapped view's tag; only the IM detail branch passes it on.
     */
    private String imShareId;
    private String promoBoxImg;
    private String promoContentHtml;
    private final String businessCodeKey = "businessCode";
    private final String clientIdKey = "clientId";
    private final String guidKey = "s_guid";
    private final String shareTypeKey = "shareType";
    private final String shareTitleKey = "shareTitle";
    private final String shareMessageKey = "shareMessage";
    private final String shareImageUrlKey = "shareImageUrl";
    private final String buCustomUrlKey = "buCustomUrl";
    private final String shareWebpageUrlKey = "shareWebpageUrl";
    private final String miniProgramIdKey = "miniProgramId";
    private final String miniProgramPathKey = "miniProgramPath";
    private final String shareMethodKey = "shareMethod";

    /**
     * Trace parameters sent with every log and metric call. The map is static, so every instance
     * writes to it, and keys set by one share (for example s_guid or shareTitle) stay in it until
     * a later share overwrites them.
     */
    public static HashMap<String, String> dictionary = new HashMap<>();

    /**
     * Wall-clock start of the current share in milliseconds, reset by each do*Share call; the
     * cancel, custom and IM metrics report the time elapsed since then.
     */
    public static long shareStartTime;

    /**
     * loadMetaData fills the static id and key fields of WXAppConfig, TencentConfig and
     * WBSinaAuth. The promotion model is looked up only once, here, from businessCode, and every
     * dialog this instance shows reuses it.
     */
    public CTShare(Context context, String businessCode) {
        this.context = context;
        this.businessCode = businessCode;
        checkConfig();
        CTUtil.mkShareDir(context);
        loadMetaData();
        promoModel = getPromoModel();
    }

    /**
     * Only warns with a toast and construction continues; getPromoModel then returns null because
     * it finds no config source either.
     */
    private void checkConfig() {
        if (CTShareConfig.getInstance().getShareConfigSource() == null) {
            CTUtil.showToast(context, "分享未初始化");
        }
    }

    /**
     * The WX_APP_ID value is Base64-decoded with NO_WRAP and then passed through
     * EncodeUtil.Decode. The QQ and XLWB values are copied as they are, and a missing key leaves
     * null in that field. A missing package only prints a stack trace.
     */
    private void loadMetaData() {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            WXAppConfig.appId = new String(EncodeUtil.Decode(Base64.decode(bundle.getString("WX_APP_ID"), Base64.NO_WRAP)));
            TencentConfig.appId = bundle.getString("QQ_APP_ID");
            TencentConfig.appKey = bundle.getString("QQ_APP_KEY");
            WBSinaAuth.CONSUMER_KEY = bundle.getString("XLWB_APP_ID");
            WBSinaAuth.REDIRECTURL  = bundle.getString("XLWB_APP_REDIRECT_URL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first Prolist entry whose business code list contains this instance's
     * businessCode. It returns null when there is no config source, no promo JSON, no Prolist
     * array or no matching entry.
     */
    public CTSharePromoModel getPromoModel() {
        CTShareConfig.IShareConfigSource configSource = CTShareConfig.getInstance().getShareConfigSource();
        if (configSource == null) {
            return null;
        }
        JSONObject promoJSON = configSource.getPromoFromMobileConfig();
        if (promoJSON != null) {
            JSONArray array = promoJSON.optJSONArray("Prolist");
            if (array != null) {
                try {
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            CTSharePromoModel promoModel = new CTSharePromoModel();
                            // getString throws JSONException when a key is missing. The catch
                            // below then ends the whole scan, so one malformed entry makes the
                            // method return null even if a later entry would match.
                            promoModel.bizCodeList = promoModel.getBizCodesList(json.getString("businesscode"));
                            if (promoModel.bizCodeList.contains(businessCode)) {
                                promoModel.promoID = json.getString("proId");
                                promoModel.shareLayerImg = json.getString("SharelayerImg");
                                promoModel.shareBoxImg = json.getString("ShareboxImg");
                                promoModel.shareBoxNote = json.getString("ShareboxNote");
                                return promoModel;
                            }
                        }
                    }
                } catch (JSONException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Shows the dialog with a flag mask of 0 and shares the same model whichever channel is
     * tapped. Tags on the tapped view carry the chosen CTShareType and IM id, with CTShareTypeNone
     * and "" as fallbacks.
     */
    public void doCommonShare(final CTShareModel shareModel, final CTShareResultListener resultListener) {
        shareStartTime = System.currentTimeMillis();
        // Resets the static flag mask that an earlier doCustomShare call may have left set.
        ShareDialogHelper.shareFlags = 0;
        dictionary.put(businessCodeKey, businessCode);
        dictionary.put(clientIdKey, getClientID());
        dictionary.put(shareMethodKey, "doCommonShare");
        CTLocLogUtil.logTrace("c_share_init", dictionary);
        showShareDialog(new ShareItemClickListener() {
            @Override
            public void onItemClick(View v) {
                CTShareType shareTypeEnum = v.getTag(R.id.share_type) != null ? (CTShareType) v.getTag(R.id.share_type) : CTShareType.CTShareTypeNone;
                String imShareId = v.getTag(R.id.share_im_id) != null ? (String) v.getTag(R.id.share_im_id) : "";
                startToShare(shareTypeEnum, shareModel, resultListener, imShareId);
            }
        }, shareModel, resultListener,0);
    }

    /**
     * Skips the dialog and starts the given channel at once. The IM id is empty, so the logged
     * shareType keeps the type's own name.
     */
    public void doOneShare(CTShareModel shareModel, CTShareType shareType, CTShareResultListener resultListener) {
        shareStartTime = System.currentTimeMillis();
        dictionary.put(businessCodeKey, businessCode);
        dictionary.put(clientIdKey, getClientID());
        dictionary.put(shareMethodKey, "doOneShare");
        CTLocLogUtil.logTrace("c_share_init_one", dictionary);
        startToShare(shareType, shareModel, resultListener, "");
    }

    /**
     * Same as the three-argument form with a flag mask of 0.
     */
    public void doCustomShare(CTShareDataSourceListener dataSourceListener, CTShareResultListener resultListener) {
        doCustomShare(dataSourceListener, resultListener, 0);
    }

    /**
     * The model is not fixed up front here: after a tap, dataSourceListener supplies one for the
     * chosen type, so each channel can get its own content. shareFlags goes both to
     * ShareDialogHelper and into the dialog arguments.
     */
    public void doCustomShare(final CTShareDataSourceListener dataSourceListener, final CTShareResultListener resultListener, final int shareFlags) {
        shareStartTime = System.currentTimeMillis();
        ShareDialogHelper.shareFlags = shareFlags;
        dictionary.put(businessCodeKey, businessCode);
        dictionary.put(clientIdKey, getClientID());
        dictionary.put(shareMethodKey, "doCustomShare");
        CTLocLogUtil.logTrace("c_share_init", dictionary);
        showShareDialog(new ShareItemClickListener() {
            @Override
            public void onItemClick(View v) {
                CTShareType shareTypeEnum = v.getTag(R.id.share_type) != null ? (CTShareType) v.getTag(R.id.share_type) : CTShareType.CTShareTypeNone;;
                String imShareId = v.getTag(R.id.share_im_id) != null ? (String) v.getTag(R.id.share_im_id) : "";
                // The promo tags are kept on the instance, not passed as arguments. dispatchShare
                // reads promoContentHtml for the custom channel, and startToShare logs it as
                // buCustomUrl. doCommonShare never clears them, so values from an earlier custom
                // share on the same instance remain.
                promoBoxImg = v.getTag(R.id.promo_box_img) != null ? (String) v.getTag(R.id.promo_box_img) : "";
                promoContentHtml = v.getTag(R.id.promo_content_html) != null ? (String) v.getTag(R.id.promo_content_html) : "";
                // If the data source returns null, startToShare shows the empty-content toast and
                // does not share.
                startToShare(shareTypeEnum, dataSourceListener.getShareModel(shareTypeEnum), resultListener, imShareId);
            }
        }, null, resultListener, shareFlags);
    }

    /**
     * Does nothing when the context is null or not an Activity, so in that case the caller gets
     * neither a share nor a cancel callback.
     */
    private void showShareDialog(final ShareItemClickListener itemClickListener, final CTShareModel shareModel, final CTShareResultListener resultListener, int shareFlags) {
        if (context != null && context instanceof Activity) {
            final CTShareDialog dialog = new CTShareDialog();
            Bundle args = new Bundle();
            args.putInt("shareTypes", shareFlags);
            args.putSerializable("promoModel", promoModel);
            // Custom items are passed only when bit 0x2000, the value of CTShareTypeCustom, is
            // set. For example, flags 0x2001 give 0x2001 & 0x2000 = 0x2000, so a non-empty list is
            // passed; with flags 0 it never is.
            if ((shareFlags & 0x2000) == 0x2000 && customItems != null && customItems.size() > 0) {
                args.putSerializable("customItems", customItems);
            }
            dialog.setArguments(args);
            // On cancel, the CTShareTypeCancel name is logged as shareType. The guid is added only
            // when a model is known, which is null in the custom flow. The elapsed time is
            // recorded and CTShareResultCancel is reported.
            dialog.setShareCancelButtonClickedListener(new ShareCancelListener() {
                @Override
                public void onCancel() {
                    dictionary.put(shareTypeKey, CTShareType.CTShareTypeCancel.getName());
                    if (shareModel != null) {
                        dictionary.put(guidKey, shareModel.getGuid());
                    }
                    CTLocLogUtil.logTrace("c_share_operation_click", dictionary);
                    CTLocLogUtil.logMetrics("o_bbz_share_cancel", System.currentTimeMillis() - shareStartTime, dictionary);
                    resultListener.onShareResultBlock(CTShareResult.CTShareResultCancel, CTShareType.CTShareTypeCancel, "收起浮层");
                }
            });
            // Wraps the caller's click listener so the dialog is dismissed after the tap has
            // started the share.
            dialog.setShareItemButtonSelectedListener(new ShareItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    itemClickListener.onItemClick(v);
                    dialog.dismiss();
                }
            });
            // Any fragment already tagged ShareDialog is removed first so a repeated call does not
            // stack two dialogs. commitAllowingStateLoss lets this run even after the activity has
            // saved its state.
            FragmentTransaction ft = ((Activity) context).getFragmentManager().beginTransaction();
            Fragment prev = ((Activity) context).getFragmentManager().findFragmentByTag("ShareDialog");
            if (prev != null) {
                ft.remove(prev).commitAllowingStateLoss();
            }
            dialog.show(((Activity) context).getFragmentManager(), "ShareDialog");
        }
    }

    /**
     * Checks the input, stores the type, model, listener and IM id on the instance for
     * dispatchShare, and gives the model this class's handler. The share itself starts only when
     * that handler receives a matching message. Each call overwrites the previous share's state.
     */
    private void startToShare(CTShareType shareTypeEnum, final CTShareModel shareModel, CTShareResultListener resultListener, String imShareId) {
        Log.d("CTShare", "startToShare: "+shareModel);
        if (shareTypeEnum == null || shareModel == null) {
            CTUtil.showToast(context, "内容为空，分享失败");
            return;
        }
        // checkSelfPermission returns 0 (PERMISSION_GRANTED) only when the permission is granted.
        // Any other result stops the share with a settings hint and no result callback.
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
            CTUtil.showToast(context, "请到设置->应用->权限中打开SD卡读写权限！");
            return;
        }
        dictionary.put(shareTypeKey, shareTypeEnum.getName());
        // An IM id of "more" is logged under its own share type name; the shareType field used for
        // dispatch stays unchanged.
        if ("more".equals(imShareId)) {
            dictionary.put(shareTypeKey, "CTShareTypeIMMore");
        }
        this.shareType = shareTypeEnum;
        this.shareModel = shareModel;
        this.resultListener = resultListener;
        this.imShareId = imShareId;
        this.shareModel.setHandler(handler);
        // The handler is attached before formatWithShareType runs, so the model already holds it
        // during formatting.
        this.shareModel.formatWithShareType(context, shareType);
        dictionary.put(shareTitleKey, shareModel.getTitle());
        dictionary.put(shareMessageKey, shareModel.getMessage());
        dictionary.put(shareImageUrlKey, shareModel.getImageUrl());
        dictionary.put(shareWebpageUrlKey, shareModel.getWebpageUrl());
        dictionary.put(guidKey, shareModel.getGuid());
        dictionary.put(miniProgramIdKey, shareModel.getMiniProgramID());
        dictionary.put(miniProgramPathKey, shareModel.getMiniProgramPath());
        // promoContentHtml is set only on the doCustomShare click path and stays null until then.
        dictionary.put(buCustomUrlKey, promoContentHtml);
        CTLocLogUtil.logTrace("c_share_operation_click", dictionary);
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created this CTShare. Only arg1 is read; values other than the three download codes are
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case DOWNLOAD_SUCCESS:
                case DOWNLOAD_FAIL:
                case DOWNLOAD_NOT:
                    dispatchShare();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Routes the stored share to one channel. Most branches first copy the type and listener into
     * static fields of the matching entry activity or dialog class, then call the CTShareUtil
     * singleton. The copy and OSMore branches set no listener. The selected-type listener is
     * notified after every branch, including unknown types.
     */
    private void dispatchShare() {

        CTShareConfig.IShareConfigSource configSource = CTShareConfig.getInstance().getShareConfigSource();
        switch (shareType) {
            // Reports success as soon as doCustomOnClick returns, without waiting for any outcome
            // from it.
            case CTShareTypeCustom:
                configSource.doCustomOnClick(context, promoContentHtml);
                CTLocLogUtil.logMetrics("o_bbz_share_success", System.currentTimeMillis() - shareStartTime, dictionary);
                resultListener.onShareResultBlock(CTShareResult.CTShareResultSuccess, CTShareType.CTShareTypeCustom, "");
                break;
            case CTShareTypeBuildPic:
                CTShareImageDialog.shareTypeEnum = shareType;
                CTShareImageDialog.shareResultListener = resultListener;
                CTShareUtil.getInstance().shareToCreateImage(context, shareModel);
                break;
            case CTShareTypeWeixinFriend:
            case CTShareTypeWeixinCircle:
                WXBaseEntryActivity.shareTypeEnum = shareType;
                WXBaseEntryActivity.shareResultListener = resultListener;
                WXBaseEntryActivity.isShowResultToast = shareModel.isShowResultToast();
                // Both WX types use one call and differ only in the moment flag, which is true for
                // CTShareTypeWeixinCircle.
                boolean isMoment = shareType == CTShareType.CTShareTypeWeixinCircle;
                CTShareUtil.getInstance().shareToWeiXin(shareModel, isMoment);
                break;
            case CTShareTypeSinaWeibo:
                WBSinaEntryActivity.resultListener = resultListener;
                CTShareUtil.getInstance().shareToSinaWB(shareModel);
                break;
            case CTShareTypeQQ:
                TencentEntryActivity.shareType = shareType;
                TencentEntryActivity.resultListener = resultListener;
                CTShareUtil.getInstance().shareToQQ(shareModel);
                break;
            case CTShareTypeQQZone:
                TencentEntryActivity.shareType = shareType;
                TencentEntryActivity.resultListener = resultListener;
                CTShareUtil.getInstance().shareToQzone(shareModel);
                break;
            case CTShareTypeCopy:
                CTShareUtil.getInstance().shareToClipboard(shareModel);
                break;
            case CTShareTypeSMS:
                SMSEntryActivity.shareType = shareType;
                SMSEntryActivity.resultListener = resultListener;
                CTShareUtil.getInstance().shareToSMS(shareModel);
                break;
            case CTShareTypeEmail:
                EmailEntryActivity.shareType = shareType;
                EmailEntryActivity.resultListener = resultListener;
                CTShareUtil.getInstance().shareToEmail(shareModel);
                break;
            // The IM callback shows a toast for fail and cancel only when the model asks for
            // result toasts, and logs an IM trace event for the outcome. It always logs the
            // o_bbz_share_success metric before passing the result on. This branch passes an empty
            // IM id.
            case CTShareTypeIMFriend:
                configSource.doIMOnClick(this.context, this.shareModel, new CTShareConfig.CTIMShareResultListener() {
                    @Override
                    public void onIMShareResultBlock(CTShareResult result, String info) {
                        if (shareModel.isShowResultToast()) {
                            switch (result) {
                                case CTShareResultSuccess:
                                    CTLocLogUtil.logTrace("c_share_special_im_success", dictionary);
                                    break;
                                case CTShareResultFail:
                                    CTUtil.showToast(context, "分享未成功");
                                    CTLocLogUtil.logTrace("c_share_special_im_fail", dictionary);
                                    break;
                                case CTShareResultCancel:
                                    CTUtil.showToast(context, "分享已取消");
                                    CTLocLogUtil.logTrace("c_share_special_im_cancel", dictionary);
                                    break;
                                default:
                                    CTLocLogUtil.logTrace("c_share_special_im_fail", dictionary);
                                    break;
                            }
                        }
                        CTLocLogUtil.logMetrics("o_bbz_share_success", System.currentTimeMillis() - shareStartTime, dictionary);
                        resultListener.onShareResultBlock(result, CTShareType.CTShareTypeIMFriend, info);
                    }
                }, "");
                break;
            // Handled the same way as the IM friend branch, except that the stored imShareId taken
            // from the tapped view's tag is passed to doIMOnClick.
            case CTShareTypeIMDetail:
                configSource.doIMOnClick(this.context, this.shareModel, new CTShareConfig.CTIMShareResultListener() {
                            @Override
                            public void onIMShareResultBlock(CTShareResult result, String info) {
                                if (shareModel.isShowResultToast()) {
                                    switch (result) {
                                        case CTShareResultSuccess:
                                            CTLocLogUtil.logTrace("c_share_special_im_success", dictionary);
                                            break;
                                        case CTShareResultFail:
                                            CTUtil.showToast(context, "分享未成功");
                                            CTLocLogUtil.logTrace("c_share_special_im_fail", dictionary);
                                            break;
                                        case CTShareResultCancel:
                                            CTUtil.showToast(context, "分享已取消");
                                            CTLocLogUtil.logTrace("c_share_special_im_cancel", dictionary);
                                            break;
                                        default:
                                            CTLocLogUtil.logTrace("c_share_special_im_fail", dictionary);
                                            break;
                                    }
                                }
                                CTLocLogUtil.logMetrics("o_bbz_share_success", System.currentTimeMillis() - shareStartTime, dictionary);
                                resultListener.onShareResultBlock(result, CTShareType.CTShareTypeIMDetail, info);
                            }
                        }, imShareId);
                break;
            case CTShareTypeOSMore:
                CTShareUtil.getInstance().shareInfoToMore(shareModel.getTitle(), shareModel.getMessage());
                break;
            default:
                break;
        }

        // Set through setShareClickListener; called once the dispatch call returns, not when the
        // share completes.
        if (shareClickListener != null) {
            shareClickListener.onShareTypeSelected(this.shareType);
        }
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getClientID() {
        return clientID;
    }

    public void setShareClickListener(ShareTypeSelectedListener listener) {
        this.shareClickListener = listener;
    }

    /**
     * The items reach the dialog only when its flag mask includes 0x2000; see showShareDialog.
     */
    public void setCustomShare(ArrayList<CTShareCustomItem> items) {
        customItems = items;
    }

    /**
     * Returns whatever CTShareUtil.isShowShareBtWithShareType decides for the given type.
     */
    public boolean isThirdAppInstallWithShareType(CTShareType shareTypeEnum) {
        return CTShareUtil.getInstance().isShowShareBtWithShareType(shareTypeEnum);
    }

    /**
     * Called once per tap in doCustomShare with the chosen type; returning null aborts that share
     * with a toast.
     */
    public interface CTShareDataSourceListener {
        CTShareModel getShareModel(CTShareType shareType);
    }

    public interface ShareItemClickListener {
        void onItemClick(View v);
    }

    public interface ShareCancelListener {
        void onCancel();
    }

    public interface ShareTypeSelectedListener {
        void onShareTypeSelected(CTShareType shareType);
    }

    /**
     * Receives the final outcome; a dialog cancel arrives as CTShareResultCancel with
     * CTShareTypeCancel.
     */
    public interface CTShareResultListener {
        void onShareResultBlock(CTShareResult result, CTShareType shareType, String info);
    }

    /**
     * Every type except None has a distinct single-bit value, so types can be OR-ed into the
     * shareFlags mask passed to doCustomShare. name is the string written to trace data and
     * matched by getShareTypeByName.
     */
    public enum CTShareType {
        CTShareTypeNone("None", 0x0000),
        CTShareTypeCustom("CustomList", 0x2000),
        CTShareTypeBuildPic("BigImg", 0x1000),

        //region 第三方
        CTShareTypeWeixinFriend("WeixinFriend", 0x0001),
        CTShareTypeWeixinCircle("WeixinCircle", 0x0002),

        CTShareTypeQQ("QQ", 0x0008),
        CTShareTypeQQZone("QQZone", 0x0010),
        CTShareTypeSinaWeibo("SinaWeibo", 0x0004),
        //endregion

        //region IM

        CTShareTypeIMFriend("IM", 0x0400),
        //endregion
        CTShareTypeEmail("Email", 0x0040),
        CTShareTypeSMS("SMS", 0x0020),
        CTShareTypeCopy("Copy", 0x0080),
        CTShareTypeOSMore("OSMore", 0x0100),
        CTShareTypeCancel("Cancel", 0x0200),
        CTShareTypeIMDetail("IMList", 0x0800);
        private String name;
        private int value;


        private CTShareType(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /**
         * Matches names ignoring case, so "qqzone" returns CTShareTypeQQZone. A null or unknown
         * name returns CTShareTypeNone instead of throwing.
         */
        public static CTShareType getShareTypeByName(String name) {
            for (CTShareType shareType : CTShareType.values()) {
                if (shareType.getName().equalsIgnoreCase(name)) {
                    return shareType;
                }
            }
            return CTShareTypeNone;
        }
    }

    /**
     * Result codes run from 0 to 4 in sequence rather than as bits, so unlike CTShareType values
     * they cannot be combined into a mask.
     */
    public enum CTShareResult {
        CTShareResultNone(0x0000),
        CTShareResultSuccess(0x0001),
        CTShareResultFail(0x0002),
        CTShareResultParamError(0x0003),
        CTShareResultCancel(0x0004);

        private int value;

        private CTShareResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
