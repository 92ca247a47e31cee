/*
 * Maps each named destination in the app to the code that opens it. Callers pick an enum constant
 * and call goTo with the current BaseActivity, an optional Bundle of extras and an optional
 * request code. Most constants build an explicit Intent for one activity class and copy the
 * caller's extras into it. They start it with startActivityForResult when a request code is given
 * and startActivity otherwise, and many first send guest members to the login prompt through
 * UiHelper.loginLaterAct and return false. PAGE_BOOKING works asynchronously: it may ask for
 * location permission, read and reverse-geocode the last known location, and fetch booking
 * settings into the TaxiApp cache before the private getBookingSetting and toBooking helpers open
 * the booking screen. Several constants write keys such as "mode", "type" or "action" into the
 * caller's own Bundle, and toBooking removes keys from it, so a Bundle passed in can come back
 * changed.
 */
package com.obtetec.gettaxi.data;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.Controller;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.WebCallCarActivity;
import com.obtetec.gettaxi.asynctask.GetBookingSetting;
import com.obtetec.gettaxi.booking.BookingMainActivity;
import com.obtetec.gettaxi.callcar.MainActivity;
import com.obtetec.gettaxi.chatting.activity.ChatListActivity;
import com.obtetec.gettaxi.discount.ActivityPointPartnerAdd;
import com.obtetec.gettaxi.discount.DiscountMainRecordActivity;
import com.obtetec.gettaxi.favorite.FavoritePlace;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.mPoint.ActivityPointRecord;
import com.obtetec.gettaxi.menu.MenuBlackListActivity;
import com.obtetec.gettaxi.menu.MenuEnterCoupon;
import com.obtetec.gettaxi.menu.MenuHelp;
import com.obtetec.gettaxi.menu.MenuHistory;
import com.obtetec.gettaxi.menu.MenuMainPage;
import com.obtetec.gettaxi.menu.MenuMember;
import com.obtetec.gettaxi.menu.MenuOnSale;
import com.obtetec.gettaxi.menu.MenuOther;
import com.obtetec.gettaxi.menu.MenuPaySetting;
import com.obtetec.gettaxi.menu.MenuShareCoupon;
import com.obtetec.gettaxi.menu.MenuSigning;
import com.obtetec.gettaxi.pay.PayMpayConfirmV2;
import com.obtetec.gettaxi.pay.PayMpayMainPage;
import com.obtetec.gettaxi.pay.PayMpaySigning;
import com.obtetec.util.JDialog;
import com.obtetec.util.LocationUtil;

import java.util.ArrayList;

/**
 * Each constant supplies its own goTo body for the abstract method at the bottom. The result is
 * false when the guest check redirected the user to login. PAGE_BOOKING returns false on every
 * path, because its screen opens later from callbacks if at all.
 */
public enum Page {
    PAGE_HOME {
        @Override
        public boolean goTo(BaseActivity baseAct, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) baseAct.getApplicationContext();

            Intent intent = new Intent(baseAct, MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP makes Android finish every activity above an existing
            // MainActivity in the task, so going home does not stack a new copy over them.
            // setFlags replaces any flags already on the Intent rather than adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            // A non-null requestCode sends the started screen's result back to baseAct's
            // onActivityResult with that code, and null starts it with no result expected. The
            // constants below that use requestCode follow the same split.
            if (requestCode != null) {
                baseAct.startActivityForResult(intent, requestCode);
            } else {
                baseAct.startActivity(intent);
            }
            return true;
        }
    },
    PAGE_DISPATCH {
        @Override
        public boolean goTo(BaseActivity baseAct, Bundle bundle, Integer requestCode) {
            // Same launch as PAGE_HOME, including CLEAR_TOP, but aimed at Controller and without
            // any guest check.
            Intent intent = new Intent(baseAct, Controller.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            if (requestCode != null) {
                baseAct.startActivityForResult(intent, requestCode);
            } else {
                baseAct.startActivity(intent);
            }
            return true;
        }
    },
    PAGE_MENU {
        @Override
        public boolean goTo(BaseActivity baseAct, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) baseAct.getApplicationContext();

            // Guest members never reach MenuMainPage; they get the login prompt, and false tells
            // the caller that no page opened. Each guarded constant in this enum passes false as
            // the second argument to loginLaterAct.
            if (app.getMemberProfile().isGuest()) {
                UiHelper.loginLaterAct(baseAct,false);
                return false;
            }

            Intent intent = new Intent(baseAct, MenuMainPage.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            if (requestCode != null) {
                baseAct.startActivityForResult(intent, requestCode);
            } else {
                baseAct.startActivity(intent);
            }

            return true;
        }
    },
    PAGE_MPAY {
        @Override
        public boolean goTo(BaseActivity baseAct, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) baseAct.getApplicationContext();

            if (app.getMemberProfile().isGuest()) {
                UiHelper.loginLaterAct(baseAct,false);
                return false;
            }

            // PayMpayMainPage opens with the caller's extras unchanged; PAGE_MPAY_QR below targets
            // the same class but adds an action key.
            Intent intent = new Intent(baseAct, PayMpayMainPage.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            if (requestCode != null) {
                baseAct.startActivityForResult(intent, requestCode);
            } else {
                baseAct.startActivity(intent);
            }


            return true;
        }
    },
    PAGE_MPAY_QR {
        @Override
        public boolean goTo(BaseActivity baseAct, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) baseAct.getApplicationContext();

            if (app.getMemberProfile().isGuest()) {
                UiHelper.loginLaterAct(baseAct,false);
                return false;
            }

            Intent intent = new Intent(baseAct, PayMpayMainPage.class);
            // The caller's Bundle, or a new one when none was passed, gets "action" set to "qr",
            // overwriting any action the caller chose. A Bundle passed in keeps the added key
            // after the call.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("action", "qr");
            intent.putExtras(bundle);

            if (requestCode != null) {
                baseAct.startActivityForResult(intent, requestCode);
            } else {
                baseAct.startActivity(intent);
            }

            return true;
        }
    },
    PAGE_MPAY_CONFIRM {
        @Override
        public boolean goTo(BaseActivity baseAct, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) baseAct.getApplicationContext();

            if (app.getMemberProfile().isGuest()) {
                UiHelper.loginLaterAct(baseAct,false);
                return false;
            }

            Intent intent;
            // The confirm screen is chosen only for a non-null serializable "card" or an "isTips"
            // boolean that is true. Because && binds tighter than ||, each side tests bundle !=
            // null on its own. Examples: {card: c} or {isTips: true} open PayMpayConfirmV2, while
            // null, {} or {isTips: false} fall back to PayMpayMainPage with the same extras.
            if (bundle != null && (bundle.containsKey("card") && bundle.getSerializable("card") != null)
                    || bundle != null && bundle.containsKey("isTips") && bundle.getBoolean("isTips")) {
                intent = new Intent(baseAct, PayMpayConfirmV2.class);
            } else {
                intent = new Intent(baseAct, PayMpayMainPage.class);
            }
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            if (requestCode != null) {
                baseAct.startActivityForResult(intent, requestCode);
            } else {
                baseAct.startActivity(intent);
            }

            return true;
        }
    },
    PAGE_COUPON {
        @Override
        public boolean goTo(BaseActivity baseAct, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) baseAct.getApplicationContext();


            if (app.getMemberProfile().isGuest()) {
                UiHelper.loginLaterAct(baseAct,false);
                return false;
            }

            Intent intent = new Intent(baseAct, MenuEnterCoupon.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            if (requestCode != null) {
                baseAct.startActivityForResult(intent, requestCode);
            } else {
                baseAct.startActivity(intent);
            }

            return true;

        }
    },
    PAGE_SIGNING {
        @Override
        public boolean goTo(BaseActivity baseAct, Bundle bundle, Integer requestCode) {

            return true;
        }
    },
    PAGE_SHARE {
        @Override
        public boolean goTo(BaseActivity baseAct, Bundle bundle, Integer requestCode) {

            TaxiApp app = (TaxiApp) baseAct.getApplicationContext();


            if (app.getMemberProfile().isGuest()) {
                UiHelper.loginLaterAct(baseAct,false);
                return false;
            }

            Intent intent = new Intent(baseAct, MenuShareCoupon.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            if (requestCode != null) {
                baseAct.startActivityForResult(intent, requestCode);
            } else {
                baseAct.startActivity(intent);
            }

            // This event is logged only for members who passed the guest check, and only after the
            // share screen has been started.
            UiHelper.FirebaseLog((TaxiApp)baseAct.getApplicationContext(), "refer_page","01" ,"refer_page");

            return true;

        }
    },
    PAGE_OTHER {
        @Override
        public boolean goTo(BaseActivity baseAct, Bundle bundle, Integer requestCode) {
            // There is no guest check here, so guests can open MenuOther.
            Intent intent = new Intent(baseAct, MenuOther.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            if (requestCode != null) {
                baseAct.startActivityForResult(intent, requestCode);
            } else {
                baseAct.startActivity(intent);
            }

            return true;
        }
    },
    PAGE_PROFILE {
        @Override
        public boolean goTo(BaseActivity baseAct, Bundle bundle, Integer requestCode) {

            TaxiApp app = (TaxiApp) baseAct.getApplicationContext();


            if (app.getMemberProfile().isGuest()) {
                UiHelper.loginLaterAct(baseAct,false);
                return false;
            }

            Intent intent = new Intent(baseAct, MenuMember.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            if (requestCode != null) {
                baseAct.startActivityForResult(intent, requestCode);
            } else {
                baseAct.startActivity(intent);
            }

            return true;

        }
    },
    PAGE_PREPAY_SIGNING_CHARGE {
        @Override
        public boolean goTo(BaseActivity baseAct, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) baseAct.getApplicationContext();


            if (app.getMemberProfile().isGuest()) {
                UiHelper.loginLaterAct(baseAct,false);
                return false;
            }

            Intent intent = new Intent(baseAct, ActivityPointAdd.class);

            // putExtras copies the Bundle's entries as they are at that moment. "mode" is then
            // written into the caller's own Bundle, so it reaches the Intent only through the
            // second putExtras; without that call the key would be lost. Here mode is "2", and a
            // Bundle passed in keeps it afterwards.
            if (bundle != null) {
                intent.putExtras(bundle);
            } else {
                bundle = new Bundle();
            }
            bundle.putString("mode", "2");
            intent.putExtras(bundle);

            if (requestCode != null) {
                baseAct.startActivityForResult(intent, requestCode);
            } else {
                baseAct.startActivity(intent);
            }

            return true;
        }
    },
    PAGE_BOOKING {
        @Override
        public boolean goTo(BaseActivity activity, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) activity.getApplicationContext();

            if (app.getMemberProfile().isGuest()) {
                UiHelper.loginLaterAct(activity,false);
                return false;
            }

            // The start point is the last known location; without one it comes from the saved
            // "PickTeam" defaults, falling back to LocationUtil's default coordinates when none is
            // stored. Both are kept as strings and parsed with Double.valueOf inside the callback.
            String latitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", String.valueOf(LocationUtil.getDefaultLatLng().latitude));
            String longitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", String.valueOf(LocationUtil.getDefaultLatLng().longitude));
            // There are three start paths. A "fareId" skips location entirely and passes null
            // points. A caller-supplied "point" list is used as given. Otherwise the position is
            // looked up from the device.
            if (bundle !=null && bundle.containsKey("fareId")) {
                getBookingSetting(app, activity, null, bundle, requestCode);
            } else  {
                final ArrayList<Address> point = new ArrayList<>();
                if (bundle != null && bundle.containsKey("point")) {
                    getBookingSetting(app, activity, (ArrayList) bundle.getSerializable("point"), bundle, requestCode);
                } else {
                    FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
                    // Without location permission this branch only requests it and then returns.
                    // No booking screen opens, and nothing here retries after the permission is
                    // granted.
                    if (!activity.checkLocationPermission()) {
                        activity.requestLocationPermission();
                    } else {
                        // getLastLocation can report null, for example when no fix is cached, and
                        // onSuccess handles that case. The listener is tied to the activity, so
                        // Play Services drops it when the activity stops. No failure listener is
                        // added, so a failed lookup opens nothing.
                        mFusedLocationClient.getLastLocation()
                                .addOnSuccessListener(activity, new OnSuccessListener<Location>() {
                                    @Override
                                    public void onSuccess(Location location) {
                                        // the reported location is geocoded, else the stored default position
                                        LatLng target = location != null ? LocationUtil.locationToLatLng(location) : new LatLng(Double.valueOf(latitude) ,Double.valueOf(longitude));
                                        // Geocoding runs on the shared thread pool using the map
                                        // provider type from the app's map API setting. A null
                                        // response ends the flow silently; otherwise its Address
                                        // becomes a one-element point list.
                                        new ReverseGeocoding(app, new OnTaskCompleted<ReverseGeocoding.Response>() {
                                            @Override
                                            public void onTaskCompleted(ReverseGeocoding.Response response) {
                                                if (response != null) {
                                                    final ArrayList<Address> point = new ArrayList<>();
                                                    point.add(response.getAddress());
                                                    getBookingSetting(app, activity, point, bundle, requestCode);
                                                }
                                            }
                                        }, app.getMapApiSetting().getType())
                                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR
                                                        , target);
                                    }
                                });
                    }
                }
            }

            // false is returned even when the booking screen will open later, because nothing has
            // been started by the time goTo returns.
            return false;
        }
    },
    PAGE_MPOINTADD {
        @Override
        public boolean goTo(BaseActivity activity, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) activity.getApplicationContext();


            if (app.getMemberProfile().isGuest()) {
                UiHelper.loginLaterAct(activity,false);
                return false;
            }

            Intent intent = new Intent(activity, ActivityPointAdd.class);

            if (bundle !=null) {
                intent.putExtras(bundle);
            } else {
                bundle = new Bundle();
            }
            // Same caller-Bundle handling as PAGE_PREPAY_SIGNING_CHARGE, with mode "0".
            bundle.putString("mode", "0");
            intent.putExtras(bundle);

            if (requestCode != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }

            return true;
        }
    },
    PAGE_CREDIT {
        @Override
        public boolean goTo(BaseActivity activity, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) activity.getApplicationContext();


            if (app.getMemberProfile().isGuest()) {
                UiHelper.loginLaterAct(activity,false);
                return false;
            }

            Intent intent = new Intent(activity, MenuPaySetting.class);

            if (bundle !=null) {
                intent.putExtras(bundle);
            }

            if (requestCode != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }

            return true;
        }
    },
    PAGE_HELP {
        @Override
        public boolean goTo(BaseActivity activity, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) activity.getApplicationContext();


            if (app.getMemberProfile().isGuest()) {
                UiHelper.loginLaterAct(activity,false);
                return false;
            }

            Intent intent = new Intent(activity, MenuHelp.class);

            if (bundle !=null) {
                intent.putExtras(bundle);
            }

            if (requestCode != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }

            return true;
        }
    },
    PAGE_DISCOUNTADD {
        @Override
        public boolean goTo(BaseActivity activity, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) activity.getApplicationContext();

            // Unlike the other constants that open ActivityPointAdd, this one has no guest check;
            // mode is "5".
            Intent intent = new Intent(activity, ActivityPointAdd.class);

            if (bundle !=null) {
                intent.putExtras(bundle);
            } else {
                bundle = new Bundle();
            }
            bundle.putString("mode", "5");
            intent.putExtras(bundle);

            if (requestCode != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }

            return true;
        }
    },
    PAGE_DISCOUNTRECORD {
        @Override
        public boolean goTo(BaseActivity activity, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) activity.getApplicationContext();
            if (app.getMemberProfile().isGuest()) {
                UiHelper.loginLaterAct(activity,false);
                return false;
            }

            Intent intent = new Intent(activity, DiscountMainRecordActivity.class);

            if (bundle !=null) {
                intent.putExtras(bundle);
            } else {
                bundle = new Bundle();
            }

            // putInt replaces any "type" the caller stored, whatever its value type, so
            // DiscountMainRecordActivity receives DISCOUNT_RECORD_TAB_RECORD regardless of the
            // caller's extras.
            bundle.putInt("type", DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_RECORD);
            intent.putExtras(bundle);

            if (requestCode != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }

            return true;
        }
    },
    PAGE_DISCOUNTUSABLEPOINT {
        @Override
        public boolean goTo(BaseActivity activity, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) activity.getApplicationContext();
            if (app.getMemberProfile().isGuest()) {
                UiHelper.loginLaterAct(activity,false);
                return false;
            }

            Intent intent = new Intent(activity, DiscountMainRecordActivity.class);

            if (bundle !=null) {
                intent.putExtras(bundle);
            } else {
                bundle = new Bundle();
            }

            // Same as PAGE_DISCOUNTRECORD except that the tab value is
            // DISCOUNT_RECORD_TAB_USABLE_POINT.
            bundle.putInt("type", DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_USABLE_POINT);
            intent.putExtras(bundle);

            if (requestCode != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }

            return true;
        }
    },
    PAGE_MPOINTRECORD {
        @Override
        public boolean goTo(BaseActivity activity, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) activity.getApplicationContext();

            if (app.getMemberProfile().isGuest()) {
                UiHelper.loginLaterAct(activity,false);
                return false;
            }

            Intent intent = new Intent(activity, ActivityPointRecord.class);

            if (bundle !=null) {
                intent.putExtras(bundle);
            } else {
                bundle = new Bundle();
            }

            // ActivityPointRecord receives mode "0", written into the caller's Bundle in the same
            // way as for ActivityPointAdd.
            bundle.putString("mode", "0");
            intent.putExtras(bundle);

            if (requestCode != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }

            return true;
        }
    },
    PAGE_TRAVEL_DETAIL {
        @Override
        public boolean goTo(BaseActivity activity, Bundle bundle, Integer requestCode) {
            // There is no guest check, and MenuHistory opens with whatever extras the caller
            // gives.
            Intent intent = new Intent(activity, MenuHistory.class);

            if (bundle !=null) {
                intent.putExtras(bundle);
            } 

            if (requestCode != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }

            return true;
        }
    },
    PAGE_POINT_PARTNER_ADD {
        @Override
        public boolean goTo(BaseActivity activity, Bundle bundle, Integer requestCode) {
            // There is no guest check, and no mode key is added for ActivityPointPartnerAdd.
            Intent intent = new Intent(activity, ActivityPointPartnerAdd.class);

            if (bundle !=null) {
                intent.putExtras(bundle);
            } 

            if (requestCode != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }

            return true;
        }
    },
    PAGE_MGM_DIPLOMAT {
        @Override
        public boolean goTo(BaseActivity activity, Bundle bundle, Integer requestCode) {
            // There is no guest check; MenuOnSale gets the caller's extras unchanged.
            Intent intent = new Intent(activity, MenuOnSale.class);

            if (bundle !=null) {
                intent.putExtras(bundle);
            }

            if (requestCode != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }

            return true;
        }
    },
    PAGE_BLACKLIST_DRV {
        @Override
        public boolean goTo(BaseActivity activity, Bundle bundle, Integer requestCode) {
            // There is no guest check; MenuBlackListActivity gets the caller's extras unchanged.
            Intent intent = new Intent(activity, MenuBlackListActivity.class);


            if (bundle !=null) {
                intent.putExtras(bundle);
            }

            if (requestCode != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }

            return true;
        }
    },
    PAGE_WEB_CAR_CAR {
        @Override
        public boolean goTo(BaseActivity activity, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) activity.getApplicationContext();

            if (app.getMemberProfile().isGuest()) {
                UiHelper.loginLaterAct(activity,false);
                return false;
            }

            // A null Bundle is replaced by an empty one before the second putExtras, which adds no
            // keys, so WebCallCarActivity gets exactly the caller's extras. PAGE_WEB_CALL_CAR
            // below takes the same steps.
            Intent intent = new Intent(activity, WebCallCarActivity.class);
            if (bundle !=null) {
                intent.putExtras(bundle);
            } else {
                bundle = new Bundle();
            }
            intent.putExtras(bundle);

            if (requestCode != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }


            return true;
        }
    },
    PAGE_WEB_CALL_CAR {
        @Override
        public boolean goTo(BaseActivity activity, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) activity.getApplicationContext();

            if (app.getMemberProfile().isGuest()) {
                UiHelper.loginLaterAct(activity,false);
                return false;
            }

            // Same guarded launch of WebCallCarActivity as PAGE_WEB_CAR_CAR.
            Intent intent = new Intent(activity, WebCallCarActivity.class);
            if (bundle !=null) {
                intent.putExtras(bundle);
            } else {
                bundle = new Bundle();
            }
            intent.putExtras(bundle);

            if (requestCode != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }


            return true;
        }
    },
    PAGE_MPOINT_ADD {
        @Override
        public boolean goTo(BaseActivity activity, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) activity.getApplicationContext();

            if (app.getMemberProfile().isGuest()) {
                UiHelper.loginLaterAct(activity,false);
                return false;
            }

            // Same target and mode "0" as PAGE_MPOINTADD.
            Intent intent = new Intent(activity, ActivityPointAdd.class);
            
            if (bundle !=null) {
                intent.putExtras(bundle);
            } else {
                bundle = new Bundle();
            }
            bundle.putString("mode", "0");
            intent.putExtras(bundle);

            if (requestCode != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }

            return true;
        }
    },
    PAGE_FAVORITE_ADDRESS {
        @Override
        public boolean goTo(BaseActivity activity, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) activity.getApplicationContext();

            if (app.getMemberProfile().isGuest()) {
                UiHelper.loginLaterAct(activity,false);
                return false;
            }

            // Guests are redirected; members reach FavoritePlace with the caller's extras.
            Intent intent = new Intent(activity, FavoritePlace.class);

            if (bundle !=null) {
                intent.putExtras(bundle);
            } else {
                bundle = new Bundle();
            }

            intent.putExtras(bundle);

            if (requestCode != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }

            return true;
        }
    },
    PAGE_MPAYVOUCHER {
        @Override
        public boolean goTo(BaseActivity activity, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) activity.getApplicationContext();

            if (app.getMemberProfile().isGuest()) {
                UiHelper.loginLaterAct(activity,false);
                return false;
            }

            // Guests are redirected; members reach PayMpaySigning with the caller's extras.
            Intent intent = new Intent(activity, PayMpaySigning.class);

            if (bundle !=null) {
                intent.putExtras(bundle);
            } else {
                bundle = new Bundle();
            }

            intent.putExtras(bundle);

            if (requestCode != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }

            return true;

        }
    },

    PAGE_CHATROOM {
        @Override
        public boolean goTo(BaseActivity baseAct, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) baseAct.getApplicationContext();
            // The caller's Bundle and requestCode are not used. ChatListActivity gets a fresh
            // Bundle holding only fromChatRoom=false and is started with startActivity.
            Intent intent = new Intent(baseAct, ChatListActivity.class);
            Bundle bd = new Bundle();
            bd.putBoolean("fromChatRoom",false);
            intent.putExtras(bd);
            baseAct.startActivity(intent);
            return true;
        }
    },
    PAGE_SIGNING_USABLE {
        @Override
        public boolean goTo(BaseActivity baseAct, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) baseAct.getApplicationContext();
            // requestCode is not used; MenuSigning is started through startActivity with the
            // caller's extras.
            Intent intent = new Intent(baseAct, MenuSigning.class);

            if (bundle !=null) {
                intent.putExtras(bundle);
            } else {
                bundle = new Bundle();
            }

            intent.putExtras(bundle);

            baseAct.startActivity(intent);

            return true;
        }
    },
    PAGE_EBQR_REDEEM {
        @Override
        public boolean goTo(BaseActivity baseAct, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) baseAct.getApplicationContext();
            // Runs the same steps as PAGE_SIGNING_USABLE, so what MenuSigning receives depends
            // only on the extras the caller passes.
            Intent intent = new Intent(baseAct, MenuSigning.class);

            if (bundle !=null) {
                intent.putExtras(bundle);
            } else {
                bundle = new Bundle();
            }

            intent.putExtras(bundle);

            baseAct.startActivity(intent);
            return true;
        }
    },
    PAGE_OPEN_SIGNING {
        @Override
        public boolean goTo(BaseActivity baseAct, Bundle bundle, Integer requestCode) {
            TaxiApp app = (TaxiApp) baseAct.getApplicationContext();
            Intent intent = new Intent(baseAct, MenuSigning.class);
            // Unlike the two MenuSigning constants above, this one uses CLEAR_TOP to remove
            // activities above an existing MenuSigning and passes requestCode on.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            if (requestCode != null) {
                baseAct.startActivityForResult(intent, requestCode);
            } else {
                baseAct.startActivity(intent);
            }
            return true;
        }
    };

    /**
     * Opens this constant's page from activity. bundle may be null, and when given it may be
     * modified. A null requestCode means a plain start. Returns false when the user was sent to
     * login instead, and for PAGE_BOOKING on every path.
     */
    public abstract boolean goTo(BaseActivity activity, Bundle bundle, Integer requestCode);

    /**
     * Makes sure booking settings are loaded before the booking screen opens. The list is cached
     * on TaxiApp: the first call fetches it with GetBookingSetting and stores it, and later calls
     * reuse it without a request. A null fetch result leaves the cache null, so nothing opens and
     * the next call fetches again.
     */
    private static void getBookingSetting(final TaxiApp app, final BaseActivity activity, final ArrayList<Address> points, final Bundle bundle, final Integer requestCode) {
        if (app.getBookingSettingList() == null) {
            final GetBookingSetting getBookingSetting = new GetBookingSetting(app, new OnTaskCompleted<ArrayList<BookingSetting>>() {
                @Override
                public void onTaskCompleted(ArrayList<BookingSetting> bookingSettings) {
                    // The loading dialog is cancelled before the result is checked, so it also
                    // closes when the fetch fails.
                    JDialog.cancelLoading();
                    if (bookingSettings != null) {
                        app.setBookingSettingList(bookingSettings);
                        toBooking(app.getBookingSettingList(), activity, points, bundle, requestCode);
                    }
                }
            });

            // Each fetch runs on the shared AsyncTask thread pool. The request carries the app type
            // string, "Android" and the stored phone.
            getBookingSetting.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR
                    , getBookingSetting.new Request(app.getString(R.string.appTypeNew), "Android", app.getPhone()));
        } else {
            toBooking(app.getBookingSettingList(), activity, points, bundle, requestCode);
        }
    }
    /**
     * Turns the caller's extras into the fixed set BookingMainActivity is given, using defaults
     * for anything absent: type "General", empty fareId, terminal and promo code, a null pay
     * method and route 0.
     */
    private static void toBooking(ArrayList<BookingSetting> bookingSettings, BaseActivity activity, ArrayList<Address> points, Bundle bundle, Integer requestCode) {
        String type = "General";
        String fareId = "";
        String airportTerminal = "";
        String promoCode = "";
        PayMethod selectedPaymethod = null;
        // type, airportTerminal, selectedPaymethod and promoCode are removed from the caller's
        // Bundle once read, so calling again with the same Bundle falls back to the defaults.
        // fareId and route are read but left in place.
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = bundle.getString("type");
                bundle.remove("type");
            }

            if (bundle.containsKey("airportTerminal")) {
                airportTerminal = bundle.getString("airportTerminal");
                bundle.remove("airportTerminal");
            }

            if (bundle.containsKey("selectedPaymethod")) {
                selectedPaymethod = (PayMethod) bundle.getSerializable("selectedPaymethod");
                bundle.remove("selectedPaymethod");
            }

            if (bundle.containsKey("promoCode")) {
                promoCode = bundle.getString("promoCode");
                bundle.remove("promoCode");
            }
        }

        if (bundle !=null && bundle.containsKey("fareId")) {
            fareId = bundle.getString("fareId", "");
        }

        // route arrives as a decimal string: "12" becomes 12 and a missing key gives 0, while text
        // that is not a number makes Integer.valueOf throw NumberFormatException.
        int route = bundle != null ? Integer.valueOf(bundle.getString("route", "0")) : 0;

        // used when no setting matches the requested type
        int tabPositon = 1;

        // This value is read under the key "booingRemind" and forwarded below under
        // "bookingRemind". Callers must use the spelling read here for it to be picked up.
        BookingRemind bookingRemind = bundle != null ? (BookingRemind) bundle.getSerializable("booingRemind") : null;

        // Only a positive tour number replaces the route at this point.
        if (bookingRemind != null && bookingRemind.getTourSn() > 0) {
            route = bookingRemind.getTourSn();
        }

        // Example: with settings whose types are "General", "A" and "B", type "A" selects tab 1
        // and "General" selects tab 0. A type matching none of them, or an empty list, keeps the
        // default of 1.
        for (int i = 0 ; i < bookingSettings.size() ; i++) {
            if (type.equals(bookingSettings.get(i).getTypes())) {
                tabPositon = i;
                break;
            }
        }
        Intent intent = new Intent(activity, BookingMainActivity.class);
        // A new Bundle is built instead of forwarding the caller's, so extras other than those
        // listed here never reach BookingMainActivity.
        Bundle bd = new Bundle();
        bd.putInt("tabPosition", tabPositon);
        bd.putSerializable("bookingSettings", bookingSettings);
        bd.putString("airportTerminal", airportTerminal);
        bd.putString("type", type);
        bd.putString("fareId", fareId);
        bd.putInt("route", route);
        bd.putSerializable("point", points);
        bd.putSerializable("selectedPaymethod", selectedPaymethod);

        if (bookingRemind != null) {
            bd.putSerializable("bookingRemind",bookingRemind);
            // A present BookingRemind always overwrites the route written above, even with tour
            // number 0: a bundle route of "5" with tour number 0 is sent as 0.
            bd.putInt("route", bookingRemind.getTourSn());

            if (bookingRemind.getTourSn() == 0 && bookingRemind.getTourHour() > 0) {
                // no tour number but a duration: a custom tour
                bd.putBoolean("isTourCustom", true);
            }
        }

        // Only a non-empty promo code is forwarded, so BookingMainActivity sees no "promoCode" key
        // when none was given. getString can return null, hence the null check.
        if (promoCode != null && promoCode.length() > 0) {
            bd.putString("promoCode", promoCode);
        }
        intent.putExtras(bd);

        // The requestCode given to goTo is carried through the asynchronous steps to here, so any
        // result returns to the activity that called goTo.
        if (requestCode != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
