/*
 * Edits the company signing chosen for a ride and returns it to the caller. init reads the extras,
 * picks the carpool signing when asked to, and passes the bean to setSigning. setSigning fills
 * every field and starts the lookups that the signing's mode needs: prepaid balance, default card,
 * cost codes or carpool QR code. The fields signing, nego and cardBean hold the current choice;
 * buttons, dialogs and returning screens change them, then call setSigning, setMethod or setTask
 * to redraw. complete copies the typed text into signing, checks the company's rules and returns
 * the result. All server calls share one pool, and every callback returns early once the screen is
 * destroyed.
 */
package com.obtetec.gettaxi.Signing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.NegoAdapter;
import com.obtetec.gettaxi.adapter.SigningTaskAdapter;
import com.obtetec.gettaxi.asynctask.GetPrePayBalanceP2;
import com.obtetec.gettaxi.asynctask.SigningCarpoolQrcodeGet;
import com.obtetec.gettaxi.asynctask.SigningFareCodeGet;
import com.obtetec.gettaxi.asynctask.SigningGet;
import com.obtetec.gettaxi.asynctask.SigningInfoUpdate;
import com.obtetec.gettaxi.asynctask.SigningListGetV3;
import com.obtetec.gettaxi.asynctask.SigningNegoGet;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.PpeNegoMsgBean;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.gettaxi.bean.SigningFareCode;
import com.obtetec.gettaxi.bean.SigningTask;
import com.obtetec.gettaxi.mPoint.ActivityPointAdd;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fills in a company signing (e-bill) for a ride. Extras: "signing" (PaySigningBean), "nego" (the
 * chosen fixed-price negotiation, or null for the meter), "carpool_mode" (1 shows the carpool QR
 * code of the first carpool signing in "signing_list"), "isPreFare" (a pre-fare ride takes no
 * negotiation), "isQRSigning", and "lock" (read-only, for the ride in progress). Complete returns
 * RESULT_OK with "signing", "nego" and, for a signing paid by credit card (mode "3"), "card_bean".
 */
public class EditSigning extends BaseActivity {

    /**
     * Companies whose signings need a cost (project) code; a company is added once it has a
     * code list.
     */
    public static final ArrayList<String> requiredProjectList = new ArrayList<>();

    /**
     * Request codes that onActivityResult tells apart: a signing picked in SelectSigningCompany, a
     * carpool QR code scanned, and a return from the prepaid top-up screen.
     */
    private static final int REQUEST_SELECT_SIGNING = 1;
    private static final int REQUEST_SCAN = 2;
    private static final int REQUEST_PREPAY_ADD = 3;

    /** Shared by all requests here; idle threads are reclaimed. */
    private static final ExecutorService REQUEST_EXECUTOR = Executors.newCachedThreadPool();

    private MtaxiButton btnClose, btnComplete, btnSigning, btnNego, btnPaymethod, btnPrepayAdd,
            btnFareCode, btnFareCodeClose, btnQrRefresh, btnScan, btnRefresh, dropTaskLimit;
    /**
     * The two method boxes work as one radio pair, because setMethod always checks one of them and
     * clears the other.
     */
    private CheckBox btnMethodMeter, btnMethodFixed;
    private EditText editName, editEmCode, editDepartment, editComment, editReason;
    private AutoCompleteTextView editFareCode;
    private ImageView imgQrcode;
    private TextView textSigningTitle, textTaskTitle, textQuota, textPaymethod, textPrepayBalance,
            textProjectRequired, textMsg, textRider;
    private View viewEdit, viewCarpool, viewMethod, viewMethodFix, viewAmountLimit, viewPrepayBalance,
            layoutName, layoutEmCode, layoutPaymethod, layoutProject, layoutReason;

    /**
     * The signing on show. setSigning replaces it, and applyInput writes the inputs back into it
     * before complete returns it.
     */
    private PaySigningBean signing;
    /**
     * The chosen fixed-price negotiation; null means the meter. It is cleared when another signing
     * is picked or recalled, when meter is tapped, and for a pre-fare ride.
     */
    private PpeNegoMsgBean nego;
    /**
     * The card for a mode "3" signing. It is set to the first stored credit card the first time
     * such a signing is shown, and a later signing keeps it.
     */
    private PayCardBean cardBean;
    /**
     * isSettingCode is true only while a picked cost code is being written into the field, so the
     * text watcher does not start a search for it.
     */
    private boolean isPreFare, isLock, isCarpool, isQRSigning, isSettingCode;
    /**
     * The cost-code lookup last started; a new lookup asks it to cancel before it starts.
     */
    private SigningFareCodeGet fareCodeGet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_edit_signing);
        // findView must run before setListener and init, because both use the views it sets.
        findView();
        setListener();
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result still reloads the balance after the top-up screen, so the
        // balance is read again whatever that screen returned; other requests simply stop here.
        if (resultCode != RESULT_OK || data == null) {
            if (requestCode == REQUEST_PREPAY_ADD)
                getPrePayBalance();
            return;
        }
        switch (requestCode) {
            case REQUEST_SELECT_SIGNING:
                PaySigningBean selected = (PaySigningBean) data.getSerializableExtra("signing");
                if (selected != null) {
                    // A negotiation belongs to one signing, so it is dropped with it.
                    nego = null;
                    setSigning(selected);
                }
                break;
            case REQUEST_SCAN:
                // The scanned text is used as the ride token; recallSigning ignores null or empty
                // text.
                recallSigning(data.getStringExtra("qrcode"));
                break;
            case REQUEST_PREPAY_ADD:
                getPrePayBalance();
                break;
        }
    }

    private void findView() {
        btnClose = findViewById(R.id.btn_close);
        btnComplete = findViewById(R.id.btn_complete);
        btnSigning = findViewById(R.id.btn_signing);
        btnNego = findViewById(R.id.btn_nego);
        btnPaymethod = findViewById(R.id.btn_paymethod);
        btnPrepayAdd = findViewById(R.id.btn_prepay_add);
        btnFareCode = findViewById(R.id.btn_fare_code);
        btnFareCodeClose = findViewById(R.id.btn_fare_code_close);
        btnQrRefresh = findViewById(R.id.btn_qr_refresh);
        btnScan = findViewById(R.id.btn_scan);
        btnRefresh = findViewById(R.id.btn_refresh);
        dropTaskLimit = findViewById(R.id.drop_task_limit);
        btnMethodMeter = findViewById(R.id.btn_method_meter);
        btnMethodFixed = findViewById(R.id.btn_method_fixed);
        editName = findViewById(R.id.edit_name);
        editEmCode = findViewById(R.id.edit_em_code);
        editDepartment = findViewById(R.id.edit_department);
        editComment = findViewById(R.id.edit_comment);
        editReason = findViewById(R.id.edit_reason);
        editFareCode = findViewById(R.id.edit_fare_code);
        imgQrcode = findViewById(R.id.img_qrcode);
        textSigningTitle = findViewById(R.id.text_signing_title);
        textTaskTitle = findViewById(R.id.text_task_title);
        textQuota = findViewById(R.id.text_quota);
        textPaymethod = findViewById(R.id.text_paymethod);
        textPrepayBalance = findViewById(R.id.text_prepay_balance);
        textProjectRequired = findViewById(R.id.text_project_required);
        textMsg = findViewById(R.id.text_msg);
        textRider = findViewById(R.id.text_rider);
        viewEdit = findViewById(R.id.view_edit);
        viewCarpool = findViewById(R.id.view_carpool);
        viewMethod = findViewById(R.id.view_method);
        viewMethodFix = findViewById(R.id.view_method_fix);
        viewAmountLimit = findViewById(R.id.view_amount_limit);
        viewPrepayBalance = findViewById(R.id.view_prepay_balance);
        layoutName = findViewById(R.id.layout_name);
        layoutEmCode = findViewById(R.id.layout_em_code);
        layoutPaymethod = findViewById(R.id.layout_paymethod);
        layoutProject = findViewById(R.id.layout_project);
        layoutReason = findViewById(R.id.layout_reason);
        // No help page, carpool member list or second project mode is offered.
        findViewById(R.id.btn_help).setVisibility(View.GONE);
        findViewById(R.id.btn_carpool_help).setVisibility(View.GONE);
        findViewById(R.id.btn_carpool_delete).setVisibility(View.GONE);
        findViewById(R.id.btn_project_mode).setVisibility(View.GONE);
    }

    private void setListener() {
        btnClose.setOnClickListener(v -> finish());
        btnComplete.setOnClickListener(v -> complete());
        btnSigning.setOnClickListener(v -> selectSigning());
        btnRefresh.setOnClickListener(v -> refreshSigning());
        // Meter drops any negotiation, then redraws from nego being null.
        btnMethodMeter.setOnClickListener(v -> {
            nego = null;
            setMethod();
        });
        // Fixed is checked at once. The list is fetched only when no negotiation is chosen yet. If
        // the list comes back empty, or its dialog is closed without a pick, setMethod turns the
        // choice back to meter.
        btnMethodFixed.setOnClickListener(v -> {
            setMethod(true);
            if (nego == null)
                selectNego();
        });
        btnNego.setOnClickListener(v -> selectNego());
        dropTaskLimit.setOnClickListener(v -> selectTask());
        btnPaymethod.setOnClickListener(v -> selectCard());
        // The top-up screen gets mode "2" and the signing. Its return goes through
        // REQUEST_PREPAY_ADD, which reloads the balance.
        btnPrepayAdd.setOnClickListener(v -> {
            Intent intent = new Intent(this, ActivityPointAdd.class);
            Bundle bundle = new Bundle();
            bundle.putString("mode", "2");
            bundle.putSerializable("signing", signing);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_PREPAY_ADD);
        });
        // The search button gives the field focus first, so the watcher's focus test also passes
        // for later typing. It then shows the list for the current text.
        btnFareCode.setOnClickListener(v -> {
            editFareCode.requestFocus();
            getFareCode(editFareCode.getText().toString().trim(), true);
        });
        btnFareCodeClose.setOnClickListener(v -> editFareCode.setText(""));
        editFareCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while there is text.
                btnFareCodeClose.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Only the user's own typing starts a search. The watcher skips text set by a pick
                // (isSettingCode), the view's own completion, and text set while the field has no
                // focus, such as the code that setSigning fills in.
                if (isSettingCode || editFareCode.isPerformingCompletion() || !editFareCode.hasFocus())
                    return;
                getFareCode(s.toString().trim(), true);
            }
        });
        btnQrRefresh.setOnClickListener(v -> getCarpoolQrcode());
        // The scanner needs the camera. Without the permission it is requested and no scan starts,
        // so the user has to tap again.
        btnScan.setOnClickListener(v -> {
            if (checkCameraPermission())
                startActivityForResult(new Intent(this, SigningCarpoolScanQrcode.class), REQUEST_SCAN);
            else
                requestCameraPermission();
        });
    }

    private void init() {
        // With no extras an empty bundle is used. Every flag then takes its default and the
        // signing is null, which shows the not-selected dialog.
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        isPreFare = bundle.getBoolean("isPreFare", false);
        isLock = bundle.getBoolean("lock", false);
        isCarpool = bundle.getInt("carpool_mode", 0) == 1;
        isQRSigning = bundle.getBoolean("isQRSigning", false);
        nego = (PpeNegoMsgBean) bundle.getSerializable("nego");
        PaySigningBean bean = (PaySigningBean) bundle.getSerializable("signing");

        // In carpool mode the first carpool signing in the list replaces "signing"; if the list
        // has none, "signing" is kept.
        if (isCarpool) {
            @SuppressWarnings("unchecked")
            ArrayList<PaySigningBean> signingList = (ArrayList<PaySigningBean>) bundle.getSerializable("signing_list");
            if (signingList != null) {
                for (PaySigningBean item : signingList) {
                    if (item.isCarpool()) {
                        bean = item;
                        break;
                    }
                }
            }
        }
        // Without a signing nothing is drawn, and the dialog's button closes the screen.
        if (bean == null) {
            JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.esigning_not_selected), -1,
                    app.getString(R.string.iknow), (DialogInterface.OnClickListener) (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    });
            return;
        }
        // Carpool mode shows only the QR code page. Neither carpool nor a locked signing offers
        // the complete button.
        viewCarpool.setVisibility(isCarpool ? View.VISIBLE : View.GONE);
        viewEdit.setVisibility(isCarpool ? View.GONE : View.VISIBLE);
        btnComplete.setVisibility(isCarpool || isLock ? View.GONE : View.VISIBLE);
        // setLock runs after setSigning, so the fields are filled before they are disabled.
        setSigning(bean);
        if (isLock)
            setLock();
    }

    /**
     * Draws a signing and starts its lookups. A carpool signing only shows the rider's name and
     * fetches a QR code; the edit fields keep whatever they showed before.
     */
    private void setSigning(PaySigningBean bean) {
        signing = bean;
        textSigningTitle.setText(signing.getCompanyName());
        if (isCarpool) {
            textRider.setText(signing.getMemName());
            getCarpoolQrcode();
            return;
        }
        // Rider info is asked only when the company wants it back.
        layoutName.setVisibility(signing.isReturnRiderInfo() ? View.VISIBLE : View.GONE);
        layoutEmCode.setVisibility(signing.isReturnRiderInfo() ? View.VISIBLE : View.GONE);
        editName.setText(signing.getMemName());
        editEmCode.setText(signing.getEmCode());
        editDepartment.setText(signing.getDepartment());
        editComment.setText(signing.getMemo());
        editReason.setText(signing.getReason());
        // A locked signing shows the reason only when one was given.
        layoutReason.setVisibility(!isLock || signing.getReason().length() > 0 ? View.VISIBLE : View.GONE);
        // The watcher skips this setText unless the field has focus, so drawing a signing normally
        // starts no search.
        editFareCode.setText(signing.getProjectId());
        textProjectRequired.setVisibility(requiredProjectList.contains(signing.getCompanyId()) ? View.VISIBLE : View.GONE);

        // Tasks: the first one is used until another is picked.
        if (signing.getSigningTask() == null && signing.getTask() != null && signing.getTask().size() > 0)
            signing.setSigningTask(signing.getTask(0));
        viewAmountLimit.setVisibility(signing.getTask() != null && signing.getTask().size() > 0 ? View.VISIBLE : View.GONE);
        setTask();

        // Mode "3" is paid by the member's card, mode "2" from the company's prepaid balance.
        layoutPaymethod.setVisibility("3".equals(signing.getMode()) ? View.VISIBLE : View.GONE);
        // The card is chosen only once, so a later mode "3" signing keeps the card picked before.
        if ("3".equals(signing.getMode()) && cardBean == null)
            setCard(getDefaultCard());
        viewPrepayBalance.setVisibility("2".equals(signing.getMode()) ? View.VISIBLE : View.GONE);
        if ("2".equals(signing.getMode()))
            getPrePayBalance();

        // A pre-fare ride has its price already, so no fixed-price negotiation is offered.
        viewMethod.setVisibility(signing.isNego() && !isPreFare ? View.VISIBLE : View.GONE);
        if (isPreFare)
            nego = null;
        setMethod();
        // An empty keyword with no list only checks whether the chosen task has any cost codes.
        // That decides whether the project row shows and whether the company must give a code.
        getFareCode("", false);
    }

    /**
     * Disables the signing's inputs and pickers. Close, top-up, QR refresh and scan are not in the
     * list and stay usable.
     */
    private void setLock() {
        for (View view : new View[]{btnSigning, btnRefresh, btnMethodMeter, btnMethodFixed, btnNego, dropTaskLimit,
                btnPaymethod, btnFareCode, btnFareCodeClose, editName, editEmCode, editDepartment, editComment,
                editReason, editFareCode}) {
            view.setEnabled(false);
        }
    }

    private void setMethod() {
        setMethod(nego != null);
    }

    private void setMethod(boolean isFixed) {
        btnMethodFixed.setChecked(isFixed);
        btnMethodMeter.setChecked(!isFixed);
        viewMethodFix.setVisibility(isFixed ? View.VISIBLE : View.GONE);
        btnNego.setText(nego != null ? app.getString(R.string.esigning_bill_select_nego_price).replace("@price", nego.getPrice())
                : app.getString(R.string.esigning_bill_pricing_method_fixed_text).replaceAll(" *@(start|end|price)", ""));
    }

    private void setTask() {
        SigningTask task = signing.getSigningTask();
        textTaskTitle.setText(task != null ? task.getName() : "");
        dropTaskLimit.setText(task != null ? task.getName() : "");
        // The quota is kept by task id; -1 is the whole signing's.
        Integer quota = null;
        // With no quota map, or no entry for the key, the quota is hidden. For example, a chosen
        // task with id 7 reads entry 7, and no task reads entry -1.
        if (signing.getQuota() != null)
            quota = signing.getQuota().get(task != null ? task.getTaskId() : -1);
        textQuota.setText(quota != null ? String.valueOf(quota) : "");
        textQuota.setVisibility(quota != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the tasks in a dialog. A pick becomes the signing's task, redraws the title and quota,
     * and checks the cost codes again, because the code lookup is made by task id.
     */
    private void selectTask() {
        // Without tasks the picker does nothing.
        if (signing.getTask() == null || signing.getTask().size() == 0)
            return;
        View view = LayoutInflater.from(this).inflate(R.layout.view_drop_signing_amount_limit, null, false);
        ClickableRecyclerView list = view.findViewById(R.id.list_amount_limit);
        list.setLayoutManager(new LinearLayoutManager(this));
        SigningTaskAdapter adapter = new SigningTaskAdapter(this);
        adapter.addAll(signing.getTask());
        list.setAdapter(adapter);
        Dialog dialog = new AlertDialog.Builder(this).setView(view).show();
        list.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View itemView, int position, int idx) {
                signing.setSigningTask(adapter.getItem(position));
                setTask();
                getFareCode("", false);
                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches the negotiations for this signing number and lets the user pick one. The method is
     * redrawn whenever the dialog closes: a pick shows as fixed with its price, and closing
     * without a pick goes back to meter.
     */
    private void selectNego() {
        JDialog.showLoading(this);
        new SigningNegoGet(app, new OnTaskCompleted<ArrayList<PpeNegoMsgBean>>() {
            @Override
            public void onTaskCompleted(ArrayList<PpeNegoMsgBean> result) {
                JDialog.cancelLoading();
                if (isDestroy())
                    return;
                if (result == null || result.size() == 0) {
                    showMessage(app.getString(R.string.esigning_no_rec));
                    setMethod();
                    return;
                }
                View view = LayoutInflater.from(EditSigning.this).inflate(R.layout.view_select_nego, null, false);
                ClickableRecyclerView listNego = view.findViewById(R.id.list_nego);
                listNego.setLayoutManager(new LinearLayoutManager(EditSigning.this));
                NegoAdapter adapter = new NegoAdapter(EditSigning.this, result);
                listNego.setAdapter(adapter);
                Dialog dialog = new AlertDialog.Builder(EditSigning.this).setView(view).setOnDismissListener(d -> setMethod()).show();
                view.findViewById(R.id.btn_close).setOnClickListener(v -> dialog.dismiss());
                listNego.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
                    @Override
                    public void onClick(View itemView, int position, int idx) {
                        nego = adapter.getItem(position);
                        dialog.dismiss();
                    }
                });
            }
        }).executeOnExecutor(REQUEST_EXECUTOR, signing.getSigningNo());
    }

    /**
     * Other signings of the same kind, fetched for the member, are offered in SelectSigningCompany.
     */
    private void selectSigning() {
        JDialog.showLoading(this);
        SigningListGetV3 task = new SigningListGetV3(app, new OnTaskCompleted<ArrayList<PaySigningBean>>() {
            @Override
            public void onTaskCompleted(ArrayList<PaySigningBean> result) {
                JDialog.cancelLoading();
                if (isDestroy())
                    return;
                if (result == null || result.size() == 0) {
                    showMessage(app.getString(R.string.esigning_no_rec));
                    return;
                }
                Intent intent = new Intent(EditSigning.this, SelectSigningCompany.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("company_list", result);
                bundle.putString("selected_company", signing.getCompanyId());
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_SELECT_SIGNING);
            }
        });
        // The company argument is left empty here, while refreshSigning passes the current
        // company.
        task.executeOnExecutor(REQUEST_EXECUTOR, task.new Request(signing.getMode(), ""));
    }

    /**
     * Reloads this signing from the server (quota and tasks may have changed), keeping what was
     * typed.
     */
    private void refreshSigning() {
        JDialog.showLoading(this);
        SigningListGetV3 task = new SigningListGetV3(app, new OnTaskCompleted<ArrayList<PaySigningBean>>() {
            @Override
            public void onTaskCompleted(ArrayList<PaySigningBean> result) {
                JDialog.cancelLoading();
                // A failed reload leaves the screen unchanged, and so does an answer without this
                // company.
                if (isDestroy() || result == null)
                    return;
                for (PaySigningBean item : result) {
                    if (item.getCompanyId().equals(signing.getCompanyId())) {
                        // The typed text is copied into the fresh bean first, because setSigning
                        // redraws every field from the bean.
                        applyInput(item);
                        setSigning(item);
                        return;
                    }
                }
            }
        });
        task.executeOnExecutor(REQUEST_EXECUTOR, task.new Request(signing.getMode(), signing.getCompanyId()));
    }

    /**
     * A carpool rider scans the QR code of the member who holds the signing; the code recalls
     * that ride's bill, which replaces this one.
     */
    private void recallSigning(String rideUiToken) {
        if (rideUiToken == null || rideUiToken.length() == 0)
            return;
        JDialog.showLoading(this);
        new SigningGet(app, new OnTaskCompleted<PaySigningBean>() {
            @Override
            public void onTaskCompleted(PaySigningBean result) {
                JDialog.cancelLoading();
                if (isDestroy())
                    return;
                // An answer without a company counts as no record.
                if (result == null || result.getCompanyId().length() == 0) {
                    showMessage(app.getString(R.string.esigning_no_rec));
                    return;
                }
                // The recalled bill leaves carpool mode. isCarpool must be cleared before
                // setSigning, or setSigning would take the carpool path and only fetch a QR code.
                // The edit page comes back, and so does complete unless the screen is locked.
                nego = null;
                isCarpool = false;
                viewCarpool.setVisibility(View.GONE);
                viewEdit.setVisibility(View.VISIBLE);
                btnComplete.setVisibility(isLock ? View.GONE : View.VISIBLE);
                setSigning(result);
            }
        }).executeOnExecutor(REQUEST_EXECUTOR, rideUiToken);
    }

    /**
     * Asks for this company's carpool QR code, sending the whole signing's quota (key -1, or empty
     * text when unknown), and draws it at 500 by 500 pixels. If encoding fails, the error is
     * logged and the old image stays.
     */
    private void getCarpoolQrcode() {
        SigningCarpoolQrcodeGet task = new SigningCarpoolQrcodeGet(app, new OnTaskCompleted<SigningCarpoolQrcodeGet.Response>() {
            @Override
            public void onTaskCompleted(SigningCarpoolQrcodeGet.Response response) {
                if (isDestroy())
                    return;
                // No answer clears the image and shows the no-response text.
                if (response == null) {
                    textMsg.setText(app.getString(R.string.no_resp));
                    imgQrcode.setImageDrawable(null);
                    return;
                }
                textMsg.setText(response.getMsg());
                try {
                    Bitmap bitmap = new BarcodeEncoder().encodeBitmap(response.getQrData(), BarcodeFormat.QR_CODE, 500, 500);
                    imgQrcode.setImageBitmap(bitmap);
                } catch (Exception e) {
                    CrashUtil.logException(e);
                }
            }
        });
        Integer quota = signing.getQuota() != null ? signing.getQuota().get(-1) : null;
        task.executeOnExecutor(REQUEST_EXECUTOR,
                task.new Request(signing.getCompanyId(), quota != null ? String.valueOf(quota) : "", signing.isNewVersion()));
    }

    /**
     * Cost codes of the chosen task whose name matches keyword. A company whose task has any code
     * must be given one.
     */
    private void getFareCode(String keyword, boolean isShowList) {
        SigningTask task = signing.getSigningTask();
        // Only the newest lookup matters, so the one before it is asked to cancel first.
        if (fareCodeGet != null)
            fareCodeGet.cancel(true);
        fareCodeGet = new SigningFareCodeGet(new OnTaskCompleted<ArrayList<SigningFareCode>>() {
            @Override
            public void onTaskCompleted(ArrayList<SigningFareCode> codeList) {
                if (isDestroy())
                    return;
                boolean hasCodes = codeList != null && codeList.size() > 0;
                // Only a lookup with an empty keyword, which asks for the task's whole list, can
                // add the company. Nothing here removes it, and the static list lasts as long as
                // the process.
                if (hasCodes && keyword.length() == 0 && !requiredProjectList.contains(signing.getCompanyId()))
                    requiredProjectList.add(signing.getCompanyId());
                textProjectRequired.setVisibility(requiredProjectList.contains(signing.getCompanyId()) ? View.VISIBLE : View.GONE);
                // The project row shows when there are codes, when the company is required, or
                // when a code is already typed, so a code that was kept stays visible.
                layoutProject.setVisibility(hasCodes || requiredProjectList.contains(signing.getCompanyId())
                        || editFareCode.getText().length() > 0 ? View.VISIBLE : View.GONE);
                // Background checks (isShowList false) stop here, once the row's visibility is
                // set.
                if (!hasCodes || !isShowList)
                    return;
                // Rows show "code name"; picking one keeps the code alone.
                HashMap<String, String> codes = new HashMap<>();
                // Rows are map keys, so two codes with the same code and name become one row, and
                // the rows appear in the map's unspecified order.
                for (SigningFareCode code : codeList)
                    codes.put(code.getCode() + " " + code.getName(), code.getCode());
                editFareCode.setAdapter(new ArrayAdapter<>(EditSigning.this, R.layout.item_autocomplete_signing_project_id, new ArrayList<>(codes.keySet())));
                editFareCode.setOnItemClickListener((parent, view, position, id) -> {
                    // isSettingCode is set around setText so the watcher does not search again for
                    // the picked code; the cursor then moves to the end.
                    isSettingCode = true;
                    editFareCode.setText(codes.get((String) parent.getItemAtPosition(position)));
                    editFareCode.setSelection(editFareCode.getText().length());
                    isSettingCode = false;
                });
                editFareCode.showDropDown();
            }
        });
        fareCodeGet.executeOnExecutor(REQUEST_EXECUTOR,
                fareCodeGet.new Request(task != null ? String.valueOf(task.getTaskId()) : "", keyword));
    }

    private void getPrePayBalance() {
        GetPrePayBalanceP2 task = new GetPrePayBalanceP2(app, new OnTaskCompleted<PrePayBalanceP2>() {
            @Override
            public void onTaskCompleted(PrePayBalanceP2 response) {
                if (isDestroy())
                    return;
                // A missing or unsuccessful answer shows a balance of 0 in the "@point" slot.
                int balance = response != null && response.isSuccess() ? response.getBalance() : 0;
                textPrepayBalance.setText(app.getString(R.string.discount_balance).replace("@point", String.valueOf(balance)));
            }
        });
        task.executeOnExecutor(REQUEST_EXECUTOR, task.new Request(signing.getCompanyId()));
    }

    private PayCardBean getDefaultCard() {
        ArrayList<PayCardBean> cards = getCreditCards();
        return cards.size() > 0 ? cards.get(0) : null;
    }

    /**
     * Reads the stored cards of type "creditcard" from the local PayDB, which is opened and closed
     * on each call. A null list becomes an empty one, so callers can test its size.
     */
    private ArrayList<PayCardBean> getCreditCards() {
        ArrayList<String> types = new ArrayList<>();
        types.add("creditcard");
        PayDB payDB = new PayDB(this);
        payDB.open();
        ArrayList<PayCardBean> cards = payDB.getCreditCardListByTypes(types, 0);
        payDB.close();
        return cards != null ? cards : new ArrayList<>();
    }

    private void setCard(PayCardBean card) {
        cardBean = card;
        textPaymethod.setText(card != null ? cardName(card) : app.getString(R.string.esigning_creditpay_not_selected));
    }

    /**
     * Shows the memo and the last four digits; for example, memo "Work" and number "12345678" give
     * "Work 5678". A number shorter than four digits shows no digits, and with no memo only the
     * digits remain.
     */
    private String cardName(PayCardBean card) {
        String num = card.getCardNum() != null && card.getCardNum().length() >= 4
                ? card.getCardNum().substring(card.getCardNum().length() - 4) : "";
        return card.getMemoInfo() != null && card.getMemoInfo().length() > 0 ? card.getMemoInfo() + " " + num : num;
    }

    /**
     * Without stored cards a message shows instead of an empty list; a pick becomes cardBean at
     * once.
     */
    private void selectCard() {
        ArrayList<PayCardBean> cards = getCreditCards();
        if (cards.size() == 0) {
            showMessage(app.getString(R.string.esigning_creditpay_not_selected));
            return;
        }
        String[] names = new String[cards.size()];
        for (int i = 0; i < cards.size(); i++)
            names[i] = cardName(cards.get(i));
        new AlertDialog.Builder(this)
                .setTitle(app.getString(R.string.esigning_creditpay_title))
                .setItems(names, (dialog, which) -> setCard(cards.get(which)))
                .show();
    }

    /**
     * Copies what was typed into a bean.
     */
    private void applyInput(PaySigningBean bean) {
        bean.setMemName(editName.getText().toString().trim());
        bean.setEmCode(editEmCode.getText().toString().trim());
        bean.setDepartment(editDepartment.getText().toString().trim());
        bean.setMemo(editComment.getText().toString().trim());
        bean.setReason(editReason.getText().toString().trim());
        bean.setProjectId(editFareCode.getText().toString().trim());
        // The current task is carried over only when the target bean has none, so a fresh bean
        // from refreshSigning keeps the user's task.
        if (bean.getSigningTask() == null && signing.getSigningTask() != null)
            bean.setSigningTask(signing.getSigningTask());
    }

    private void complete() {
        hideKeyboard();
        // The typed text goes into signing first, so the checks and the result both see it.
        applyInput(signing);
        // The checks run in a fixed order: memo, cost code, negotiation, card. The first one that
        // fails shows its message and stops.
        if (signing.isMemoFlag() && signing.getMemo().length() == 0) {
            showMessage(app.getString(R.string.esigning_need_memo_msg));
            return;
        }
        if (requiredProjectList.contains(signing.getCompanyId()) && signing.getProjectId().length() == 0) {
            showMessage(app.getString(R.string.esigning_need_project_msg));
            return;
        }
        // A QR paper signing that is priced by negotiation needs one too.
        boolean isNegoRequired = btnMethodFixed.isChecked() || (isQRSigning && signing.isQRPaper() && signing.isNego() && !isPreFare);
        // For example, with meter checked, a QR paper signing that allows negotiation, on a ride
        // that is not pre-fare, is still refused until a negotiation is picked.
        if (isNegoRequired && nego == null) {
            showMessage(app.getString(R.string.esigning_need_nego_msg));
            return;
        }
        if ("3".equals(signing.getMode()) && cardBean == null) {
            showMessage(app.getString(R.string.esigning_creditpay_not_selected));
            return;
        }
        // Rider info is sent to the company in the background with no callback, and the screen
        // finishes without waiting for it.
        if (signing.isReturnRiderInfo()) {
            SigningInfoUpdate update = new SigningInfoUpdate(app);
            update.executeOnExecutor(REQUEST_EXECUTOR,
                    update.new Request(signing.getCompanyId(), signing.getMemName(), signing.getEmCode()));
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("signing", signing);
        // nego is put even when it is null, so the caller gets null for the meter.
        bundle.putSerializable("nego", nego);
        // A card is returned only for mode "3".
        if ("3".equals(signing.getMode()))
            bundle.putSerializable("card_bean", cardBean);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * One-button note dialog used by every check and every empty result here.
     */
    private void showMessage(String msg) {
        JDialog.showDialog(this, app.getString(R.string.note), msg, -1,
                app.getString(R.string.iknow), (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
    }
}
