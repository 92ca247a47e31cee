/*
 * Shows and edits the signed-in member's profile: phone, email, family and given name, title, and
 * birth year/month. onCreate binds the views, attaches listeners, then init fills them from a
 * working copy of the app's stored profile and starts GetEmail to refresh the email-confirmed
 * state. Saving, from either the complete or the verify button, runs Update and then PutEmail in
 * sequence, and the copy replaces the app's profile only after Update succeeds. The confirmed
 * state lives on the copy and is mirrored on the verify button by checkMailConfirmState. Tapping
 * the title three times within a second per tap reveals the logout button.
 */
package com.obtetec.gettaxi.menu;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.GetEmail;
import com.obtetec.gettaxi.asynctask.PutEmail;
import com.obtetec.gettaxi.asynctask.Update;
import com.obtetec.gettaxi.data.MemberProfile;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.object.MyDatePickerDialog;
import com.obtetec.util.JDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public class MenuMember extends BaseActivity {
	
	private MtaxiButton btnBack;
	private MtaxiButton btnComplete;
	private TextView textPhone;
	private MtaxiButton btnLogout;
	private MtaxiButton btnMailConfirm;
	private EditText editMail;
	private EditText editFamilyName;
	private EditText editName;
	private TextView dropTitle;
	private TextView dropBirthday;
	private TextView textEmailConfirm;
	private TextView textTitle;
	
	/**
	 * Working copy built in init from the app's profile; all edits land here and are committed to
	 * the app only on a successful Update.
	 */
	private MemberProfile memberProfile;
	
	/**
	 * Reused across failures: an existing hidden dialog is shown again, while a null or currently
	 * showing one leads to a new dialog being created and stored.
	 */
	private Dialog updateErrorDialog;
	
	@Override
	public void onPause() {
		super.onPause();
		// Dismisses a shared loading dialog still on screen and clears JDialog's static reference
		// when the screen pauses.
		if(JDialog.loading != null && JDialog.loading.isShowing()){
			JDialog.cancelLoading();
		}
		JDialog.loading = null;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_member);
		// Order matters: views must be looked up before listeners attach, and both before init
		// writes into them.
		findVied();
		setListener();
		init();
	}
	
	private void findVied() {
		btnBack = (MtaxiButton) findViewById(R.id.btn_back);
		btnComplete = (MtaxiButton) findViewById(R.id.btn_complete);
		textPhone = (TextView) findViewById(R.id.text_phone);
		btnLogout = (MtaxiButton) findViewById(R.id.btn_logout);
		btnMailConfirm = (MtaxiButton) findViewById(R.id.btn_mail_confirm);
		editMail = (EditText) findViewById(R.id.edit_mail);
		editFamilyName = (EditText) findViewById(R.id.edit_family_name);
		editName = (EditText) findViewById(R.id.edit_name);
		dropTitle = (TextView) findViewById(R.id.drop_title);
		dropBirthday = (TextView) findViewById(R.id.drop_birthday);
		textEmailConfirm = (TextView) findViewById(R.id.text_email_confirm);
		textTitle = (TextView) findViewById(R.id.title);
	}
	
	private void setListener() {
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnComplete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				updateProfile();
			}
		});
		btnLogout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JDialog.showDialog(MenuMember.this, 
						app.getString(R.string.note), 
						app.getString(R.string.menu_setting_member_hint), 
						-1, 
						app.getString(R.string.modify), 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removes the stored login JSON before logging out; the contains
								// check skips an edit when nothing is stored.
								if(getSharedPreferences("loginJson", MODE_PRIVATE).contains("loginJson")){
									getSharedPreferences("loginJson", MODE_PRIVATE).edit().remove("loginJson").apply();
								}
								UiHelper.logout(MenuMember.this, true);
							}
						}, 
						app.getString(R.string.cancel), 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}
				);
			}
		});
		editMail.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The copy stays confirmed only if the stored profile was confirmed and the text
				// equals its stored mail, so editing the address and then retyping the original
				// restores the confirmed state.
				if(app.getMemberProfile().isMailConfirm() && s.toString().equals(app.getMemberProfile().getMail())){
					// 原本有驗證，而且要被設定的email與原本一樣
					memberProfile.setMailConfirm(true);
				} else {
					memberProfile.setMailConfirm(false);
				}
				checkMailConfirmState();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		btnMailConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same save path as Complete, so PutEmail for the address runs only after
				// Update succeeds.
				updateProfile();
			}
		});
		dropTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTitlePicker();
			}
		});
		dropBirthday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});
		textTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// count is reset by the timer when a second passes without a tap, because each tap
				// restarts it; three taps each within a second of the last show the logout button.
				if(++count >= 3){
					btnLogout.setVisibility(View.VISIBLE);
				}
				countDownTimer.cancel();
				countDownTimer.start();
			}
		});
	}
	
	private int count = 0;
	/**
	 * One 1000 ms interval; onTick does nothing and onFinish resets the tap count.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {}
		
		@Override
		public void onFinish() {
			count = 0;
		}
	};
	
	private void init() {
		if (TaxiApp.isTmcCallCar())
			btnLogout.setVisibility(View.GONE);
		// The hint reflects the app's stored profile, read before the working copy exists.
		textEmailConfirm.setVisibility(app.getMemberProfile().isMailConfirm() ? View.GONE : View.VISIBLE);
		// Must be created before editMail.setText below, because that call fires the TextWatcher,
		// which dereferences memberProfile.
		memberProfile = new MemberProfile(app.getResources(), app.getMemberProfile());
		// One-time prompt gated by the "first_register_email_confirm" flag in "PickTeam"
		// preferences; either button sets the flag, the "next time" button also closes the screen,
		// and the confirm button leaves it open for editing. It is skipped when the activity is
		// destroyed or in call-car mode.
		if (!isDestroy() && !app.getSharedPreferences("PickTeam", MODE_PRIVATE).getBoolean("first_register_email_confirm", false)) {
			if(!memberProfile.isMailConfirm() && !TaxiApp.isCallCar()) {
				JDialog.showDialog(this, 
						app.getString(R.string.menu_setting_member_email_title), 
						app.getString(R.string.menu_setting_member_msg), 
						-1, 
						app.getString(R.string.next_time), 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								app.getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("first_register_email_confirm", true).apply();
								dialog.dismiss();
								finish();
							}
						}, 
						app.getString(R.string.menu_setting_member_email_confirm), 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								app.getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("first_register_email_confirm", true).apply();
								dialog.dismiss();
							}
						}
				);
			}
		}
		textPhone.setText(memberProfile.getPhone());
		// Triggers the TextWatcher, which recomputes the copy's confirmed state against the stored
		// mail.
		editMail.setText(memberProfile.getMail());
		checkMailConfirmState();
		// Asynchronous; its callback fills empty name fields and recomputes the confirmed state
		// once the server replies.
		getMailConfirm();
		editFamilyName.setText(memberProfile.getFamilyName());
		editName.setText(memberProfile.getName());
		// An empty title code shows the hint text in the hint colour.
		if(memberProfile.getTitle().length() > 0){
			dropTitle.setText(memberProfile.getTitleString());
			dropTitle.setTextColor(getResources().getColor(R.color.text_normal));
		} else {
			dropTitle.setText(app.getString(R.string.menu_setting_member_nickname_hint));
			dropTitle.setTextColor(getResources().getColor(R.color.edit_hint));
		}
		// With year or month missing, the copy gets 1970/1, which is shown without switching to
		// the normal colour and is sent on the next save.
		if(memberProfile.getBirthYear().length() > 0 && memberProfile.getBirthMonth().length() > 0){
			dropBirthday.setText(String.format("%s/%s", memberProfile.getBirthYear(), memberProfile.getBirthMonth()));
			dropBirthday.setTextColor(getResources().getColor(R.color.text_normal));
		} else {
			memberProfile.setBirthYear("1970");
			memberProfile.setBirthMonth("1");
			dropBirthday.setText(String.format("%s/%s", memberProfile.getBirthYear(), memberProfile.getBirthMonth()));
		}
	}
	
	/**
	 * Copies the text fields into the working copy, then a background thread starts Update on its
	 * own single-thread executor and waits for its callback. Success commits the copy to the app
	 * and chains to doMailConfirm; null or false shows the no-response dialog.
	 */
	private void updateProfile() {
		JDialog.showLoading(this);
		memberProfile.setMail(editMail.getText().toString());
		memberProfile.setFamilyName(editFamilyName.getText().toString());
		memberProfile.setName(editName.getText().toString());
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The thread blocks in await until onTaskCompleted counts down, which happens
				// after both the success and failure branches.
				final CountDownLatch countDownLatch = new CountDownLatch(1);
				new Update(app, memberProfile, new OnTaskCompleted<Boolean>() {
					@Override
					public void onTaskCompleted(Boolean result) {
						JDialog.cancelLoading();
						if(result != null && result){
							app.setMemberProfile(memberProfile);
							doMailConfirm();
						} else {
							if(updateErrorDialog != null && !updateErrorDialog.isShowing()){
								updateErrorDialog.show();
							} else {
								updateErrorDialog = JDialog.showDialog(MenuMember.this, app.getString(R.string.note), app.getString(R.string.no_resp), -1, app.getString(R.string.ok), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
							}
						}
						countDownLatch.countDown();
					}
				}).executeOnExecutor(Executors.newSingleThreadExecutor());
				try {
					countDownLatch.await();
				} catch (Exception e) {}
				// Runs from the background thread after the callback has already cancelled the
				// loading dialog.
				JDialog.cancelLoading();
			}
		}.start();
	}
	
	/**
	 * Interprets PutEmail's message. Null shows the no-response dialog. Non-empty stores the new
	 * mail as unconfirmed, shows the message and closes on dismissal. Empty stores it as confirmed
	 * and closes at once.
	 */
	private void doMailConfirm() {
		new PutEmail(app, memberProfile, new OnTaskCompleted<String>() {
			@Override
			public void onTaskCompleted(String message) {
				if(message != null){
					app.getMemberProfile().setMail(memberProfile.getMail());
					if(message.length() > 0){
						app.getMemberProfile().setMailConfirm(false);
						JDialog.showDialog(MenuMember.this,
								app.getString(R.string.note),
								message,
								-1,
								app.getString(R.string.understand), 
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										finish();
									}
								}
						);
					} else {
						app.getMemberProfile().setMailConfirm(true);
						finish();
					}
				} else {
					if(updateErrorDialog != null && !updateErrorDialog.isShowing()){
						updateErrorDialog.show();
					} else {
						updateErrorDialog = JDialog.showDialog(MenuMember.this, app.getString(R.string.note), app.getString(R.string.no_resp), -1, app.getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					}
				}
			}
		}).executeOnExecutor(Executors.newSingleThreadExecutor());
	}
	
	/**
	 * Requires a non-empty address matching Android's EMAIL_ADDRESS pattern; otherwise shows a
	 * format-error dialog and returns false.
	 */
	private boolean isMailValid(String mail) {
		if(mail.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(mail).matches()){
			return true;
		} else {
			JDialog.showDialog(this, 
					null, 
					app.getString(R.string.rating_email_hint_error_format), 
					-1, 
					app.getString(R.string.iknow), 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}
			);
			return false;
		}
	}
	
	private void checkMailConfirmState() {
		// Verified needs both the confirmed flag and a non-empty mail; the verified button is
		// disabled so it cannot start another save.
		if(memberProfile.isMailConfirm() && memberProfile.getMail() != null && memberProfile.getMail().length() > 0){
			btnMailConfirm.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_valid_email, 0);
			btnMailConfirm.setText(app.getString(R.string.menu_setting_member_verified));
			btnMailConfirm.setTextColor(getResources().getColor(R.color.green));
			btnMailConfirm.setEnabled(false);
		} else {
			btnMailConfirm.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_invalid_email, 0);
			btnMailConfirm.setText(app.getString(R.string.menu_setting_member_unverified));
			btnMailConfirm.setTextColor(getResources().getColor(R.color.Dark_gray));
			btnMailConfirm.setEnabled(true);
		}
	}
	
	private void showTitlePicker() {
		// Builds a flat array alternating a title label and its click handler, with the loop
		// bounded by the shorter array; for three titles that gives six entries.
		ArrayList<Object> arrayList = new ArrayList<Object>(MemberProfile.TITLE_CODE.length + MemberProfile.TITLE_NAME.length);
		for(int i = 0; i < MemberProfile.TITLE_NAME.length && i < MemberProfile.TITLE_CODE.length; i++){
			arrayList.add(MemberProfile.TITLE_NAME[i]);
			final int index = i;
			arrayList.add(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dropTitle.setText(MemberProfile.TITLE_NAME[index]);
					// Stores the code at the same index as the shown name, so TITLE_NAME and
					// TITLE_CODE must stay aligned.
					memberProfile.setTitle(MemberProfile.TITLE_CODE[index]);
				}
			});
		}
		JDialog.showDialog(this, app.getString(R.string.menu_setting_member_nickname), null, Gravity.BOTTOM, arrayList.toArray());
	}
	
	private void showDatePicker() {
		// Parses the stored year and month; any parse failure falls back to the current year and
		// month formatted with the Taiwan locale.
		int year;
		int month;
		try{
			year = Integer.parseInt(memberProfile.getBirthYear());
			month = Integer.parseInt(memberProfile.getBirthMonth());
		} catch(Exception e) {
			Date date = new Date();
			year = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.TAIWAN).format(date));
			month = Integer.parseInt(new SimpleDateFormat("M", Locale.TAIWAN).format(date));
		}
		final MyDatePickerDialog myDatePickerDialog = new MyDatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, new MyDatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, so picking index 4 in 1988 shows "1988/5" and stores
				// year "1988", month "5".
				dropBirthday.setText(String.format(Locale.TAIWAN, "%d/%d", year, monthOfYear + 1));
				memberProfile.setBirthYear(String.valueOf(year));
				memberProfile.setBirthMonth(String.valueOf(monthOfYear + 1));
			}
		}, year, month, 0);
		myDatePickerDialog.myShow();
		Display display = getWindowManager().getDefaultDisplay();
		Window dialogWindow = myDatePickerDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Sets the dialog to 80% of display width, e.g. 864 px on a 1080 px screen.
		lp.width = (int) (display.getWidth() * 0.8);
		dialogWindow.setAttributes(lp);
		// hide the day column, only year and month are picked
		ViewGroup dp1 = (ViewGroup)myDatePickerDialog.getDatePicker().getChildAt(0);
		// Relies on the picker's internal view tree: the third child of the nested group is
		// treated as the day column, so a different spinner order would hide another column.
		ViewGroup dp2 = (ViewGroup)dp1.getChildAt(0);
		dp2.getChildAt(2).setVisibility(View.GONE);
	}
	
	private void getMailConfirm() {
		new GetEmail(app, new OnTaskCompleted<Boolean>() {
			@Override
			public void onTaskCompleted(Boolean result) {
				// Names are rewritten only when non-empty, so a blank value never clears the
				// fields, and only into empty fields, so typed text is kept.
				if(memberProfile.getFamilyName() != null && memberProfile.getFamilyName().length() > 0 && editFamilyName.getText().length() == 0){
					editFamilyName.setText(memberProfile.getFamilyName());
				}
				if(memberProfile.getName() != null && memberProfile.getName().length() > 0 && editName.getText().length() == 0){
					editName.setText(memberProfile.getName());
				}
				// Confirmed only when the server reports true and the email field still equals the
				// stored mail; a server true after the user has edited the address leaves it
				// unconfirmed.
				memberProfile.setMailConfirm(result && editMail.getText().toString().equals(app.getMemberProfile().getMail()));
				checkMailConfirmState();
			}
		}).executeOnExecutor(Executors.newSingleThreadExecutor());
	}
	
}
