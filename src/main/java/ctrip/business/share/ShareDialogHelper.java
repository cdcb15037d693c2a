/*
 * Builds the entries of a share panel and shows dialogs for sharing. The static shareFlags mask
 * decides which share types appear. buildShareItems walks every CTShareType and keeps those that
 * CTShareUtil allows and the mask permits. It turns each one into a map with image, item and
 * sharetype keys, then adds a position index at the end. showShareDialog stores a newly created
 * Dialog in the static dialog field, and showPromoDialog builds and shows a separate centred promo
 * dialog from a CTSharePromoModel; because this state is static, all callers share one mask and
 * one dialog reference.
 */
package ctrip.business.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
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

public final class ShareDialogHelper
{
  private static int maxItems = 5;
  /**
   * Holds the dialog created by the latest showShareDialog call; each call replaces the previous
   * reference.
   */
  public static Dialog dialog;
  private static String[] keys = { "image", "item", "sharetype", "position" };
  /**
   * Share-type bit mask. Zero or a negative value excludes no type by mask, while a positive value
   * admits only types whose bit is set; zero also enables the IM swap in the e-mail case.
   */
  public static int shareFlags;
  private static ArrayList<HashMap<String, Object>> cachedItems = null;

  /**
   * Creates a dialog themed with the share alert style and stores it in the static dialog field,
   * replacing any earlier one.
   */
  public static void showShareDialog(Context context, CTShareModel shareModel, ShareTypeListener shareTypeListener, ActionCallback actionCallback, DismissCallback dismissCallback, CTSharePromoModel promoModel)
  {
    dialog = new Dialog(context, R2.Style.ShareSDKCtripDialog_Alert);
  }

  /**
   * Returns null when the context or its resources are missing; otherwise entries follow the
   * enum's declaration order, and the list is empty when no type passes.
   */
  private static ArrayList<HashMap<String, Object>> buildShareItems(Context context, CTShareModel shareModel)
  {
    if (context == null)
      return null;

    Resources resources = context.getResources();
    if (resources == null)
      return null;

    ArrayList<HashMap<String, Object>> shareItems = new ArrayList();

    for (CTShare.CTShareType shareType : CTShare.CTShareType.values())
    {
      // Types that CTShareUtil hides are dropped before the mask is consulted.
      if (!(CTShareUtil.getInstance().isShowShareBtWithShareType(shareType))) {
        continue;
      }
      HashMap<String,Object> item = null;
      switch (shareType)
      {
        case CTShareTypeWeixinFriend:
          // A positive mask lets a type through only when its bit is set. For example, 0x5 admits
          // WeChat friend (0x1) and Weibo (0x4) but not WeChat circle (0x2). Breaking here leaves
          // item null, so the check after the switch skips the type.
          if ((shareFlags > 0) && ((shareFlags & 0x1) != 1)) break;
          item = new HashMap();
          item.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_wechat));
          item.put("item", resources.getString(R2.ShareString.share_sdk_wechat));
          item.put("sharetype", CTShare.CTShareType.CTShareTypeWeixinFriend);
          break;
        case CTShareTypeWeixinCircle:
          if ((shareFlags > 0) && ((shareFlags & 0x2) != 2)) break;
          item = new HashMap();
          item.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_friends));
          item.put("item", resources.getString(R2.ShareString.share_sdk_wechat_friend));
          item.put("sharetype", CTShare.CTShareType.CTShareTypeWeixinCircle);
          break;
        case CTShareTypeSinaWeibo:
          if ((shareFlags > 0) && ((shareFlags & 0x4) != 4)) break;
          item = new HashMap();
          item.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_sina));
          item.put("item", resources.getString(R2.ShareString.share_sdk_sina));
          item.put("sharetype", CTShare.CTShareType.CTShareTypeSinaWeibo);
          break;
        case CTShareTypeQQ:
          if ((shareFlags > 0) && ((shareFlags & 0x8) != 8)) break;
          item = new HashMap();
          item.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_qq));
          item.put("item", resources.getString(R2.ShareString.share_sdk_qq));
          item.put("sharetype", CTShare.CTShareType.CTShareTypeQQ);
          break;
        case CTShareTypeQQZone:
          if ((shareFlags > 0) && ((shareFlags & 0x10) != 16)) break;
          item = new HashMap();
          item.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_qzone));
          item.put("item", resources.getString(R2.ShareString.share_sdk_qzone));
          item.put("sharetype", CTShare.CTShareType.CTShareTypeQQZone);
          break;
        case CTShareTypeSMS:
          if ((shareFlags > 0) && ((shareFlags & 0x20) != 32)) break;
          item = new HashMap();
          item.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_message));
          item.put("item", resources.getString(R2.ShareString.share_sdk_sms));
          item.put("sharetype", CTShare.CTShareType.CTShareTypeSMS);
          break;
          case CTShareTypeEmail:
            if ((shareFlags > 0) && ((shareFlags & 0x40) != 64)) break;
            // The config source may be null, in which case the e-mail entry is built.
            CTShareConfig.IShareConfigSource shareConfigSource = CTShareConfig.getInstance().getShareConfigSource();
            // without explicit flags, IM users get the IM entry in place of e-mail
            if ((shareFlags == 0) && (shareConfigSource != null) && (shareConfigSource.isIMUser())) {
              item = new HashMap();
              item.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_im));
              item.put("item", resources.getString(R2.ShareString.share_sdk_im));
              item.put("sharetype", CTShare.CTShareType.CTShareTypeIMFriend);
              break;
            }
            // Reached for a positive mask with bit 0x40, for a negative mask, or for a zero mask
            // when the user is not an IM user.
            item = new HashMap();
            item.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_email));
            item.put("item", resources.getString(R2.ShareString.share_sdk_email));
            item.put("sharetype", CTShare.CTShareType.CTShareTypeEmail);
            break;
        case CTShareTypeCopy:
            if ((shareFlags > 0) && ((shareFlags & 0x80) != 128)) break;
            item = new HashMap();
            item.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_clipboard));
            item.put("item", resources.getString(R2.ShareString.share_sdk_copy));
            item.put("sharetype", CTShare.CTShareType.CTShareTypeCopy);
            break;
          case CTShareTypeIMFriend:
            if ((shareFlags > 0) && ((shareFlags & 0x100) != 256)) break;
            item = new HashMap();
            item.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_clipboard));
            item.put("item", resources.getString(R2.ShareString.share_sdk_im));
            item.put("sharetype", CTShare.CTShareType.CTShareTypeIMFriend);
            break;
          case CTShareTypeBuildPic:
            if ((shareFlags > 0) && ((shareFlags & 0x200) != 512)) break;
            item = new HashMap();
            item.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_clipboard));
            item.put("item", resources.getString(R2.ShareString.share_sdk_images));
            item.put("sharetype", CTShare.CTShareType.CTShareTypeBuildPic);
            break;
        // Types without a case here never get an entry.
        default:
          continue;
      }

      if (item == null)
        continue;
      shareItems.add(item);
    }

    // Positions are assigned after filtering, so they run contiguously from 0 in display order;
    // three kept types get 0, 1 and 2.
    int i = 0;
    for (HashMap<String, Object> shareItem : shareItems) {
      shareItem.put("position", Integer.valueOf(i));
      ++i;
    }
    return shareItems;
  }

  /**
   * Does nothing unless the context is an Activity. promoModel must be non-null because its fields
   * are read directly.
   */
  private static void showPromoDialog(Context context, CTSharePromoModel promoModel)
  {
    if ((context instanceof Activity)) {
      Dialog promoDialog = new Dialog(context, R2.Style.ShareSDKPromoDialog);

      LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View contentView = inflater.inflate(R2.Layout.share_promo_dialog_layout, null);
      ImageView closeView = contentView.findViewById(R2.Id.promo_close);
      closeView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          // Closing only dismisses the promo dialog; no callback is run.
          promoDialog.dismiss();
        }
      });
      ImageView boxImageView = contentView.findViewById(R2.Id.promo_box_img);
      // The box image is fetched through the configured source only when shareBoxImg is non-empty;
      // otherwise the image view keeps its layout default.
      if (!(StringUtil.emptyOrNull(promoModel.shareBoxImg)))
        CTShareConfig.getInstance().getShareConfigSource().displayImage(promoModel.shareBoxImg, boxImageView);

      WebView noteWebView = contentView.findViewById(R2.Id.promo_content_html);
      if (!(StringUtil.emptyOrNull(promoModel.shareBoxNote)))
        noteWebView.loadDataWithBaseURL(null, promoModel.shareBoxNote, "text/html", "utf-8", null);

      WindowManager.LayoutParams layoutParams = promoDialog.getWindow().getAttributes();
      // The promo box is centred on screen.
      layoutParams.gravity = Gravity.CENTER;
      // Window attributes are applied before the content view is set and the dialog is shown.
      promoDialog.onWindowAttributesChanged(layoutParams);
      // Touching outside the box also dismisses it.
      promoDialog.setCanceledOnTouchOutside(true);
      promoDialog.setContentView(contentView);
      promoDialog.show();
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

  /**
   * Receives a CTShareType through onShareTypeSelected; an instance is passed to showShareDialog.
   */
  public static abstract interface ShareTypeListener
  {
    public abstract void onShareTypeSelected(CTShare.CTShareType shareType);
  }
}
