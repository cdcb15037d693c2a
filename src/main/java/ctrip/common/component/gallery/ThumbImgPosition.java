/*
 * Carries six int fields, all 0 by default, between components either as a Parcelable or through
 * Java serialization.
 */
package ctrip.common.component.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ThumbImgPosition implements Parcelable, Serializable {
    public int leftX=0;
    public int leftY=0;
    public int height=0;
    public int widght=0;
    public int relwidght=0;
    public int relHeight=0;
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor; a new field has to
		// be added at the same position in both.
		dest.writeInt(leftX);
		dest.writeInt(leftY);
		dest.writeInt(height);
		dest.writeInt(widght);
		dest.writeInt(relwidght);
		dest.writeInt(relHeight);
		
	}
	public static final Parcelable.Creator<ThumbImgPosition> CREATOR = new Parcelable.Creator<ThumbImgPosition>() {

		@Override
		public ThumbImgPosition createFromParcel(Parcel source) {
			return new ThumbImgPosition(source);
		}

		@Override
		public ThumbImgPosition[] newArray(int size) {
			return new ThumbImgPosition[size];
		}
	};

    protected ThumbImgPosition(Parcel in) {
    	leftX = in.readInt();
    	leftY = in.readInt();
    	height= in.readInt();
    	widght= in.readInt();
    	relwidght= in.readInt();
    	relHeight= in.readInt();
    }

    public ThumbImgPosition() {
    }
}
