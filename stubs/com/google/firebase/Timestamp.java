// Stand-in for Firebase's com.google.firebase.Timestamp (firebase-firestore is not served here):
// a point in time in seconds and nanoseconds, ordered, and Parcelable so that it can travel in an
// Intent extra.
package com.google.firebase;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public final class Timestamp implements Comparable<Timestamp>, Parcelable {
    private final long seconds;
    private final int nanoseconds;

    /**
     * No range check is made here, unlike Firebase's Timestamp, which throws
     * IllegalArgumentException when nanoseconds is outside 0 to 999,999,999.
     */
    public Timestamp(long seconds, int nanoseconds) {
        this.seconds = seconds;
        this.nanoseconds = nanoseconds;
    }

    public Timestamp(Date date) {
        this(Math.floorDiv(date.getTime(), 1000L), (int) Math.floorMod(date.getTime(), 1000L) * 1000000);
    }

    public static Timestamp now() {
        return new Timestamp(new Date());
    }

    public Date toDate() {
        return new Date(seconds * 1000L + nanoseconds / 1000000);
    }

    @Override
    public int compareTo(Timestamp other) {
        int bySeconds = Long.compare(seconds, other.seconds);
        return bySeconds != 0 ? bySeconds : Integer.compare(nanoseconds, other.nanoseconds);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Timestamp && compareTo((Timestamp) other) == 0;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(seconds) * 31 + nanoseconds;
    }

    @Override
    public String toString() {
        return "Timestamp(seconds=" + seconds + ", nanoseconds=" + nanoseconds + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(seconds);
        dest.writeInt(nanoseconds);
    }

    public static final Creator<Timestamp> CREATOR = new Creator<Timestamp>() {
        @Override
        public Timestamp createFromParcel(Parcel source) {
            return new Timestamp(source.readLong(), source.readInt());
        }

        @Override
        public Timestamp[] newArray(int size) {
            return new Timestamp[size];
        }
    };
}
