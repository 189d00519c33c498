/*
 * Recipient counts bound from JSON: an Err value and a nested Result that holds total, iphone and
 * android longs, each mapped to its JSON key by annotation.
 */
package com.obvizo.mygoodbarber.datamodels;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RecipientsCount {

    private Err err;

    @JsonProperty("result")
    private Result mResult;

    public Err getErr() {
        return err;
    }

    public void setErr(Err err) {
        this.err = err;
    }

    public Result getResult() {
        return mResult;
    }

    public void setResult(Result result) {
        mResult = result;
    }

    /**
     * A non-static inner class, so each Result instance belongs to an enclosing RecipientsCount
     * and cannot be created without one.
     */
    public class Result {

        @JsonProperty("total")
        long mTotal;

        @JsonProperty("iphone")
        long mIphone;

        @JsonProperty("android")
        long mAndroid;

        @Override
        public String toString() {
            // Uses the outer class name as its label, so printed output reads RecipientsCount even
            // though it comes from Result.
            return "RecipientsCount [total=" + mTotal + ", iphone=" + mIphone + ", android="
                    + mAndroid
                    + "]";
        }

        public long getTotal() {
            return mTotal;
        }

        public void setTotal(long total) {
            mTotal = total;
        }

        public long getIphone() {
            return mIphone;
        }

        public void setIphone(long iphone) {
            mIphone = iphone;
        }

        public long getAndroid() {
            return mAndroid;
        }

        public void setAndroid(long android) {
            mAndroid = android;
        }

    }

}
