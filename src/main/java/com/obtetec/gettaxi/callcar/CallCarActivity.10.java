package com.obtetec.gettaxi.callcar;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.GetEstimateFare;
import com.obtetec.gettaxi.asynctask.GetPreFare;
import com.obtetec.gettaxi.bean.DirectionBean;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.Business;
import com.obtetec.gettaxi.data.Condition;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.data.PreFare;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.DrawableUtil;
import com.obtetec.util.JDialog;
import com.obtetec.util.StrikeThroughSpanTextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class CallCarActivity extends DispatchActivity implements GoogleMap.OnCameraIdleListener {

    private GetEstimateFare getEstimateFare;
    private GetPreFare getPreFare;

    private LinearLayout btnDestHint, btnDest;
    private TextView textTip, textDestHint, textDistance, textDuration, textDestAddr, textOriginAddr, textEstimate, textCoupon;
    private StrikeThroughSpanTextView textEstimateFare;
    private ImageView imgAutoCoupon;
    private LinearLayout viewTip, viewEstimate;
    private MtaxiButton btnTip;

    private boolean isInit = false;
    private HashMap<String, String> estimateFareList;
    private String arriveTime;
    private String textDestination;

    private DirectionBean normalDirection;

    private GoogleMap mapView;
    private CameraUpdate cameraUpdate;
    private Marker markerOrigin;
    private int distanceInKm;
    private BottomSheetDialog listBottomSheetDialog;
    private OptionWheelLayout optionWheelLayout;
    private int tipIndex;

    private SharedPreferences businessSetting, pickTeamSetting;
    private ArrayList<String> busyBusiness;

    private void setEstimateFare() {

        textDestHint.setText(app.getString(R.string.destination_main_title));

        // Only an empty entry for the selected condition's dynamic flag hides the estimate. The
        // else branch reads normalDirection, which must be non-null there.
        if (estimateFareList == null || dispatchInfo.getBusiness() == null || "".equals(estimateFareList.get(dispatchInfo.getSelectedCondition().getDynamicFlag()))) {
            textEstimate.setVisibility(View.GONE);
            textEstimateFare.setVisibility(View.GONE);
        } else {

            textEstimate.setText(estimateFareList.get(dispatchInfo.getSelectedCondition().getDynamicFlag()));
            textEstimate.setSelected(true);
            textEstimate.setVisibility(View.VISIBLE);
            textEstimateFare.setVisibility(View.GONE);

            textDistance.setText(app.getString(R.string.call_car_distance_msg).replace("@distance", String.valueOf(normalDirection.getDistance())));
            textDuration.setText(app.getString(R.string.call_car_duration_msg).replace("@duration", String.valueOf(normalDirection.getDuration())));

        }
        // The destination hint shows only while fewer than two points are set.
        btnDestHint.setVisibility(dispatchInfo.getPoint().size() >= 2 ? View.GONE : View.VISIBLE);

    }

    /**
     * A null PreFare means there is no quote, so the estimate views hide and the destination
     * prompt returns.
     */
    private void setEstimateFare(PreFare object) {

        if (object != null) {
            // Fare messages with "&" carry two fares. For "A&300&250", "300" goes to the
            // strike-through view and "250" to the estimate; the first part is not shown. This
            // needs at least three parts.
            if (object.getFareMsg().contains("&")) {
                String[] msg = object.getFareMsg().split("&");
                textEstimateFare.setText(msg[1]);
                textEstimate.setText(msg[2]);
            } else {
                textEstimate.setText(String.valueOf(object.getFareMsg()));
            }
            textEstimate.setVisibility(View.VISIBLE);
            textEstimateFare.setVisibility(object.getFareMsg().contains("&") ? View.VISIBLE : View.GONE);

            textDistance.setText(app.getString(R.string.call_car_distance_msg).replace("@distance", String.valueOf(object.getTravelLength())));
            textDuration.setText(app.getString(R.string.call_car_duration_msg).replace("@duration", String.valueOf(object.getTravelTime())));

            // A non-empty coupon message replaces the coupon on dispatchInfo. For auto conditions
            // the coupon code becomes "VVIP".
            if (object.getCouponOverMsg().length() > 0) {
                PayCouponBean couponBean = new PayCouponBean(object.getCouponOverMsg());
                if (dispatchInfo.getSelectedCondition().isAutoCond()) {
                    couponBean.setCoupon("VVIP");
                }
                dispatchInfo.setCoupon(couponBean);
                textCoupon.setText(object.getCouponOverMsg());
            }

            // The auto-coupon icon is never made visible here. It is GONE for pre-fare conditions.
            // Otherwise it is INVISIBLE, keeping its space, for a "VVIP" coupon, and GONE for
            // anything else.
            imgAutoCoupon.setVisibility(dispatchInfo.getSelectedCondition().isPreFare() ? View.GONE :
                    (dispatchInfo.getCoupon() != null) && (dispatchInfo.getCoupon().getCoupon() != null) && "VVIP".equals(dispatchInfo.getCoupon().getCoupon())
                            ? View.INVISIBLE : View.GONE);
        } else {
            textDestHint.setText(app.getString(R.string.call_car_destination_hint));
            textEstimate.setVisibility(View.GONE);
            textEstimateFare.setVisibility(View.GONE);
        }

        btnDestHint.setVisibility(dispatchInfo.getPoint().size() >= 2 ? View.GONE : View.VISIBLE);

    }

    /**
     * Applies the tip at tipIndex and decides whether the tip row is offered for the selected
     * condition. It does nothing until a business is set.
     */
    private void setTip() {
        if (dispatchInfo.getBusiness() != null) {

            // Removes the "元" suffix before parsing, so a tip entry must be digits plus that
            // suffix. tipIndex must be a valid index into getTips().
            dispatchInfo.setTip(Integer.parseInt(app.getDispatchSettings().getTips().get(tipIndex).replace("元", "")));

            // tips are shown for "Y", or for "B" while busy or within 30 minutes of the last no-car result
            if ("Y".equals(dispatchInfo.getSelectedCondition().getTipKey())
                    || ("B".equals(dispatchInfo.getSelectedCondition().getTipKey())
                    && (busyBusiness.contains(dispatchInfo.getSelectedCondition().getBusyFlag())
                    || (System.currentTimeMillis() - pickTeamSetting.getLong("last_no_car", 0) < (1000 * 30 * 2 * 30))))) {
                viewTip.setVisibility(View.VISIBLE);
                viewEstimate.setVisibility(dispatchInfo.getPoint().size() >= 2 ? View.VISIBLE : View.GONE);
                viewEstimate.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                textDestHint.setText(app.getString(R.string.destination_main_title));

                if (dispatchInfo.getTip() != 0) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append(String.format(Locale.TAIWAN, "%s%d ", app.getString(R.string.call_car_tip_price), dispatchInfo.getTip()));
                    // The spans start at the last "$" in the built text, so the call_car_tip_price
                    // string must contain "$". Without it, lastIndexOf returns -1 and setSpan
                    // throws. With a prefix ending in "$" and a tip of 50, the span covers "$50 "
                    // at 14dp, bold.
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(14, true), spannableStringBuilder.toString().lastIndexOf("$"), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), spannableStringBuilder.toString().lastIndexOf("$"), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    textTip.setText(spannableStringBuilder);
                    btnTip.setText(app.getString(R.string.modify));
                } else {
                    textTip.setText("");
                    btnTip.setText(app.getString(R.string.call_car_tip_title));
                }
            } else {
                viewTip.setVisibility(View.GONE);
                viewEstimate.setVisibility(View.VISIBLE);
                viewEstimate.setGravity(Gravity.CENTER);
                // Resets the tip to 0 so an earlier choice is not kept for a condition that offers
                // no tip.
                dispatchInfo.setTip(0);
            }
        }
    }

    /**
     * Builds a new bottom sheet each time, with the wheel starting at the current tipIndex.
     */
    private void showTipChooser(final String customTitle) {
        listBottomSheetDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.slide_select_list, null);
        final com.obtetec.gettaxi.view.MtaxiButton btnCancel = view.findViewById(R.id.btn_cancel);
        final TextView textTitle = view.findViewById(R.id.text_title);
        textTitle.setText(customTitle);
        final com.obtetec.gettaxi.view.MtaxiButton btnOK = view.findViewById(R.id.btn_ok);
        listBottomSheetDialog.setContentView(view);
        listBottomSheetDialog.dismiss();

        optionWheelLayout = view.findViewById(R.id.wheel_layout);
        optionWheelLayout.setData(app.getDispatchSettings().getTips());
        optionWheelLayout.setDefaultPosition(tipIndex);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listBottomSheetDialog.dismiss();
            }
        });

        optionWheelLayout.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object item) {
                // tipIndex follows the wheel as it moves, before OK is pressed.
                tipIndex = position;
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tip = app.getDispatchSettings().getTips().get(tipIndex);
                // Tips above 40 need an extra confirmation before they are applied.
                if (Integer.parseInt(tip) > 40) {
                    // setTip reads tipIndex, and the wheel listener has already moved it. So
                    // cancelling here leaves dispatchInfo's tip unchanged, but tipIndex keeps the
                    // new position.
                    JDialog.showDialog(CallCarActivity.this, app.getString(R.string.note), app.getString(R.string.call_car_tip_price_msg).replace("@tip", tip), -1, new Object[]{app.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setTip();
                        }
                    }});
                } else {
                    setTip();
                }
                // The sheet closes at once, whether or not the confirmation dialog is still open.
                listBottomSheetDialog.dismiss();
            }
        });

        listBottomSheetDialog.show();
    }

    private void writeSelection() {
        Business business = dispatchInfo.getSelectedBusiness();
        Condition condition = dispatchInfo.getSelectedCondition();
        PayMethod payMethod = dispatchInfo.getSelectedPayMethod();
        // The chosen condition code is stored under the fleet id. The pay UI is stored under
        // "<fleetId>_<conditionCode>", for example "F1_C2". The selected business, condition and
        // pay method must all be non-null.
        businessSetting.edit().putString(business.getBfleetId(), condition.getCode())
                .putInt(String.format("%s_%s", business.getBfleetId(), condition.getCode()), payMethod.getPayUi()).apply();
    }

    /**
     * Clears the map, then draws markers, the route and the camera bounds. Nothing happens when no
     * map is attached.
     */
    private void doDirection(DirectionBean object) {
        if (mapView == null)
            return;

        mapClear();
        ArrayList<Address> points = dispatchInfo.getPoint();
        if (object != null) {
            distanceInKm = object.getDistanceInKm();
            int padding = 0;
            LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
            for (int i = 0; i < points.size(); i++) {
                if (points.get(i) != null) {
                    // Index 0 is always the origin. zIndex points.size() - i keeps earlier points
                    // drawn above later ones.
                    if (i == 0) { // start
                        markerOrigin = mapView.addMarker(new MarkerOptions()
                                .icon(DrawableUtil.bitmapDescriptorFromVector(this, R.drawable.marker_origin))
                                .title(points.get(i).getLocaleDisplay().length() > 0 ? points.get(i).getLocaleDisplay() : points.get(i).getDisplay())
                                .snippet(arriveTime)
                                .zIndex(points.size() - i)
                                .position(points.get(i).getLocation()));
                        markerOrigin.showInfoWindow();
                        textOriginAddr.setText(points.get(i).getLocaleDisplay().length() > 0 ? points.get(i).getLocaleDisplay() : points.get(i).getDisplay());
                    } else { // end
                        if (points.get(i) != null) {
                            mapView.addMarker(new MarkerOptions()
                                    .icon(DrawableUtil.bitmapDescriptorFromVector(this, R.drawable.marker_destination))
                                    .position(points.get(i).getLocation())
                                    .title(points.get(i).getLocaleDisplay().length() > 0 ? points.get(i).getLocaleDisplay() : points.get(i).getDisplay())
                                    .zIndex(points.size() - i));

                            textDestination = points.get(i).getLocaleDisplay().length() > 0 ? points.get(i).getLocaleDisplay() : points.get(i).getDisplay();

                            btnDest.setVisibility(View.VISIBLE);
                            textDestAddr.setText(textDestination);
                            setConstraints();

                            // Each destination adds its own shifted origin to the bounds, because
                            // the origin is re-read from points.get(0) on every pass. padding
                            // keeps the value from the last destination.
                            try {
                                double originLat = points.get(0).getLocation().latitude;
                                double originLng = points.get(0).getLocation().longitude;
                                double destLat = points.get(i).getLocation().latitude;
                                double destLng = points.get(i).getLocation().longitude;

                                // shift the origin away from the destination so the bounds leave room around both markers
                                double latGap = originLat - destLat;
                                double lngGap = originLng - destLng;
                                if (Math.abs(latGap) > Math.abs(lngGap)) {
                                    // When the north-south gap dominates, the origin moves 40% of
                                    // the gap further out. For an origin at 25.05 and a
                                    // destination at 25.00, the origin latitude becomes 25.07.
                                    originLat = originLat + (0.4 * latGap);
                                    originLng = originLng + (0.8 * lngGap);
                                    boundBuilder.include(new LatLng(destLat, destLng));
                                    boundBuilder.include(new LatLng(originLat, originLng));
                                    // Padding is given in dp and converted to pixels; at density
                                    // 2.0, 60dp is 120px.
                                    padding = (int) (60 * getResources().getDisplayMetrics().density);
                                } else {
                                    originLat = originLat + (0.3 * latGap);
                                    originLng = originLng + (0.8 * lngGap);
                                    boundBuilder.include(new LatLng(destLat, destLng));
                                    boundBuilder.include(new LatLng(originLat, originLng));
                                    padding = (int) (25 * getResources().getDisplayMetrics().density);
                                }
                            } catch (Exception ignored) {

                            }
                        }
                    }
                }
            }

            try {
                // The route is drawn and the camera fitted only when the distance is at least 200;
                // shorter trips leave the camera where it is. If no destination reached the
                // bounds, build() throws, and the catch below swallows it after the polyline may
                // already be on the map.
                if (object.getDistance() >= 200) {
                    PolylineOptions polylineOptions = new PolylineOptions()
                            .geodesic(true)
                            .color(Color.BLACK)
                            .width(3 * getResources().getDisplayMetrics().density);

                    for (LatLng latLng : object.getRoute()) {
                        polylineOptions.add(latLng);
                    }

                    mapView.addPolyline(polylineOptions);

                    cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundBuilder.build(), padding);
                    moveCamera(cameraUpdate);
                }
            } catch (Exception ignored) {

            }
        } else {
            LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
            for (int i = 0; i < points.size(); i++) {
                Address p = points.get(i);
                if (i == 0) {
                    markerOrigin = mapView.addMarker(new MarkerOptions()
                            .icon(DrawableUtil.bitmapDescriptorFromVector(this, R.drawable.marker_origin))
                            .title(p.getLocaleDisplay().length() > 0 ? p.getLocaleDisplay() : p.getDisplay())
                            .snippet(arriveTime)
                            .position(p.getLocation()));
                    markerOrigin.showInfoWindow();
                } else {
                    mapView.addMarker(new MarkerOptions()
                            .icon(DrawableUtil.bitmapDescriptorFromVector(this, R.drawable.marker_destination))
                            .title(p.getLocaleDisplay().length() > 0 ? p.getLocaleDisplay() : p.getDisplay())
                            .position(p.getLocation()));
                }
                // In this branch every point, including the origin, goes into the bounds, so no
                // point may be null here.
                boundBuilder.include(p.getLocation());
            }
            if (object.getDistance() >= 200) {
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundBuilder.build(), 50);
                moveCamera(cameraUpdate);
            } else {
                mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(dispatchInfo.getOrigin().getLocation(), 17.0F));
            }
        }
    }

    /**
     * Rebuilds the map and the fare area for the selected condition. Pre-fare conditions request a
     * quote; the others draw a direction or request an estimate.
     */
    private void doDirection() {

        mapClear();

        // Distance and duration are shown only to test users.
        textDistance.setVisibility(app.getMemberProfile().isTestUser() ? View.VISIBLE : View.GONE);
        textDuration.setVisibility(app.getMemberProfile().isTestUser() ? View.VISIBLE : View.GONE);

        // Clears the previous pre-fare so a stale quote is not kept while a new one is computed.
        dispatchInfo.setPreFare(null);
        if (dispatchInfo.getSelectedCondition().isPreFare()) {
            // A pre-fare needs a non-null destination at index 1. Without one, only the origin is
            // shown, at zoom 17.
            if (dispatchInfo.getPoint().size() < 2 || dispatchInfo.getPoint().get(1) == null) {
                setEstimateFare(null);
                if (mapView != null && dispatchInfo.getOrigin() != null) {
                    markerOrigin = mapView.addMarker(new MarkerOptions()
                            .icon(DrawableUtil.bitmapDescriptorFromVector(this, R.drawable.marker_origin))
                            .title(dispatchInfo.getOrigin().getLocaleDisplay().length() > 0 ? dispatchInfo.getOrigin().getLocaleDisplay() : dispatchInfo.getOrigin().getDisplay())
                            .snippet(arriveTime)
                            .position(dispatchInfo.getOrigin().getLocation()));
                    markerOrigin.showInfoWindow();

                    cameraUpdate = CameraUpdateFactory.newLatLngZoom(dispatchInfo.getOrigin().getLocation(), 17.0F);
                    moveCamera(cameraUpdate);
                }
            } else {
                // While isInit is true, one pre-fare request is skipped and the flag is cleared.
                // The next call fetches normally.
                if (!isInit) {
                    getPreFare();
                } else {
                    isInit = false;
                }
            }
        } else {
            if (normalDirection == null && dispatchInfo != null && dispatchInfo.getOrigin() != null) {
                ArrayList<Address> points = dispatchInfo.getPoint();
                if (points.size() > 1) {
                    // Null points are removed through the iterator, so the list can be changed
                    // while it is walked.
                    for (Iterator<Address> iterator = dispatchInfo.getPoint().iterator(); iterator.hasNext(); ) {
                        if (iterator.next() == null)
                            iterator.remove();
                    }
                }
                textOriginAddr.setText(dispatchInfo.getOrigin().getLocaleDisplay().length() > 0 ? dispatchInfo.getOrigin().getLocaleDisplay() : dispatchInfo.getOrigin().getDisplay());

                if (points.size() == 1) {// 只有起點
                    if (mapView != null) {
                        markerOrigin = mapView.addMarker(new MarkerOptions()
                                .icon(DrawableUtil.bitmapDescriptorFromVector(this, R.drawable.marker_origin))
                                .title(dispatchInfo.getOrigin().getLocaleDisplay().length() > 0 ? dispatchInfo.getOrigin().getLocaleDisplay() : dispatchInfo.getOrigin().getDisplay())
                                .snippet(arriveTime)
                                .position(dispatchInfo.getOrigin().getLocation()));
                        markerOrigin.showInfoWindow();

                        cameraUpdate = CameraUpdateFactory.newLatLngZoom(dispatchInfo.getOrigin().getLocation(), 17.0F);
                        moveCamera(cameraUpdate);
                    }
                    setEstimateFare();
                } else {
                    // The last point is taken as the destination.
                    if (points.get(points.size() - 1) != null) {
                        textDestination = points.get(points.size() - 1).getLocaleDisplay().length() > 0 ? points.get(points.size() - 1).getLocaleDisplay() : points.get(points.size() - 1).getDisplay();
                        btnDest.setVisibility(View.VISIBLE);
                        textDestAddr.setText(textDestination);
                        getEstimateFare();
                    }
                }
            } else {
                // Reuses the cached route instead of requesting a new estimate.
                if (normalDirection != null) {
                    doDirection(normalDirection);
                    setEstimateFare();
                } else {
                    getEstimateFare();
                }
            }
        }
    }
}
