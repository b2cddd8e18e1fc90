/*
 * Parcelable waypoint record holding coordinates, altitude, accuracy, heading, creation and
 * last-used timestamps, and an editable flag. Each constructor that takes no id generates one with
 * GeoUtils.randomId. Three constructors mark the waypoint editable, while the five-argument one
 * marks it fixed. All fields cross a Parcel in one fixed order shared by writeToParcel and the
 * Parcel constructor.
 */
package pl.velleto.compassnavigation.models;

import android.os.Parcel;
import android.os.Parcelable;

import pl.velleto.compassnavigation.tools.GeoUtils;

public class WaypointData implements Parcelable {
    public String id;
    public String name;
    public String extraName;
    public double latitude;
    public double longitude;
    public double altitude;
    public int accuracy;
    public int headingDegree;
    public long timestamp;
    /**
     * No constructor here sets headingDegree or timestampLastUsed, so both start at 0 unless a
     * caller assigns them or they come from a Parcel.
     */
    public long timestampLastUsed;

    public boolean isEditable;

    // Create user waypoint without a defined ID
    public WaypointData(String name, double latitude, double longitude) {
        this.name = name;
        this.extraName = "";
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = 0;
        this.accuracy = 0;
        // Altitude and accuracy start at 0, and the timestamp is the current time in milliseconds
        // since the epoch.
        this.timestamp = System.currentTimeMillis();
        this.id = GeoUtils.randomId();
        isEditable = true;
    }

    // Create user waypoint w/o defined ID
    public WaypointData(String name, String extraName, double latitude, double longitude, double altitude, int accuracy, long timestamp) {
        this.name = name;
        this.extraName = extraName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.timestamp = timestamp;
        // A new id is generated even though every other field is supplied.
        this.id = GeoUtils.randomId();
        isEditable = true;
    }

    // Create user waypoint for defined ID
    public WaypointData(String name, String extraName, double latitude, double longitude, double altitude, int accuracy, long timestamp, String waypointID) {
        this.name = name;
        this.extraName = extraName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.timestamp = timestamp;
        // Unlike the other constructors, this one keeps the given id unchanged instead of
        // generating one.
        this.id = waypointID;
        isEditable = true;
    }

    // Create fixed Waypoint w/o ID defined
    public WaypointData(String name, String extraName, double latitude, double longitude, double altitude) {
        this.name = name;
        this.extraName = extraName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        // This constructor takes neither accuracy nor timestamp, so both stay at 0 for fixed
        // waypoints.
        isEditable = false;
        this.id = GeoUtils.randomId();
    }

    //region Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name, extraName, id, three doubles, two ints, two longs and then the flag. The
        // Parcel constructor reads in exactly this order, so adding or moving a field means
        // changing both places together.
        dest.writeString(name);
        dest.writeString(extraName);
        dest.writeString(id);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeInt(accuracy);
        dest.writeInt(headingDegree);
        dest.writeLong(timestamp);
        dest.writeLong(timestampLastUsed);
        // The boolean goes out as one byte, 1 or 0. It is read back as true for any nonzero byte.
        dest.writeByte((byte) (isEditable ? 1 : 0));
    }

    public WaypointData(Parcel in) {
        name = in.readString();
        extraName = in.readString();
        id = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readDouble();
        accuracy = in.readInt();
        headingDegree = in.readInt();
        timestamp = in.readLong();
        timestampLastUsed = in.readLong();
        isEditable = in.readByte() != 0;
    }

    public static final Creator<WaypointData> CREATOR = new Creator<WaypointData>() {
        @Override
        public WaypointData createFromParcel(Parcel in) {
            return new WaypointData(in);
        }

        @Override
        public WaypointData[] newArray(int size) {
            return new WaypointData[size];
        }
    };
    //endregion
}
