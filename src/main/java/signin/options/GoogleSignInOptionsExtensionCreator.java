/*
 * Rebuilds a GoogleSignInOptionsExtensionParcelable from a parcel by reading a safe-parcel header,
 * then decoding fields by id until the recorded end position.
 */
package signin.options;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class GoogleSignInOptionsExtensionCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        // The array is typed to the parcelable class so platform code can store created objects in
        // it.
        return new GoogleSignInOptionsExtensionParcelable[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // w is the absolute end position of this object's data, which bounds the loop.
        int w = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults: zero for both ints and a null bundle.
        Bundle bundle = null;
        int i = 0;
        int i2 = 0;
        while (parcel.dataPosition() < w) {
            int n = parcel.readInt();
            // The field id is the low 16 bits of the header
            switch ((char) n) {
                case 1:
                    i = SafeParcelReader.readInt(parcel, n);
                    break;
                case 2:
                    i2 = SafeParcelReader.readInt(parcel, n);
                    break;
                case 3:
                    bundle = SafeParcelReader.createBundle(parcel, n);
                    break;
                default:
                    // Unknown ids are skipped by their encoded size, so parcels carrying extra
                    // fields still decode.
                    SafeParcelReader.skipUnknownField(parcel, n);
                    break;
            }
        }
        // Checks that reading stopped exactly at w.
        SafeParcelReader.ensureAtEnd(parcel, w);
        return new GoogleSignInOptionsExtensionParcelable(i, i2, bundle);
    }
}
