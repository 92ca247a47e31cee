package com.obtetec.gettaxi.callcar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.DispatchActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.adapter.ViewPagerAdapter;
import com.obtetec.gettaxi.asynctask.ChkLatLngBusy;
import com.obtetec.gettaxi.asynctask.DoDispatch;
import com.obtetec.gettaxi.asynctask.GetCouponV6;
import com.obtetec.gettaxi.asynctask.GetEstimateFare;
import com.obtetec.gettaxi.asynctask.GetPreFare;
import com.obtetec.gettaxi.asynctask.StopMissionGet;
import com.obtetec.gettaxi.bean.DirectionBean;
import com.obtetec.gettaxi.bean.GpsRangeBean;
import com.obtetec.gettaxi.bean.Offset;
import com.obtetec.gettaxi.bean.PayCouponBean;
import com.obtetec.gettaxi.bean.PaySigningBean;
import com.obtetec.gettaxi.bean.PrePayBalanceP2;
import com.obtetec.gettaxi.bean.Welfare;
import com.obtetec.gettaxi.data.ActivityInfo;
import com.obtetec.gettaxi.data.CustomInfo;
import com.obtetec.gettaxi.data.MPointBalance;
import com.obtetec.gettaxi.data.PreFare;
import com.obtetec.gettaxi.dispatch.DispatchDialog;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.ws.StopMission;
import com.obtetec.util.FixViewPager;
import com.obtetec.util.MapWrapperLayout;
import com.obtetec.util.OnInfoWindowItemTouchListener;
import com.obtetec.util.StrikeThroughSpanTextView;
import com.obtetec.util.Triple;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * As an OnCameraIdleListener, this class is called back once the map camera stops moving.
 */
public class CallCarActivity extends DispatchActivity implements GoogleMap.OnCameraIdleListener{
	
	/**
	 * Static, so this balance is shared by every instance of this screen in the process and
	 * outlives a recreated activity.
	 */
	public static MPointBalance mPointBalance = new MPointBalance();		
	public PrePayBalanceP2 prePayBalanceP2;
	public PrePayBalanceP2 discountBalanceP2;
	/**
	 * Static timestamps survive recreation of this activity. A new instance therefore sees the
	 * last fetch time of an earlier one. They start at 0 when the class loads.
	 */
	public static long lastTimeGetDiscountBalance = 0;
	public static long lastTimeGetMPointBalance = 0;
	public ProgressDialog stopLoading;
	public static final int DISPATCH_TIME_OUT = 250000;

	
	/**
	 * These codes share one namespace with the codes further down, from 1 to 7. A new code must
	 * not reuse any value from 1 to 7 or from 9 to 18.
	 */
	public static final int REQUEST_MPOINT = 9;
	private static final int REQUEST_PAY = 10;
	private static final int NEWEZPAY = 11;
	public static final int REQUEST_DISCOUNT = 12;
	private static final int REQUEST_CALL_CAR_AGENT = 13;
	public static final int REQUEST_REIMBURSE = 14;
	private static final int REQUEST_ICASHPAY = 15;
	private static final int REQUEST_OFFSET = 16;
	private static final int REQUEST_BOOKING = 17;
	private static final int REQUEST_NEW_CREDIT_CARD = 18;
	
	private HashMap<String, Triple<PreFare, Long, String>> fixFarehashMap;
	
	private DispatchDialog dispatchDialog;
	private DirectionBean normalDirection;
	private DirectionBean prefareDirection;

	private View strokeCoupon;
	private Dialog needCardPayDialog, dialog, bindingAlert;
	private Runnable dispatchTimeOutRunnable;
	private Handler dispatchTimeOutHandler;
	private CountDownTimer callcarTimer;
	private StopMissionGet getStopMission;
	private ChkLatLngBusy mChklatLngBusy;
	private Dialog disalbeFixFareAlert;
	private String textDestination, busyCouponFlag;
	private LinearLayout layoutAddress, layoutDiscount, layoutDiscountPending, layoutBooking, btnOrigin, btnDest,
			btnCoupon, viewTip, btnSigning, btnDestHint, viewSigning, viewEstimate;
	private int tipIndex;
	private SharedPreferences bankSetting, businessSetting, pickTeamSetting;
	private MtaxiButton btnBack, btnTip, btnCallTaxi, btnRetarget, btnOpenCoupon, btnPayMethod, btnDriverMessage,
			btnMoreBusiness, btnPersonal, btnOther, btnPay, btnCallCarAgent, btnOffset;
	private TextView textTip, textAddress, textDestAddr,  textDistance, textDuration, titleSigning, textSigning,
			textArriveTime, textDestHint, textEstimate, textOriginAddr;
	private StrikeThroughSpanTextView textEstimateFare;
	private TextView textDiscountBalance, textDiscountPendingBalance, textCouponBalance, textCoupon, textDiscountTitle, textCouponEditDestination;
	private FixViewPager viewPager;
	private View strokeSigning, strokeCouponBalance;
	private TabLayout tabBusiness;
	private MapWrapperLayout mapWrapperLayout;
	private SupportMapFragment mapFragment;
	private GoogleMap mapView;
	private ActivityInfo activityInfo;
	private CheckBox cbBonus;
	public static final int REQUEST_SIGNING = 3;
	/**
	 * Request codes must stay distinct so each returned result can be told apart. 1 to 7 are taken
	 * here and 9 to 18 above, so 8 is the only free value below 19.
	 */
	private static final int REQUEST_PAYMETHOD = 2, REQUEST_CONDITION = 4, REQUEST_ADDRESS = 7,
							REQUEST_BUSINESS = 1;
	private static final int REQUEST_COUPON = 5, REQUEST_DRIVER_MESSAGE = 6;
	private OnInfoWindowItemTouchListener infoWindowListener, infoWindowBookingListener;

	private ViewPagerAdapter viewPagerAdapter;
	private Marker markerOrigin;
	private CameraUpdate cameraUpdate;
	private GpsRangeBean selectRegion;
	private ImageView imgAutoCoupon;
	private boolean isfromHomePage;
	
	/**
	 * These are boxed Booleans, so they start as null rather than false. Testing one in a
	 * condition before it is assigned throws a NullPointerException on unboxing.
	 */
	private Boolean isInhibitArea, isShowStopMissionAlert, isShowNoCarAlert, isMpointPurseHint,
				isShowWelfareCallCarMsg;
	private ArrayList<String> busyBusiness;
	private String arriveTime;
	private boolean isDestLock,isNeedNego, isOriginLock;
	
	/**
	 * A LinkedHashMap iterates in insertion order, so walking it returns entries in the order they
	 * were added.
	 */
	private LinkedHashMap<String, ArrayList<String>> busyEnableHashMap;
	private boolean inDispatch;
	private boolean isInit;
	private long lastTimeGetBusyBusiness;
	
	private LocationListener locationListener;
	private OnMapReadyCallback onMapReadyHandler;

	private GetCouponV6 getCouponV6;
	private GetPreFare getPreFare;
	private ArrayList<PayCouponBean> couponList;
	private CountDownTimer autoCouponTimer;

	private int discountPackFailCount;
	private GetEstimateFare getEstimateFare;
	private int distanceInKm;
	private HashMap<String, String> estimateFareList;
	private boolean isPayLink;
	private Welfare selectedWelfare;
	private boolean isChangePayMethod;
	private ArrayList<PaySigningBean> signingList;
	/**
	 * A Google Maps camera zoom level. Higher values show a closer view.
	 */
	private final static float DEFAULT_ZOOM_LEVEL = 17.0F;
	private Dialog partnerAlert;
	private boolean isCallCarAgentEnable;
	private LinearLayout viewSlide;
	private ArrayList<Offset> offsetList;
	private View viewOffset;
	private OptionWheelLayout optionWheelLayout;
	private BottomSheetDialog listBottomSheetDialog;
	/**
	 * Static, so this flag is shared across instances and keeps its value when the activity is
	 * recreated.
	 */
	private static boolean checkedSigning;
	private boolean isAgreeDangerLocationCallCar;
	private ConstraintLayout constraintLayout;
	private boolean isNeedCardAlert;
	private ViewGroup infoWindow;
	private long lastTimeShowEditDestAlert;
	private boolean isDeleteBook;
	private boolean isDisableLastCoupon;
	private ArrayList<Integer> needCardEnablePay;
	private boolean checkCardSoonExpired;
	/**
	 * Package-private, so other classes in this package can read and set these two flags.
	 */
	boolean isNeedUseCardLockCallCar;
	boolean isMemoryCondition;
	private OnTaskCompleted<HashMap<String, StopMission>> getStopMissionHandler;
	/**
	 * Final handlers must be assigned exactly once, in every constructor or initializer, and
	 * cannot be swapped later. The non-final handlers around them can be replaced at any time.
	 */
	private final OnTaskCompleted<String> getPaymentRedirectionHandler;
	private final OnTaskCompleted<MPointBalance> getMPointBalanceHandler;
	private final OnTaskCompleted<PrePayBalanceP2> getPrePayBalanceP2Handler;
	private OnTaskCompleted<PrePayBalanceP2> getDiscountBalanceHandler;
	private OnTaskCompleted<PrePayBalanceP2> getDiscountTicketByIDHandler;
	private final OnTaskCompleted<CustomInfo> getCustomInfoHandler;
	private OnTaskCompleted<ArrayList<PayCouponBean>> getCouponV6Handler;
	private final OnTaskCompleted<ArrayList<PaySigningBean>> getSigningListHandler;
	private final OnTaskCompleted<DoDispatch.Result> doDispatchHandler;
}
