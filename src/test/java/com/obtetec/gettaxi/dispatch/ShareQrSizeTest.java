package com.obtetec.gettaxi.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.obtetec.gettaxi.Controller;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.callcar.OnCar;
import com.obtetec.gettaxi.callcar.RideScreensFingerTest;
import com.obtetec.gettaxi.menu.MenuShareCoupon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The QR codes that another phone scans show at the carpool QR's size, on both windows. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ShareQrSizeTest extends BothWindows {
    public ShareQrSizeTest(String window) {
        super(window);
    }

    /**
     * From the ride's sheet, by touch: the ride link page's QR, and the share page's QR sheet once Qr shows it; each, and
     * the share page's VIP web page, reads no placeholder word and its heading names it.
     */
    @Test
    public void theRideLinksAndTheShareSheetsQrShowAtTheCarpoolQrsSize() throws Exception {
        ActivityController<OnCar> ride = RideScreensFingerTest.ride(OnCar.class, 5);
        // The ride's screen asks for its page again when the work list arrives: the Controller leaves it on show.
        Screens.started(ride.get(), Controller.class);
        ride.pause().resume();
        Screens.press(ride.get().findViewById(R.id.btn_share));
        ActivityShareWid link = Screens.open(ride.get(), ActivityShareWid.class);
        carpoolSized(link.findViewById(R.id.img_share_wid_qr));
        Screens.named(link, R.string.share_wid_title);

        Screens.press(ride.get().findViewById(R.id.fuck2));
        MenuShareCoupon share = Screens.open(ride.get(), MenuShareCoupon.class);
        Screens.settle();
        Screens.press(share.findViewById(R.id.btn_vip));
        MWebView vip = Screens.open(share, MWebView.class);
        Screens.named(vip.getWindow().getDecorView(), vip.findViewById(R.id.text_title), R.string.menu_share_vip);
        Screens.press(share.findViewById(R.id.view_qr));
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(share.findViewById(R.id.slide_qr));
        Screens.waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        carpoolSized(share.findViewById(R.id.img_barcode));
        View qr = share.findViewById(R.id.slide_qr);
        Screens.named(qr, qr.findViewById(R.id.title), R.string.menu_share_qr_title);
    }

    /** Shown as wide and as high as the carpool editor's QR. */
    private static void carpoolSized(View qr) {
        View carpool = LayoutInflater.from(qr.getContext()).inflate(R.layout.view_edit_signing, null).findViewById(R.id.img_qrcode);
        assertTrue(qr.isShown());
        assertEquals(carpool.getLayoutParams().width, qr.getWidth());
        assertEquals(carpool.getLayoutParams().height, qr.getHeight());
    }
}
