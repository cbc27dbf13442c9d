/*
 * Robolectric tests that host the voucher detail fragment in a base activity and check which parts
 * of the voucher screen are shown. Each test fills a voucher value object field by field and
 * creates the fragment through newInstance. It commits the fragment synchronously into the
 * activity's content view and then inspects the fragment's view tree.
 */
package com.samsung.android.loyalty.ui.voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.network.model.voucher.UserVoucherVO;
import com.samsung.android.voc.beta.common.ui.BaseActivity;
import com.samsung.android.voc.beta.common.util.CommonData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VoucherDetailFragmentTest {
    /**
     * Common data is initialised before the activity is built. The AppCompat theme is set on the
     * not-yet-created activity because AppCompat activities refuse to create their content under a
     * non-AppCompat theme. setup() then drives create, start and resume.
     */
    private BaseActivity start() {
        CommonData.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void barcodeVoucherShowsItsCardButNoBarcode() {
        BaseActivity activity = start();

        UserVoucherVO voucher = new UserVoucherVO();
        voucher.title = "10% off";
        voucher.applicableDeviceDescription = "Galaxy S";
        // Only the part before the space is shown as the expiry, as the assertion on
        // voucher_expired_date checks.
        voucher.userValidityTermEnd = "2027-01-31 23:59:59";
        voucher.createTime = "2026-12-01 10:00:00";
        voucher.status = "AVAILABLE";
        voucher.type = "BARCODE";
        voucher.barcodeType = "CODE_128";
        voucher.barcode = "1234567890128";
        voucher.applicableStoreUrl = "";
        VoucherDetailFragment fragment = VoucherDetailFragment.newInstance(voucher);
        // commitNow runs the transaction at once, so getView() already returns the inflated view
        // on the next line instead of null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        View view = fragment.getView();
        assertEquals("10% off", ((TextView) view.findViewById(R.id.voucher_title)).getText().toString());
        // The displayed expiry drops the time of day from userValidityTermEnd.
        assertEquals("2027-01-31", ((TextView) view.findViewById(R.id.voucher_expired_date)).getText().toString());
        // The voucher type is compared with blank hidden names: a type that is not blank reaches
        // no branch, so the zxing barcode is never drawn and its layout stays hidden.
        assertEquals(View.GONE, view.findViewById(R.id.voucher_detail_barcode_layout).getVisibility());
        // No drawable means no barcode bitmap was set on the image view.
        assertNull(((ImageView) view.findViewById(R.id.voucher_detail_barcode_image)).getDrawable());
    }

    @Test
    public void aConfirmCodeVoucherWithoutACodeTypeShowsNoRedeemButton() {
        BaseActivity activity = start();
        UserVoucherVO voucher = new UserVoucherVO();
        voucher.title = "Free case";
        voucher.userValidityTermEnd = "2027-01-31 23:59:59";
        voucher.createTime = "2026-12-01 10:00:00";
        voucher.status = "AVAILABLE";
        // The voucher has no barcode fields at all, only a blank type.
        voucher.type = ""; // the confirm-code type's hidden name is blank at run time
        voucher.applicableStoreUrl = "";
        VoucherDetailFragment fragment = VoucherDetailFragment.newInstance(voucher);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // With this blank type and no code fields, the redeem button stays gone.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.voucher_detail_barcode_redeem_button).getVisibility());
    }
}
