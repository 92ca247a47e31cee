/*
 * Shows a promotions menu with coupon entry, a share page and a diplomat web page button that
 * appears once GetMGMPid reports true. onCreate wires the views, then init reads the optional
 * "webid" and "isToOpenCoupon" extras. A non-empty webid clicks the diplomat button at once, which
 * opens the web page. onResume reruns GetMGMPid on the activity's own executor each time, and
 * onDestroy shuts that executor down.
 */
package com.obtetec.gettaxi.menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.ModuleActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.GetMGMPid;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MenuOnSale extends ModuleActivity {
	
	private MtaxiButton btnBack, btnCoupon, btnMgmDiplomat;
	private LinearLayout layoutShare;

	/**
	 * This request code is sent with the coupon button's launch, so a result returned from that
	 * screen carries it.
	 */
	private int REQUEST_MenuEnterCoupon = 60;
	private int REQUEST_MenuShareCoupon = 61;
	private int REQUEST_MenuCompanyNum = 63;
	private int REQUEST_MenuSetEmail = 64;
	private int REQUEST_MenuOkEmail = 65;
	/**
	 * Set from the "webid" intent extra. It is sent as an empty query value when absent.
	 */
	private String webId;
	/**
	 * Holds one executor for the activity's lifetime, so lookups from repeated resumes run one
	 * after another. It accepts no tasks after onDestroy.
	 */
	private final ExecutorService mgmExecutor = Executors.newSingleThreadExecutor();

	@Override
	protected void onResume() {
		super.onResume();
		getMgmPid();
	}

	@Override
	protected void onDestroy() {
		mgmExecutor.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_onsale);
		
		findView();
		setOnclickListen();
		init();
	}

	private void findView() {
		btnBack = findViewById(R.id.btn_back);
		btnCoupon = findViewById(R.id.btn_coupon);
        layoutShare = findViewById(R.id.layout_share);//一鍵推薦
        btnMgmDiplomat = findViewById(R.id.btn_mgm_diplomat);
    }

	private void setOnclickListen() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		
		btnCoupon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MenuOnSale.this,
					MenuEnterCoupon.class), REQUEST_MenuEnterCoupon);
			}
		});
		
		layoutShare.setOnClickListener(view -> {
			changePage(Page.PAGE_SHARE, null, null);
		});

		btnMgmDiplomat.setOnClickListener(view -> {
			// Adds appid, phone and webid as query parameters on the base address, with an empty
			// webid when none was given, and opens the result in MWebView.
			Uri.Builder builder = Uri.parse("https://ads-mgm.example/ads/advweb/record").buildUpon();
			builder.appendQueryParameter("appid", app.getString(R.string.appTypeNew));
			builder.appendQueryParameter("phone", app.getPhone());
			builder.appendQueryParameter("webid", (null != webId && webId.length() > 0) ? webId : "");
			MWebView.open(this, app.getString(R.string.mgm_diplomat_title), builder.toString());
		});
	}
	private void getMgmPid(){

		new GetMGMPid(app, new OnTaskCompleted<Boolean>() {
			@Override
			public void onTaskCompleted(Boolean result) {
				// The loading dialog is dismissed before the result is checked. The button is
				// shown only when the result is true and is never hidden again here.
				JDialog.cancelLoading();
				if(result){

					btnMgmDiplomat.setVisibility(View.VISIBLE);
				}
			}
		}).executeOnExecutor(mgmExecutor);
	}
	private void init(){
		Intent oIntent = getIntent();
		Bundle oBundle = oIntent.getExtras();
		if(null != oBundle && oBundle.containsKey("webid")){

			webId = oBundle.getString("webid");
		}
		
		if(null != webId && webId.length() > 0){

			// performClick runs the listener synchronously. This works only because
			// setOnclickListen ran before init.
			btnMgmDiplomat.performClick();
		}

		boolean isToOpenCoupon = oIntent.getBooleanExtra("isToOpenCoupon", false);
		if (isToOpenCoupon) {
			// Opens the coupon screen without a request code, unlike the coupon button.
			startActivity(new Intent(this, MenuEnterCoupon.class));
		}
	}
}
