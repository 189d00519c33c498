// Stand-in for the Smaato SDK class of the same name: the publisher, ad space and size of a
// request, kept as set.
package com.smaato.soma;

public class AdSettings {

    private long mPublisherId;
    private long mAdspaceId;
    private AdDimension mAdDimension = AdDimension.DEFAULT;

    public void setPublisherId(long publisherId) {
        mPublisherId = publisherId;
    }

    public void setAdspaceId(long adspaceId) {
        mAdspaceId = adspaceId;
    }

    public void setAdDimension(AdDimension adDimension) {
        mAdDimension = adDimension;
    }
}
