/*
 * Holds one equalizer preset as an id, a name, a type and five band levels, and carries it across
 * Android parcels. The parcel creator reads fields in the same order that writeToParcel writes
 * them, so the two must change together. getBands and setBands convert between the five fields and
 * an array indexed 0 to 4.
 */
package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An equalizer preset: five band levels in millibels, centred at 0. Type 0 is a built-in preset,
 * type 1 a user-defined curve (id 0 while unsaved, a saved preset has its own id).
 */
public class Effect implements Parcelable {

	public static final Parcelable.Creator<Effect> CREATOR = new Parcelable.Creator<Effect>() {
		@Override
		public Effect createFromParcel(Parcel parcel) {
			// Reads follow the write order in writeToParcel: id, name, type, then band1 to band5.
			Effect effect = new Effect();
			effect.id = parcel.readInt();
			effect.name = parcel.readString();
			effect.type = parcel.readInt();
			effect.band1 = parcel.readInt();
			effect.band2 = parcel.readInt();
			effect.band3 = parcel.readInt();
			effect.band4 = parcel.readInt();
			effect.band5 = parcel.readInt();
			return effect;
		}

		@Override
		public Effect[] newArray(int size) {
			return new Effect[size];
		}
	};

	public int id;
	public String name;
	public int type;
	public int band1;
	public int band2;
	public int band3;
	public int band4;
	public int band5;

	public Effect() {
	}

	/**
	 * bands must hold at least five values; a preset row passed as an int[] works directly.
	 */
	public Effect(int id, String name, int type, int... bands) {
		this.id = id;
		this.name = name;
		this.type = type;
		setBands(bands);
	}

	public int[] getBands() {
		// A new array is built on each call, so changing it leaves the effect unchanged.
		return new int[]{band1, band2, band3, band4, band5};
	}

	public void setBands(int[] bands) {
		// Fewer than five elements throws ArrayIndexOutOfBoundsException, and elements after index
		// 4 are ignored.
		band1 = bands[0];
		band2 = bands[1];
		band3 = bands[2];
		band4 = bands[3];
		band5 = bands[4];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(id);
		parcel.writeString(name);
		parcel.writeInt(type);
		parcel.writeInt(band1);
		parcel.writeInt(band2);
		parcel.writeInt(band3);
		parcel.writeInt(band4);
		parcel.writeInt(band5);
	}
}
