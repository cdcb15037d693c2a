package ctrip.business.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTShareUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds share dialogs from static state. shareFlags and dialog are shared by every caller, so a
 * new call overwrites them.
 */
public final class ShareDialogHelper
{
  private static int maxItems = 5;
  public static Dialog dialog;
  private static String[] keys = { "image", "item", "sharetype", "position" };
  public static int shareFlags;
  private static ArrayList<HashMap<String, Object>> cachedItems = null;

  public static void showShareDialog(Context paramContext, CTShareModel paramCTShareModel, ShareTypeListener paramShareTypeListener, ActionCallback paramActionCallback, DismissCallback paramDismissCallback, CTSharePromoModel paramCTSharePromoModel)
  {
    // Each call replaces the stored dialog with a new one styled ShareSDKCtripDialog_Alert.
    dialog = new Dialog(paramContext, R2.Style.ShareSDKCtripDialog_Alert);
  }

  /**
   * Entries follow CTShareType.values() order and are filtered by the static shareFlags. A value
   * of 0 or less means no filter. Unlike ShareItemAdapter, there is no cap on the count.
   */
  private static ArrayList<HashMap<String, Object>> buildShareItems(Context paramContext, CTShareModel paramCTShareModel)
  {
    if (paramContext == null)
      return null;

    Resources localResources = paramContext.getResources();
    if (localResources == null)
      return null;

    ArrayList<HashMap<String, Object>> localArrayList = new ArrayList();
    Object localObject = CTShare.CTShareType.values();

    for (CTShare.CTShareType localCTShareType : (CTShare.CTShareType[])localObject)
    {
      if (!(CTShareUtil.getInstance().isShowShareBtWithShareType(localCTShareType))) {
        continue;
      }
      HashMap<String,Object> localHashMap = null;
      switch (localCTShareType)
      {
        case CTShareTypeWeixinFriend:
          if ((shareFlags > 0) && ((shareFlags & 0x1) != 1)) break;
          localHashMap = new HashMap();
          localHashMap.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_wechat));
          localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_wechat));
          localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeWeixinFriend);
          break;
        case CTShareTypeWeixinCircle:
          if ((shareFlags > 0) && ((shareFlags & 0x2) != 2)) break;
          localHashMap = new HashMap();
          localHashMap.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_friends));
          localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_wechat_friend));
          localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeWeixinCircle);
          break;
        case CTShareTypeSinaWeibo:
          if ((shareFlags > 0) && ((shareFlags & 0x4) != 4)) break;
          localHashMap = new HashMap();
          localHashMap.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_sina));
          localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_sina));
          localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeSinaWeibo);
          break;
        case CTShareTypeQQ:
          if ((shareFlags > 0) && ((shareFlags & 0x8) != 8)) break;
          localHashMap = new HashMap();
          localHashMap.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_qq));
          localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_qq));
          localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeQQ);
          break;
        case CTShareTypeQQZone:
          if ((shareFlags > 0) && ((shareFlags & 0x10) != 16)) break;
          localHashMap = new HashMap();
          localHashMap.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_qzone));
          localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_qzone));
          localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeQQZone);
          break;
        case CTShareTypeSMS:
          if ((shareFlags > 0) && ((shareFlags & 0x20) != 32)) break;
          localHashMap = new HashMap();
          localHashMap.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_message));
          localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_sms));
          localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeSMS);
          break;
          case CTShareTypeEmail:
            if ((shareFlags > 0) && ((shareFlags & 0x40) != 64)) break;
            CTShareConfig.IShareConfigSource shareConfigSource = CTShareConfig.getInstance().getShareConfigSource();
            // without explicit flags, IM users get the IM entry in place of e-mail
            if ((shareFlags == 0) && (shareConfigSource != null) && (shareConfigSource.isIMUser())) {
              localHashMap = new HashMap();
              localHashMap.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_im));
              localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_im));
              localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeIMFriend);
              break;
            }
            localHashMap = new HashMap();
            localHashMap.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_email));
            localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_email));
            localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeEmail);
            break;
        // IM here uses bit 0x100 and pictures use 0x200. These differ from the bits
        // ShareItemAdapter checks, so the same mask selects different entries in the two lists.
        case CTShareTypeCopy:
            if ((shareFlags > 0) && ((shareFlags & 0x80) != 128)) break;
            localHashMap = new HashMap();
            localHashMap.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_clipboard));
            localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_copy));
            localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeCopy);
            break;
          case CTShareTypeIMFriend:
            if ((shareFlags > 0) && ((shareFlags & 0x100) != 256)) break;
            localHashMap = new HashMap();
            localHashMap.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_clipboard));
            localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_im));
            localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeIMFriend);
            break;
          case CTShareTypeBuildPic:
            if ((shareFlags > 0) && ((shareFlags & 0x200) != 512)) break;
            localHashMap = new HashMap();
            localHashMap.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_clipboard));
            localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_images));
            localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeBuildPic);
            break;
        default:
          continue;
      }

      if (localHashMap == null)
        continue;
      localArrayList.add(localHashMap);
    }

    // Each entry's "position" is its index in the returned list after filtering.
    int i = 0;
    for (HashMap<String, Object> localHashMap : localArrayList) {
      localHashMap.put("position", Integer.valueOf(i));
      ++i;
    }
    return localArrayList;
  }

  /**
   * Only an Activity context can show it. For any other context this does nothing.
   */
  private static void showPromoDialog(Context paramContext, CTSharePromoModel paramCTSharePromoModel)
  {
    if ((paramContext instanceof Activity)) {
      Dialog localDialog = new Dialog(paramContext, R2.Style.ShareSDKPromoDialog);

      LayoutInflater localLayoutInflater = (LayoutInflater)paramContext.getSystemService("layout_inflater");
      View localView = localLayoutInflater.inflate(R2.Layout.share_promo_dialog_layout, null);
      ImageView localImageView1 = (ImageView)localView.findViewById(R2.Id.promo_close);
      localImageView1.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          // The anonymous listener captures the dialog, so the variable must stay effectively
          // final.
          localDialog.dismiss();
        }
      });
      ImageView localImageView2 = (ImageView)localView.findViewById(R2.Id.promo_box_img);
      // Image and HTML are loaded only when present. An empty or null field leaves that view at
      // its layout default.
      if (!(StringUtil.emptyOrNull(paramCTSharePromoModel.shareBoxImg)))
        CTShareConfig.getInstance().getShareConfigSource().displayImage(paramCTSharePromoModel.shareBoxImg, localImageView2);

      WebView localWebView = (WebView)localView.findViewById(R2.Id.promo_content_html);
      if (!(StringUtil.emptyOrNull(paramCTSharePromoModel.shareBoxNote)))
        localWebView.loadDataWithBaseURL(null, paramCTSharePromoModel.shareBoxNote, "text/html", "utf-8", null);

      WindowManager.LayoutParams localLayoutParams = localDialog.getWindow().getAttributes();
      // 17 is Gravity.CENTER, so the promo box is centred on screen.
      localLayoutParams.gravity = 17;
      localDialog.onWindowAttributesChanged(localLayoutParams);
      // Tapping outside the box dismisses it, as does the close button.
      localDialog.setCanceledOnTouchOutside(true);
      localDialog.setContentView(localView);
      localDialog.show();
    }
  }

  public static abstract interface ActionCallback
  {
    public abstract void onAction();
  }

  public static abstract interface DismissCallback
  {
    public abstract void onDismiss();
  }

  public static abstract interface ShareTypeListener
  {
    public abstract void onShareTypeSelected(CTShare.CTShareType paramCTShareType);
  }
}
