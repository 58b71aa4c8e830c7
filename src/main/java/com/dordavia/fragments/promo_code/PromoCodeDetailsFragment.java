/*
 * Fragment that shows one coupon's code and long description. It takes the coupon from its
 * arguments in onCreate and writes it into the views once they are inflated.
 */
package com.dordavia.fragments.promo_code;

import com.dordavia.malls.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavia.data_objects.promo_code.Coupon;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.util.AppUtil;

public class PromoCodeDetailsFragment extends BaseFragment {
    private TextView tvCode = null;
    private TextView tvDesc = null;
    private Coupon coupon = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        // The key is the Coupon class's simple name, the same key PromoCodeListFragment uses when
        // opening this screen; without it, coupon stays null and the views keep whatever the
        // layout gives them.
        if (bundle != null && bundle.containsKey(Coupon.class.getSimpleName())) {
            this.coupon = bundle.getParcelable(Coupon.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScreenName("Promo Code Detail");
        final View rootView = inflater.inflate(R.layout.fr_promo_details, container, false);
        // Views must be found before onSlideComplete, which writes into them.
        findViews(rootView);
        onSlideComplete();
        return rootView;
    }

    private void findViews(View view) {
        this.tvCode = (TextView) view.findViewById(R.id.tvPromoCode);
        this.tvDesc = (TextView) view.findViewById(R.id.tvPromoDesc);
    }

    /**
     * Shows the coupon's code and long description.
     */
    private void onSlideComplete() {
        if (coupon != null) {
            // Cleared first so that a coupon with no valid code leaves the code view empty.
            tvCode.setText(null);
            tvDesc.setText(null);
            if (AppUtil.isValidString(coupon.getCouponCode())) {
                tvCode.setText("Promo code: " + coupon.getCouponCode());
            }
            tvDesc.setText(coupon.getLongDescription());
        }
    }
}
