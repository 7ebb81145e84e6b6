/*
 * Carries an artist's ID and name between Android components as a Parcelable. writeToParcel writes
 * the ID and then the name, and CREATOR reads them back in that same order, so the two must change
 * together.
 */
package io.bluemoon.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class FandomInfoBaseDTO implements Parcelable {
    /**
     * The popup activity uses this as the extras key for the parcelled object.
     */
    public static final String CLASS_NAME = FandomInfoBaseDTO.class.getName();
    public int artistID;
    public String artistName;

    public FandomInfoBaseDTO() {
    }

    public FandomInfoBaseDTO(int artistID, String artistName) {
        this.artistID = artistID;
        this.artistName = artistName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(artistID);
        dest.writeString(artistName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FandomInfoBaseDTO> CREATOR = new Creator<FandomInfoBaseDTO>() {
        public FandomInfoBaseDTO createFromParcel(Parcel in) { return new FandomInfoBaseDTO(in.readInt(), in.readString()); }

        public FandomInfoBaseDTO[] newArray(int size) { return new FandomInfoBaseDTO[size]; }
    };
}
