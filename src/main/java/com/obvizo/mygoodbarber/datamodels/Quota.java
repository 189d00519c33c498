/*
 * Usage quota with three ints, nb, max and daysleft, that can pass between Android components as a
 * Parcel. The Parcel constructor and writeToParcel both handle nb, max and daysleft in that order.
 * All three are 0 after the no-arg constructor.
 */
package com.obvizo.mygoodbarber.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

public class Quota implements Parcelable{
	
	private int nb; 
	private int max; 
	private int daysleft;
	
	public Quota()
	{
		
	}
	
	public Quota(Parcel in) {
	    // Note: unmarshal order has to match marshal order!
	    nb = in.readInt();
	    max = in.readInt(); 
	    daysleft = in.readInt(); 
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    dest.writeInt(nb);
	    dest.writeInt(max);  
	    dest.writeInt(daysleft);
	}
	
	@Override
	public int describeContents() {
	    return 0;
	}
	
	public int getNb() {
		return nb;
	}
	
	public void setNb(int nb) {
		this.nb = nb;
	}
	
	public int getMax() {
		return max;
	}
	
	public void setMax(int max) {
		this.max = max;
	}
	
	public int getDaysleft() {
		return daysleft;
	}
	 
	public void setDaysleft(int daysleft) {
		this.daysleft = daysleft;
	}

	@Override
	public String toString() {
		return "Quota [nb=" + nb + ", max=" + max + ", daysleft=" + daysleft + "]";
	}
	
/**
 * Android looks up this field by name; createFromParcel delegates to the Parcel constructor, and
 * newArray makes an empty typed array.
 */
public static final Parcelable.Creator<Quota> CREATOR = new Parcelable.Creator<Quota>() {

        @Override
        public Quota createFromParcel(Parcel in) {
            return new Quota(in);
        }

        @Override
        public Quota[] newArray(int size) {
            return new Quota[size];
        }
    };
	
    

}
