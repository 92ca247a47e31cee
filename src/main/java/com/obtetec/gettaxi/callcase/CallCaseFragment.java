/*
 * Builds the parcel call-case order form: it reads the stored account, shows the user's own
 * company, and lets the user pick the time, pickup and delivery addresses, package kind and count,
 * payment method, an account field and a memo. Address choices come back from the history and edit
 * screens through onActivityResult, or are copied from the user's own address by the "same"
 * buttons. Each chosen address is sent to a background Geocoding task. Package kinds and payment
 * methods are fetched in the background the first time their button is tapped, then kept for
 * reuse. doCallCase checks the form with checkInputValid, then sends everything in one
 * DoCallCaseSave request, whose handler reports the result and clears the form once the user
 * acknowledges it.
 */
package com.obtetec.gettaxi.callcase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.DoCallCaseSave;
import com.obtetec.gettaxi.asynctask.Geocoding;
import com.obtetec.gettaxi.asynctask.GetCallCasePackageKind;
import com.obtetec.gettaxi.asynctask.GetCallCasePaymethod;
import com.obtetec.gettaxi.callcase.data.CallCaseAddress;
import com.obtetec.gettaxi.callcase.data.CallCaseLoginState;
import com.obtetec.gettaxi.callcase.data.CallCaseSelectedItem;
import com.obtetec.gettaxi.data.Address;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Uses the activity and app references inherited from BaseFragment for dialogs, strings and
 * preferences, and expects the hosting activity to be an ActivityMainCallCase when a save
 * succeeds.
 */
public class CallCaseFragment extends BaseFragment {
    private View root;

    private TextView textUserInfo;
    private EditText editTime;

    private TextView textPickupInfo;
    private TextView textDeliveryInfo;
    private EditText editPackageNumber;
    private MtaxiButton btnTime;
    private MtaxiButton btnUserInfoChange;
    private MtaxiButton btnPickupSame;
    private MtaxiButton btnPickupHistory;
    private MtaxiButton btnPickupEdit;
    private MtaxiButton btnDeliverySame;
    private MtaxiButton btnDeliveryHistory;
    private MtaxiButton btnDeliveryEdit;
    private MtaxiButton btnPackageKind;
    private MtaxiButton btnPackageMinus;
    private MtaxiButton btnPackagePlus;
    private MtaxiButton btnPaymethod;
    private EditText editOpenAccount;
    private EditText editMemo;

    private NestedScrollView nestedScrollView;

    /**
     * The logged-in user's own contact and address, taken from CallCasePreferences; the "same"
     * buttons copy this reference into the pickup or delivery selection.
     */
    private CallCaseAddress userCallCaseAddress;
    /**
     * Null until the user chooses an address; checkInputValid refuses to submit while either
     * selection is null or has a null address.
     */
    private CallCaseAddress selectPickupCallCaseAddress;
    private CallCaseAddress selectDeliveryCallCaseAddress;
    /**
     * Account values read from the "CallCase" preferences; they stay null unless both account and
     * password are stored non-empty, and are passed to the history screen and to every background
     * request.
     */
    private String userAccount;
    private String userPassword;
    private String userExt;

    /**
     * isCallCaseSuccess is set when the server answers "OK"; isShowSuccessAlert is set once the
     * user taps the success dialog's button, so onResume shows the dialog again only while it is
     * still unacknowledged.
     */
    private boolean isCallCaseSuccess;
    private boolean isShowSuccessAlert;

    private SharedPreferences callCaseSP;

    /**
     * Request codes that let onActivityResult tell history picks from edits, and pickup from
     * delivery.
     */
    private static final int REQUEST_CALL_CASE_PICKUP_ADDRESS = 0;
    private static final int REQUEST_CALL_CASE_DELIVERY_ADDRESS = 1;
    private static final int REQUEST_CALL_CASE_PICKUP_ADDRESS_EDIT = 2;
    private static final int REQUEST_CALL_CASE_DELIVERY_ADDRESS_EDIT = 3;
    /**
     * Last tab each history screen returned, sent back so the screen reopens on that tab; delivery
     * starts at 1 and pickup at 0, matching the getIntExtra defaults.
     */
    private int tabDeliveryIndex;
    private int tabPickIndex;

    //Date
    private AlertDialog alertDialog;
    /**
     * Last date picked, with month zero-based as DatePicker reports it; the date dialog reopens on
     * it.
     */
    private int year, month, day;
    /**
     * date is kept as "yyyy-MM-dd" and time as "HH:mm"; both go into the save request and both
     * must be non-null to submit.
     */
    private String date;
    private int timeHour, timeMinute;
    private String time;
    /**
     * Holds the localized "instant" label when the instant option was chosen and an empty string
     * for a booked time; setDeliveryInstant compares against that label.
     */
    private String inTime;
    private MtaxiButton btnDeliveryInstant;
    private MtaxiButton btnDeliverySelectDate;
    private BottomSheetDialog bottomSheetDialog;

    //Select list
    private int MODE_KIND = 0;
    private int MODE_PAYMETHOD = 1;
    private BottomSheetDialog listBottomSheetDialog;
    private OptionWheelLayout optionWheelLayout;
    /**
     * Starts empty, while payMethodList starts null; the button handlers test both for null and
     * for size, so either state triggers a fetch.
     */
    private ArrayList<CallCaseSelectedItem> packageKindList = new ArrayList<>();
    private ArrayList<CallCaseSelectedItem> payMethodList;
    private CallCaseSelectedItem selectedPackageKind;
    private CallCaseSelectedItem selectedPayMethod;
    /**
     * Wheel positions kept between openings so each list sheet reopens where it was left; the OK
     * button reads them to pick the item.
     */
    private int kindIndex;
    private int paymethodIndex = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CALL_CASE_PICKUP_ADDRESS:
                if (resultCode != Activity.RESULT_OK || data == null)
                    return;
                // The history screen returns its pick under "selectCallCaseAddress"; nothing on
                // screen changes if that extra is null.
                selectPickupCallCaseAddress = (CallCaseAddress) data.getSerializableExtra("selectCallCaseAddress");
                if (selectPickupCallCaseAddress != null) {
                    textPickupInfo.setText(setAddressInfo(selectPickupCallCaseAddress));
                    checkAddressValid(selectPickupCallCaseAddress, "Pickup");
                    // The tab the user ended on is remembered for the next visit to the history
                    // screen.
                    tabPickIndex = data.getIntExtra("tabIndex", 0);
                    setBtnPickupHistoryFocus(true);
                    setBtnPickupSameFocus(false);
                    setBtnPickupEditFocus(false);
                }
                break;
            case REQUEST_CALL_CASE_DELIVERY_ADDRESS:
                if (resultCode != Activity.RESULT_OK || data == null)
                    return;
                selectDeliveryCallCaseAddress = (CallCaseAddress) data.getSerializableExtra("selectCallCaseAddress");
                if (selectDeliveryCallCaseAddress != null) {
                    textDeliveryInfo.setText(setAddressInfo(selectDeliveryCallCaseAddress));
                    checkAddressValid(selectDeliveryCallCaseAddress, "delivery");
                    tabDeliveryIndex = data.getIntExtra("tabIndex", 1);
                    setBtnDeliveryHistoryFocus(true);
                    setBtnDeliverySameFocus(false);
                    setBtnDeliveryEditFocus(false);
                }
                break;
            case REQUEST_CALL_CASE_PICKUP_ADDRESS_EDIT:
                if (resultCode != Activity.RESULT_OK || data == null)
                    return;

                // The edit screen returns the address under "callCaseAddress", the same key this
                // fragment uses when starting it.
                this.selectPickupCallCaseAddress = (CallCaseAddress) data.getSerializableExtra("callCaseAddress");
                textPickupInfo.setText(setAddressInfo(this.selectPickupCallCaseAddress));
                checkAddressValid(selectPickupCallCaseAddress, "Pickup");
                setBtnPickupHistoryFocus(false);
                setBtnPickupSameFocus(false);
                setBtnPickupEditFocus(true);
                break;
            case REQUEST_CALL_CASE_DELIVERY_ADDRESS_EDIT:
                if (resultCode != Activity.RESULT_OK || data == null)
                    return;

                this.selectDeliveryCallCaseAddress = (CallCaseAddress) data.getSerializableExtra("callCaseAddress");
                textDeliveryInfo.setText(setAddressInfo(this.selectDeliveryCallCaseAddress));
                checkAddressValid(selectDeliveryCallCaseAddress, "delivery");
                setBtnDeliveryHistoryFocus(false);
                setBtnDeliverySameFocus(false);
                setBtnDeliveryEditFocus(true);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        root.requestLayout();

        if (this.isCallCaseSuccess && !this.isShowSuccessAlert) {
            this.isCallCaseSuccess = false;
            JDialog.showDialog(activity
                    , app.getString(R.string.note)
                    , app.getString(R.string.call_case_save_complete)
                    , -1
                    , app.getString(R.string.call_case_to_record), (DialogInterface.OnClickListener) (dialog, which) -> {
                        // Acknowledging marks the alert as shown, empties the form and switches
                        // the host activity to the history record view.
                        isShowSuccessAlert = true;
                        clearAllInfo();
                        dialog.dismiss();
                        ((ActivityMainCallCase) activity).toHistoryRecord();

                    });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.activity_call_case, container, false);

        findView();
        setListener();
        init();
        return root;
    }

    /**
     * Looks up every form view in the inflated layout and stores it in its field.
     */
    private void findView() {
        textUserInfo = root.findViewById(R.id.text_user_info);
        editTime = root.findViewById(R.id.edit_time);

        textPickupInfo = root.findViewById(R.id.text_pickup_info);
        textDeliveryInfo = root.findViewById(R.id.text_delivery_info);
        editPackageNumber = root.findViewById(R.id.edit_package_number);
        btnTime = root.findViewById(R.id.btn_time);
        btnUserInfoChange = root.findViewById(R.id.btn_user_info_change);
        btnPickupSame = root.findViewById(R.id.btn_pickup_same);
        btnPickupHistory = root.findViewById(R.id.btn_pickup_history);
        btnPickupEdit = root.findViewById(R.id.btn_pickup_edit);
        btnDeliverySame = root.findViewById(R.id.btn_delivery_same);
        btnDeliveryHistory = root.findViewById(R.id.btn_delivery_history);
        btnDeliveryEdit = root.findViewById(R.id.btn_delivery_edit);
        btnPackageKind = root.findViewById(R.id.btn_package_kind);
        btnPackageMinus = root.findViewById(R.id.btn_package_number_minus);
        btnPackagePlus = root.findViewById(R.id.btn_package_number_plus);
        btnPaymethod = root.findViewById(R.id.btn_paymethod);
        editOpenAccount = root.findViewById(R.id.edit_open_account);
        editMemo = root.findViewById(R.id.edit_memo);

        nestedScrollView = root.findViewById(R.id.nested_scroll_view);
    }

    private void setListener() {
        // bottomSheetDialog is created in init, which runs before any click can arrive.
        editTime.setOnClickListener(view -> bottomSheetDialog.show());
        btnTime.setOnClickListener(view -> bottomSheetDialog.show());
        // These fields sit low in the form, so tapping them scrolls the content to its end.
        editOpenAccount.setOnClickListener(v -> scrollToBottom());
        editMemo.setOnClickListener(v -> scrollToBottom());
        // After confirmation, the stored account and password are removed from the preferences
        // before finish() is called, so the next start finds no saved login.
        this.btnUserInfoChange.setOnClickListener(v -> JDialog.showDialog(activity
                , app.getString(R.string.note)
                , app.getString(R.string.call_case_logout_hint)
                , -1
                , app.getString(R.string.cancel), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss()
                , app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialog, which) -> {
                    callCaseSP.edit()
                            .remove("callCaseAccount")
                            .remove("callCasePassword")
                            .apply();
                    finish();
                }));
        this.btnPackageMinus.setOnClickListener(v -> setPackageNumMinus());
        btnPackagePlus.setOnClickListener(v -> setPackageNumPlus());
        // The list is fetched only when nothing is cached; the fetch handler opens the sheet
        // itself once data arrives.
        btnPackageKind.setOnClickListener(v -> {
            if (packageKindList != null && packageKindList.size() > 0) {
                setListBottomSheet(MODE_KIND, app.getString(R.string.call_case_package_kind_hint), packageKindList);
                listBottomSheetDialog.show();
            } else {
                getPackageKind();
            }
        });
        btnPaymethod.setOnClickListener(v -> {
            if (payMethodList != null && payMethodList.size() > 0) {
                setListBottomSheet(MODE_PAYMETHOD, app.getString(R.string.call_case_paymethod), payMethodList);
                listBottomSheetDialog.show();
            } else {
                getPackagePaymethod();
            }
        });
        // Copies the user's own address only when it exists and has an address line; otherwise the
        // tap does nothing.
        btnPickupSame.setOnClickListener(v -> {
            if (userCallCaseAddress != null && userCallCaseAddress.getAddress() != null) {
                selectPickupCallCaseAddress = userCallCaseAddress;
                textPickupInfo.setText(setAddressInfo(selectPickupCallCaseAddress));
                checkAddressValid(selectPickupCallCaseAddress, "Pickup");
                setBtnPickupSameFocus(true);
                setBtnPickupHistoryFocus(false);
            }
        });
        // Sends the current pickup id, or "" when none is chosen, plus the account values, the tab
        // label and the last tab index to the history screen.
        btnPickupHistory.setOnClickListener(v -> {
            Intent intent = new Intent(activity, ActivityCallCaseAddressHistory.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("callCaseAddressId", selectPickupCallCaseAddress != null ? selectPickupCallCaseAddress.getId() : "");
            bundle.putString("userAccount", userAccount);
            bundle.putString("userPassword", userPassword);
            bundle.putString("userExtension", userExt);
            bundle.putString("callCaseTab", "Pickup");
            bundle.putInt("tabIndex", tabPickIndex);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CALL_CASE_PICKUP_ADDRESS);
        });
        // Passes the current pickup selection, which may be null when nothing is chosen yet, for
        // the edit screen to fill in.
        btnPickupEdit.setOnClickListener(v -> {
            //show address edit activity
            Intent intent = new Intent(activity, ActivityCallCaseInfoEdit.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("callCaseAddress", selectPickupCallCaseAddress);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CALL_CASE_PICKUP_ADDRESS_EDIT);
        });
        btnDeliverySame.setOnClickListener(v -> {
            if (userCallCaseAddress != null && userCallCaseAddress.getAddress() != null) {
                selectDeliveryCallCaseAddress = userCallCaseAddress;
                textDeliveryInfo.setText(setAddressInfo(selectDeliveryCallCaseAddress));
                checkAddressValid(selectDeliveryCallCaseAddress, "delivery");
                setBtnDeliverySameFocus(true);
                setBtnDeliveryHistoryFocus(false);
            }
        });
        btnDeliveryHistory.setOnClickListener(v -> {
            Intent intent = new Intent(activity, ActivityCallCaseAddressHistory.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("callCaseAddressId", selectDeliveryCallCaseAddress != null ? selectDeliveryCallCaseAddress.getId() : "");
            bundle.putString("userAccount", userAccount);
            bundle.putString("userPassword", userPassword);
            bundle.putString("userExtension", userExt);
            bundle.putString("callCaseTab", "Delivery");
            bundle.putInt("tabIndex", tabDeliveryIndex);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CALL_CASE_DELIVERY_ADDRESS);
        });
        btnDeliveryEdit.setOnClickListener(v -> {
            //show address edit activity
            Intent intent = new Intent(activity, ActivityCallCaseInfoEdit.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("callCaseAddress", selectDeliveryCallCaseAddress);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CALL_CASE_DELIVERY_ADDRESS_EDIT);
        });
        // Besides scrolling, puts the cursor after the last digit so typing continues at the end.
        editPackageNumber.setOnClickListener(v -> {
            scrollToBottom();
            editPackageNumber.setSelection(editPackageNumber.getText().length());
        });
        // Enforces the 1 to 500 range on typed input and keeps the plus and minus buttons in step
        // with the value.
        editPackageNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text is skipped, so clearing the field shows no alert and leaves the
                // buttons as they were.
                if (charSequence.length() > 0) {
                    // Typing 650 shows the maximum alert and writes "500"; that write fires this
                    // watcher again with 500, which takes the next branch and disables plus.
                    if (Integer.valueOf(charSequence.toString()) > 500) {
                        showErrorAlert(app.getString(R.string.call_case_package_number_limit_max));
                        editPackageNumber.setText("500");
                    } else if (Integer.valueOf(charSequence.toString()) == 500) {
                        btnPackagePlus.setAlpha(0.1f);
                        btnPackagePlus.setEnabled(false);
                        btnPackageMinus.setAlpha(1f);
                        btnPackageMinus.setEnabled(true);
                    } else if (Integer.valueOf(charSequence.toString()) <= 0) {
                        showErrorAlert(app.getString(R.string.call_case_package_number_limit_min));
                        editPackageNumber.setText("1");
                    } else if (Integer.valueOf(charSequence.toString()) == 1) {
                        btnPackagePlus.setAlpha(1f);
                        btnPackagePlus.setEnabled(true);
                        btnPackageMinus.setAlpha(0.1f);
                        btnPackageMinus.setEnabled(false);
                    } else {
                        btnPackagePlus.setAlpha(1f);
                        btnPackagePlus.setEnabled(true);
                        btnPackageMinus.setAlpha(1f);
                        btnPackageMinus.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Order matters: credentials are read before anything might fetch, the user address is loaded
     * before it is used as the default pickup, and the time sheet is built before any time tap.
     */
    private void init() {
        tabDeliveryIndex = 1;

        // Despite its name, this only reads the stored login from the preferences.
        saveCallCaseLoginInfo();
        setUserCallCaseAddress();
        lockPackageNumLimit();
        setDeliveryInstantBottomSheet();

        // When the user has a stored address, it becomes the default pickup with the "same" button
        // highlighted.
        if (userCallCaseAddress != null && userCallCaseAddress.getAddress() != null) {
            selectPickupCallCaseAddress = userCallCaseAddress;
            textPickupInfo.setText(setAddressInfo(selectPickupCallCaseAddress));
            checkAddressValid(selectPickupCallCaseAddress, "Pickup");
            setBtnPickupSameFocus(true);
            setBtnPickupHistoryFocus(false);
        }
    }

    /**
     * Opens the private "CallCase" preferences and loads account, password and extension only when
     * account and password are both non-empty; the extension may still come back as "".
     */
    private void saveCallCaseLoginInfo() {
        callCaseSP = activity.getSharedPreferences("CallCase"
                , Context.MODE_PRIVATE);
        if (callCaseSP.getString("callCaseAccount", "").length() > 0 && callCaseSP.getString("callCasePassword", "").length() > 0) {
            userAccount = callCaseSP.getString("callCaseAccount", "");
            userPassword = callCaseSP.getString("callCasePassword", "");
            userExt = callCaseSP.getString("callCaseExt", "");
        }
    }

    /**
     * Refreshes the stored user address from the login state passed in the arguments, then reads
     * it back from CallCasePreferences and shows the company name.
     */
    private void setUserCallCaseAddress() {
        CallCaseLoginState loginState = (CallCaseLoginState) getArguments().getSerializable("callCaseLoginState");

        if (loginState != null) {
            // Builds the user's address from the login fields, with empty strings in the first and
            // sixth constructor positions, and stores it in CallCasePreferences.
            CallCasePreferences.updateUserCallCaseAddress(new CallCaseAddress("",
                    loginState.getCompany(),
                    loginState.getContact(),
                    loginState.getInvoiceAddress(),
                    loginState.getPhone(),
                    "",
                    loginState.getCellPhone()));
        }
        // The field keeps its previous value when CallCasePreferences holds no address.
        if (CallCasePreferences.getUserCallCaseAddress() != null) {
            this.userCallCaseAddress = CallCasePreferences.getUserCallCaseAddress();
        }
        // The company is cut to its first 6 characters, so a 9-character name such as "ABCDEFGHI"
        // shows as "ABCDEF".
        if (loginState != null && loginState.getCompany() != null && loginState.getCompany().length() > 0) {
            textUserInfo.setText(userCallCaseAddress.getCompany().length() > 6 ?
                    userCallCaseAddress.getCompany().substring(0, 6) : userCallCaseAddress.getCompany());
        }
    }

    /**
     * Builds the time choice sheet once; its two buttons pick either an immediate order or a
     * booked date and time.
     */
    private void setDeliveryInstantBottomSheet() {
        bottomSheetDialog = new BottomSheetDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.slide_select_time, null);
        TextView textTitle = view.findViewById(R.id.text_time_select);
        textTitle.setText(app.getString(R.string.call_case_time_select));
        TextView textInstantHint = view.findViewById(R.id.text_instant_hint);
        textInstantHint.setVisibility(View.VISIBLE);
        TextView textBookingHint = view.findViewById(R.id.text_booking_hint);
        textBookingHint.setVisibility(View.VISIBLE);

        btnDeliveryInstant = view.findViewById(R.id.btn_delivery_instant);
        btnDeliverySelectDate = view.findViewById(R.id.btn_delivery_select_date);

        btnDeliveryInstant.setText(app.getString(R.string.call_case_instant));
        bottomSheetDialog.setContentView(view);
        // dismiss keeps the freshly built sheet hidden until a time button or field calls show.
        bottomSheetDialog.dismiss();

        // An instant order stamps the current moment into date and time, so checkInputValid passes
        // without opening any picker.
        btnDeliveryInstant.setOnClickListener(v -> {
            inTime = app.getString(R.string.call_case_instant);
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());

            // Joins the two parts as "yyyy-MM-dd HH:mm" for the time field.
            String s = String.valueOf(new StringBuilder(date).append(" ").append(time));
            editTime.setText(s);
            setDeliveryInstant();
        });

        // Clearing inTime marks the booked option before the date dialog opens; date and time are
        // only overwritten once the time picker returns.
        btnDeliverySelectDate.setOnClickListener(v -> {
            inTime = "";
            setSelectDialog("Date");
            setDeliveryInstant();
        });
    }

    /**
     * Rebuilds the list sheet on every call, filling the wheel with item titles and wiring OK and
     * Cancel for the given mode.
     */
    private void setListBottomSheet(int mode, String title, ArrayList<CallCaseSelectedItem> selectedItems) {
        listBottomSheetDialog = new BottomSheetDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.slide_select_list, null);
        MtaxiButton btnCancel = view.findViewById(R.id.btn_cancel);

        TextView textTitle = view.findViewById(R.id.text_title);
        textTitle.setText(title);
        MtaxiButton btnOk = view.findViewById(R.id.btn_ok);

        listBottomSheetDialog.setContentView(view);
        listBottomSheetDialog.dismiss();
        optionWheelLayout = view.findViewById(R.id.wheel_layout);
        ArrayList<String> titleList = new ArrayList<>();

        // Titles are added in list order, so a wheel index is also the index into the list that OK
        // reads.
        for (CallCaseSelectedItem item : selectedItems) {
            titleList.add(item.getTitle());
        }
        optionWheelLayout.setData(titleList);

        // Starts the wheel on the last position scrolled to in this mode.
        if (mode == MODE_KIND) {
            optionWheelLayout.setDefaultPosition(kindIndex);
        } else if (mode == MODE_PAYMETHOD) {
            optionWheelLayout.setDefaultPosition(paymethodIndex);
        }

        btnCancel.setOnClickListener(v -> listBottomSheetDialog.dismiss());
        // OK takes the item at the stored wheel index, shows its title on the matching button and
        // turns that button red to mark it as chosen.
        btnOk.setOnClickListener(v -> {
            if (mode == MODE_KIND) {
                selectedPackageKind = packageKindList.get(kindIndex);
                btnPackageKind.setText(selectedPackageKind.getTitle());
                btnPackageKind.setTextColor(getResources().getColor(R.color.red));
            } else if (mode == MODE_PAYMETHOD) {
                selectedPayMethod = payMethodList.get(paymethodIndex);
                btnPaymethod.setText(selectedPayMethod.getTitle());
                btnPaymethod.setTextColor(getResources().getColor(R.color.red));
            }
            listBottomSheetDialog.dismiss();
        });
        // The stored index follows every wheel movement, so a position scrolled to before Cancel
        // is still where the sheet reopens.
        optionWheelLayout.setOnOptionSelectedListener((index, item) -> {
            if (mode == MODE_KIND) {
                kindIndex = index;
            } else if (mode == MODE_PAYMETHOD) {
                paymethodIndex = index;
            }

        });
    }

    /**
     * Shows a date dialog and, once a date is confirmed, a time picker; only the "Date" mode is
     * handled.
     */
    private void setSelectDialog(String mode) {
        // Clears the previous dialog reference so the listener below uses the one created at the
        // end of this method.
        alertDialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.picker_dialog);

        View view = getLayoutInflater().inflate(R.layout.item_booking_dialog, null);
        builder.setView(view);

        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        MtaxiButton btnDialogOk = view.findViewById(R.id.btn_dialog_ok);
        LinearLayout llDialog = view.findViewById(R.id.layout_dialog);

        switch (mode) {
            case "Date":
                DatePicker datePicker;

                dialogTitle.setText(app.getString(R.string.booking_dialog_date));
                btnDialogOk.setTag("date");
                btnDialogOk.setText(app.getString(R.string.next));

                datePicker = new DatePicker(new ContextThemeWrapper(activity
                        , R.style.date_picker));
                // Reopens on the last picked date and blocks days before today.
                datePicker.updateDate(year, month, day);
                datePicker.setMinDate(System.currentTimeMillis());
                llDialog.addView(datePicker);

                // The time picker defaults to 30 minutes from now; at 14:45 it opens on 15:15.
                Calendar now = Calendar.getInstance();
                now.add(Calendar.MINUTE, 30);

                // alertDialog is assigned after this listener is set, but a click can only happen
                // after show, when the field already holds the new dialog.
                btnDialogOk.setOnClickListener(v -> {
                    alertDialog.dismiss();

                    String result;
                    result = btnDialogOk.getTag().toString();
                    btnDialogOk.setText(app.getString(R.string.complete));

                    year = datePicker.getYear();
                    month = datePicker.getMonth();
                    day = datePicker.getDayOfMonth();
                    // Holds the booking title and the chosen date; the time is appended once the
                    // time picker returns, and the result goes to the time field.
                    StringBuilder dateTimeBuilder = new StringBuilder(
                            app.getString(R.string.booking_title))
                            .append(" ")
                            .append(String.format("%d-%02d-%02d", datePicker.getYear(),
                                    datePicker.getMonth() + 1, datePicker.getDayOfMonth()))
                            .append(" ");
                    // DatePicker months are zero-based, so month 0 is written as "01".
                    date = String.format("%d-%02d-%02d", datePicker.getYear(),
                            datePicker.getMonth() + 1, datePicker.getDayOfMonth());

                    TimePickerDialog timeDialog;
                    //make time picker when date chosen
                    timeDialog = TimePickerDialog.newInstance((tPickerDialog, hourOfDay, minute, second) -> {
                        timeHour = hourOfDay;
                        timeMinute = minute;

                        dateTimeBuilder.append(
                                String.format("%02d:%02d", timeHour, timeMinute));
                        editTime.setText(dateTimeBuilder.toString());
                        time = String.format("%02d:%02d", timeHour, timeMinute);
                    }, now.get(Calendar.HOUR_OF_DAY),
                            now.get(Calendar.MINUTE),
                            true);

                    timeDialog.setAccentColor(getResources().getColor(R.color.main_style));
                    timeDialog.setTitle(app.getString(R.string.booking_dialog_time));

                    // For today, times before now plus 30 minutes are blocked; other days allow
                    // any time from midnight.
                    if (year == now.get(Calendar.YEAR) && month == now.get(Calendar.MONTH)
                            && day == now.get(Calendar.DAY_OF_MONTH)) {
                        timeDialog.setMinTime(now.get(Calendar.HOUR_OF_DAY),
                                now.get(Calendar.MINUTE),
                                0);
                    } else {
                        timeDialog.setMinTime(0, 0, 0);
                    }

                    // The OK button's tag chooses the next step; "date" clears the date picker and
                    // opens the time picker.
                    switch (result) {
                        case "date":
                            //empty layout
                            llDialog.removeAllViews();
                            //show time picker
                            timeDialog.show(activity.getSupportFragmentManager(), "");
                            break;
                    }
                });
                break;
        }
        alertDialog = builder.create();
        alertDialog.show();
        // The window is widened to the full screen width after show.
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Closes the time sheet and moves the check mark to instant when inTime equals the instant
     * label, otherwise to the booked option.
     */
    private void setDeliveryInstant() {
        bottomSheetDialog.dismiss();

        if (inTime.equals(app.getString(R.string.call_case_instant))) {
            btnDeliveryInstant.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_box_check, 0);
            btnDeliverySelectDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_box_no_check, 0);
        } else {
            btnDeliveryInstant.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_box_no_check, 0);
            btnDeliverySelectDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_box_check, 0);
        }
    }

    /**
     * Handlers for the list fetches: on a non-empty reply they cache the list and open its sheet;
     * on null or an empty list only the loading indicator is cancelled, so the next tap fetches
     * again.
     */
    private final OnTaskCompleted<ArrayList<CallCaseSelectedItem>> getCallCasePackageKindHandler = responses -> {
        JDialog.cancelLoading();

        if (responses != null && responses.size() > 0) {
            packageKindList = responses;
            setListBottomSheet(MODE_KIND, app.getString(R.string.call_case_package_kind_hint), packageKindList);
            listBottomSheetDialog.show();
        }
    };

    private final OnTaskCompleted<ArrayList<CallCaseSelectedItem>> getCallCasePaymethodHandler = responses -> {
        JDialog.cancelLoading();

        if (responses != null && responses.size() > 0) {
            payMethodList = responses;
            setListBottomSheet(MODE_PAYMETHOD, app.getString(R.string.call_case_paymethod), payMethodList);
            listBottomSheetDialog.show();
        }
    };

    /**
     * Each fetch runs on its own new single-thread executor, with the stored account values.
     */
    private void getPackagePaymethod() {
        new GetCallCasePaymethod(app, getCallCasePaymethodHandler, userAccount, userPassword)
                .executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    private void getPackageKind() {
        new GetCallCasePackageKind(getCallCasePackageKindHandler, userAccount, userPassword)
                .executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * Adds one and disables plus once the value reaches 500, so 499 becomes 500 and plus greys
     * out; minus is enabled again whenever the field holds text.
     */
    private void setPackageNumPlus() {
        if (editPackageNumber.getText() != null && editPackageNumber.getText().length() > 0) {
            int value = Integer.valueOf(editPackageNumber.getText().toString());
            if (value < 501) {
                value += 1;
                editPackageNumber.setText(String.valueOf(value));
                if (value >= 500) {
                    btnPackagePlus.setAlpha(0.1f);
                    btnPackagePlus.setEnabled(false);
                } else {
                    btnPackagePlus.setAlpha(1f);
                    btnPackagePlus.setEnabled(true);
                }
            }
            btnPackageMinus.setAlpha(1f);
            btnPackageMinus.setEnabled(true);
        }
    }

    /**
     * Subtracts one and disables minus at 1, so 2 becomes 1 and minus greys out at 0.3 alpha; plus
     * is enabled again whenever the field holds text.
     */
    private void setPackageNumMinus() {
        if (editPackageNumber.getText() != null && editPackageNumber.getText().length() > 0) {
            int value = Integer.valueOf(editPackageNumber.getText().toString());
            if (value > 0) {
                value -= 1;
                editPackageNumber.setText(String.valueOf(value));
                if (value == 1) {
                    btnPackageMinus.setAlpha(0.3f);
                    btnPackageMinus.setEnabled(false);
                } else {
                    btnPackageMinus.setAlpha(1f);
                    btnPackageMinus.setEnabled(true);
                }
            }
            btnPackagePlus.setAlpha(1f);
            btnPackagePlus.setEnabled(true);
        }
    }

    /**
     * Parses whatever the count field holds when the view is created and greys minus out when that
     * is 1.
     */
    private void lockPackageNumLimit() {
        if (Integer.valueOf(editPackageNumber.getText().toString()) == 1) {
            btnPackageMinus.setAlpha(0.3f);
            btnPackageMinus.setEnabled(false);
        }
    }

    private String setAddressInfo(CallCaseAddress callCaseAddress) {
        String company = app.getString(R.string.call_case_address_company)
                .replace("@company", callCaseAddress.getCompany());
        String contact = app.getString(R.string.call_case_address_contact)
                .replace("@contact", callCaseAddress.getContact());
        String address = app.getString(R.string.call_case_address_address)
                .replace("@address", callCaseAddress.getAddress());

        String tel = app.getString(R.string.call_case_address_tel)
                .replace("@tel", callCaseAddress.getTel());
        String phoneNumber = app.getString(R.string.call_case_address_phone_num)
                .replace("@phoneNum", callCaseAddress.getPhoneNum());
        String extension = app.getString(R.string.call_case_address_extension)
                .replace("@extension", callCaseAddress.getExtension());

        return company + "\n" + contact + "\n" + address + "\n" + tel + "\n"
                + phoneNumber + "\n" + extension;
    }

    /**
     * The focus helpers mark the source of the shown address: red text and red-outlined background
     * when focused, gray text and the plain outline otherwise.
     */
    private void setBtnPickupHistoryFocus(boolean isFocus) {
        if (isFocus) {
            btnPickupHistory.setTextColor(getResources().getColor(R.color.red));
            btnPickupHistory.setBackground(getResources().getDrawable(R.drawable.background_white_stroke_red_round_corner));
        } else {
            btnPickupHistory.setTextColor(getResources().getColor(R.color.gray));
            btnPickupHistory.setBackground(getResources().getDrawable(R.drawable.background_white_stroke_round_corner));
        }
    }

    private void setBtnPickupEditFocus(boolean isFocus) {
        if (isFocus) {
            btnPickupEdit.setTextColor(getResources().getColor(R.color.red));
            btnPickupEdit.setBackground(getResources().getDrawable(R.drawable.background_white_stroke_red_round_corner));
        } else {
            btnPickupEdit.setTextColor(getResources().getColor(R.color.gray));
            btnPickupEdit.setBackground(getResources().getDrawable(R.drawable.background_white_stroke_round_corner));
        }
    }

    private void setBtnDeliveryHistoryFocus(boolean isFocus) {
        if (isFocus) {
            btnDeliveryHistory.setTextColor(getResources().getColor(R.color.red));
            btnDeliveryHistory.setBackground(getResources().getDrawable(R.drawable.background_white_stroke_red_round_corner));
        } else {
            btnDeliveryHistory.setTextColor(getResources().getColor(R.color.gray));
            btnDeliveryHistory.setBackground(getResources().getDrawable(R.drawable.background_white_stroke_round_corner));
        }
    }

    private void setBtnPickupSameFocus(boolean isFocus) {
        if (isFocus) {
            btnPickupSame.setTextColor(getResources().getColor(R.color.red));
            btnPickupSame.setBackground(getResources().getDrawable(R.drawable.background_white_stroke_red_round_corner));
        } else {
            btnPickupSame.setTextColor(getResources().getColor(R.color.gray));
            btnPickupSame.setBackground(getResources().getDrawable(R.drawable.background_white_stroke_round_corner));
        }
    }

    private void setBtnDeliverySameFocus(boolean isFocus) {
        if (isFocus) {
            btnDeliverySame.setTextColor(getResources().getColor(R.color.red));
            btnDeliverySame.setBackground(getResources().getDrawable(R.drawable.background_white_stroke_red_round_corner));
        } else {
            btnDeliverySame.setTextColor(getResources().getColor(R.color.gray));
            btnDeliverySame.setBackground(getResources().getDrawable(R.drawable.background_white_stroke_round_corner));
        }
    }

    private void setBtnDeliveryEditFocus(boolean isFocus) {
        if (isFocus) {
            btnDeliveryEdit.setTextColor(getResources().getColor(R.color.red));
            btnDeliveryEdit.setBackground(getResources().getDrawable(R.drawable.background_white_stroke_red_round_corner));
        } else {
            btnDeliveryEdit.setTextColor(getResources().getColor(R.color.gray));
            btnDeliveryEdit.setBackground(getResources().getDrawable(R.drawable.background_white_stroke_round_corner));
        }
    }

    /**
     * Shows a message with no title and a single button that only closes it.
     */
    private void showErrorAlert(String message) {
        JDialog.showDialog(activity, null, message, -1
                , app.getString(R.string.iknow), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
    }

    /**
     * Runs only for a non-empty address line and geocodes it in the background with the configured
     * map API type.
     */
    private void checkAddressValid(CallCaseAddress addressInfo, String mode) {
        if (addressInfo.getAddress() != null && addressInfo.getAddress().length() > 0) {
            new Geocoding(app
                    , new OnTaskCompleted<Address>() {
                @Override
                public void onTaskCompleted(Address responses) {
                    // A reply with a location writes the checked address back into the selection
                    // named by mode; a null reply or one without a location changes nothing.
                    if (responses != null && responses.getLocation() != null) {
                        // The mode strings are matched exactly, so callers must pass "Pickup" and
                        // "delivery" with that casing.
                        switch (mode) {
                            case "Pickup":
                                selectPickupCallCaseAddress.setAddress(addressInfo.getAddress());
                                break;
                            case "delivery":
                                selectDeliveryCallCaseAddress.setAddress(addressInfo.getAddress());
                                break;
                        }
                    }
                }
            }, app.getMapApiSetting().getType())
                    .executeOnExecutor(Executors.newSingleThreadExecutor(), addressInfo.getAddress());
        }
    }

    /**
     * Submits the order only after checkInputValid passes, with the reply handled by
     * doCallCaseSaveHandler.
     */
    void doCallCase() {
        if (checkInputValid()) {
            DoCallCaseSave doCallCaseSave = new DoCallCaseSave(doCallCaseSaveHandler);
            // The Request values are positional: pickup fields, delivery fields, package kind,
            // count, memo, login, the user's own details, then date, time, payment method and the
            // account field; reordering them changes what is sent.
            doCallCaseSave.executeOnExecutor(Executors.newSingleThreadExecutor(),
                    doCallCaseSave.new Request(
                            selectPickupCallCaseAddress.getCompany(),
                            selectPickupCallCaseAddress.getContact(),
                            selectPickupCallCaseAddress.getTel(),
                            selectPickupCallCaseAddress.getExtension(),
                            selectPickupCallCaseAddress.getPhoneNum(),
                            selectPickupCallCaseAddress.getAddress(),
                            selectDeliveryCallCaseAddress.getCompany(),
                            selectDeliveryCallCaseAddress.getContact(),
                            selectDeliveryCallCaseAddress.getTel(),
                            selectDeliveryCallCaseAddress.getExtension(),
                            selectDeliveryCallCaseAddress.getPhoneNum(),
                            selectDeliveryCallCaseAddress.getAddress(),
                            selectedPackageKind.getValue(),
                            selectedPackageKind.getTitle(),
                            editPackageNumber.getText().toString(),
                            editMemo.getText().toString(),
                            userAccount,
                            userPassword,
                            userExt != null ? userExt : "",
                            userCallCaseAddress.getExtension(),
                            userCallCaseAddress.getCompany(),
                            userCallCaseAddress.getContact(),
                            userCallCaseAddress.getTel(),
                            userCallCaseAddress.getPhoneNum(),
                            userCallCaseAddress.getAddress() != null ? userCallCaseAddress.getAddress() : "",
                            userCallCaseAddress.getAddress() != null ? userCallCaseAddress.getAddress() : "",
                            "",
                            date,
                            time,
                            selectedPayMethod.getValue(),
                            selectedPayMethod.getTitle(),
                            editOpenAccount.getText().toString()));
        }
    }

    /**
     * Checks fields in a fixed order and shows the alert for the first problem only: time first,
     * then pickup, delivery, payment method, package kind, count and both address lines.
     */
    private boolean checkInputValid() {
        // The time text must be non-empty and both date and time strings set, which either the
        // instant button or the time picker provides.
        if (editTime.getText().length() != 0
                && date != null && time != null) {
            if (selectPickupCallCaseAddress == null) {
                showErrorAlert(app.getString(R.string.call_case_pickup_hint));

                return false;
            } else if (selectDeliveryCallCaseAddress == null) {
                showErrorAlert(app.getString(R.string.call_case_delivery_hint));

                return false;
            } else if (selectedPayMethod == null) {
                showErrorAlert(app.getString(R.string.call_case_paymethod));

                return false;
            } else if (selectedPackageKind == null) {
                showErrorAlert(app.getString(R.string.call_case_package_kind_hint));

                return false;
            } else if (editPackageNumber.getText().length() == 0) {
                showErrorAlert(app.getString(R.string.call_case_package_number_limit_min));

                return false;
            } else if (selectPickupCallCaseAddress.getAddress() == null) {
                showErrorAlert(app.getString(R.string.call_case_pickup_address_hint));

                return false;
            } else if (selectDeliveryCallCaseAddress.getAddress() == null) {
                showErrorAlert(app.getString(R.string.call_case_delivery_address_hint));

                return false;
            }
        } else {
            showErrorAlert(app.getString(R.string.call_case_time_hint));

            return false;
        }

        return true;
    }

    /**
     * Resets the visible form and the four selections; setting the count to "1" also fires the
     * watcher, which disables minus.
     */
    private void clearAllInfo() {
        // Emptying the time text makes checkInputValid demand a new time before the next submit,
        // even though the date and time strings remain set.
        editTime.setText("");
        textPickupInfo.setText("");
        textDeliveryInfo.setText("");
        editOpenAccount.setText("");
        editMemo.setText("");
        btnPackageKind.setText(app.getString(R.string.call_case_package_kind));
        btnPackageKind.setTextColor(getResources().getColor(R.color.gray));
        btnPaymethod.setText(app.getString(R.string.call_case_paymethod));
        btnPaymethod.setTextColor(getResources().getColor(R.color.gray));
        editPackageNumber.setText("1");

        selectPickupCallCaseAddress = null;
        selectDeliveryCallCaseAddress = null;
        selectedPayMethod = null;
        selectedPackageKind = null;

        setBtnPickupHistoryFocus(false);
        setBtnPickupSameFocus(false);
        setBtnPickupEditFocus(false);

        setBtnDeliveryHistoryFocus(false);
        setBtnDeliverySameFocus(false);
        setBtnDeliveryEditFocus(false);
    }

    /**
     * Handles the save reply: exactly "OK" counts as success, any other string is shown to the
     * user as the error, and null shows the no-response alert.
     */
    private final OnTaskCompleted<String> doCallCaseSaveHandler = responses -> {
        JDialog.cancelLoading();

        if (responses != null) {
            if (responses.equals("OK")) {
                // The success flag lets onResume show this dialog again if the user leaves before
                // acknowledging it.
                isCallCaseSuccess = true;
                JDialog.showDialog(activity
                        , app.getString(R.string.note)
                        , app.getString(R.string.call_case_save_complete)
                        , -1
                        , app.getString(R.string.call_case_to_record), (DialogInterface.OnClickListener) (dialog, which) -> {
                            isShowSuccessAlert = true;
                            clearAllInfo();
                            dialog.dismiss();
                            ((ActivityMainCallCase) activity).toHistoryRecord();
                        });
            } else {
                JDialog.showDialog(activity
                        , app.getString(R.string.note)
                        , responses
                        , -1
                        , app.getString(R.string.iknow), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
            }
        } else {
            showErrorAlert(app.getString(R.string.no_resp));
        }
    };

    /**
     * Scrolls by the distance between the visible bottom and the end of the last child, after a
     * 200 ms delay.
     */
    private void scrollToBottom() {
        nestedScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With the last child ending at 2000, bottom padding 16, scrollY 800 and height
                // 1000, diff is 2016 − 1800 = 216 pixels.
                int diff = (nestedScrollView.getChildAt(
                        nestedScrollView.getChildCount() - 1)
                        .getBottom()
                        + nestedScrollView.getPaddingBottom())
                        - (nestedScrollView.getScrollY()
                        + nestedScrollView.getHeight());

                nestedScrollView.smoothScrollBy(0, diff);
            }
        }, 200);
    }
}
