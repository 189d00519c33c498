/*
 * Push notification record filled from JSON, with each field bound to a JSON key by its
 * annotation. It reports the scheduled send time as the received string, along with the message
 * and a status list. Its device count is summed from the Android and iOS counts.
 */
package com.obvizo.mygoodbarber.datamodels;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Notification {
    @JsonProperty("android_devices_notified")
    private int mAndroidDevices;
    
    @JsonProperty("will_be_sent_at")
    private String mDate;
    
    @JsonProperty("ios_devices_notified")
    private int mIOSDevices;

    @JsonProperty("message")
    private String mMessage;

    @JsonProperty("status")
    private List<String> mStatus;

    public String getDate() {
        return mDate;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    /**
     * Sum of the two per-platform counts; for 120 Android and 80 iOS devices it returns 200.
     */
    public int getNbdevices() {
        return mAndroidDevices + mIOSDevices;
    }

    public List<String> getStatus() {
        return mStatus;
    }

    /**
     * Always 0; no field backs a view count.
     */
    public int getNbviews() {
        return 0;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        // A status that was never set prints as null.
        return "Notification [date=" + mDate + ", nbdevices=" + getNbdevices() + ", nbviews="
                + getNbviews() + ", status=" + mStatus + ", message=" + mMessage + "]";
    }
    
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (!(object instanceof Notification)) {
            return false;
        }
        // Equality is based on the toString text. hashCode is not overridden to match.
        return toString().equals(object.toString());
    }
}
