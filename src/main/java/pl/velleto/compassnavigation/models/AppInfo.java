/*
 * Parcelable holder for an app version v and a license state l, where 0 means free and 1 means
 * premium. The license defaults to free unless a constructor or setLicenseState changes it.
 */
package pl.velleto.compassnavigation.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {
    public static final int LICENSE_FREE = 0;
    public static final int LICENSE_PREMIUM = 1;

    public int v;
    public int l = LICENSE_FREE;

    public AppInfo() {
    }

    public AppInfo(int version) {
        this.v = version;
    }

    public AppInfo(int version, int licenseState) {
        this.v = version;
        this.l = licenseState;
    }

    public void setLicenseState(int licenseState) {
        this.l = licenseState;
    }

    //region Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads v first and then l, so any change to this write order must
        // be made there too.
        dest.writeInt(v);
        dest.writeInt(l);
    }

    /**
     * Rebuilds an instance from a Parcel. A Parcel written with the layout above is needed, or the
     * two ints are read into the wrong fields.
     */
    public AppInfo(Parcel in) {
        v = in.readInt();
        l = in.readInt();
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
    //endregion
}
