/*
 * Carries an API error code and message, and can be passed between Android components as a
 * Parcelable. writeToParcel writes code then msg, and the Parcel constructor reads them back in
 * that same order, so the two must stay in step. CREATOR is the static field Android looks up to
 * rebuild instances.
 */
package com.obvizo.mygoodbarber.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Error block of an API answer: a code and a message.
 */
public class Err implements Parcelable {

	private String code;
	private String msg;

	public Err() {
	}

	/**
	 * Reads in the order writeToParcel writes: code first, then msg.
	 */
	public Err(Parcel parcel) {
		code = parcel.readString();
		msg = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(code);
		parcel.writeString(msg);
	}

	public static final Parcelable.Creator<Err> CREATOR = new Parcelable.Creator<Err>() {
		public Err createFromParcel(Parcel parcel) {
			return new Err(parcel);
		}

		public Err[] newArray(int size) {
			return new Err[size];
		}
	};

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "Err [code=" + code + ", msg=" + msg + "]";
	}
}
