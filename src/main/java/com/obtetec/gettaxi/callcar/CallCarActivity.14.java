package com.obtetec.gettaxi.callcar;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.Signing.EditSigning;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.GetCustomInfo;
import com.obtetec.gettaxi.asynctask.GetPaymentRedirection;
import com.obtetec.gettaxi.asynctask.SendInviteData;
import com.obtetec.gettaxi.asynctask.SetActivity;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.Welfare;
import com.obtetec.gettaxi.data.ActivityInfo;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.data.Business;
import com.obtetec.gettaxi.data.BusySwitch;
import com.obtetec.gettaxi.data.Condition;
import com.obtetec.gettaxi.data.CustomButton;
import com.obtetec.gettaxi.data.CustomInfo;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.pay.select.PaySelectActivity;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.DrawableUtil;
import com.obtetec.util.JDialog;
import java.util.ArrayList;
import java.util.concurrent.Executors;

public class CallCarActivity extends DispatchActivity implements GoogleMap.OnCameraIdleListener{

    /**
     * Static, so every instance of this activity in the process reads and writes the same balance.
     */
    public static MPointBalance mPointBalance = new MPointBalance();

    private ActivityInfo activityInfo;
    private SharedPreferences bankSetting;

    private TabLayout tabBusiness;
    private MtaxiButton btnCallCarAgent;
    private MtaxiButton btnPayMethod;

    private LinearLayout btnDest;
    private TextView textDestAddr;
    private String textDestination;
    private String arriveTime;

    private ConstraintLayout constraintLayout;

    private Marker markerOrigin;

    private CameraUpdate cameraUpdate;

    private CountDownTimer callcarTimer;

    private GoogleMap mapView;
    private ArrayList<Integer> needCardEnablePay;

    private Welfare selectedWelfare;

    private final OnTaskCompleted<CustomInfo> getCustomInfoHandler;
    private final OnTaskCompleted<String> getPaymentRedirectionHandler;

    /**
     * Offers two ways out of a shortfall: switch to the busy-switch fallback, or open the
     * pay-method picker with the current selection filled in.
     */
    private void showDiscountTicketNotEnoughDialog(String message){
        JDialog.showDialog(this, app.getString(R.string.note), message, -1, new Object[]{app.getString(R.string.call_car_balance_not_enough_change_condition), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setBusySwitch();
            }
        }
        , app.getString(R.string.call_car_balance_not_enough_change_paymethod), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a business list the pay screen is not opened.
                if(dispatchInfo.getBusiness() != null) {
                    Intent it = new Intent(CallCarActivity.this, PaySelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("paymethod", dispatchInfo.getSelectedCondition().getPayMethod());
                    bundle.putInt("selected_paymethod", dispatchInfo.getPayMethodIndex());
                    bundle.putInt("selectedPayTabPosition", dispatchInfo.getSelectedPayTabPosition());
                    // Which extras are sent depends on the selected pay UI. A missing credit card
                    // is sent as an empty id.
                    if(dispatchInfo.getSelectedPayMethod().getPayUi() == 1)
                        bundle.putString("selected_card_id", dispatchInfo.getCreditCard() == null ? "" : dispatchInfo.getCreditCard().getId());
                    if(dispatchInfo.getSelectedPayMethod().getPayUi() == 7)
                        bundle.putString("selectedTicketId", app.getSelectedTicketId());
                    if(dispatchInfo.getOffset() != null)
                        bundle.putSerializable("selectedOffset", dispatchInfo.getOffset());
                    bundle.putSerializable("selectedWelfare", selectedWelfare);
                    bundle.putBoolean("isLockWelfare", isLockWelfare());

                    // The card list goes to the pay screen only when the balance is below zero,
                    // card info is required, and either the dynamic flag differs from "0_" or a
                    // coupon other than "noUse" is chosen.
                    if (mPointBalance.getBalance() < 0 && app.getNeedUseCardInfo() != null &&
                            (!dispatchInfo.getSelectedCondition().getDynamicFlag().equals("0_") || (dispatchInfo.getCoupon() != null && dispatchInfo.getCoupon().getCoupon() != null && !dispatchInfo.getCoupon().getCoupon().equals("noUse"))))
                        bundle.putSerializable("needCardEnablePay", needCardEnablePay);

                    bundle.putSerializable("originAddr", dispatchInfo.getOrigin());
                    bundle.putBoolean("isDispatchCallCar", true);
                    it.putExtras(bundle);
                    // Request code 2 tells this pay-method result apart from the signing result
                    // (3) and the point top-up result (9).
                    startActivityForResult(it, 2);
                }
            }
        }});
    }

    private void showCreditSigningNoCreditCardDialog(){
        JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.esigning_creditpay_not_selected), -1, new Object[]{app.getString(R.string.iknow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, app.getString(R.string.esigning_creditpay_selected_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent it = new Intent(CallCarActivity.this, EditSigning.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("signing", dispatchInfo.getSigning());
                bundle.putSerializable("nego", dispatchInfo.getNego());
                bundle.putInt("carpool_mode", 0);
                bundle.putBoolean("isPreFare", dispatchInfo.getSelectedCondition().isPreFare());
                it.putExtras(bundle);
                startActivityForResult(it, 3);
            }
        }});
    }


    private void setConstraints(){
        if(dispatchInfo.getOrigin() != null) {
            double lat1 = dispatchInfo.getOrigin().getLocation().latitude;
            double lat2 = ((Address) dispatchInfo.getPoint().get(dispatchInfo.getPoint().size() - 1)).getLocation().latitude;

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            // Both vertical anchors are cleared first so that only the one connected below
            // applies.
            constraintSet.clear(R.id.btn_dest, ConstraintSet.TOP);
            constraintSet.clear(R.id.btn_dest, ConstraintSet.BOTTOM);
            // A higher latitude means the origin lies north of the last point. The destination
            // button is then anchored above the slide menu, otherwise below the business tabs, so
            // on a north-up map it sits on the destination's side of the screen.
            if (lat1 > lat2) {
                constraintSet.connect(R.id.btn_dest, ConstraintSet.BOTTOM, R.id.view_slide_menu, ConstraintSet.TOP, 10);
                constraintSet.connect(R.id.btn_dest, ConstraintSet.LEFT, R.id.view_slide_menu, ConstraintSet.LEFT, 15);
            }
            else {
                constraintSet.connect(R.id.btn_dest, ConstraintSet.TOP, R.id.tab_business, ConstraintSet.BOTTOM, 10);
                constraintSet.connect(R.id.btn_dest, ConstraintSet.LEFT, R.id.view_slide_menu, ConstraintSet.LEFT, 15);
            }

            constraintSet.applyTo(constraintLayout);
        }
    }

    private void startCallcarTimer(){
        if(TaxiApp.isCallCar()) {
            if (callcarTimer == null)
                callcarTimer = new CountDownTimer(app.getDispatchSettings().getCallCarInfo().getTimeout() * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        finish();
                    }
                };
            // The timer is built once and reused, and each start restarts the full countdown.
            callcarTimer.start();
        }
    }

    private void stopCallcarTimer(){
        // Cancelling only in call-car mode mirrors startCallcarTimer, which creates the timer only
        // in that mode.
        if(TaxiApp.isCallCar() && callcarTimer != null)
            callcarTimer.cancel();
    }

    private void mapClear(){
        if(mapView == null) return;
        mapView.clear();
    }

    private void moveCamera(CameraUpdate cameraUpdate){
        if(mapView == null) return;
        // The camera is not animated in multi-window mode. Any exception from animateCamera is
        // swallowed and the camera stays where it was.
        if(!isInMultiWindowMode()){
            try{
                mapView.animateCamera(cameraUpdate);
            }catch (Exception e){
            }

        }
    }

    private void sendInviteData(){
        if(app.getMemberProfile().isInviteMission()) {
            SendInviteData sendInviteData = new SendInviteData(app);
            // Each call gets its own single-thread executor.
            sendInviteData.executeOnExecutor(Executors.newSingleThreadExecutor(), sendInviteData.new Request(dispatchInfo.getSelectedCondition().getDynamicFlag()));
        }
    }

    private void showPurseCheckDialog(){
        JDialog.showDialog(this, app.getString(R.string.note), app.getDispatchSettings().getPurseMinusMsg() , -1, new Object[]{app.getString(R.string.skip), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
        ,app.getString(R.string.mpoint_add), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent it = new Intent(CallCarActivity.this, ActivityPointAdd.class);
                Bundle bundle = new Bundle();
                bundle.putString("mode", "0");
                it.putExtras(bundle);
                startActivityForResult(it, 9);
            }
        }});
    }

    /**
     * Moves the selection to the fallback business, condition and pay method set up for the
     * current condition's busy jump. It changes nothing when no business list is loaded, no switch
     * is set up, or the target business or condition is not found.
     */
    private void setBusySwitch(){
        if(dispatchInfo.getBusiness() == null || dispatchInfo.getBusiness().size() <= 0) return;
        // With no busy-switch entry for this condition's key there is no fallback, so the method
        // returns.
        BusySwitch busySwitch = app.getDispatchSettings().getBusySwitch().get(dispatchInfo.getSelectedCondition().getBusyJump());
        if(busySwitch == null) return;

        int newBusinessIndex = dispatchInfo.findBusinessIndex(busySwitch.getSwitchBusiness());
        if(newBusinessIndex < 0 || newBusinessIndex >= dispatchInfo.getBusiness().size()) return;
        Business newBusiness = dispatchInfo.getBusiness(newBusinessIndex);
        int newConditionIndex = dispatchInfo.findConditionIndex(newBusiness,busySwitch.getSwitchCondition());
        if(newConditionIndex < 0 || newConditionIndex >= dispatchInfo.getBusiness(newBusinessIndex).getCondition().size()) return;
        Condition newCondition = newBusiness.getCondition(newConditionIndex);
        int newPayMethodIndex = dispatchInfo.findPaymethodIndex(newCondition, busySwitch.getSwitchPaymethod());

        PayMethod oldPayMethod = dispatchInfo.getSelectedPayMethod();

        //If paymethods are the same, map the oldPayMethods to newPayMethods
        ArrayList<PayMethod> newPayMethods = dispatchInfo.getBusiness(newBusinessIndex).getCondition(newConditionIndex).getPayMethod();
        // When several new pay methods share the old pay UI, the last match wins, and any match
        // overrides the index from the busy switch's own pay method. With no match, the index from
        // findPaymethodIndex is kept.
        for(int i = 0; i < newPayMethods.size(); i++){
            if(oldPayMethod.getPayUi() == newPayMethods.get(i).getPayUi()){
                newPayMethodIndex = i;
            }
        }

        // A pay method the busy switch could not resolve falls back to the first one, so the index
        // stored below always starts at 0 or higher.
        if(newPayMethodIndex < 0 || newPayMethodIndex >= newCondition.getPayMethod().size())
            newPayMethodIndex = 0;

        // All three indices are set before writeSelection, so the stored selection always names
        // one consistent business, condition and pay method.
        dispatchInfo.setBusinessIndex(newBusinessIndex);
        dispatchInfo.setConditionIndex(newConditionIndex);
        dispatchInfo.setPayMethodIndex(newPayMethodIndex);

        writeSelection();

        tabBusiness.getTabAt(newBusinessIndex).select();

        // The coupon saved under the old condition is emptied because the business and condition
        // have just changed.
        bankSetting.edit().putString("coupon", "").apply();
        setCouponNew();
        showOffset();
    }

    //Drops the signings whose mode is "4"
    private ArrayList<PaySigningBean> filterSigning(ArrayList<PaySigningBean> modeValueList){
        ArrayList<PaySigningBean> list = new ArrayList<>();
        // A null or empty input gives an empty list, never null.
        if(modeValueList != null && modeValueList.size() > 0){
            for(PaySigningBean i : modeValueList){
                if(!i.getMode().equals("4"))
                    list.add(i);
            }
        }
        return list;
    }

    private void setCallCarAgent(){
        if(dispatchInfo.getBusiness() != null){
            // The agent button shows only if the custom info has enabled it and the condition
            // allows it. INVISIBLE keeps its layout space.
            btnCallCarAgent.setVisibility(isCallCarAgentEnable && dispatchInfo.getSelectedCondition().isShowCallCarAgent() ? View.VISIBLE : View.INVISIBLE);
            if(dispatchInfo.getSelectedCondition().isShowCallCarAgent() && dispatchInfo.getIsCarCallAgent().equals("1")){
                btnCallCarAgent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_box_check, 0, R.drawable.ic_arrow_down_small_red, 0);
                // While the agent box is checked the pay method cannot be changed, and
                // setPaymethod reapplies it.
                btnPayMethod.setClickable(false);
                setPaymethod();
            }
            else{
                // Without the agent box checked, the pay method is changeable only when there is
                // no booking info.
                btnPayMethod.setClickable(dispatchInfo.getJsonBookInfo() == null ? true : false);
                btnCallCarAgent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_box_no_check, 0, R.drawable.ic_arrow_down_small_red, 0);
            }
        }
    }

    private void getCustomInfo(String type){
        GetCustomInfo getCustomInfo = new GetCustomInfo(app, getCustomInfoHandler);
        getCustomInfo.executeOnExecutor(Executors.newSingleThreadExecutor(),getCustomInfo.new Request(type));
    }

    private void getPaymentRedirection(){
        JDialog.showLoading(this);
        GetPaymentRedirection getPaymentRedirection = new GetPaymentRedirection(app, getPaymentRedirectionHandler);
        getPaymentRedirection.executeOnExecutor(Executors.newSingleThreadExecutor(),getPaymentRedirection.new Request(dispatchInfo.getSelectedPayMethod().getPayUi()));
    }

    private void setActivity(String eventValue){
        SetActivity setActivity = new SetActivity(app);
        setActivity.executeOnExecutor(Executors.newSingleThreadExecutor(),setActivity.new Request(eventValue));
    }

    private void showPreFareMarker(){
        if(mapView == null || dispatchInfo.getOrigin() == null || dispatchInfo.getDestination() == null)
            return;

        // The map is cleared first so only one origin marker remains.
        mapClear();
        markerOrigin = mapView.addMarker(new MarkerOptions()
                .icon(DrawableUtil.bitmapDescriptorFromVector(this, R.drawable.marker_origin))
                .title(dispatchInfo.getOrigin().getLocaleDisplay().length() > 0 ? dispatchInfo.getOrigin().getLocaleDisplay() : dispatchInfo.getOrigin().getDisplay())
                .snippet(arriveTime)
                .position(dispatchInfo.getOrigin().getLocation()));
        // The info window is opened at once so the arrival time in the snippet is visible without
        // a tap.
        markerOrigin.showInfoWindow();
        cameraUpdate = CameraUpdateFactory.newLatLngZoom(dispatchInfo.getOrigin().getLocation(), 17.0F);
        moveCamera(cameraUpdate);

        textDestination = dispatchInfo.getDestination().getLocaleDisplay().length() > 0 ? dispatchInfo.getDestination().getLocaleDisplay() : dispatchInfo.getDestination().getDisplay();
        btnDest.setVisibility(View.VISIBLE);
        textDestAddr.setText(textDestination);

    }

    private String getSigningBillType(){
        //pay UI 4 or 9 uses the normal signing, pay UI 8 the reimburse signing
        PaySigningBean signing = null;
        // Only pay UIs 4, 9 and 8 carry a signing. Any other UI, or a missing signing, returns "".
        if(dispatchInfo.getSelectedPayMethod().getPayUi() == 4 || dispatchInfo.getSelectedPayMethod().getPayUi() == 9)
            signing = dispatchInfo.getSigning();
        else if(dispatchInfo.getSelectedPayMethod().getPayUi() == 8)
            signing = dispatchInfo.getReimburseSigning();

       return signing == null ? "" : signing.getMode();
    }

    private void showCouponDisableAlert(String msg){
        JDialog.showDialog(this, app.getString(R.string.note), msg, app.getString(R.string.iknow), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, false, null, -1);
    }

    private boolean isCallCarAgentEnable;
    private void setCallCarAgentAlert(CustomInfo.CustomTypeList data){
        // The flag is set even when the message is empty. Only the dialog depends on the message.
        isCallCarAgentEnable = true;
        if(data.getMsg().length() > 0){
            // The second button, which requests "updateShop", is offered only when a non-empty
            // label for it was sent.
            if(data.getNextBtn() != null && data.getNextBtn().length() > 0)
                JDialog.showDialog(this, app.getString(R.string.note), data.getMsg(), -1, new Object[]{
                        app.getString(R.string.iknow),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        data.getNextBtn(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getCustomInfo("updateShop");
                    }
                }});
            else
                JDialog.showDialog(this, app.getString(R.string.note), data.getMsg(), -1, new Object[]{
                        app.getString(R.string.iknow),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }});
        }
    }

    private void showActivityAlert() {
        if(activityInfo == null) return;
        if (activityInfo.getPopButtons() != null && activityInfo.getPopButtons().size() > 0) {
            ArrayList<CustomButton> list = new ArrayList<>();
            for (ActivityInfo.PopButtons popButtons : activityInfo.getPopButtons()) {
                list.add(new CustomButton(popButtons.getButtonText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The event is saved only for "saveDB" buttons with a non-empty event
                        // value.
                        if (popButtons.getActivity().equals("saveDB") && popButtons.getEventValue().length() > 0)
                            setActivity(popButtons.getEventValue());
                        // Any button clears activityInfo, so the alert is not shown again.
                        activityInfo = null;
                        dialog.dismiss();
                    }
                }));
            }
            // Buttons keep the order of the pop buttons.
            Object[] buttons = list.toArray();
            JDialog.showActivityDialog(this, activityInfo.getTitle(),
                    activityInfo.getContent(), activityInfo.getSecondTitle(), activityInfo.getTips(), buttons);
        }
    }
}
