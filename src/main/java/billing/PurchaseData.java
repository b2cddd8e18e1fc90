/*
 * Carries the purchase state through a Parcel. writeToParcel and the private Parcel constructor
 * must handle the same four fields in the same order: the flag as an int, then the order id, the
 * time and the price. A new field has to go at the same position on both sides.
 */
package billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The licence state MainActivity broadcasts to LicenseFragment with ACTION_PURCHASE_DATA.
 */
public final class PurchaseData implements Parcelable {
    public boolean purchased;
    public String orderId;
    public long purchaseTime;
    public String price = "?"; // until the product details arrive

    public PurchaseData() {
    }

    private PurchaseData(Parcel in) {
        // The boolean travels as the int 1 or 0, matching how writeToParcel writes it.
        purchased = in.readInt() != 0;
        orderId = in.readString();
        purchaseTime = in.readLong();
        price = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(purchased ? 1 : 0);
        out.writeString(orderId);
        out.writeLong(purchaseTime);
        out.writeString(price);
    }

    public static final Creator<PurchaseData> CREATOR = new Creator<PurchaseData>() {
        @Override
        public PurchaseData createFromParcel(Parcel in) {
            return new PurchaseData(in);
        }

        @Override
        public PurchaseData[] newArray(int size) {
            return new PurchaseData[size];
        }
    };
}
