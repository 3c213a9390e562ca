/*
 * Wraps a CrossPromoDialogInfo as an Android Parcelable through Parceler's ParcelWrapper, so it
 * can travel as an intent extra and be unwrapped with Parcels.unwrap. write and read must keep the
 * same layout: an identity int, then marketUri, the four resource ids and markShownValue.
 * writeToParcel and createFromParcel each start a fresh IdentityCollection, within which an
 * instance seen before is written as its identity alone and read back as the same object.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CrossPromoActivity$CrossPromoDialogInfo$$Parcelable
    implements Parcelable, ParcelWrapper<CrossPromoActivity.CrossPromoDialogInfo> {
  private CrossPromoActivity.CrossPromoDialogInfo info;

  public CrossPromoActivity$CrossPromoDialogInfo$$Parcelable(CrossPromoActivity.CrossPromoDialogInfo info) {
    this.info = info;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(info, parcel, flags, new IdentityCollection());
  }

  public static void write(CrossPromoActivity.CrossPromoDialogInfo info, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey returns -1 for an instance not yet written; otherwise only its identity is written
    // and the fields are skipped, which matches the containsKey branch in read.
    int identity = identityMap.getKey(info);
    if (identity != -1) {
      parcel.writeInt(identity);
      return;
    } else {
      // put assigns the instance a new identity, which is written first so that read can register
      // the object under it.
      parcel.writeInt(identityMap.put(info));
    }
    // The field order here must match the constructor's argument order used in read.
    parcel.writeString(info.marketUri);
    parcel.writeInt(info.promoTitleRes);
    parcel.writeInt(info.promoIntroRes);
    parcel.writeInt(info.promoActionRes);
    parcel.writeInt(info.promoImageRes);
    parcel.writeString(info.markShownValue);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public CrossPromoActivity.CrossPromoDialogInfo getParcel() {
    return info;
  }

  public static final Parcelable.Creator<CrossPromoActivity$CrossPromoDialogInfo$$Parcelable> CREATOR
      = new Parcelable.Creator<CrossPromoActivity$CrossPromoDialogInfo$$Parcelable>() {
    @Override
    public CrossPromoActivity$CrossPromoDialogInfo$$Parcelable createFromParcel(Parcel parcel) {
      return new CrossPromoActivity$CrossPromoDialogInfo$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public CrossPromoActivity$CrossPromoDialogInfo$$Parcelable[] newArray(int size) {
      return new CrossPromoActivity$CrossPromoDialogInfo$$Parcelable[size];
    }
  };

  public static CrossPromoActivity.CrossPromoDialogInfo read(Parcel parcel, IdentityCollection identityMap) {
    int id = parcel.readInt();
    CrossPromoActivity.CrossPromoDialogInfo info;
    // A known id returns the instance already read; a reserved id means that instance is still
    // being built, so reading stops with ParcelerRuntimeException.
    if (identityMap.containsKey(id)) {
      if (identityMap.isReserved(id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      info = (CrossPromoActivity.CrossPromoDialogInfo) identityMap.get(id);
    } else {
      // The slot is reserved before the fields are read, then filled under both the reserved key
      // and the written id.
      int key = identityMap.reserve();
      // Java evaluates arguments left to right, so the reads follow the write order: one string,
      // four ints, one string.
      info = new CrossPromoActivity.CrossPromoDialogInfo(
          parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readString());
      identityMap.put(key, info);
      identityMap.put(id, info);
    }
    return info;
  }
}
