// Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve: one chart point.
package com.github.mikephil.charting.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One point of a chart, x and y as floats. Parcelable, so a list of points can go in an intent.
 */
public class Entry implements Parcelable {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    protected Entry(Parcel in) {
        this(in.readFloat(), in.readFloat());
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only x and y go in the parcel; MPAndroidChart's Entry also writes a marker for its
        // attached data object.
        dest.writeFloat(x);
        dest.writeFloat(y);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Entry> CREATOR = new Creator<Entry>() {
        public Entry createFromParcel(Parcel source) {
            return new Entry(source);
        }

        public Entry[] newArray(int size) {
            return new Entry[size];
        }
    };
}
