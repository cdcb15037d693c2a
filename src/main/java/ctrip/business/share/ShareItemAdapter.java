/*
 * Supplies RecyclerView cells for a share panel from a list of maps, each keyed by sharetype and
 * item (the title), plus either image (a drawable id) or imagePath (loaded through the share
 * config source). The constructor chooses how that list is filled: mode 1 lists up to four IM
 * conversations followed by a fixed trailing entry. Mode 2 lists a short set of platforms gated
 * strictly by the shareFlags mask, and any other mode lists every share type in enum order,
 * including caller-supplied custom entries. Binding copies each map's share type, IM id, custom
 * type and link into view tags, and a click hands the cell view to the ItemClickListener.
 */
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

public class ShareItemAdapter extends RecyclerView.Adapter<ShareItemAdapter.ShareItemViewHolder>
{
  /**
   * Called with the clicked cell view; it must be set before any cell is clicked, since the click
   * handler calls it directly.
   */
  private ItemClickListener itemClickListener;
  private Context context;
  /**
   * Stays null when mode 1 finds no IM user, or when a builder has no context or resources;
   * getItemCount then reports 0.
   */
  private ArrayList<HashMap<String, Object>> items;
  /**
   * Read only by the two builder methods, which run in the constructor.
   */
  private int shareFlags;
  /**
   * Source of custom entries; consulted only when the full list is built and bit 0x2000 allows it.
   */
  private ArrayList<CTShareCustomItem> customItems;

  public void setItemClickListener(ItemClickListener itemClickListener)
  {
    this.itemClickListener = itemClickListener;
  }

  /**
   * shareFlags is the share-type bit mask. A mode of 1 lists IM conversations, 2 lists a fixed
   * set of platforms, and any other value builds the full list.
   */
  public ShareItemAdapter(Context context, int shareFlags, int mode, ArrayList<CTShareCustomItem> customItems)
  {
    this.context = context;
    this.shareFlags = shareFlags;
    this.customItems = customItems;
    if (mode == 1)
    {
      CTShareConfig.IShareConfigSource configSource = CTShareConfig.getInstance().getShareConfigSource();
      // Without a config source, or for a non-IM user, the constructor returns here, leaving items
      // null and the list empty.
      if ((configSource == null) || (!configSource.isIMUser()))
        return;
      JSONArray imList = configSource.getIMList(4);
      try
      {
        this.items = new ArrayList();
        int i = 0;
        while (true)
        {
          // A conversation array longer than four elements stops the loop at once, so none of its
          // elements are added; otherwise every element is read in order.
          if ((i >= imList.length()) || (imList.length() > 4))
            break;
          // Each conversation object must have avatarUrl, displayTitle and conversationId strings;
          // a missing key throws JSONException.
          JSONObject conversation = imList.getJSONObject(i);
          HashMap conversationItem = new HashMap();
          conversationItem.put("sharetype", CTShare.CTShareType.CTShareTypeIMDetail);
          conversationItem.put("imagePath", conversation.getString("avatarUrl"));
          conversationItem.put("item", conversation.getString("displayTitle"));
          conversationItem.put("imID", conversation.getString("conversationId"));
          this.items.add(conversationItem);
          ++i;
        }
      }
      catch (JSONException e)
      {
        // A JSON failure ends the loop but keeps the conversations already added, and the trailing
        // entry is still appended below.
        e.printStackTrace();
      }
      // Always appended last in this mode; its imID is the literal "more" instead of a
      // conversation id.
      HashMap moreItem = new HashMap();
      moreItem.put("sharetype", CTShare.CTShareType.CTShareTypeIMFriend);
      moreItem.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_more_im));
      moreItem.put("item", this.context.getResources().getString(R2.ShareString.share_sdk_more_im));
      moreItem.put("imID", "more");
      this.items.add(moreItem);
    }
    else if (mode == 2)
    {
      this.items = buildPlatformItems();
    }
    else
    {
      this.items = buildAllItems();
    }
  }

  /**
   * Payload-based rebinds defer to the base class, which binds the whole cell through the
   * two-argument overload.
   */
  @Override
  public void onBindViewHolder(@NonNull ShareItemViewHolder holder, int position, @NonNull List<Object> payloads) {
    super.onBindViewHolder(holder, position, payloads);
  }

  @NonNull
  @Override
  public ShareItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // The parent supplies layout params but the view is not attached, because RecyclerView
    // attaches it itself.
    View itemView = LayoutInflater.from(this.context).inflate(R2.Layout.alter_share_sdk_item, parent, false);
    ShareItemViewHolder holder = new ShareItemViewHolder(itemView);
    // One listener is created per holder and passes the view itself. The view's tags are rewritten
    // on every bind, so the handler sees the item currently shown.
    itemView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View  view)
      {
        ShareItemAdapter.this.itemClickListener.onItemClick(view);
      }
    });
    return holder;
  }

  @Override
  public void onBindViewHolder(@NonNull ShareItemViewHolder holder, int position) {
    HashMap<String, Object> item = this.items.get(position);
    String title = item.get("item") != null ? (String)item.get("item") : "";
    // Items without a sharetype bind as CTShareTypeNone and take the drawable branch.
    CTShare.CTShareType shareType = item.get("sharetype") != null ? (CTShare.CTShareType)item.get("sharetype") : CTShare.CTShareType.CTShareTypeNone;
    switch (shareType)
    {
      default:
        // A missing image key gives resource id 0, which leaves the icon empty.
        int imageId = item.get("image") != null ? (int) item.get("image") : 0;
        holder.icon.setImageResource(imageId);
        break;
      // Conversation and custom entries carry a path string instead of a drawable id, so their
      // icon is loaded through the config source; an absent path is passed as an empty string.
      case CTShareTypeIMDetail:
      case CTShareTypeCustom:
        String imagePath = "";
        if (item.get("imagePath") != null)
          imagePath = (String)item.get("imagePath");
        CTShareConfig.getInstance().getShareConfigSource().displayImage(imagePath, holder.icon);
        break;
    }

    holder.title.setText(title);
    // Absent optional keys become empty strings so that every tag is written on each bind,
    // replacing values left by a previously bound item.
    String imId = "";
    if (item.get("imID") != null)
      imId = (String)item.get("imID");
    String type = "";
    if (item.get("type") != null)
      type = (String)item.get("type");
    String link = "";
    if (item.get("link") != null)
      link = (String)item.get("link");
    holder.itemView.setTag(R2.Id.share_type, shareType);
    holder.itemView.setTag(R2.Id.share_im_id, imId);
    // These view ids serve here only as tag keys for the custom type and link; for a platform item
    // both tags are empty strings.
    holder.itemView.setTag(R2.Id.promo_box_img, type);
    holder.itemView.setTag(R2.Id.promo_content_html, link);
  }

  @Override
  public int getItemCount() {
    return this.items != null ? this.items.size() : 0;
  }

  /**
   * Builds the mode 2 list. A type appears only when its bit is set, so a mask of 0 yields an
   * empty list, and save-photo (0x1000) comes first. For example, 0x1003 gives save-photo, WeChat
   * friend and WeChat circle, provided CTShareUtil shows each type.
   */
  private ArrayList<HashMap<String, Object>> buildPlatformItems()
  {
    if (this.context == null)
      return null;

    Resources resources = this.context.getResources();
    if (resources == null)
      return null;

    ArrayList platformItems = new ArrayList();
    if (((this.shareFlags & 0x1000) == 4096) && (CTShareUtil.getInstance().isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeBuildPic)))
    {
      HashMap item = new HashMap();
      item.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_save_photo));
      item.put("item", resources.getString(R2.ShareString.share_sdk_save_photo));
      item.put("sharetype", CTShare.CTShareType.CTShareTypeBuildPic);
      platformItems.add(item);
    }
    if (((this.shareFlags & 0x1) == 1) && (CTShareUtil.getInstance().isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeWeixinFriend)))
    {
      HashMap item = new HashMap();
      item.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_wechat));
      item.put("item", resources.getString(R2.ShareString.share_sdk_wechat));
      item.put("sharetype", CTShare.CTShareType.CTShareTypeWeixinFriend);
      platformItems.add(item);
    }
    if (((this.shareFlags & 0x2) == 2) && (CTShareUtil.getInstance().isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeWeixinCircle)))
    {
      HashMap item = new HashMap();
      item.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_friends));
      item.put("item", resources.getString(R2.ShareString.share_sdk_wechat_friend));
      item.put("sharetype", CTShare.CTShareType.CTShareTypeWeixinCircle);
      platformItems.add(item);
    }
    if (((this.shareFlags & 0x4) == 4) && (CTShareUtil.getInstance().isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeSinaWeibo)))
    {
      HashMap item = new HashMap();
      item.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_sina));
      item.put("item", resources.getString(R2.ShareString.share_sdk_sina));
      item.put("sharetype", CTShare.CTShareType.CTShareTypeSinaWeibo);
      platformItems.add(item);
    }
    if (((this.shareFlags & 0x8) == 8) && (CTShareUtil.getInstance().isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeQQ)))
    {
      HashMap item = new HashMap();
      item.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_qq));
      item.put("item", resources.getString(R2.ShareString.share_sdk_qq));
      item.put("sharetype", CTShare.CTShareType.CTShareTypeQQ);
      platformItems.add(item);
    }
    return platformItems;
  }

  /**
   * Builds the default list in enum declaration order; returns null without a context or
   * resources.
   */
  private ArrayList<HashMap<String, Object>> buildAllItems()
  {
    if (this.context == null)
      return null;

    Resources resources = this.context.getResources();
    if (resources == null)
      return null;

    ArrayList<HashMap<String, Object>> allItems = new ArrayList<>();
    // custom entries, inserted in place of the custom share type
    ArrayList<HashMap<String, Object>> customEntries = null;
    for (CTShare.CTShareType shareType : CTShare.CTShareType.values())
    {
      if (!(CTShareUtil.getInstance().isShowShareBtWithShareType(shareType)))
        continue;
      HashMap<String, Object> item = null;
      switch (shareType)
      {
        case CTShareTypeWeixinFriend:
          // A zero or negative mask admits the type, while a positive mask requires its bit;
          // breaking leaves item null so the type is skipped.
          if ((this.shareFlags > 0) && ((this.shareFlags & 0x1) != 1))
            break;
          item = new HashMap();
          item.put("image", Integer.valueOf(R2.Drawable.ico_share_sdk_wechat));
          item.put("item", resources.getString(R2.ShareString.share_sdk_wechat));
          item.put("sharetype", CTShare.CTShareType.CTShareTypeWeixinFriend);
          break;
        case CTShareTypeWeixinCircle:
            if ((this.shareFlags > 0) && ((this.shareFlags & 0x2) != 2)) break;
            item = new HashMap();
            item.put("image", R2.Drawable.ico_share_sdk_friends);
            item.put("item", resources.getString(R2.ShareString.share_sdk_wechat_friend));
            item.put("sharetype", CTShare.CTShareType.CTShareTypeWeixinCircle);
            break;
        case CTShareTypeSinaWeibo:
            if ((this.shareFlags > 0) && ((this.shareFlags & 0x4) != 4)) break;
            item = new HashMap();
            item.put("image", R2.Drawable.ico_share_sdk_sina);
            item.put("item", resources.getString(R2.ShareString.share_sdk_sina));
            item.put("sharetype", CTShare.CTShareType.CTShareTypeSinaWeibo);
            break;
        case CTShareTypeQQ:
            if ((this.shareFlags > 0) && ((this.shareFlags & 0x8) != 8)) break;
            item = new HashMap();
            item.put("image", R2.Drawable.ico_share_sdk_qq);
            item.put("item", resources.getString(R2.ShareString.share_sdk_qq));
            item.put("sharetype", CTShare.CTShareType.CTShareTypeQQ);
            break;
        case CTShareTypeQQZone:
            if ((this.shareFlags > 0) && ((this.shareFlags & 0x10) != 16)) break;
            item = new HashMap();
            item.put("image", R2.Drawable.ico_share_sdk_qzone);
            item.put("item", resources.getString(R2.ShareString.share_sdk_qzone));
            item.put("sharetype", CTShare.CTShareType.CTShareTypeQQZone);
            break;
        case CTShareTypeOSMore:
            if ((this.shareFlags > 0) && ((this.shareFlags & 0x100) != 256)) break;
            item = new HashMap();
            item.put("image", R2.Drawable.ico_share_sdk_more);
            item.put("item", resources.getString(R2.ShareString.share_sdk_more_info_button_text));
            item.put("sharetype", CTShare.CTShareType.CTShareTypeOSMore);
            break;
        case CTShareTypeSMS:
            if ((this.shareFlags > 0) && ((this.shareFlags & 0x20) != 32)) break;
            item = new HashMap();
            item.put("image", R2.Drawable.ico_share_sdk_message);
            item.put("item", resources.getString(R2.ShareString.share_sdk_sms));
            item.put("sharetype", CTShare.CTShareType.CTShareTypeSMS);
            break;
        case CTShareTypeEmail:
            if ((this.shareFlags > 0) && ((this.shareFlags & 0x40) != 64)) break;
            item = new HashMap();
            item.put("image", R2.Drawable.ico_share_sdk_email);
            item.put("item", resources.getString(R2.ShareString.share_sdk_email));
            item.put("sharetype", CTShare.CTShareType.CTShareTypeEmail);
            break;
          case CTShareTypeCopy:
            if ((this.shareFlags > 0) && ((this.shareFlags & 0x80) != 128)) break;
            item = new HashMap();
            item.put("image", R2.Drawable.ico_share_sdk_clipboard);
            item.put("item", resources.getString(R2.ShareString.share_sdk_copy));
            item.put("sharetype", CTShare.CTShareType.CTShareTypeCopy);
            break;
          case CTShareTypeIMFriend:
            // Under a positive mask, IM needs bit 0x400 and is dropped when 0x800 is also set. For
            // example, 0xC00 hides it while 0x400 alone shows it, and only for an IM user.
            if ((this.shareFlags > 0) && ((this.shareFlags & 0x400) != 1024)) break;
            if (((this.shareFlags & 0x800) == 2048) && ((this.shareFlags & 0x400) == 1024)) break;
            CTShareConfig.IShareConfigSource configSource = CTShareConfig.getInstance().getShareConfigSource();
            if ((configSource == null) || (!(configSource.isIMUser()))) break;
            item = new HashMap();
            item.put("image", R2.Drawable.ico_share_sdk_im);
            item.put("item", resources.getString(R2.ShareString.share_sdk_im));
            item.put("sharetype", CTShare.CTShareType.CTShareTypeIMFriend);
            break;
          case CTShareTypeBuildPic:
            // Unlike the earlier types, a zero mask excludes the picture entry; a positive mask
            // needs 0x1000, and a negative one admits it.
            if ((this.shareFlags == 0) || ((this.shareFlags > 0) && ((this.shareFlags & 0x1000) != 4096))) break;
            item = new HashMap();
            item.put("image", R2.Drawable.ico_share_sdk_images);
            item.put("item", resources.getString(R2.ShareString.share_sdk_images));
            item.put("sharetype", CTShare.CTShareType.CTShareTypeBuildPic);
            break;
          case CTShareTypeCustom:
            // Same rule with bit 0x2000, and at least one custom item must have been supplied.
            if ((this.shareFlags == 0) || ((this.shareFlags > 0) && ((this.shareFlags & 0x2000) != 8192))) break;
            if ((this.customItems == null) || (this.customItems.size() <= 0))
              break;
            customEntries = new ArrayList<>();
            for (CTShareCustomItem customItem : this.customItems) {
              // Entries lacking an icon, title or type are dropped; the link is copied as given,
              // even when empty.
              if (StringUtil.emptyOrNull(customItem.customIcon) || StringUtil.emptyOrNull(customItem.customTitle) || StringUtil.emptyOrNull(customItem.customType)) {
                continue;
              }
              HashMap customEntry = new HashMap();
              customEntry.put("sharetype", CTShare.CTShareType.CTShareTypeCustom);
              customEntry.put("imagePath", customItem.customIcon);
              customEntry.put("item", customItem.customTitle);
              customEntry.put("type", customItem.customType);
              customEntry.put("link", customItem.customLink);
              // Setting item makes the check below pass, so the collected custom list is
              // then inserted at this type's place in the order.
              item = customEntry;
              // Entries are added while the block holds at most 10, so at most 11 are kept. item
              // still points at the last valid entry even when that entry is not added.
              if (customEntries.size() > 10)
                continue;
              customEntries.add(customEntry);
            }
            break;
          default:
            continue;
        }

      // Further types are skipped once the list exceeds 10. A single add can bring it to 11, but
      // the custom block is added whole and can take it further.
      if ((item == null) || (allItems.size() > 10))
        continue;
      // Ordinary types add their own map. For the custom type, the collected block replaces the
      // single item and is then cleared, so later types are added normally.
      if ((customEntries == null) || (customEntries.size() <= 0))
      {
        allItems.add(item);
        continue;
      }
      allItems.addAll(customEntries);
      customEntries = null;
    }

    // Positions run from 0 across the final list, custom entries included.
    int i = 0;
    for (Iterator<HashMap<String, Object>> iterator = allItems.iterator(); iterator.hasNext(); ++i)
    {
      HashMap<String, Object> entry = iterator.next();
      entry.put("position", Integer.valueOf(i));
    }
    return allItems;
  }

  /**
   * Caches the icon and title views, looked up once per inflated cell.
   */
  public class ShareItemViewHolder extends RecyclerView.ViewHolder
  {
    ImageView icon;
    TextView title;

    public ShareItemViewHolder(View view)
    {
      super(view);
      this.icon = view.findViewById(R2.Id.item_imageView_share_sdk);
      this.title = view.findViewById(R2.Id.item_textView_share_sdk);
    }
  }

  /**
   * Implemented by the caller to handle a tapped cell; the view's tags hold the bound item's share
   * type, IM id, custom type and link.
   */
  public static abstract interface ItemClickListener
  {
    public abstract void onItemClick(View view);
  }
}
