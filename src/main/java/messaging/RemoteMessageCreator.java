package messaging;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Creates messages.
 */
public final class RemoteMessageCreator implements Parcelable.Creator
{
    @Override
    public RemoteMessage createFromParcel(final Parcel parcel) {
        final int w = SafeParcelReader.w(parcel);
        Bundle b = null;
        while (parcel.dataPosition() < w) {
            final int read = parcel.readInt();
            if ((char)read != '\u0002') {
                SafeParcelReader.v(parcel, read);
            }
            else {
                b = SafeParcelReader.b(parcel, read);
            }
        }
        SafeParcelReader.j(parcel, w);
        return new RemoteMessage(b);
    }
    
    @Override
    public RemoteMessage[] newArray(final int n) {
        return new RemoteMessage[n];
    }
}
