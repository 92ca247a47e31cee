/*
 * Builds the app's main menu screen. onCreate inflates the layout, binds the views, wires every
 * click handler and then runs init. init hides entries according to the build type and call-car
 * mode, and starts a background fetch of extra function buttons. Those buttons are laid out three
 * per row once btnCoupon has been measured, and each one is sized to match it. Most taps open
 * another activity. The update entry either opens the store listing or, in TMC call-car mode,
 * checks the version and the install permission, downloads an APK and hands it to the installer.
 * The call-taxi and QR entries need a runtime permission, and a grant re-clicks them.
 */
package com.obtetec.gettaxi.menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.PhoneState;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.GetLeastVersion;
import com.obtetec.gettaxi.asynctask.GetPersonalPageButton;
import com.obtetec.gettaxi.asynctask.GetUploadApkForCallcar;
import com.obtetec.gettaxi.bean.FunctionButton;
import com.obtetec.gettaxi.bean.TmpMpayBean;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.favorite.FavoritePlace;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.net.L;
import com.obtetec.util.JDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import zendesk.android.Zendesk;
import zendesk.messaging.android.DefaultMessagingFactory;

public class MenuMainPage extends DispatchActivity{

	/* UI references */
	private MtaxiButton btnClose , btnNotification , btnShareInfo;
	/**
	 * These layouts act as tappable menu entries; init hides some of them depending on build and
	 * mode.
	 */
	private LinearLayout btnShare , btnCoupon , btnHistory , btnSetting , btnHelp ,
			 btnUpdate ,btnCallTaxi ,btnQrcode, btnFavorite , layoutFunction , btnChat;
	private ImageView imgMenuNewStatusDot ,imgCoupon;
	private TextView textCoupon , textUpdate;

	/**
	 * Request code for the unknown-app-sources settings screen; onActivityResult matches on it to
	 * resume the update flow.
	 */
	private static final int REQUEST_INSTALL = 17;

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only at creation, so the unread dot is refreshed whenever the
		// user comes back to this screen.
		checkNotificationStatus();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_main_page);			
		
		// Order matters: findView must fill the view fields before setListener and init
		// dereference them, otherwise both would hit null fields.
		findView();
		setListener();
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the install-permission screen counts. Re-clicking btnUpdate
		// restarts the version check, which now passes the canRequestPackageInstalls gate if the
		// user allowed it.
		if(requestCode==REQUEST_INSTALL && resultCode == RESULT_OK){
			btnUpdate.performClick();
		}
	}

	private void init() {

		// When launched with isToOpenCoupon true, MenuOnSale is started at once with the same
		// flag, and this menu stays underneath it.
		boolean isToOpenCoupon = getIntent().getBooleanExtra("isToOpenCoupon", false);
		if (isToOpenCoupon) {
			Intent intent = new Intent(this, MenuOnSale.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isToOpenCoupon", true);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		// Asynchronous; the extra buttons appear later, after the task returns and layout has run.
		getPersonalPageButton();//取得 個人資訊設定 頁面上各個按鈕

		textUpdate.setText(String.format("%s %s", app.getString(R.string.menu_main_page_update),
				app.getVersionName()));

		// The appTypeNew string resource picks the variant. "123" hides call-taxi, "173" also
		// hides it and recolors two labels, and any other value shows it.
		switch (app.getString(R.string.appTypeNew)) {
			case "123"://砍掉叫車功能
				btnCallTaxi.setVisibility(View.GONE);
				break;

			case "173"://砍掉叫車功能
				btnCallTaxi.setVisibility(View.GONE);
				textCoupon.setTextColor(getResources().getColor(R.color.main_style));
				textUpdate.setTextColor(getResources().getColor(R.color.main_style));

				break;

			default:
				btnCallTaxi.setVisibility(View.VISIBLE);
				break;
		}

		// Applied after the switch, so in call-car mode btnCallTaxi ends up hidden whatever the
		// switch set.
		if (TaxiApp.isCallCar()){
			btnCoupon.setVisibility(View.GONE);
			btnFavorite.setVisibility(View.GONE);
			btnShare.setVisibility(View.GONE);
			btnQrcode.setVisibility(View.GONE);

			btnCallTaxi.setVisibility(View.GONE);
		}
	}

	private void findView() {
		// Each cast must match the view type declared in the layout, or the lookup throws
		// ClassCastException.
		btnClose = (MtaxiButton) findViewById(R.id.btn_close);
		btnNotification = (MtaxiButton) findViewById(R.id.btn_notification);
		imgMenuNewStatusDot = (ImageView) findViewById(R.id.img_menu_new_status_dot);
		btnShare = (LinearLayout) findViewById(R.id.btn_share);
		btnShareInfo = (MtaxiButton) findViewById(R.id.btn_share_info);
		btnCoupon = (LinearLayout) findViewById(R.id.btn_coupon);
		textCoupon = (TextView) findViewById(R.id.text_coupon );
		btnHistory = (LinearLayout) findViewById(R.id.btn_history);
		btnSetting = (LinearLayout) findViewById(R.id.btn_setting);
		btnHelp = (LinearLayout) findViewById(R.id.btn_help);
		btnUpdate = (LinearLayout) findViewById(R.id.btn_update);

		textUpdate = (TextView) findViewById(R.id.text_update);

		btnCallTaxi = (LinearLayout) findViewById(R.id.btn_call_taxi);
		btnQrcode = (LinearLayout) findViewById(R.id.btn_qrcode);
		btnFavorite = (LinearLayout) findViewById(R.id.btn_favorite);

		layoutFunction = (LinearLayout) findViewById(R.id.layout_function);
		imgCoupon = (ImageView) findViewById(R.id.img_coupon);

		btnChat =(LinearLayout) findViewById(R.id.btn_chat);
	}

	private void setListener() {

		btnClose.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		btnNotification.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MenuMainPage.this , TmpNotificationActivity.class);
				startActivity(intent);
			}
		});

		btnShare.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Both share controls lead to the same page through changePage with PAGE_SHARE.
				changePage(Page.PAGE_SHARE, null, null);
			}
		});

		btnShareInfo.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				changePage(Page.PAGE_SHARE, null, null);
			}
		});

		btnCoupon.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MenuMainPage.this , MenuOnSale.class);
				startActivity(intent);
			}
		});

		btnHistory.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MenuMainPage.this , MenuHistory.class);
				startActivity(intent);
			}
		});

		btnSetting.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MenuMainPage.this , MenuSetting.class);
				startActivity(intent);
			}
		});

		btnHelp.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MenuMainPage.this , MenuHelp.class);
				startActivity(intent);
			}
		});

		btnUpdate.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				// TMC call-car builds update themselves from a downloaded APK. Every other build
				// is sent to the store listing.
				if(TaxiApp.isTmcCallCar()){
					JDialog.showLoading(MenuMainPage.this);
					new GetLeastVersion(latestVersion -> {
						// String.valueOf turns a null version name into the text "null" instead of
						// throwing. Any mismatch with latestVersion, including a null
						// latestVersion, takes the download path.
						if(String.valueOf(app.getVersionName()).equals(latestVersion)){
							JDialog.showDialog(MenuMainPage.this,app.getString(R.string.note),"已經是最新版本。",-1,app.getString(R.string.ok),(DialogInterface.OnClickListener) (di, which) -> di.dismiss());
							JDialog.cancelLoading();
						}else {
							//Android O版本以上需要到檔案管理處去設定權限
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								boolean b = getPackageManager().canRequestPackageInstalls();
								if (!b) {
									Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
									intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
									startActivityForResult(intent, REQUEST_INSTALL);
									// The loading dialog is dismissed before returning, because no
									// download follows on this path.
									JDialog.cancelLoading();
									return;
								}
							}

							OnTaskCompleted apkCallback = new OnTaskCompleted<Boolean>() {
								public void onTaskCompleted(Boolean isSuccess) {
									if (isSuccess) {
										// The download is read from update.apk in the app's
										// internal files directory. FileProvider turns it into a
										// content URI with a read grant, because the installer
										// cannot open private files by path. getUriForFile throws
										// if no provider with this authority is declared.
										String filePath = getFilesDir().toString();
										File file = new File(filePath + File.separator + "update.apk");
										Uri data = FileProvider.getUriForFile(MenuMainPage.this, "com.obtetec.ataxi.fileprovider", file);
										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.setDataAndType(data, "application/vnd.android.package-archive");
										startActivity(intent);
									}else {
										JDialog.showNoResponseDialog(MenuMainPage.this);
									}
									// Runs after both the success and the failure branch, so the
									// loading dialog never outlives the download.
									JDialog.cancelLoading();
								}
							};

							new GetUploadApkForCallcar(MenuMainPage.this, apkCallback){
								@Override
								protected void onProgressUpdate(Float... values) {
									super.onProgressUpdate(values);
									// Re-shows the loading dialog with progress to two decimals;
									// for example values[0] = 42.5f gives "42.50%".
									JDialog.showLoading(MenuMainPage.this, String.format("%.2f%%", values[0]));

								}}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				}else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Opens the store listing for this package's own id through ACTION_VIEW.
					intent.setData(Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", getPackageName())));
					startActivity(intent);
				}
			}
		});

		btnCallTaxi.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// With phone permission granted, a dialog offers three numbers, and each choice
				// goes through doDialAction with mode 0. Without it, a permission request is made,
				// and onRequestPermissionsResult re-clicks this entry on grant.
				if (checkPhonePermission()) {
					JDialog.showDialog(
							MenuMainPage.this,
							app.getString(R.string.menu_main_page_phone_call_taxi),
							null,
							-1,
							app.getString(R.string.menu_call_mtaxi), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
									doDialAction("55178", 0);
								}
							},
							app.getString(R.string.menu_call_ataxi), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
									doDialAction("551788", 0);
								}
							},
							app.getString(R.string.menu_call_viptaxi), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
									doDialAction("551789", 0);
								}
							},
							app.getString(R.string.cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface di, int which) {
									di.dismiss();
								}
							});
				} else {
					requestPhonePermission();
				}
			}
		});

		btnQrcode.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (checkCameraPermission()) {
					// A new TmpMpayBean is stored on app before every scan, so MenuQrcode starts
					// from fresh shared state rather than a previous scan's data.
					app.mTmpMpayBean = new TmpMpayBean();
					Intent intent = new Intent(MenuMainPage.this, MenuQrcode.class);
					startActivity(intent);
				} else {
					requestCameraPermission();
				}
			}
		});

		btnFavorite.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MenuMainPage.this, FavoritePlace.class);

				Bundle mBundle = new Bundle();
				// FavoritePlace receives mode 0 through the "mode" extra.
				mBundle.putInt("mode", 0);
				intent.putExtras(mBundle);

				startActivity(intent);
			}
		});

		btnChat.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Zendesk.getInstance();
				// Initialization is asynchronous. On success the messaging UI is shown, old
				// conversation tags are cleared and two conversation fields are set, one of them
				// carrying the user's phone from app.getPhone(). On failure the error is only
				// logged and nothing is shown.
				Zendesk.initialize(MenuMainPage.this,

						"YOUR_ZENDESK_CHANNEL_KEY",
						zendesk -> {
							Log.i("IntegrationApplication", "Initialization successful");
							Zendesk.getInstance().getMessaging().showMessaging(MenuMainPage.this);
							//載入初始化帳號訊息
							Zendesk.getInstance().getMessaging().clearConversationTags();

							Map<String, String> map = new HashMap<String, String>();
							map.put("10238968062863","Test");
							map.put("10339888711439", app.getPhone());
							Zendesk.getInstance().getMessaging().setConversationFields(map);
						},
						error -> Log.e("IntegrationApplication", "Messaging failed to initialize", error),
						new DefaultMessagingFactory());
			}
		});
	}

    /**
     * If PhoneState reports the device cannot dial, its message is shown and nothing is dialed.
     * Otherwise dialConfirmation is called with the number and mode as a string, and a dialog
     * offers a direct call, a call with the 99 prefix, or cancel.
     */
    public void doDialAction(String phone, final int mode) {

        UiHelper.hideKeyboard(MenuMainPage.this);

        PhoneState state = new PhoneState();
        if (!state.capableToDial(app, true)) {
            JDialog.showMessage(MenuMainPage.this, app.getString(R.string.note), state.mMessage);
            return;
        }
		final String dialStr = phone;
        state.dialConfirmation(MenuMainPage.this,dialStr, String.valueOf(mode));
        // Read after dialConfirmation, so the dialog shows whatever text that call left in
        // mMessage.
        final String msg = state.mMessage;
        JDialog.showDialog(MenuMainPage.this, app.getString(R.string.note), msg, -1,
                app.getString(R.string.contact_phone_user), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Uri uri = Uri.parse("tel:" + dialStr);
                        L.msg(" uri=" + uri + "\n");
                        // ACTION_CALL places the call without further confirmation and needs the
                        // CALL_PHONE permission at runtime.
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        startActivity(intent);
                    }
                }, app.getString(R.string.contact_phone_mvpn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // MVPN 撥號需加撥 99
                        Uri uri = Uri.parse("tel:" + "99" + dialStr);
                        L.msg(" uri=" + uri + "\n");
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        startActivity(intent);
                    }
                }, app.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

	@Override
	 public void onRequestPermissionsResult(int requestCode, 
			 String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		switch (requestCode) {
		case REQUEST_PERMISSION_PHONE:
			// The loop is bounded by both array lengths. Each granted entry re-clicks the matching
			// button, which re-runs its permission check and proceeds, while a denial does
			// nothing.
			for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					btnCallTaxi.performClick();
				}
			}
			break;
		case REQUEST_PERMISSION_CAMERA:
			for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					btnQrcode.performClick();
				}
			}
			break;				

		default:
			break;
		}
	}	
    
	private void checkNotificationStatus() {
		
		// The database is opened for this one check and closed right after. The dot is visible
		// only when the unread flag is set and at least one push record exists, so a set flag with
		// an empty list keeps it hidden.
		PayDB payDB = new PayDB(this);
		payDB.open();
		imgMenuNewStatusDot.setVisibility(payDB.isNotificationUnread() 
				&& payDB.getPushRecList().size() > 0 
				? View.VISIBLE : View.GONE);
		payDB.close();
	}

	private void getPersonalPageButton() {

		new GetPersonalPageButton(app , new OnTaskCompleted<ArrayList<FunctionButton>>() {
			@Override
			public void onTaskCompleted(final ArrayList<FunctionButton> result) {
				// A null result adds nothing, leaving only the static menu entries.
				if(result !=null){
					setTabLayout(result);
				}
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** 設定 tab 呈現內容 */
	private void setTabLayout(final ArrayList<FunctionButton> functionButtonArray) {
		/**
		 * 每行最多三個tab;
		 * 所以每三個做一次 new TableRow();
		 */
		TableRow tableRow = null;
		// A new row starts at every index divisible by three; for example seven buttons give rows
		// at i = 0, 3 and 6, holding 3, 3 and 1 buttons. The rows are added at once, but each
		// button waits for the next global layout pass.
		for (int i = 0; i < functionButtonArray.size(); i++) {
			final TableRow finalTableRow;

			if (i % 3 == 0) {
				tableRow = new TableRow(this);
				tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
				tableRow.setWeightSum(3);
				layoutFunction.addView(tableRow);
			}
			// finalTableRow and finalI capture the current row and index for the deferred
			// callback, since tableRow and i change before it runs.
			finalTableRow = tableRow;
			final int finalI = i;
			    this.btnCoupon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
					// Each listener removes itself on its first call, so every button is added
					// exactly once.
					MenuMainPage.this.btnCoupon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					finalTableRow.addView(addButton(functionButtonArray, finalI));
                }
            });
		}
	}

	private View addButton(final ArrayList<FunctionButton> functionButtonArray, final int index) {
		// Measured sizes are only meaningful after a layout pass, which is why addButton is called
		// from the global-layout listener. The new button copies btnCoupon's size.
		int w = this.btnCoupon.getMeasuredWidth();
		int h = this.btnCoupon.getMeasuredHeight();

		View view = getLayoutInflater().inflate(R.layout.item_function_button, null);
		LinearLayout layoutButton = (LinearLayout) view.findViewById(R.id.layout_function_btn);
		LinearLayout.LayoutParams layoutSent = new LinearLayout.LayoutParams(w, h);
		// The first button in a row gets no left margin, and the others get 20dp; all get a 15dp
		// top margin. With density 2.0 that is 40px left and 30px top.
		if (index % 3 != 0) {
			layoutSent.setMargins((int) (20 * getResources().getDisplayMetrics().density), (int) (15 * getResources().getDisplayMetrics().density), 0, 0);
		} else {
			layoutSent.setMargins(0, (int) (15 * getResources().getDisplayMetrics().density), 0, 0);
		}
		layoutButton.setLayoutParams(layoutSent);
		layoutButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				try {
					FunctionButton functionButton = functionButtonArray.get(index);
					// A non-numeric action makes Integer.valueOf throw, the catch absorbs it and
					// the tap does nothing.
					setPageIdAction(MenuMainPage.this, Integer.valueOf(functionButton.getAction()), functionButton.getTarget(), functionButton.getName());
				} catch (Exception e) {
				}
			}
		});

		TextView textView = (TextView) view.findViewById(R.id.text_function_btn);
		textView.setText(functionButtonArray.get(index).getName());

		ImageView imageView = (ImageView) view.findViewById(R.id.img_function_btn);
		// The icon takes imgCoupon's current laid-out size, so it matches the static coupon icon.
		int width = imgCoupon.getWidth();
		int height = imgCoupon.getHeight();
		imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));

		// Glide.with throws for a destroyed activity, so the icon is loaded only while this one is
		// alive.
		if (!this.isDestroy()) {

			String iconUrl = functionButtonArray.get(index).getIcon();

			LazyHeaders.Builder builder = new LazyHeaders.Builder();
			// The icon request carries the app's User-Agent from TaxiApp.getUserAgent().
			LazyHeaders headers = builder.addHeader("User-Agent", TaxiApp.getUserAgent()).build();

			GlideUrl glideUrl = new GlideUrl(iconUrl , headers);

			Glide.with(this)
					.load(glideUrl)
					.into(imageView);
		}
		return view;
	}
}
