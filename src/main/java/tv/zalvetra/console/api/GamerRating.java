/*
 * Carries a player identifier and an integer rating across Android process boundaries by writing
 * both fields to a Parcel and rebuilding them in CREATOR.
 */
package tv.zalvetra.console.api;

import android.os.Parcel;
import android.os.Parcelable;

public class GamerRating implements Parcelable {
    
    public String uuid;
    public int rating;
    
    /**
     * Used by CREATOR before it fills the fields; leaves uuid null and rating 0.
     */
    public GamerRating() {
        
    }

    public GamerRating(String uuid, int rating) {
        this.uuid = uuid;
        this.rating = rating;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order (string, then int) must match the read order in createFromParcel, or the
        // fields decode wrongly.
        out.writeString(uuid);
        out.writeInt(rating);
    }

    public static final Parcelable.Creator<GamerRating> CREATOR =
        new Parcelable.Creator<GamerRating>() {
            @Override
            public GamerRating createFromParcel(Parcel in) {
                GamerRating gamerRating = new GamerRating();
                gamerRating.uuid = in.readString();
                gamerRating.rating = in.readInt();
                return gamerRating;
            }
  
            @Override
            public GamerRating[] newArray(int size) {
                return new GamerRating[size];
            }
        };
}
