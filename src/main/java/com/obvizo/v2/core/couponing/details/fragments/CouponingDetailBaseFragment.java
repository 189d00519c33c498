/*
 * Holds what every coupon detail page shares: the section id and coupon filled by subclasses, a
 * top-margin view sized to the navbar, and the redeem flow. Subclasses call setupUISettings from
 * their own override and implement refreshContentUI. A redeem click branches on the coupon's
 * validation mode. For a promo code, the code is copied and the response dialog is shown; any
 * other mode requires a logged user, asks for confirmation, posts the redeem call and shows the
 * dialog with the coupon the server returned. A login started for redeeming comes back through
 * onActivityResult, which replays the click.
 */
package com.obvizo.v2.core.couponing.details.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvizo.legacymygoodbarber.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.views.CouponingConfirmationOverlayDialog;
import com.obvizo.v2.core.couponing.views.CouponingResponseOverlayDialog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.activities.GBLoginActivity;
import com.obvizo.v2.models.couponing.GBCoupon;

/**
 * Common part of the coupon detail pages: space under the navbar, scroll forwarded to the
 * details activity, and the redeem flow (promo code copied, or confirmation then redeem call).
 */
public abstract class CouponingDetailBaseFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback {

    private static final String TAG = CouponingDetailBaseFragment.class.getSimpleName();

    /**
     * Request code of the login asked before redeeming.
     */
    private static final int REQUEST_CODE_LOGIN_BEFORE_REDEEM = 3004;

    /**
     * Filled by subclasses from their arguments and read by the redeem flow; the coupon is also
     * replaced on each refreshContentUI call.
     */
    protected String mSectionId;
    protected GBCoupon mGBCoupon;
    /**
     * Looked up in the subclass layout. It may stay null, which setupUISettings allows.
     */
    protected View viewTopMargin;

    /**
     * Host set through setParentActivity and used only while getActivity() returns null.
     */
    private Activity mParentActivity;

    public void setParentActivity(Activity activity) {
        mParentActivity = activity;
    }

    /**
     * Applies the section settings on the views; subclasses call it first. The top margin keeps
     * the content under the navbar that covers the pager.
     */
    public void setupUISettings() {
        // Setting the changed layout params back makes the view take the new height, which is the
        // navbar_height dimension in pixels.
        if (viewTopMargin != null) {
            ViewGroup.LayoutParams params = viewTopMargin.getLayoutParams();
            params.height = getResources().getDimensionPixelSize(R.dimen.navbar_height);
            viewTopMargin.setLayoutParams(params);
        }
    }

    /**
     * Shows the given coupon; a null coupon hides the page.
     */
    public abstract void refreshContentUI(GBCoupon coupon);

    protected Activity getParentActivity() {
        // Prefers the attached activity and falls back to the stored one; the result can still be
        // null.
        return getActivity() != null ? getActivity() : mParentActivity;
    }

    @Override
    public void onScroll(int l, int t) {
        Activity activity = getParentActivity();
        // Any other host ignores the scroll. The l and t offsets are passed on unchanged.
        if (activity instanceof CouponingDetailsActivity) {
            ((CouponingDetailsActivity) activity).onScroll(l, t);
        }
    }

    //---------------------------------------------------------
    // REDEEM
    //---------------------------------------------------------

    protected void onRedeemButtonClick() {
        final Activity activity = getParentActivity();
        // Does nothing without a host or a coupon, for example after refreshContentUI(null).
        if (activity == null || mGBCoupon == null) {
            return;
        }

        switch (mGBCoupon.getValidationProcessModeType()) {
            case PROMO_CODE:
                // Utils.isStringValid decides whether there is a code to copy; the response dialog
                // is shown either way.
                if (Utils.isStringValid(mGBCoupon.getPromoCode())) {
                    Utils.copyTextToClipboard(activity, mGBCoupon.getPromoCode());
                }
                CouponingResponseOverlayDialog.showDialog(activity, mGBCoupon, mSectionId);
                break;

            case REDEEM:
            default:
                // The redeem call is made for the logged user
                if (!GBAppApiUser.instance().isValid()) {
                    // Stops here. The redeem resumes in onActivityResult only if the login leaves
                    // a valid user.
                    GBLoginActivity.startActivityFromFragment(activity, this, REQUEST_CODE_LOGIN_BEFORE_REDEEM);
                    return;
                }
                CouponingConfirmationOverlayDialog.showDialog(activity, mGBCoupon, mSectionId,
                        new CouponingConfirmationOverlayDialog.OnCouponingConfirmationListener() {
                            @Override
                            public void onClickYes() {
                                // Only the yes answer reaches the network; closing the dialog just
                                // logs.
                                redeemCoupon();
                            }

                            @Override
                            public void onCancelled() {
                                GBLog.d(TAG, "Redeem confirmation closed");
                            }
                        });
                break;
        }
    }

    private void redeemCoupon() {
        // A coupon without an id never makes the call, and the id is sent as a string.
        if (mGBCoupon == null || mGBCoupon.getId() == null) {
            return;
        }
        GBCouponingApiManager.getInstance(GBApplication.getAppContext()).postRedeemCoupon(mSectionId,
                String.valueOf(mGBCoupon.getId()), new GBCouponingApiManager.OnCouponingApiResponseListener() {
                    @Override
                    public void onSuccessResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response, boolean fromCache) {
                        // The answer can arrive after the page was left; with no host, or a host
                        // that is finishing, nothing is shown.
                        Activity activity = getParentActivity();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        // Falls back to the local coupon when the response carries no parsed
                        // GBCoupon, so the dialog still opens. A parsed coupon from the server
                        // takes its place.
                        GBCoupon redeemedCoupon = mGBCoupon;
                        if (response != null && response.getResponseObject() instanceof GBCoupon) {
                            redeemedCoupon = (GBCoupon) response.getResponseObject();
                        }
                        CouponingResponseOverlayDialog.showDialog(activity, redeemedCoupon, mSectionId);
                    }

                    @Override
                    public void onFailedResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response) {
                        GBLog.e(TAG, "Redeem failed: " + (response != null ? response.getHttpResponseCode() : "no response"));
                        // Uses the application context, so the toast does not depend on the
                        // fragment still having a host.
                        Toast.makeText(GBApplication.getAppContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the login asked by the redeem button: replay the redeem
        if (requestCode == REQUEST_CODE_LOGIN_BEFORE_REDEEM && GBAppApiUser.instance().isValid()) {
            onRedeemButtonClick();
        }
    }
}
