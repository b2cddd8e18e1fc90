/*
 * Parcelable description of a device: dn holds a name or identifier, dt a device type and sys a
 * system name. Two static factories use the no-argument constructor to build wearable entries, one
 * tagged wearos and one tagged garmin. Fields travel through a Parcel as three strings in one
 * fixed order.
 */
package pl.velleto.compassnavigation.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Device implements Parcelable {
    public static final int SCREEN_SHAPE_ROUND = 1;
    public static final int SCREEN_SHAPE_SEMI_ROUND = 2;
    public static final int SCREEN_SHAPE_RECTANGLE = 3;
    public static final int SCREEN_SHAPE_SEMI_OCTAGON = 4;

    public String dn;
    public String dt;
    public String sys;

    /**
     * Leaves dt null. Within this class, only the factories and the Parcel constructor set dt.
     */
    public Device(String deviceName, String system) {
        this.dn = deviceName;
        this.sys = system;
    }

    public static Device getDeviceForDataLayerDevice(String id, String name) {
        Device device = new Device();
        device.dn = id;
        device.sys = "wearos";
        device.dt = "wearable";
        return device;
    }

    /**
     * The app id becomes dn, so this entry is identified by that id rather than by a display name.
     */
    public static Device getDeviceForGarminWatch(String appId) {
        Device device = new Device();
        device.dn = appId;
        device.sys = "garmin";
        device.dt = "wearable";
        return device;
    }

    //region Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order dn, dt, sys must match the reads in the Parcel constructor. Parcel strings may
        // be null, so an unset dt survives the round trip.
        dest.writeString(dn);
        dest.writeString(dt);
        dest.writeString(sys);
    }

    /**
     * Leaves all three fields null; the factories fill them in afterwards.
     */
    public Device() {

    }

    public Device(Parcel in) {
        dn = in.readString();
        dt = in.readString();
        sys = in.readString();
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
    //endregion
}
