package com.dordeno.vivacut.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.iap.home.ProHomeActivity;
import com.dordeno.vivacut.iap.home.ProHomeData;
import com.dordeno.vivacut.router.iap.IapRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J21: the started program installs the Google IAP service (its lifecycle at /IapSub/lifecycle),
 * the pro home opens through IapRouter (as the app's screens open it), which lists the goods the billing stand-in serves, and a
 * purchase tap leaves the user unpaid and brings the one-time offer with its price.
 */
@RunWith(RobolectricTestRunner.class)
public class ProHomeTest {

    @Test
    public void proHomeListsTheBillingGoodsAndAPurchaseLeavesTheUserUnpaid() throws Exception {
        // the start installed the service through the lifecycle chain
        assertNotNull(IapServiceHolder.getService());
        waitFor(() -> ProManager.getInstance().getSkuInfo(ProHomeData.getPrimarySkuId()) != null);
        assertNotNull(ProManager.getInstance().getSkuInfo(ProHomeData.getPrimarySkuId()));

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IapRouter.launchProHome(home, "test", null);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ProHomeActivity.class.getName(), started.getComponent().getClassName());

        ProHomeActivity screen = Robolectric.buildActivity(ProHomeActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView skus = screen.findViewById(R.id.iap_home_sku_rv);
        assertEquals(ProHomeData.getProHomeSkus().size(), skus.getAdapter().getItemCount());
        assertEquals(3, skus.getAdapter().getItemCount());
        // the yearly row's renewal line gives the store's price; the privileges fit the screen
        TextView renewal = skus.getChildAt(0).findViewById(R.id.iap_home_item_total_tv);
        assertTrue(renewal.getText().toString(), renewal.getText().toString().contains("$29.99"));
        RecyclerView privileges = screen.findViewById(R.id.iap_home_privilege_rv);
        assertTrue(privileges.getChildAt(0).getWidth() < privileges.getWidth() / 2);

        screen.findViewById(R.id.ll_iap_home_purchase_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the privacy statement first, then the store
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.dordeno.vivacut.app.R.id.positive_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ProManager.getInstance().isProUser());
        assertFalse(ProManager.getInstance().isSkuPurchased(ProHomeData.getPrimarySkuId()));
        TextView purchase = screen.findViewById(R.id.iap_home_purchase_tv);
        assertEquals(screen.getString(R.string.iap_str_pro_home_item_continue), purchase.getText().toString());
        // the cancelled purchase brings the one-time offer: the half-yearly good's price a month
        TextView offer = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc);
        assertTrue(offer.getText().toString(), offer.getText().toString().contains("$3.33 / month"));
    }

    @Test
    public void wholePricesKeepTheirZeros() {
        // a per-unit price of ten, and a struck-through original price above a thousand units
        assertEquals("$10", com.dordeno.vivacut.iap.utils.PriceFormatter.formatPerUnitPrice("$120.00", 120_000_000L, 12));
        assertEquals("$1500", com.dordeno.vivacut.iap.utils.PriceFormatter.formatPrice("$1200.00", 1_200_000_000L, 0.8));
    }

    @Test
    public void yearThenMonthTextGivesTheSaving() {
        com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods goods = new com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods("vip_yearly");
        goods.setPrice("$59.99");
        goods.setDiscountTime(59_990_000L);
        String text = new com.dordeno.vivacut.iap.label.SkuTextFormatter().getDiscountDescription(
                org.robolectric.RuntimeEnvironment.getApplication(), 2112, goods, 0.8);
        assertTrue(text, text.contains("$15"));
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
