package ctrip.business.share;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTShareUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the share panel grid. Each row is a HashMap keyed by "sharetype", "item" (title),
 * "image" (drawable id) or "imagePath" (URL), and optionally "imID", "type", "link" and
 * "position".
 */
public class ShareItemAdapter extends RecyclerView.Adapter<ShareItemAdapter.ShareItemViewHolder>
{
  private ItemClickListener itemClickListener;
  private Context context;
  private ArrayList<HashMap<String, Object>> items;
  private int shareFlags;
  private ArrayList<CTShareCustomItem> customItems;

  public void setItemClickListener(ItemClickListener paramItemClickListener)
  {
    this.itemClickListener = paramItemClickListener;
  }

  /**
   * paramInt1 is the share-type bit mask. paramInt2 picks the mode: 1 lists IM conversations, 2
   * lists a fixed set of platforms, and any other value builds the full list.
   */
  public ShareItemAdapter(Context paramContext, int paramInt1, int paramInt2, ArrayList<CTShareCustomItem> paramArrayList)
  {
    this.context = paramContext;
    this.shareFlags = paramInt1;
    this.customItems = paramArrayList;
    Object localObject;
    if (paramInt2 == 1)
    {
      CTShareConfig.IShareConfigSource localIShareConfigSource = CTShareConfig.getInstance().getShareConfigSource();
      // With no config source or a non-IM user, the constructor returns here and items stays null,
      // so getItemCount reports 0.
      if ((localIShareConfigSource == null) || (!localIShareConfigSource.isIMUser()))
        return;
      localObject = localIShareConfigSource.getIMList(4);
      try
      {
        this.items = new ArrayList();
        int i = 0;
        while (true)
        {
          // The loop stops as soon as the list holds more than 4 entries. If more than 4
          // conversations come back, none are shown, and only the "more" entry is added.
          if ((i >= ((JSONArray)localObject).length()) || (((JSONArray)localObject).length() > 4))
            break;
          JSONObject localJSONObject = ((JSONArray)localObject).getJSONObject(i);
          HashMap localHashMap2 = new HashMap();
          localHashMap2.put("sharetype", CTShare.CTShareType.CTShareTypeIMDetail);
          localHashMap2.put("imagePath", localJSONObject.getString("avatarUrl"));
          localHashMap2.put("item", localJSONObject.getString("displayTitle"));
          localHashMap2.put("imID", localJSONObject.getString("conversationId"));
          this.items.add(localHashMap2);
          ++i;
        }
      }
      catch (JSONException e)
      {
        // If a JSONException is thrown partway through, the conversations already parsed stay in
        // the list, and the "more" entry below is still appended.
        e.printStackTrace();
      }
      // The "more" entry is always last in IM mode. Its imID is the literal "more", which sets it
      // apart from real conversation ids.
      localObject = new HashMap();
      ((HashMap)localObject).put("sharetype", CTShare.CTShareType.CTShareTypeIMFriend);
      ((HashMap)localObject).put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_more_im));
      ((HashMap)localObject).put("item", this.context.getResources().getString(R2.ShareString.share_sdk_more_im));
      ((HashMap)localObject).put("imID", "more");
      this.items.add((HashMap)localObject);
    }
    else if (paramInt2 == 2)
    {
      this.items = buildPlatformItems();
    }
    else
    {
      this.items = buildAllItems();
    }
  }

  @Override
  public void onBindViewHolder(@NonNull ShareItemViewHolder paramShareItemViewHolder, int paramInt, @NonNull List<Object> paramList) {
    // This delegates to the base class, which falls through to the two-argument bind below.
    // Payload-only partial updates are therefore never applied.
    super.onBindViewHolder(paramShareItemViewHolder, paramInt, paramList);
  }

  @NonNull
  @Override
  public ShareItemViewHolder onCreateViewHolder(@NonNull ViewGroup paramViewGroup, int paramInt) {
    View localView = LayoutInflater.from(this.context).inflate(R2.Layout.alter_share_sdk_item, paramViewGroup, false);
    ShareItemViewHolder localShareItemViewHolder = new ShareItemViewHolder(localView);
    // The listener is on the row's root view, so onItemClick receives the view that carries the
    // tags set in onBindViewHolder.
    localView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View  view)
      {
        ShareItemAdapter.this.itemClickListener.onItemClick(view);
      }
    });
    return localShareItemViewHolder;
  }

  @Override
  public void onBindViewHolder(@NonNull ShareItemViewHolder paramShareItemViewHolder, int paramInt) {
    HashMap localHashMap = (HashMap)this.items.get(paramInt);
    // A missing title binds as an empty string. A missing type is treated as CTShareTypeNone,
    // which takes the drawable branch.
    String str = localHashMap.get("item") != null ? (String)localHashMap.get("item") : "";
    CTShare.CTShareType localCTShareType = localHashMap.get("sharetype") != null ? (CTShare.CTShareType)localHashMap.get("sharetype") : CTShare.CTShareType.CTShareTypeNone;
    int i;
    switch (localCTShareType)
    {
      default:
        i = localHashMap.get("image") != null ? (int) localHashMap.get("image") : 0;
        String imageUrl = "drawable://" + i;
        paramShareItemViewHolder.icon.setImageResource(i);
        break;
      // Conversation and custom entries have remote icons in "imagePath", which are loaded through
      // the config source. All other entries use a local drawable id.
      case CTShareTypeIMDetail:
      case CTShareTypeCustom:
        String localObject = "";
        if (localHashMap.get("imagePath") != null)
          localObject = (String)localHashMap.get("imagePath");
        CTShareConfig.getInstance().getShareConfigSource().displayImage(localObject, paramShareItemViewHolder.icon);
        break;
    }

    paramShareItemViewHolder.title.setText(str);
    String str1 = "";
    if (localHashMap.get("imID") != null)
      str1 = (String)localHashMap.get("imID");
    String str2 = "";
    if (localHashMap.get("type") != null)
      str2 = (String)localHashMap.get("type");
    String str3 = "";
    if (localHashMap.get("link") != null)
      str3 = (String)localHashMap.get("link");
    // These tags are how a click identifies the entry. Missing ids, types and links are stored as
    // empty strings, never null.
    paramShareItemViewHolder.itemView.setTag(R2.Id.share_type, localCTShareType);
    paramShareItemViewHolder.itemView.setTag(R2.Id.share_im_id, str1);
    // The promo view ids are used here only as tag keys. Custom entries carry their "type" and
    // "link" under them.
    paramShareItemViewHolder.itemView.setTag(R2.Id.promo_box_img, str2);
    paramShareItemViewHolder.itemView.setTag(R2.Id.promo_content_html, str3);
  }

  @Override
  public int getItemCount() {
    return this.items != null ? this.items.size() : 0;
  }

  /**
   * Entries come in a fixed order: save photo (0x1000), WeChat (0x1), Moments (0x2), Weibo (0x4),
   * QQ (0x8). Each needs its bit set and the type enabled in CTShareUtil. A flag value of 0 yields
   * an empty list. These rows get no "position" key.
   */
  private ArrayList<HashMap<String, Object>> buildPlatformItems()
  {
    // A null context or null Resources makes the list null, and the adapter then shows nothing.
    if (this.context == null)
      return null;

    Resources localResources = this.context.getResources();
    if (localResources == null)
      return null;

    ArrayList localArrayList = new ArrayList();
    if (((this.shareFlags & 0x1000) == 4096) && (CTShareUtil.getInstance().isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeBuildPic)))
    {
      HashMap localHashMap = new HashMap();
      localHashMap.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_save_photo));
      localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_save_photo));
      localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeBuildPic);
      localArrayList.add(localHashMap);
    }
    if (((this.shareFlags & 0x1) == 1) && (CTShareUtil.getInstance().isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeWeixinFriend)))
    {
      HashMap localHashMap = new HashMap();
      localHashMap.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_wechat));
      localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_wechat));
      localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeWeixinFriend);
      localArrayList.add(localHashMap);
    }
    if (((this.shareFlags & 0x2) == 2) && (CTShareUtil.getInstance().isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeWeixinCircle)))
    {
      HashMap localHashMap = new HashMap();
      localHashMap.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_friends));
      localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_wechat_friend));
      localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeWeixinCircle);
      localArrayList.add(localHashMap);
    }
    if (((this.shareFlags & 0x4) == 4) && (CTShareUtil.getInstance().isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeSinaWeibo)))
    {
      HashMap localHashMap = new HashMap();
      localHashMap.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_sina));
      localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_sina));
      localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeSinaWeibo);
      localArrayList.add(localHashMap);
    }
    if (((this.shareFlags & 0x8) == 8) && (CTShareUtil.getInstance().isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeQQ)))
    {
      HashMap localHashMap = new HashMap();
      localHashMap.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_qq));
      localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_qq));
      localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeQQ);
      localArrayList.add(localHashMap);
    }
    return localArrayList;
  }

  /**
   * Entries follow the declaration order of CTShareType.values(). Types without a case here are
   * skipped.
   */
  private ArrayList<HashMap<String, Object>> buildAllItems()
  {
    if (this.context == null)
      return null;

    Resources localResources = this.context.getResources();
    if (localResources == null)
      return null;

    ArrayList localArrayList1 = new ArrayList();
    // custom entries, inserted in place of the custom share type
    ArrayList localArrayList2 = null;
    for (Object localObject2 : CTShare.CTShareType.values())
    {
      if (!(CTShareUtil.getInstance().isShowShareBtWithShareType((CTShare.CTShareType)localObject2)))
        continue;
      HashMap<String, Object> localHashMap = null;
      switch ((CTShare.CTShareType)localObject2)
      {
        case CTShareTypeWeixinFriend:
          // Only a positive flag value filters. With 0 (or a negative value) every type whose case
          // has this guard is shown.
          if ((this.shareFlags > 0) && ((this.shareFlags & 0x1) != 1))
            break;
          localHashMap = new HashMap();
          localHashMap.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_wechat));
          localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_wechat));
          localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeWeixinFriend);
          break;
        case CTShareTypeWeixinCircle:
            if ((this.shareFlags > 0) && ((this.shareFlags & 0x2) != 2)) break;
            localHashMap = new HashMap();
            localHashMap.put("image", R2.Drawable.ico_share_sdk_friends);
            localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_wechat_friend));
            localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeWeixinCircle);
            break;
        case CTShareTypeSinaWeibo:
            if ((this.shareFlags > 0) && ((this.shareFlags & 0x4) != 4)) break;
            localHashMap = new HashMap();
            localHashMap.put("image", R2.Drawable.ico_share_sdk_sina);
            localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_sina));
            localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeSinaWeibo);
            break;
        case CTShareTypeQQ:
            if ((this.shareFlags > 0) && ((this.shareFlags & 0x8) != 8)) break;
            localHashMap = new HashMap();
            localHashMap.put("image", R2.Drawable.ico_share_sdk_qq);
            localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_qq));
            localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeQQ);
            break;
        case CTShareTypeQQZone:
            if ((this.shareFlags > 0) && ((this.shareFlags & 0x10) != 16)) break;
            localHashMap = new HashMap();
            localHashMap.put("image", R2.Drawable.ico_share_sdk_qzone);
            localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_qzone));
            localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeQQZone);
            break;
        case CTShareTypeOSMore:
            if ((this.shareFlags > 0) && ((this.shareFlags & 0x100) != 256)) break;
            localHashMap = new HashMap();
            localHashMap.put("image", R2.Drawable.ico_share_sdk_more);
            localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_more_info_button_text));
            localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeOSMore);
            break;
        case CTShareTypeSMS:
            if ((this.shareFlags > 0) && ((this.shareFlags & 0x20) != 32)) break;
            localHashMap = new HashMap();
            localHashMap.put("image", R2.Drawable.ico_share_sdk_message);
            localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_sms));
            localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeSMS);
            break;
        case CTShareTypeEmail:
            if ((this.shareFlags > 0) && ((this.shareFlags & 0x40) != 64)) break;
            localHashMap = new HashMap();
            localHashMap.put("image", R2.Drawable.ico_share_sdk_email);
            localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_email));
            localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeEmail);
            break;
          case CTShareTypeCopy:
            if ((this.shareFlags > 0) && ((this.shareFlags & 0x80) != 128)) break;
            localHashMap = new HashMap();
            localHashMap.put("image", R2.Drawable.ico_share_sdk_clipboard);
            localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_copy));
            localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeCopy);
            break;
          case CTShareTypeIMFriend:
            // With positive flags, IM needs bit 0x400 and is dropped when 0x800 is also set. It
            // also requires a config source that reports an IM user.
            if ((this.shareFlags > 0) && ((this.shareFlags & 0x400) != 1024)) break;
            if (((this.shareFlags & 0x800) == 2048) && ((this.shareFlags & 0x400) == 1024)) break;
            CTShareConfig.IShareConfigSource localIShareConfigSource = CTShareConfig.getInstance().getShareConfigSource();
            if ((localIShareConfigSource == null) || (!(localIShareConfigSource.isIMUser()))) break;
            localHashMap = new HashMap();
            localHashMap.put("image", R2.Drawable.ico_share_sdk_im);
            localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_im));
            localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeIMFriend);
            break;
          case CTShareTypeBuildPic:
            // Pictures and custom entries need their bit set explicitly (0x1000, 0x2000). A flag
            // value of 0 never shows them.
            if ((this.shareFlags == 0) || ((this.shareFlags > 0) && ((this.shareFlags & 0x1000) != 4096))) break;
            localHashMap = new HashMap();
            localHashMap.put("image", R2.Drawable.ico_share_sdk_images);
            localHashMap.put("item", localResources.getString(R2.ShareString.share_sdk_images));
            localHashMap.put("sharetype", CTShare.CTShareType.CTShareTypeBuildPic);
            break;
          case CTShareTypeCustom:
            if ((this.shareFlags == 0) || ((this.shareFlags > 0) && ((this.shareFlags & 0x2000) != 8192))) break;
            if ((this.customItems == null) || (this.customItems.size() <= 0))
              break;
            localArrayList2 = new ArrayList();
            for (Object localObject3 : this.customItems) {
              // Custom items lacking an icon, title or type are skipped. The link may be empty.
              if (StringUtil.emptyOrNull(((CTShareCustomItem) localObject3).customIcon) || StringUtil.emptyOrNull(((CTShareCustomItem) localObject3).customTitle) || StringUtil.emptyOrNull(((CTShareCustomItem) localObject3).customType)) {
                continue;
              }
              HashMap localHashMap3 = new HashMap();
              localHashMap3.put("sharetype", CTShare.CTShareType.CTShareTypeCustom);
              localHashMap3.put("imagePath", ((CTShareCustomItem) localObject3).customIcon);
              localHashMap3.put("item", ((CTShareCustomItem) localObject3).customTitle);
              localHashMap3.put("type", ((CTShareCustomItem) localObject3).customType);
              localHashMap3.put("link", ((CTShareCustomItem) localObject3).customLink);
              // Setting localHashMap makes the check below pass, so the collected custom list is
              // then inserted at this type's place in the order.
              localHashMap = localHashMap3;
              // Appending stops once the list holds more than 10. For example, with 15 valid
              // items, only the first 11 are kept.
              if (localArrayList2.size() > 10)
                continue;
              localArrayList2.add(localHashMap3);
            }
            break;
          default:
            continue;
        }

      // The same cap applies here: entries stop being added once more than 10 are present, so at
      // most 11 standard entries. The custom batch is added whole and can push past this.
      if ((localHashMap == null) || (localArrayList1.size() > 10))
        continue;
      if ((localArrayList2 == null) || (localArrayList2.size() <= 0))
      {
        localArrayList1.add(localHashMap);
        continue;
      }
      localArrayList1.addAll(localArrayList2);
      // Clearing the list keeps later types from inserting the custom batch a second time.
      localArrayList2 = null;
    }

    // "position" is the final index after all filtering. For example, if WeChat is hidden, Moments
    // gets 0.
    int i = 0;
    for (Object localObject2 = localArrayList1.iterator(); ((Iterator) localObject2).hasNext(); ++i)
    {
      HashMap localHashMap2 = (HashMap)((Iterator) localObject2).next();
      localHashMap2.put("position", Integer.valueOf(i));
    }
    return (ArrayList)localArrayList1;
  }

  public class ShareItemViewHolder extends RecyclerView.ViewHolder
  {
    ImageView icon;
    TextView title;

    public ShareItemViewHolder(View view)
    {
      super(view);
      this.icon = ((ImageView)view.findViewById(R2.Id.item_imageView_share_sdk));
      this.title = ((TextView)view.findViewById(R2.Id.item_textView_share_sdk));
    }
  }

  /**
   * Receives the clicked row's root view. The entry is identified by the tags set in
   * onBindViewHolder.
   */
  public static abstract interface ItemClickListener
  {
    public abstract void onItemClick(View paramView);
  }
}
