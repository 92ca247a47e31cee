/*
 * Lets a logged-in user pick a business and one of its ride conditions, then request one to three
 * cars. setBusiness filters the configured businesses by the origin location, the server's busy
 * flags and an inhibit-area flag, can narrow them to a business or condition carried in recent
 * scheme data, then rebuilds the tabs and one flat condition list. Tab selection and list clicks
 * both end in selectCondition, which stores the choice in dispatchInfo and preferences and starts
 * a throttled busy check whose result runs setBusiness again. preDispatch runs a chain of checks
 * before doDispatch sends the request, and an idle countdown, restarted on every touch, closes the
 * page.
 */
package com.obtetec.gettaxi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.Signing.EditSigning;
import com.obtetec.gettaxi.adapter.ConditionAdapterForCallCar;
import com.obtetec.gettaxi.asynctask.ChkLatLngBusy;
import com.obtetec.gettaxi.asynctask.DoDispatch;
import com.obtetec.gettaxi.asynctask.GetDiscountRegion;
import com.obtetec.gettaxi.asynctask.GetEmail;
import com.obtetec.gettaxi.data.Business;
import com.obtetec.gettaxi.data.BusySwitch;
import com.obtetec.gettaxi.data.Condition;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.dispatch.PlaceActivity;
import com.obtetec.gettaxi.menu.MenuMember;
import com.obtetec.gettaxi.pay.PayDB;
import com.obtetec.gettaxi.pay.PayNewCreditCard;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.ws.StopMission;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.JDialog;
import com.obtetec.util.Triple;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * The fields app and dispatchInfo, and methods such as changePage and changeView, are not declared
 * here and so come from DispatchActivity or its parents.
 */
public class CallCarActivityForCallCar extends DispatchActivity {

	/**
	 * Only REQUEST_DISPATCH is tested in this class's onActivityResult; the other two codes are
	 * passed when starting the address and signing pages.
	 */
	private static final int REQUEST_DISPATCH = 0;
	private static final int REQUEST_ADDRESS = 7;
	private static final int REQUEST_SIGNING = 3;
	private ConditionAdapterForCallCar adapter;
	private MtaxiButton btnClose;
	private MtaxiButton btnHelp;
	private MtaxiButton btnMenu;
	private MtaxiButton btnPay;
	private MtaxiButton btnOther;
	private MtaxiButton btnCallCar;
	private MtaxiButton btnCallCarMultiple;
	private TabLayout tabBusiness;
	private ClickableRecyclerView listCondition;
	private CountDownTimer timerReturn;
	/**
	 * Set just before this class selects a tab itself, so the listener's next onTabSelected skips
	 * its own selectCondition call and the caller's chosen row is kept.
	 */
	private boolean isTabChange=false;
	/**
	 * Filled from GetDiscountRegion; when true, setBusiness drops every condition whose inhibit
	 * check is on.
	 */
	private boolean isInhibitArea=false;
	/**
	 * Busy flags from ChkLatLngBusy; a condition shown as "busy" appears only when its flag is in
	 * this list, and one shown as "notbusy" only when it is absent.
	 */
	private ArrayList<String> busyBusiness = new ArrayList<String>();
	/**
	 * Set when the user picks "later" on the soon-to-expire card warning, so later preDispatch
	 * calls skip that warning while this activity lives.
	 */
	private boolean checkCardSoonExpired;
	/**
	 * Epoch milliseconds of the last successful busy fetch; it starts at zero, so the first
	 * doCheckBusy always calls the server.
	 */
	private long lastTimeGetBusyBusiness;
	/**
	 * Compared with the stored "last_no_car" time, so the edit-destination prompt appears at most
	 * once for each no-car event.
	 */
	private long lastTimeShowEditDestAlert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login the method returns before the layout is set, so the view lookup,
		// listeners and init are all skipped.
		if(!app.isLoginSuccess())return;
		
		setContentView(R.layout.activity_call_car_for_callcar);
		
		// Order matters: setListener and init both use the views found here, and init creates the
		// adapter before setBusiness fills it.
		findView();
		setListener();
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A dispatch result of code 2 shows the busy-switch dialog and asks for fresh busy flags,
		// which can refilter the conditions on screen.
		if (requestCode == REQUEST_DISPATCH && resultCode == 2) {
			showBusySwitchDialog();
			doCheckBusy();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onStop, so the idle countdown runs only while the page is visible.
		startCallcarTimer();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopCallcarTimer();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Cancelling then starting again resets the countdown to its full length, so the page
		// closes only after a whole timeout with no touch.
		stopCallcarTimer();
		startCallcarTimer();
		return super.dispatchTouchEvent(ev);
	}

	private void findView(){

		btnClose = (MtaxiButton)findViewById(R.id.btn_close);
		btnHelp = (MtaxiButton)findViewById(R.id.btn_help);
		btnMenu = (MtaxiButton)findViewById(R.id.btn_personal);
		btnPay = (MtaxiButton)findViewById(R.id.btn_pay);
		btnOther = (MtaxiButton)findViewById(R.id.btn_other);
		btnCallCar = (MtaxiButton)findViewById(R.id.btn_call_car);
		btnCallCarMultiple = (MtaxiButton)findViewById(R.id.btn_call_car_multiple);
		tabBusiness = (TabLayout)findViewById(R.id.tab_business);
		listCondition = (ClickableRecyclerView)findViewById(R.id.list_condition);
	}
	
	private void setListener(){
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePage(Page.PAGE_MENU,null,null);
			}
		});
		btnCallCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cars already in the work list plus the one requested must not exceed getMaxCar;
				// with a max of 3 and 2 active, 2 + 1 = 3 is allowed, while asking for two more in
				// the multiple dialog gives 4 > 3 and shows the limit and current count instead.
				if (app.getWorkList().size()+1>app.getDispatchSettings().getMaxCar()) {
					JDialog.showDialog(CallCarActivityForCallCar.this,
							null,
							String.format("最多能叫 %d 台車，您已經叫 %d 台車", app.getDispatchSettings().getMaxCar(), app.getWorkList().size()),
							-1,
							app.getString(R.string.ok),
							(DialogInterface.OnClickListener) (di, which) -> {
							});
				}else{
					preDispatch(1);
				}
			}
		});
		btnCallCarMultiple.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each count button dismisses this dialog only after preDispatch starts; when the
				// limit message appears the dialog stays open, so the user can pick a smaller
				// count.
				final Dialog dialog = new Dialog(CallCarActivityForCallCar.this);
				dialog.setContentView(R.layout.dialog_call_car_multiple_for_call_car);
				MtaxiButton btnClose = (MtaxiButton)dialog.findViewById(R.id.btn_close);
				MtaxiButton btnCallCar2 = (MtaxiButton)dialog.findViewById(R.id.btn_call_car_2);
				MtaxiButton btnCallCar3 = (MtaxiButton)dialog.findViewById(R.id.btn_call_car_3);
				btnClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				btnCallCar2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (app.getWorkList().size()+2>app.getDispatchSettings().getMaxCar()) {
							JDialog.showDialog(CallCarActivityForCallCar.this,
									null,
									String.format("最多能叫 %d 台車，您已經叫 %d 台車", app.getDispatchSettings().getMaxCar(), app.getWorkList().size()),
									-1,
									app.getString(R.string.ok),
									(DialogInterface.OnClickListener) (di, which) -> {
									});
						}else{
							preDispatch(2);
							dialog.dismiss();
						}
					}
				});
				btnCallCar3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (app.getWorkList().size()+3>app.getDispatchSettings().getMaxCar()) {
							JDialog.showDialog(CallCarActivityForCallCar.this,
									null,
									String.format("最多能叫 %d 台車，您已經叫 %d 台車", app.getDispatchSettings().getMaxCar(), app.getWorkList().size()),
									-1,
									app.getString(R.string.ok),
									(DialogInterface.OnClickListener) (di, which) -> {
									});
						}else{
							preDispatch(3);
							dialog.dismiss();
						}
					}
				});
				dialog.show();
			}
		});
		tabBusiness.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// A tab selected by code has its selection handled by the caller, so the flag is
				// used up here and nothing else runs.
				if(isTabChange){
					isTabChange = false;
					return;
				}
				
				// The tag is the flat list index of the business's first condition, so picking a
				// tab by hand selects that first condition and scrolls to it.
				int index = (Integer)tab.getTag();
				selectCondition(index,true);
			}
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				// Selecting a tab that is already selected fires this callback, not onTabSelected,
				// so the flag is cleared here too; left set, it would swallow the next real tab
				// pick.
				if(isTabChange){
					isTabChange = false;
				}
			}
		});
		listCondition.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
			@Override
			public void onClick(View view, int position, int id) {
				// Tabs are built one per business in list order, so the row's business index (the
				// Triple's second value) is also its tab index; the row is selected without
				// scrolling because the user just tapped it.
				isTabChange = true;
				tabBusiness.getTabAt(adapter.getItem(position).getSecond()).select();
				selectCondition(position,false);
			}
		});
	}
	
	private void init(){
		btnPay.setVisibility(View.GONE);
		btnOther.setVisibility(View.GONE);
		btnHelp.setVisibility(View.GONE);

		adapter = new ConditionAdapterForCallCar(this);
		listCondition.setAdapter(adapter);


		// The first build runs with isInhibitArea false; if GetDiscountRegion later reports true,
		// setBusiness runs again and removes inhibit-checked conditions. A null or false result
		// leaves the list as built.
		setBusiness();
		// 判斷有無禁止叫車區域
		new GetDiscountRegion(app, new OnTaskCompleted<Boolean>() {
			@Override
			public void onTaskCompleted(Boolean result) {
				if (result != null) {
					isInhibitArea = result;
					if(isInhibitArea)setBusiness();
				}
			}
		}).executeOnExecutor(Executors.newSingleThreadExecutor(),dispatchInfo.getOrigin().getLocation());

		// An entry intent carrying "search_fail" opens the busy-switch dialog straight away.
		if (getIntent().getBooleanExtra("search_fail", false)) {
			showBusySwitchDialog();
		}
	}
	
	/**
	 * Rebuilds dispatchInfo's business list from the settings, drops businesses and conditions
	 * that do not apply at the origin, then rebuilds the tabs and the condition list.
	 */
	private void setBusiness(){
		ArrayList<Business> newBusinessList=new ArrayList<Business>(app.getDispatchSettings().getBusiness().size());
		for(Business i:app.getDispatchSettings().getBusiness()){
			// A GPS-bound business whose range does not hold the origin is skipped with all of its
			// conditions.
			if(i.isGps()&&!i.getRange().isInArea(dispatchInfo.getOrigin().getLocation()))continue;
			
			Business b = new Business(i);
			ArrayList<Condition> cList = b.getCondition();
			Iterator<Condition> iterator = cList.iterator();
			while(iterator.hasNext()){
				Condition condition = iterator.next();
				// Conditions are filtered in order: out-of-range GPS conditions, busy-only ones
				// while not busy, not-busy-only ones while busy, and finally inhibit-checked ones
				// inside an inhibit area.
				if(condition.isGps()&&!condition.getRange().isInArea(dispatchInfo.getOrigin().getLocation())){
					iterator.remove();
					continue;
				}
				if(condition.getShow().equals("busy")&&!busyBusiness.contains(condition.getBusyFlag())){
					iterator.remove();
					continue;
				}
				if(condition.getShow().equals("notbusy")&&busyBusiness.contains(condition.getBusyFlag())){
					iterator.remove();
					continue;
				}
				// 判斷有無禁止叫車
				if (isInhibitArea) {
					if (condition.isInhibitCheck()) {
						iterator.remove();
					}
				}
			}
			// A business left with no conditions gets no tab.
			if(cList.size()>0)newBusinessList.add(b);
		}
		
		
		// Scheme data is used only while its "time" is at most 10 minutes (600000 ms) old; data
		// saved 11 minutes ago is ignored.
		if (app.getSchemeData() != null) {
			if (System.currentTimeMillis() - app.getSchemeData().getLong("time", 0) > 10 * 60 * 1000) {

			} else {
				Bundle b = app.getSchemeData();
				String business = b.getString("business_only", "");
				String condition = b.getString("condition_only", "");
				// When "business_only" matches a bfleetId, the list shrinks to that business; when
				// "condition_only" also matches one of its codes, it shrinks further to that
				// single condition. A business code with no match leaves the list as it was.
				if (business.length() > 0) {
					for (Business i: newBusinessList) {
						boolean clear=false;
						if (i.getBfleetId().equals(business)) {
							if (condition.length() > 0) {
								for (Condition j: i.getCondition()) {
									if (j.getCode().equals(condition)) {
										clear=true;
										newBusinessList=new ArrayList<Business>(1);
										Business k=Business.copyWithoutCondition(i);
										k.getCondition().add(j);
										newBusinessList.add(k);
										break;
									}
								}
							}
							// The condition code was empty or matched nothing, so the whole
							// business is kept.
							if(!clear){
								newBusinessList=new ArrayList<Business>(1);
								newBusinessList.add(i);
							}
							break;
						}
					}
				}
			}
		}
		
		// A placeholder Business keeps dispatchInfo from holding an empty list, which the tab and
		// selection code would index into.
		if(newBusinessList.size()==0){
			newBusinessList.add(new Business());
		}
		
		// dispatchInfo must hold the new list before the tabs and rows are built from it.
		dispatchInfo.setBusiness(newBusinessList);
		setBusinessTab();
		setCondition();
	}
	
	/**
	 * Each tab's tag is the running total of conditions before it; businesses with 3, 2 and 4
	 * conditions get tags 0, 3 and 5. Tabs are added unselected, and setCondition makes the
	 * selection.
	 */
	private void setBusinessTab(){
		tabBusiness.removeAllTabs();

		int i=0;
		for(int bi=0;bi<dispatchInfo.getBusiness().size();bi++){
			Business business = dispatchInfo.getBusiness().get(bi);
			tabBusiness.addTab(tabBusiness.newTab().setText(business.getTitle()).setTag(i),false);
			i+=business.getCondition().size();
		}
	}
	
	/**
	 * Starts from the saved "last_business"; a "business" key in the scheme data, or else in the
	 * intent extras, overrides it when it matches a tab, and the key is removed so it applies
	 * once.
	 */
	private void setDefaultBusiness(){
		int index = 0;
		String business = getSharedPreferences("BusSetting",MODE_PRIVATE).getString("last_business","");
		index = dispatchInfo.findBusinessIndex(business);
		index = index>=0 && index<dispatchInfo.getBusiness().size()?index:0;

		Bundle b = app.getSchemeData();
		if(b==null)b = getIntent().getExtras();
		if(b!=null){
			business = b.getString("business");
			if(business!=null){
				int i = dispatchInfo.findBusinessIndex(business);
				b.remove("business");
				index = i>=0 && i<dispatchInfo.getBusiness().size()?i:index;
			}
		}

		tabBusiness.getTabAt(index).select();
	}
	
	/**
	 * Restores the saved business and the condition code saved under that business's bfleetId, and
	 * maps the pair onto the flat list. With condition counts 3 and 2 and a saved pair of business
	 * 1, condition 1, the row index is 3 + 1 = 4.
	 */
	private void setCondition(){
		SharedPreferences sp = getSharedPreferences("BusSetting",MODE_PRIVATE);
		String bf = sp.getString("last_business","");
		int bIndex = dispatchInfo.findBusinessIndex(bf);
		int cIndex = 0;
		if(bIndex>=0){
			String cf = sp.getString(bf,"");
			cIndex = dispatchInfo.findConditionIndex(dispatchInfo.getBusiness(bIndex),cf);
		}else{
			bIndex = 0;
		}


		int total = 0;
		for(Business i:dispatchInfo.getBusiness()){
			total += i.getCondition().size();
		}
		ArrayList<Triple<Condition, Integer,Integer>> list = new ArrayList<>(total);


		int index=0;
		for(int bi=0;bi<dispatchInfo.getBusiness().size();bi++){
			Business i=dispatchInfo.getBusiness().get(bi);
			for(int ci=0;ci<i.getCondition().size();ci++){
				// When no row matches the saved pair, index stays 0.
				if(bi==bIndex&&ci==cIndex){
					index = list.size();
				}
				
				Condition condition = i.getCondition(ci);
				list.add(new Triple<>(condition,bi,ci));
			}
		}
		
		adapter.setList(list);
		// Selecting the tab can fire onTabSelected, which selects that tab's first row; the
		// explicit selectCondition after it sets the final row.
		tabBusiness.getTabAt(bIndex).select();
		selectCondition(index,true);
	}

	/**
	 * Each adapter item is a Triple of the condition, its business index and its condition index,
	 * which are copied into dispatchInfo.
	 */
	private void selectCondition(Integer pos,boolean isScroll){
		adapter.setSelected(pos);
		dispatchInfo.setBusinessIndex(adapter.getItem(pos).getSecond());
		dispatchInfo.setConditionIndex(adapter.getItem(pos).getThird());
		
		// Saves the last business and, under that business's bfleetId, its last condition code;
		// setCondition reads both back.
		getSharedPreferences("BusSetting",MODE_PRIVATE)
		.edit()
		.putString("last_business",dispatchInfo.getSelectedBusiness().getBfleetId())
		.putString(dispatchInfo.getSelectedBusiness().getBfleetId(),dispatchInfo.getSelectedCondition().getCode())
		.apply();

		// Only tab and setup paths scroll; a list click passes false.
		if(isScroll)listCondition.scrollToPosition(pos==null?0:pos);
		
		doCheckBusy();
	}

	private void doCheckBusy(){
		// Calls the server at most once every 120000 ms (two minutes). Only a non-null result
		// updates the timestamp, so a failed call is retried on the next selection. The
		// setBusiness it triggers reaches selectCondition again, but the new timestamp stops a
		// second call.
		if(System.currentTimeMillis()-lastTimeGetBusyBusiness>120000){//呼叫 API
			new ChkLatLngBusy(app, new OnTaskCompleted<ArrayList<String>>() {

				@Override
				public void onTaskCompleted(ArrayList<String> result) {
					if(result != null){
						busyBusiness = result;
						lastTimeGetBusyBusiness = System.currentTimeMillis();
						setBusiness();
					}
				}
			}).executeOnExecutor(Executors.newSingleThreadExecutor(),dispatchInfo.getOrigin().getLocation());
		}
	}
	
	private void startCallcarTimer(){
		if(timerReturn == null){
			// The configured timeout is in seconds, so it is multiplied by 1000; the one-second
			// tick does nothing. The timer is created once and start restarts it from its full
			// length.
			timerReturn = new CountDownTimer(app.getDispatchSettings().getCallCarInfo().getTimeout()*1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					finish();
				}
			};
		}
		timerReturn.start();
	}
	
	private void stopCallcarTimer(){
		if(timerReturn != null) {
			timerReturn.cancel();
		}
	}

	/**
	 * Runs checks in order and stops at the first that fails, showing a message or another page;
	 * only when all pass does it reach doDispatch. Some dialogs run preDispatch again with the
	 * same count once the user has resolved the issue.
	 */
	private void preDispatch(int count){
		// A "noRegister" call button, or a guest member, goes to the login prompt instead of
		// dispatching.
		if("noRegister".equals(dispatchInfo.getSelectedCondition().getCallCarButton())||app.getMemberProfile().isGuest()){
			UiHelper.loginLaterAct(this,false);
		}else if("noShow".equals(dispatchInfo.getSelectedCondition().getCallCarButton())){
			JDialog.showDialog(
					this, 
					null, 
					dispatchInfo.getSelectedCondition().getNoCarMsg(), 
					-1, 
					app.getString(R.string.iknow),
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}else{
			if(app.getMemberProfile().isGuest()){
				UiHelper.loginLaterAct(this,false);
			}else{
				// Conditions that need a confirmed email check it with GetEmail; a true result
				// runs the whole chain again, and any other result offers the member menu.
				if(dispatchInfo.getSelectedCondition().isMailCheck()&&!app.getMemberProfile().isMailConfirm()){
					JDialog.showLoading(this);
					new GetEmail(app,new OnTaskCompleted<Boolean>() {

						@Override
						public void onTaskCompleted(Boolean result) {
							if(result != null && result){
								preDispatch(count);
							}else{
								JDialog.showDialog(
										CallCarActivityForCallCar.this, 
										null, 
										app.getString(R.string.call_car_email_check_msg), 
										-1, 
										app.getString(R.string.ok), 
										new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Intent intent=new Intent(CallCarActivityForCallCar.this, MenuMember.class);
												startActivity(intent);
											}
										});
							}
							JDialog.cancelLoading();
						}
					}).executeOnExecutor(Executors.newSingleThreadExecutor());
				}else{
					// Pre-fare conditions need a second point (a destination) and an already
					// computed pre-fare; either one missing shows the same destination message.
					if(dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPoint().size()<2){
						JDialog.showDialog(
								CallCarActivityForCallCar.this, 
								null, 
								app.getString(R.string.call_car_no_destination),
								-1,
								app.getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
					}else if(dispatchInfo.getSelectedCondition().isPreFare() && dispatchInfo.getPreFare()==null){
						JDialog.showDialog(
								CallCarActivityForCallCar.this, 
								null, 
								app.getString(R.string.call_car_no_destination),
								-1,
								app.getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
					}else if(dispatchInfo.getSelectedPayMethod().getPayUi() == 1 && dispatchInfo.getCreditCard()==null){
						JDialog.showMessage(this, app.getString(R.string.note), app.getString(R.string.call_car_credit_card_not_selected));
					}else if(dispatchInfo.getSelectedPayMethod().getPayUi() == 1 && dispatchInfo.getCreditCard()!=null&&dispatchInfo.getCreditCard().isExpired()>0){
						JDialog.showDialog(
								this,
								app.getString(R.string.note),
								app.getString(R.string.call_car_card_expired),
								-1,
								app.getString(R.string.call_car_card_date_change),
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										PayDB db = new PayDB(CallCarActivityForCallCar.this);
										db.open();
										db.deleteCreditCardWhere(dispatchInfo.getCreditCard().getId());
										db.close();
										dispatchInfo.setCreditCard(null);
										Intent intent2=new Intent(CallCarActivityForCallCar.this,PayNewCreditCard.class);
										startActivity(intent2);
									}
								});
					}else if(dispatchInfo.getSelectedPayMethod().getPayUi() == 1 && dispatchInfo.getCreditCard()!=null&&dispatchInfo.getCreditCard().isExpired()==0 && !checkCardSoonExpired){
						JDialog.showDialog(
								this,
								app.getString(R.string.note),
								app.getString(R.string.call_car_card_will_expired),
								-1,
								app.getString(R.string.later),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										checkCardSoonExpired = true;
										preDispatch(count);
									}
								},
								app.getString(R.string.call_car_card_date_change),
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										PayDB db = new PayDB(CallCarActivityForCallCar.this);
										db.open();
										db.deleteCreditCardWhere(dispatchInfo.getCreditCard().getId());
										db.close();
										dispatchInfo.setCreditCard(null);
										Intent intent2=new Intent(CallCarActivityForCallCar.this,PayNewCreditCard.class);
										startActivity(intent2);
									}
								});
					}else if(dispatchInfo.getSelectedPayMethod().getPayUi() == 4 && dispatchInfo.getSigning()==null){
						JDialog.showMessage(
								CallCarActivityForCallCar.this, 
								app.getString(R.string.note), 
								app.getString(R.string.esigning_not_selected));
					}else if(dispatchInfo.getSelectedPayMethod().getPayUi() == 4 && !dispatchInfo.getSigning().isRideTime()){
						JDialog.showDialog(
								CallCarActivityForCallCar.this, 
								app.getString(R.string.note), 
								dispatchInfo.getSigning().getRideTimeMsg(),
								-1,
								app.getString(R.string.ok));
					}else if(dispatchInfo.getSelectedPayMethod().getPayUi() == 4 && dispatchInfo.getSigning().getMode().equals("3") && dispatchInfo.getCreditCard()==null){
						showCreditSigningNoCreditCardDialog();
					}else if(dispatchInfo.getPoint().size()<2 && System.currentTimeMillis()-60*3*1000<getSharedPreferences("PickTeam", MODE_PRIVATE).getLong("last_no_car", 0) &&
							lastTimeShowEditDestAlert<getSharedPreferences("PickTeam", MODE_PRIVATE).getLong("last_no_car", 0)){
						showEditDestDialog();
					}else if(busyBusiness.contains(dispatchInfo.getSelectedCondition().getBusyFlag()) 
							&& dispatchInfo.getSelectedCondition().getStopCallCar()==1
							&& app.getDispatchSettings().getBusySwitch().get(dispatchInfo.getSelectedCondition().getBusyJump())!=null){
						showBusySwitchDialog();
					}else if(dispatchInfo.getNoshowStopTime()>System.currentTimeMillis()){
						JDialog.showDialog(
								CallCarActivityForCallCar.this, 
								null, 
								String.format("%s %s",app.getDispatchSettings().getNoshowStopMsg(),
										(new SimpleDateFormat("yyyy年M月d日HH時mm分",Locale.TAIWAN)).format(new Date(dispatchInfo.getNoshowStopTime()))),
								-1,
								app.getString(R.string.iknow));
					}else if(dispatchInfo.getCancelStopTime()>System.currentTimeMillis()){
						JDialog.showDialog(
								CallCarActivityForCallCar.this, 
								null, 
								String.format("%s %s",app.getDispatchSettings().getCancelStopMsg(),
										(new SimpleDateFormat("yyyy年M月d日HH時mm分",Locale.TAIWAN)).format(new Date(dispatchInfo.getCancelStopTime()))),
								-1,
								app.getString(R.string.iknow));
					}else if(dispatchInfo.getLatecancelStopTime()>System.currentTimeMillis()){
						JDialog.showDialog(
								CallCarActivityForCallCar.this, 
								null, 
								String.format("%s %s",app.getDispatchSettings().getLatecancelStopMsg(),
										(new SimpleDateFormat("yyyy年M月d日HH時mm分",Locale.TAIWAN)).format(new Date(dispatchInfo.getLatecancelStopTime()))),
								-1,
								app.getString(R.string.iknow));
					}else if(dispatchInfo.getStopMissions()!=null){
						String df = dispatchInfo.getSelectedCondition().getDynamicFlag();
						StopMission sm = dispatchInfo.getStopMissions(df);
						if(sm != null){
							try {
								String date = sm.getStartTime();
								String msg = sm.getMsg();
								
								if(!UiHelper.compareToDate(sm.getStartTime())){
									final String afterkey = sm.getAfterkey();
									JDialog.showDialog(
											this,
											app.getString(R.string.note),
											date+msg,
											afterkey,
											null,
											new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											},
											false,
											null,
											-1);
								}else{
									String beforekey = sm.getBeforekey();
									JDialog.showDialog(
											this,
											app.getString(R.string.note),
											date+msg,
											beforekey,
											null,
											new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													doDispatch(count);
												}
											},
											false,
											null,
											-1);
								}
								return;
							} catch (Exception e) {
								CrashUtil.logException(e);
							}
						}
						
						doDispatch(count);
					}else{
						doDispatch(count);
					}
				}
			}
		}
	}
	
	/**
	 * The idle timer is stopped so the page does not close while the request runs; the result
	 * handler restarts it on failure.
	 */
	private void doDispatch(int count){
		stopCallcarTimer();
		JDialog.showLoading(this);
		new DoDispatch(app,doDispatchHandler,count).executeOnExecutor(Executors.newSingleThreadExecutor(), dispatchInfo);

		// The snapshot is saved as soon as the request starts, before any result arrives.
		getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putString("last_dispatch_info",dispatchInfo.toString()).apply();
	}

	/**
	 * Success needs a non-empty work list and then changes the view; a failure with a message
	 * shows that message, and any other outcome shows the generic failure text. Loading is
	 * cancelled in all three cases.
	 */
	private final OnTaskCompleted<DoDispatch.Result> doDispatchHandler=new OnTaskCompleted<DoDispatch.Result>(){
		@Override
		public void onTaskCompleted(DoDispatch.Result result) {
			if(result!=null&&result.isSuccess()&&result.getWorkList()!=null&&result.getWorkList().size()>0){
				changeView();
			}else if( result != null && !result.isSuccess() && result.getMsg().length()>0 ) {
				JDialog.showDialog(
						CallCarActivityForCallCar.this,
						app.getString(R.string.note),
						result.getMsg(),
						-1,
						app.getString(R.string.iknow),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				startCallcarTimer();
			}else{
				JDialog.showDialog(
						CallCarActivityForCallCar.this, 
						app.getString(R.string.note), 
						app.getString(R.string.call_car_dispatch_api_fail), 
						-1, 
						app.getString(R.string.iknow),
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				startCallcarTimer();
			}

			JDialog.cancelLoading();
		}
	};

	/**
	 * The second button opens the signing editor with the current signing, nego and carpool mode
	 * 0, under REQUEST_SIGNING.
	 */
	private void showCreditSigningNoCreditCardDialog(){
		JDialog.showDialog(
				CallCarActivityForCallCar.this,
				app.getString(R.string.note),
				app.getString(R.string.esigning_creditpay_not_selected),
				-1,
				app.getString(R.string.iknow),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				},
				app.getString(R.string.esigning_creditpay_selected_title),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(CallCarActivityForCallCar.this, EditSigning.class);
						Bundle b = new Bundle();
						b.putSerializable("signing", dispatchInfo.getSigning());
						b.putSerializable("nego", dispatchInfo.getNego());
						b.putInt("carpool_mode", 0);
						intent.putExtras(b);
						startActivityForResult(intent,REQUEST_SIGNING);
					}
				});
	}

	private void showEditDestDialog() {
		// Set before showing, so preDispatch's time check suppresses this prompt for the same
		// no-car event.
		lastTimeShowEditDestAlert = System.currentTimeMillis();
		JDialog.showDialog(this, 
				app.getString(R.string.note), 
				app.getString(R.string.call_car_edit_destination_msg), 
				app.getString(R.string.iknow), 
				app.getString(R.string.to_edit), 
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, 
				true, 
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Appends an empty slot after the last point as the new destination, then
						// opens the place page with target 1.
						dispatchInfo.getPoint().add(dispatchInfo.getPoint().size(),null);
						Intent intent=new Intent(CallCarActivityForCallCar.this, PlaceActivity.class);
						Bundle b=new Bundle();
						b.putSerializable("point", dispatchInfo.getPoint());
						b.putInt("target", 1);
						b.putSerializable("disp_msg", dispatchInfo.getDriverText());
						intent.putExtras(b);
						startActivityForResult(intent, REQUEST_ADDRESS);
					}
				}, 
				-1);
	}

	@Override
	protected void onFocusWorkSearchFail() {
		// Intentionally does nothing on this page.
	}

	/**
	 * Looks up the BusySwitch by the selected condition's busyJump key; with none configured, the
	 * condition's no-car message is shown instead.
	 */
	private void showBusySwitchDialog(){
		final BusySwitch busySwitch = app.getDispatchSettings().getBusySwitch().get(dispatchInfo.getSelectedCondition().getBusyJump());
		if(busySwitch!=null){
			try {
				JDialog.showDialog(
						this, 
						app.getString(R.string.note), 
						busySwitch.getMessage(), 
						app.getString(R.string.iknow), 
						app.getString(R.string.call_car_busy_switch_switch), 
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, 
						true, 
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								String message = "";
								try {
									// The switch target is resolved as a business, then a
									// condition in it, then a pay method; an index out of range at
									// either of the first two steps ends in a failure message.
									int bi = dispatchInfo.findBusinessIndex(busySwitch.getSwitchBusiness());
									if(bi>=0&&bi<dispatchInfo.getBusiness().size()){
										Business b = dispatchInfo.getBusiness(bi);
										int ci = dispatchInfo.findConditionIndex(b, busySwitch.getSwitchCondition());
										if(ci>=0&&ci<dispatchInfo.getBusiness(bi).getCondition().size()){
											Condition condition = b.getCondition(ci);
											// The pay method falls back in order: the switch's own
											// method, then the pay UI saved under
											// "<bfleetId>_<conditionCode>", then index 0.
											int pi = dispatchInfo.findPaymethodIndex(condition, busySwitch.getSwitchPaymethod());
											if(pi<0||pi>=condition.getPayMethod().size()){
												pi = dispatchInfo.findPaymethodIndex(condition, getSharedPreferences("BusSetting",MODE_PRIVATE).getInt(String.format("%s_%s", b.getBfleetId(),condition.getCode()), -1));
											}
											pi = pi>=0&&pi<condition.getPayMethod().size()?pi:0;
											
											dispatchInfo.setBusinessIndex(bi);
											dispatchInfo.setConditionIndex(ci);
											dispatchInfo.setPayMethodIndex(pi);
											
											// The flag stops the tab listener from choosing the
											// tab's first row; the row is the tab's tag plus the
											// condition index, so tag 3 and condition 1 select row
											// 4.
											isTabChange = true;
											tabBusiness.getTabAt(bi).select();
											selectCondition((Integer)tabBusiness.getTabAt(bi).getTag()+ci,true);
											
											return;
										}else{
											// Test users also see the target business and
											// condition codes in the failure message.
											message = app.getString(R.string.call_car_switch_condition_fail)+(app.getMemberProfile().isTestUser()?busySwitch.getSwitchBusiness()+" > "+busySwitch.getSwitchCondition():"");
										}
									}else{
										message = app.getString(R.string.call_car_switch_business_fail)+(app.getMemberProfile().isTestUser()?busySwitch.getSwitchBusiness():"");
									}
									JDialog.showDialog(
											CallCarActivityForCallCar.this, 
											app.getString(R.string.note), 
											message, 
											-1, 
											new Object[] {
												app.getString(R.string.iknow),
												new DialogInterface.OnClickListener(){

													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();														
													}
												}
											});
								} catch (Exception e) {
									// Any exception while resolving the switch shows the switch's
									// own failure message.
									JDialog.showDialog(
											CallCarActivityForCallCar.this, 
											app.getString(R.string.note), 
											busySwitch.getFailMessage(), 
											app.getString(R.string.iknow), 
											null, 
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											}, 
											false, 
											null,
											-1);
								}
							}
						},-1);
			} catch (Exception e) {
			}
		}else{
			JDialog.showDialog(
					CallCarActivityForCallCar.this, 
					app.getString(R.string.note), 
					dispatchInfo.getSelectedCondition().getNoCarMsg(), 
					-1, 
					new Object[] {
						app.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						} 
					});
		}
	}
}
