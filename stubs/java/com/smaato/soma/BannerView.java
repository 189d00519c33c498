// Stand-in for the Smaato SDK banner view of the same name (see BaseView: it never gets an ad).
package com.smaato.soma;

import android.content.Context;

public class BannerView extends BaseView {

    public BannerView(Context context) {
        super(context);
    }
}
