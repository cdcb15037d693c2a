package ctrip.common.component.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One picture of a gallery: its large and small URLs, title, description and category, the place
 * of its thumbnail on the page that opened the gallery, and its place within its group. It goes
 * into intents both as Serializable and as Parcelable.
 */
public class ImageItem implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;

    public String largeUrl;
    public String smallUrl;
    public String name;
    public String description;
    public String category;
    public String titleJumpUrl;
    public int groupId;
    public int itemIdInGroup;
    public int groupCount;
    private ThumbImgPosition thumbImgPosition;

    public ImageItem() {
    }

    /** The picture as the page's script names its parts (see toJSon). */
    public ImageItem(JSONObject json) {
        largeUrl = json.optString("imageUrl");
        smallUrl = json.optString("imageThumbnailUrl");
        name = json.optString("imageTitle");
        description = json.optString("imageDescription");
        category = json.optString("category");
        groupId = json.optInt("groupId");
        itemIdInGroup = json.optInt("itemIdInGroup");
        groupCount = json.optInt("itemCountInGroup");
    }

    protected ImageItem(Parcel in) {
        largeUrl = in.readString();
        smallUrl = in.readString();
        name = in.readString();
        description = in.readString();
        category = in.readString();
        titleJumpUrl = in.readString();
        groupId = in.readInt();
        itemIdInGroup = in.readInt();
        groupCount = in.readInt();
        thumbImgPosition = in.readParcelable(ThumbImgPosition.class.getClassLoader());
    }

    /** Where the picture's thumbnail stood on the opening page, or null when not known. */
    public ThumbImgPosition getThumbImgPosition() {
        return thumbImgPosition;
    }

    /** The picture under the names the page's script uses for it. */
    public JSONObject toJSon() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("imageUrl", largeUrl);
        json.put("imageThumbnailUrl", smallUrl);
        json.put("imageTitle", name);
        json.put("imageDescription", description);
        json.put("category", category);
        json.put("groupId", groupId);
        json.put("itemIdInGroup", itemIdInGroup);
        json.put("itemCountInGroup", groupCount);
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(largeUrl);
        dest.writeString(smallUrl);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(category);
        dest.writeString(titleJumpUrl);
        dest.writeInt(groupId);
        dest.writeInt(itemIdInGroup);
        dest.writeInt(groupCount);
        dest.writeParcelable(thumbImgPosition, flags);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
