/*
 * Keeps the app's local payment data in one SQLite file: saved cards and third-party pay entries,
 * trip billing and card trade records, on-car prompts, page paths, push records, message ids, page
 * entries and canned driver messages. Callers build the object with a Context, call open() to
 * store a writable handle in the db field, run any number of accessors against it, then call
 * close(). Each accessor catches its own exceptions and signals failure with false, null, an empty
 * collection or a zero count instead of throwing. Schema changes live in the inner helper's
 * onUpgrade, which replays numbered steps up to DATABASE_VERSION.
 */
package com.obtetec.gettaxi.pay;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.bean.DriverCannedMsg;
import com.obtetec.gettaxi.bean.MainPageIdBean;
import com.obtetec.gettaxi.bean.OnCarPromptBean;
import com.obtetec.gettaxi.bean.PageMgrBean;
import com.obtetec.gettaxi.bean.PayBasicBean;
import com.obtetec.gettaxi.bean.PayCardBean;
import com.obtetec.gettaxi.bean.PayCardRecBean;
import com.obtetec.gettaxi.bean.PushRecBean;
import com.obtetec.gettaxi.bean.SubSlidingBean;
import com.obtetec.gettaxi.data.ThirdPay;
import com.obtetec.gettaxi.ws.GetPromptOnCar;
import com.obtetec.util.CrashUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayDB {

	private static final String DATABASE_NAME = "Pay.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
	 * oldVersion. A schema change therefore needs an edit to the matching CREATE string, because
	 * fresh installs run only onCreate, and a new oldVersion < N block, because existing installs
	 * run only onUpgrade.
	 */
	private static final int DATABASE_VERSION = 28;
	/**
	 * Replaced with a new helper on every open() call; close() goes through it, so calling close()
	 * before any open() throws NullPointerException.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Assigned only by open(). Most accessors use this field rather than a passed-in handle, so
	 * calling them before open() fails inside their try and returns their failure result.
	 */
	private SQLiteDatabase db;
	private Context mCtx;
	/**
	 * Assigned only at the end of onUpgrade, so it stays null unless an upgrade ran during open().
	 */
	private SharedPreferences prefs;
	/**
	 * Static, so getWritableDatabase is serialized across every PayDB instance, not only within
	 * one; open() is also synchronized on the instance itself.
	 */
	private static final Object dbLock = new Object();


	/**
	 * Table names shared by the CREATE strings, the ALTER strings and the accessors; renaming one
	 * here renames it everywhere except in the raw SQL of getPayRecByCard, getPrompt and
	 * getPromptByPaymethod, which spell the names out literally.
	 */
	private static final String DATABASE_CREDITCARD_TABLE = "CreditCard";
	private static final String DATABASE_BASICREC_TABLE = "BasicRec";
	private static final String DATABASE_COUPONREC_TABLE = "CouponRec";
	private static final String DATABASE_WORKIDLIST_TABLE = "Payway";
	private static final String DATABASE_WORKSTATE_TABLE = "WorkState";
	private static final String DATABASE_MAINPAGE_TABLE = "MainPage";
	private static final String DATABASE_PAGEMGR_TABLE = "PageMgr";
	private static final String DATABASE_CREDITCARD_RECORD_TABLE = "CreditCardRec";
	private static final String DATABASE_SIGNING_TABLE = "SigningRec";
	private static final String DATABASE_ONCAR_PROMPT_TABLE = "OnCarPrompt";
	private static final String DATABASE_MSGREC_TABLE = "MsgRec";
	private static final String DATABASE_SLIDINGPAGE_TABLE = "SlidingPage";
	private static final String DATABASE_SUBSLIDINGPAGE_TABLE = "SubSlidingPage";
	private static final String DATABASE_PUSHREC_TABLE = "PUSHRec";
	private static final String DATABASE_DISPMSG_TABLE = "Dispmsg";
	private static final String DATABASE_WORKLIST_TABLE = "WorkList";
	/**
	 * Column additions applied by onUpgrade to tables created under older versions. The CREATE
	 * strings below already contain each of these columns, so on a table built from a current
	 * CREATE string the ALTER fails with a duplicate-column error, which the upgrade steps catch
	 * and ignore.
	 */
	private static final String DATABASE_ALTER_CREDITCARD_TABLE = "ALTER TABLE " + DATABASE_CREDITCARD_TABLE + " ADD COLUMN CardMemo TEXT;";
	private static final String DATABASE_ALTER_CREDITCARD1_TABLE = "ALTER TABLE " + DATABASE_CREDITCARD_TABLE + " ADD COLUMN BankName TEXT;";
	private static final String DATABASE_ALTER_CREDITCARD2_TABLE = "ALTER TABLE " + DATABASE_CREDITCARD_TABLE + " ADD COLUMN Bonus INTEGER DEFAULT 0;";
	private static final String DATABASE_ALTER_CREDITCARD3_TABLE = "ALTER TABLE " + DATABASE_CREDITCARD_TABLE + " ADD COLUMN Sorting INTEGER DEFAULT 0;";
	private static final String DATABASE_ALTER_BASICREC_TABLE = "ALTER TABLE " + DATABASE_BASICREC_TABLE + " ADD COLUMN PayStatus INTEGER DEFAULT 0;";
    private static final String DATABASE_ALTER_SIGNING_TABLE_MEMO = "ALTER TABLE " + DATABASE_SIGNING_TABLE + " ADD COLUMN Memo TEXT;";
    private static final String DATABASE_ALTER_CREDITCARD_TABLE_PASS = "ALTER TABLE " + DATABASE_CREDITCARD_TABLE + " ADD COLUMN CardPass TEXT;";
	private static final String DATABASE_ALTER_CREDITCARD_TABLE_CARD_TOKEN = "ALTER TABLE " + DATABASE_CREDITCARD_TABLE + " ADD COLUMN CardToken TEXT;";
	private static final String DATABASE_ALTER_CREDITCARD_TABLE_CARD_KEY = "ALTER TABLE " + DATABASE_CREDITCARD_TABLE + " ADD COLUMN CardKey TEXT;";
	private static final String DATABASE_ALTER_CREDITCARD_TABLE_IS3DCHECKED = "ALTER TABLE " + DATABASE_CREDITCARD_TABLE + " ADD COLUMN Is3dChecked INTEGER DEFAULT 0;";
	private static final String DATABASE_ALTER_CREDITCARD_TABLE_ISENABLED = "ALTER TABLE " + DATABASE_CREDITCARD_TABLE + " ADD COLUMN IsEnabled INTEGER DEFAULT 0;";
	private static final String DATABASE_ALTER_CREDITCARD_TABLE_FILTER_MODE = "ALTER TABLE " + DATABASE_CREDITCARD_TABLE + " ADD COLUMN FilterMode TEXT DEFAULT 0;";
	private static final String DATABASE_ALTER_PUSHREC_TABLE_STATUS = "ALTER TABLE " + DATABASE_PUSHREC_TABLE + " ADD COLUMN Status INTEGER default 0;";
	private static final String DATABASE_ALTER_PUSHREC_TABLE_PAGEID = "ALTER TABLE " + DATABASE_PUSHREC_TABLE + " ADD COLUMN PageId TEXT;";
	private static final String DATABASE_ALTER_PUSHREC_TABLE_PARA = "ALTER TABLE " + DATABASE_PUSHREC_TABLE + " ADD COLUMN Para TEXT;";
	private static final String DATABASE_ALTER_PUSHREC_TABLE_AMT = "ALTER TABLE " + DATABASE_PUSHREC_TABLE + " ADD COLUMN Amt TEXT;";
	private static final String DATABASE_ALTER_PUSHREC_TABLE_SAVETIME = "ALTER TABLE " + DATABASE_PUSHREC_TABLE + " ADD COLUMN saveTime TEXT;";
	private static final String DATABASE_ALTER_MAINPAGE_TABLE_PAYMENTONLY ="ALTER TABLE " + DATABASE_MAINPAGE_TABLE + " ADD COLUMN PaymentOnly TEXT;";
	private static final String DATABASE_ALTER_MAINPAGE_TABLE_PAYMENT ="ALTER TABLE " + DATABASE_MAINPAGE_TABLE + " ADD COLUMN PaymentType TEXT;";
	private static final String DATABASE_ALTER_MAINPAGE_TABLE_ENCRYPT ="ALTER TABLE " + DATABASE_MAINPAGE_TABLE + " ADD COLUMN Encrypt TEXT;";
	private static final String DATABASE_ALTER_MAINPAGE_TABLE_STOREID ="ALTER TABLE " + DATABASE_MAINPAGE_TABLE + " ADD COLUMN StoreId TEXT;";
	private static final String DATABASE_ALTER_MAINPAGE_TABLE_WEBMODE ="ALTER TABLE " + DATABASE_MAINPAGE_TABLE + " ADD COLUMN WebMode TEXT;";
	/**
	 * The default fills BasicRec rows that existed before the upgrade. insertBasicRec always puts
	 * a Phone key, so even a null phone is stored as NULL rather than this default.
	 */
	private static final String DATABASE_ALTER_BASICREC_TABLE_PHONE = "ALTER TABLE " + DATABASE_BASICREC_TABLE + " ADD COLUMN Phone TEXT DEFAULT '55178';";


	/**
	 * The accessors never rely on this column order; each card query names its columns in an
	 * explicit projection and reads them by position 0–15. Rows are split by CardType: "ThirdPay"
	 * rows are third-party pay entries whose CardNum holds a pay id or "androidpay", and every
	 * other type is treated as a credit card. Is3dChecked and IsEnabled hold 0 or 1.
	 */
	private static final String DATABASE_CREDITCARD_CREATE = "create table if not exists " + DATABASE_CREDITCARD_TABLE +
			"(_id integer primary key autoincrement," +
			"CardType TEXT," +
			"CardNum TEXT," +
			"CardLimitDate TEXT," +
			"CardAuthNum TEXT," +
			"EncodeNum TEXT," +
			"CardMemo TEXT," +
			"BankName TEXT," +
			"Bonus Integer," +
			"Sorting Integer," +
			"CardPass TEXT," +
			"Is3dChecked Integer," +
			"CardKey TEXT," +
			"CardToken TEXT," +
			"IsEnabled Integer," +
			"FilterMode Integer DEFAULT 0" +
			");";



	/**
	 * One row per trip payment. getPayRecByCard joins on HistoryWorkID, and getPrompt matches
	 * PayMethodUI against OnCarPrompt.paymethod.
	 */
	private static final String DATABASE_BASICREC_CREATE = "create table if not exists " + DATABASE_BASICREC_TABLE + " (  _id integer primary key autoincrement " +
			",CarLicenseNum TEXT   " +
			",TakeTaxiDate TEXT   " +
			",CarGroup TEXT   " +
			",CarNo TEXT  " +
			",Fare TEXT  " +
			",Memo TEXT  " +
			",FailedReason TEXT  " +
			",HistoryRowID TEXT" +
			",HistoryWorkID TEXT" +
			",Business TEXT" +
			",PayMethod TEXT" +
			",PayMethodUI INTEGER" +
			",CouponAllow INTEGER" +
			",PayStatus INTEGER" +
			",Phone TEXT" +
			" );";

	private static final String DATABASE_COUPONREC_CREATE = "create table if not exists " + DATABASE_COUPONREC_TABLE + " (  _id integer primary key autoincrement " +
			",Coupon TEXT   " +
			",Amt TEXT   " +
			",Edate TEXT   " +
			",IsUsed TEXT   " +
			",UsedDate TEXT   " +
			",MobilePhone TEXT" +
			",HistoryRowID TEXT" +
			",HistoryWorkID TEXT" +
			" );";

	/**
	 * Dropped and recreated by the version-3 upgrade step.
	 */
	private static final String DATABASE_WORKIDLIST_CREATE = "create table if not exists " + DATABASE_WORKIDLIST_TABLE + " (  _id integer primary key autoincrement " +
			",HistoryRowID TEXT" +
			",HistoryWorkID TEXT" +
			",PayMethod TEXT" +
			" );";

	/**
	 * _When and _Reservewhen are declared LONG, which SQLite gives numeric affinity.
	 */
	private static final String DATABASE_WORKSTATE_CREATE = "create table if not exists " + DATABASE_WORKSTATE_TABLE + " (  _id integer primary key autoincrement " +
			",WorkID TEXT" +
			",DispatchState TEXT" +
			",HurryState TEXT" +
			",PayState TEXT" +
			",_When LONG " +
			",CommentState TEXT " +
			",IsReserve TEXT " +
			",_Reservewhen LONG " +
			" );";

	/**
	 * No primary key or unique constraint, so repeated insertMainPage calls with the same Id keep
	 * every copy; deleteMainPage is the only way the accessors empty it.
	 */
	private static final String DATABASE_MAINPAGE_CREATE = "create table if not exists " + DATABASE_MAINPAGE_TABLE + " (  Id TEXT " +
			",Type TEXT" +
			",Img TEXT" +
			",link TEXT" +
			",Alink TEXT" +
			",Astore TEXT" +
			",OpenWindows TEXT" +
			",PaymentOnly TEXT" +
			",PaymentType TEXT" +
			",Encrypt TEXT" +
			",StoreId TEXT" +
			",Phone TEXT " +
			",Gps TEXT " +
			",WebMode TEXT " +
			" );";

	/**
	 * Each row holds a Target name and up to four ordered page names. Rows are seeded only by
	 * onUpgrade, and Target is not unique, so duplicates are possible unless a step deletes first.
	 */
	private static final String DATABASE_PAGEMGR_CREATE = "create table if not exists " + DATABASE_PAGEMGR_TABLE + " (  _id integer primary key autoincrement " +
			",Target TEXT  " +
			",Page1 TEXT  " +
			",Page2 TEXT  " +
			",Page3 TEXT  " +
			",Page4 TEXT  " +
			",Desc TEXT   " +
			" );";

	/**
	 * Filled by insertCardRec and read back through the HistoryWorkID join in getPayRecByCard.
	 */
	private static final String DATABASE_CREDITCARD_REC_CREATE = "create table if not exists " + DATABASE_CREDITCARD_RECORD_TABLE + " (  _id integer primary key autoincrement " +
			",HistoryRowID TEXT  " +
			",HistoryWorkID TEXT  " +
			",TradeDate TEXT  " +
			",CarNo TEXT  " +
			",CarLicenseNum TEXT  " +
			",TradeState TEXT  " +
			",Amt TEXT  " +
			",CardNum TEXT  " +
			" );";

	private static final String DATABASE_SIGNING_CREATE = "create table if not exists " + DATABASE_SIGNING_TABLE + " (  _id integer primary key autoincrement " +
			",_Date TEXT   " +
			",Carno TEXT   " +
			",Fare TEXT   " +
			",CorpId TEXT   " +
			",CorpName TEXT   " +
			",DepId TEXT" +
			",Memo TEXT" +
			",SigningNo TEXT" +
			",Boarding TEXT" +
			",Getoff TEXT" +
			",HistoryRowID TEXT" +
			",HistoryWorkID TEXT" +
			" );";

	/**
	 * paymethod is compared with BasicRec.PayMethodUI in getPrompt. epay is stored as text but is
	 * parsed back with Integer.parseInt on every read.
	 */
	private static final String DATABASE_ONCAR_PROMPT_CREATE = "create table if not exists " + DATABASE_ONCAR_PROMPT_TABLE + " (  _id integer primary key autoincrement " +
			",paymethod TEXT  " +
			",title TEXT  " +
			",key1 TEXT  " +
			",key2 TEXT  " +
			",key1val TEXT  " +
			",key2val TEXT  " +
			",msgremind TEXT  " +
			",epay TEXT  " +
			" );";

	/**
	 * _When holds epoch milliseconds written by insertMsgRec.
	 */
	private static final String DATABASE_MSGREC_CREATE = "create table if not exists " + DATABASE_MSGREC_TABLE + " (  _id integer primary key autoincrement " +
			",msgId TEXT " +
			",_When LONG " +
			" );";

	private static final String DATABASE_SLIDINGPAGE_CREATE = "create table if not exists " + DATABASE_SLIDINGPAGE_TABLE + " (  Id TEXT " +
			",Type TEXT" +
			",Img BLOB" +
			",link TEXT" +
			",Alink TEXT" +
			",Astore TEXT" +
			",OpenWindows TEXT" +
			",Phone TEXT " +
			",Gps TEXT " +
			",DynamicName TEXT " +
			" );";

	private static final String DATABASE_SUBSLIDINGPAGE_CREATE = "create table if not exists " + DATABASE_SUBSLIDINGPAGE_TABLE +
			" (  _id integer primary key autoincrement " +
			",BenifitOrManual INTEGER DEFAULT 0" +
			",Type TEXT" +
			",Title TEXT" +
			",Link TEXT" +
			",PageId TEXT" +
			",OpenWindows TEXT" +
			" );";

	/**
	 * Status 0 means unseen and 1 means seen, as written by insertPushRec and
	 * setNotificationStatusSeen. The saveTime default of 168 applies only to tables built from
	 * this string; a column added by the version-28 ALTER has no default, so older installs store
	 * NULL for rows that don't set it.
	 */
	private static final String DATABASE_PUSHREC_CREATE = "create table if not exists " + DATABASE_PUSHREC_TABLE +
			" (  _id integer primary key autoincrement " +
			",NotifyId TEXT" +
			",Title TEXT" +
			",Msg TEXT" +
			",K1Name TEXT" +
			",K1URL TEXT" +
			",K2Name TEXT" +
			",K2URL TEXT" +
			",K3Name TEXT" +
			",K3URL TEXT" +
			",Date TEXT" +
			",Status INTEGER default 0" +
			",PageId TEXT" +
			",Para TEXT" +
			",Amt TEXT" +
			",saveTime TEXT default 168" +
			" );";

	/**
	 * CannedUse is text here but is compared with the string form of an int and parsed back with
	 * Integer.parseInt in getDispMsgByType.
	 */
	private static final String DATABASE_DISPMSG_CREATE = "create table if not exists " + DATABASE_DISPMSG_TABLE + " (  _id integer primary key autoincrement " +
			",WorkId TEXT " +
			",CannedId TEXT " +
			",CannedName TEXT " +
			",CannedUse TEXT " +
			" );";

	/**
	 * WorkId is unique, so SQLite rejects a second row with an existing WorkId. CURRENT_TIMESTAMP
	 * yields a text date-time, which INTEGER affinity keeps as text because it is not a number.
	 */
	private static final String DATABASE_WORKLIST_CREATE = "create table if not exists " + DATABASE_WORKLIST_TABLE +
			"( _id integer primary key autoincrement," +
			"WorkId TEXT not null unique," +
			"CreateTime INTEGER default CURRENT_TIMESTAMP," +
			"ProcessState INTEGER default 0," +
			"DispatchState TEXT default ''," +
			"PayState TEXT default ''," +
			"CarInfo TEXT default ''," +
			"Detail TEXT default ''" +
			");";


	/**
	 * Only stores the context; nothing touches the database until open().
	 */
	public PayDB(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * Builds a fresh helper on every call. getWritableDatabase creates the file and runs onCreate
	 * on first use, or runs onUpgrade when the stored version is below 28, before the handle is
	 * stored in db. It throws SQLException when the file cannot be opened, which is the one
	 * failure this class passes on to callers.
	 */
	public synchronized PayDB open() throws SQLException {
		dbHelper = new DatabaseHelper(mCtx);

		synchronized (dbLock) {
			db = dbHelper.getWritableDatabase();
			return this;
		}

	}

	/**
	 * Closing the helper closes the handle held in db, so no accessor may run after this until
	 * open() is called again.
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * Returns cards whose CardType differs from the argument and that are both 3D-checked and
	 * enabled, in ascending Sorting order. Passing "ThirdPay", for example, yields only
	 * credit-card rows. An empty list comes back when nothing matches or the query fails.
	 */
	public ArrayList<PayCardBean> getCreditCardList(String creditCard) {
		ArrayList<PayCardBean> data = new ArrayList<PayCardBean>();
		Cursor cursor = null;
		try {
			cursor = db.query(DATABASE_CREDITCARD_TABLE, new String[]{"_id", "CardType", "CardNum", "CardLimitDate",
							"CardAuthNum", "EncodeNum", "CardMemo", "BankName", "Bonus", "Sorting", "CardPass", "Is3dChecked",
							"CardKey", "CardToken", "IsEnabled","FilterMode"},
					" CardType<>? AND Is3dChecked=? AND IsEnabled=?", new String[]{creditCard,"1","1"}, null, null, " Sorting ASC ");

			int getCount = cursor.getCount();
			data = new ArrayList<PayCardBean>(getCount);
			PayCardBean mPayCard;
			// Bounded by the count and also stopped if moveToNext runs out, so the loop never
			// reads past the last row.
			for (int i = 0; i < getCount; i++) {
				if (!cursor.moveToNext()) {
					break;
				}
				// Per-row try: a row whose columns can't be read is skipped, and the remaining
				// rows are still collected.
				try {

					mPayCard = new PayCardBean();
					// Indexes 0–15 follow the projection array in the query above; adding or
					// reordering a projection column means shifting every index here and in the
					// other card readers.
					mPayCard.setId(cursor.getString(0));
					mPayCard.setCardType(cursor.getString(1));
					mPayCard.setCardNum(cursor.getString(2));
					mPayCard.setCardLimitDate(cursor.getString(3));
					mPayCard.setCardAuthNum(cursor.getString(4));
					mPayCard.setEncodeNum(cursor.getString(5));
					mPayCard.setMemoInfo(cursor.getString(6));
					mPayCard.setBankName(cursor.getString(7));
					mPayCard.setBonus(cursor.getInt(8));
					mPayCard.setSorting(cursor.getInt(9));
					mPayCard.setCardPass(cursor.getString(10));
					mPayCard.setIs3dChecked(cursor.getInt(11) == 1);
					mPayCard.setCardKey(cursor.getString(12));
					mPayCard.setCardToken(cursor.getString(13));
					mPayCard.setIsEnabled(cursor.getInt(14) == 1);
					mPayCard.setFilterMode(cursor.getInt(15));
					data.add(mPayCard);
				} catch (Exception ex) {
				}

			}
		} catch (Exception ex) {
			ex.fillInStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * Looks up one card by _id, but only among 3D-checked rows. IsEnabled is not filtered, so a
	 * disabled card is still returned. Null means no match or a failed query.
	 */
	public PayCardBean getCreditCard(String iid) {
		PayCardBean indata = null;
		Cursor cursor = null;
		try {
			cursor = db.query(DATABASE_CREDITCARD_TABLE, new String[]{"_id", "CardType", "CardNum", "CardLimitDate", "CardAuthNum", "EncodeNum", "CardMemo",
							"BankName", "Bonus", "Sorting", "CardPass", "Is3dChecked", "CardKey", "CardToken", "IsEnabled","FilterMode"},
					" _id=? AND Is3dChecked=?"
					, new String[]{iid,"1"}, null, null, null);

			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					indata = new PayCardBean();
					indata.setId(cursor.getString(0));
					indata.setCardType(cursor.getString(1));
					indata.setCardNum(cursor.getString(2));
					indata.setCardLimitDate(cursor.getString(3));
					indata.setCardAuthNum(cursor.getString(4));
					indata.setEncodeNum(cursor.getString(5));
					indata.setMemoInfo(cursor.getString(6));
					indata.setBankName(cursor.getString(7));
					indata.setBonus(cursor.getInt(8));
					indata.setSorting(cursor.getInt(9));
					indata.setCardPass(cursor.getString(10));
					indata.setIs3dChecked(cursor.getInt(11) == 1);
					indata.setCardKey(cursor.getString(12));
					indata.setCardToken(cursor.getString(13));
					indata.setIsEnabled(cursor.getInt(14) == 1);
					indata.setFilterMode(cursor.getInt(15));
				}
			}
		} catch (Exception ex) {
			CrashUtil.logException(ex);
			indata = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return indata;
	}

	/**
	 * Same lookup keyed on EncodeNum; when several 3D-checked rows share the value, the first row
	 * the cursor yields is returned.
	 */
	public PayCardBean getCreditCardByEncodeNum(String encidenum) {
		PayCardBean indata = null;
		Cursor cursor = null;
		try {
			cursor = db.query(DATABASE_CREDITCARD_TABLE, new String[]{"_id", "CardType", "CardNum", "CardLimitDate"
							,"CardAuthNum", "EncodeNum", "CardMemo", "BankName", "Bonus", "Sorting", "CardPass", "Is3dChecked"
							, "CardKey", "CardToken", "IsEnabled","FilterMode"},
					" EncodeNum=? AND Is3dChecked=?", new String[]{encidenum,"1"}, null, null, null);
			if (cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					indata = new PayCardBean();
					indata.setId(cursor.getString(0));
					indata.setCardType(cursor.getString(1));
					indata.setCardNum(cursor.getString(2));
					indata.setCardLimitDate(cursor.getString(3));
					indata.setCardAuthNum(cursor.getString(4));
					indata.setEncodeNum(cursor.getString(5));
					indata.setMemoInfo(cursor.getString(6));
					indata.setBankName(cursor.getString(7));
					indata.setBonus(cursor.getInt(8));
					indata.setSorting(cursor.getInt(9));
					indata.setCardPass(cursor.getString(10));
					indata.setIs3dChecked(cursor.getInt(11) == 1);
					indata.setCardKey(cursor.getString(12));
					indata.setCardToken(cursor.getString(13));
					indata.setIsEnabled(cursor.getInt(14) == 1);
					indata.setFilterMode(cursor.getInt(15));
				}
			}
		} catch (Exception ex) {
			ex.fillInStackTrace();
			indata = null;
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
					cursor = null;
				} catch (Exception ex) {
				}
			}
		}
		return indata;
	}

	/**
	 * Returns the first 3D-checked card of the given CardType. No ORDER BY is given, so when
	 * several rows match, SQLite decides which one comes first.
	 */
	public PayCardBean getCreditCardByType(String cardtype) {
		PayCardBean indata = null;
		Cursor cursor = null;
		try {
			cursor = db.query(DATABASE_CREDITCARD_TABLE, new String[]{"_id", "CardType", "CardNum", "CardLimitDate"
							,"CardAuthNum", "EncodeNum", "CardMemo", "BankName", "Bonus", "Sorting", "CardPass", "Is3dChecked"
							, "CardKey", "CardToken", "IsEnabled","FilterMode"},
					" CardType=? AND Is3dChecked=?", new String[]{cardtype,"1"}, null, null, null);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					indata = new PayCardBean();
					indata.setId(cursor.getString(0));
					indata.setCardType(cursor.getString(1));
					indata.setCardNum(cursor.getString(2));
					indata.setCardLimitDate(cursor.getString(3));
					indata.setCardAuthNum(cursor.getString(4));
					indata.setEncodeNum(cursor.getString(5));
					indata.setMemoInfo(cursor.getString(6));
					indata.setBankName(cursor.getString(7));
					indata.setBonus(cursor.getInt(8));
					indata.setSorting(cursor.getInt(9));
					indata.setCardPass(cursor.getString(10));
					indata.setIs3dChecked(cursor.getInt(11) == 1);
					indata.setCardKey(cursor.getString(12));
					indata.setCardToken(cursor.getString(13));
					indata.setIsEnabled(cursor.getInt(14) == 1);
					indata.setFilterMode(cursor.getInt(15));
				}
			}
		} catch (Exception ex) {
			ex.fillInStackTrace();
			indata = null;
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
					cursor = null;
				} catch (Exception ex) {
				}
			}
		}
		return indata;
	}

	/**
	 * Exact CardNum match among 3D-checked rows, with no enabled check.
	 */
	public PayCardBean getCreditCardByNum(String cardnum) {
		PayCardBean indata = null;
		Cursor cursor = null;
		try {
			cursor = db.query(DATABASE_CREDITCARD_TABLE, new String[]{"_id", "CardType", "CardNum", "CardLimitDate"
							,"CardAuthNum", "EncodeNum", "CardMemo", "BankName", "Bonus", "Sorting", "CardPass", "Is3dChecked"
							, "CardKey", "CardToken", "IsEnabled","FilterMode"},
					" CardNum=? AND Is3dChecked=?", new String[]{cardnum,"1"}, null, null, null);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					indata = new PayCardBean();
					indata.setId(cursor.getString(0));
					indata.setCardType(cursor.getString(1));
					indata.setCardNum(cursor.getString(2));
					indata.setCardLimitDate(cursor.getString(3));
					indata.setCardAuthNum(cursor.getString(4));
					indata.setEncodeNum(cursor.getString(5));
					indata.setMemoInfo(cursor.getString(6));
					indata.setBankName(cursor.getString(7));
					indata.setBonus(cursor.getInt(8));
					indata.setSorting(cursor.getInt(9));
					indata.setCardPass(cursor.getString(10));
					indata.setIs3dChecked(cursor.getInt(11) == 1);
					indata.setCardKey(cursor.getString(12));
					indata.setCardToken(cursor.getString(13));
					indata.setIsEnabled(cursor.getInt(14) == 1);
					indata.setFilterMode(cursor.getInt(15));
				}
			}
		} catch (Exception ex) {
			ex.fillInStackTrace();
			indata = null;
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
					cursor = null;
				} catch (Exception ex) {
				}
			}
		}
		return indata;
	}

	/**
	 * Every 3D-checked card of one CardType, enabled or not, unordered. Returns an empty list when
	 * none match.
	 */
	public ArrayList<PayCardBean> getCreditCardListByType(String creditCard) {
		ArrayList<PayCardBean> data = new ArrayList<PayCardBean>();
		Cursor cursor = null;
		try {
			cursor = db.query(DATABASE_CREDITCARD_TABLE, new String[]{"_id", "CardType", "CardNum", "CardLimitDate"
							,"CardAuthNum", "EncodeNum", "CardMemo", "BankName", "Bonus", "Sorting", "CardPass", "Is3dChecked"
							, "CardKey", "CardToken", "IsEnabled","FilterMode"},
					"CardType=? AND Is3dChecked=?", new String[]{creditCard,"1"}, null, null, null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					PayCardBean mPayCard = new PayCardBean();
					mPayCard.setId(cursor.getString(0));
					mPayCard.setCardType(cursor.getString(1));
					mPayCard.setCardNum(cursor.getString(2));
					mPayCard.setCardLimitDate(cursor.getString(3));
					mPayCard.setCardAuthNum(cursor.getString(4));
					mPayCard.setEncodeNum(cursor.getString(5));
					mPayCard.setMemoInfo(cursor.getString(6));
					mPayCard.setBankName(cursor.getString(7));
					mPayCard.setBonus(cursor.getInt(8));
					mPayCard.setSorting(cursor.getInt(9));
					mPayCard.setCardPass(cursor.getString(10));
					mPayCard.setIs3dChecked(cursor.getInt(11) == 1);
					mPayCard.setCardKey(cursor.getString(12));
					mPayCard.setCardToken(cursor.getString(13));
					mPayCard.setIsEnabled(cursor.getInt(14) == 1);
					mPayCard.setFilterMode(cursor.getInt(15));
					data.add(mPayCard);
				}
			}
		} catch (Exception ex) {
			ex.fillInStackTrace();
		} finally {
			// cursor is still null if db.query threw; the close then raises NullPointerException,
			// which this catch absorbs and prints.
			try {
				cursor.close();
				cursor = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Same type filter as the one-argument overload, plus a FilterMode=? condition bound to the
	 * given mode.
	 */
	public ArrayList<PayCardBean> getCreditCardListByTypes(ArrayList<String> types, int filterMode) {

		final ArrayList<String> conditionArgs = new ArrayList<>(types.size() + 1);

		final StringBuilder whereClause;
		if (filterMode == 0){
			// Base condition and its three arguments. Arguments for the type group are appended
			// after these, in the same order as their placeholders appear in the clause.
			whereClause = new StringBuilder("Is3dChecked=? AND IsEnabled=? AND FilterMode=?");
			conditionArgs.add("1");
			conditionArgs.add("1");
			conditionArgs.add(String.valueOf(filterMode));
		} else {
			whereClause = new StringBuilder("Is3dChecked=? AND IsEnabled=? AND FilterMode=?");
			conditionArgs.add("1");
			conditionArgs.add("1");
			conditionArgs.add(String.valueOf(filterMode));
		}

		// Type entries are OR-ed inside one parenthesized group. An empty list adds no group, so
		// only the base conditions apply.
		if(types.size() > 0) {
			whereClause.append(" AND (");
		}

		for(int i = 0; i < types.size(); ++i) {

			if(i != 0) {
				whereClause.append(" OR ");
			}

			String typeOrNum = types.get(i);
			// Cases match the lowercased entry. Example: types ["creditcard:4311", "thirdpay"]
			// with filterMode 1 give "Is3dChecked=? AND IsEnabled=? AND FilterMode=? AND
			// ((CardType<>? AND CardNum LIKE ?) OR CardType=?)" with args
			// ["1","1","1","ThirdPay","4311%","ThirdPay"].
			switch (typeOrNum.toLowerCase()) {
				// An empty entry contributes the constant 1, which makes the whole OR group true,
				// so every row meeting the base conditions matches.
				case "": {
					whereClause.append("1");
					break;
				}
				// Both names select the single kind of stored third-party row whose CardNum is
				// "androidpay".
				case "androidpay":
				case "googlepay": {
					whereClause.append("(CardType=? AND CardNum=?)");
					conditionArgs.add("ThirdPay");
					conditionArgs.add("androidpay");
					break;
				}
				case "creditcard": {
					whereClause.append("CardType<>?");
					conditionArgs.add("ThirdPay");
					break;
				}
				case "thirdpay": {
					whereClause.append("CardType=?");
					conditionArgs.add("ThirdPay");
					break;
				}
				default: {

					// The pattern is tested against the original entry, not the lowercased one, so
					// "CreditCard:4311" misses it and falls to the else branch as a pay id. find()
					// accepts the prefix anywhere in the string and captures only the digits that
					// follow, which become a CardNum prefix for LIKE.
					final Pattern pExp = Pattern.compile("creditcard:(\\d+)");
					Matcher mMatcher = pExp.matcher(typeOrNum);

					if (mMatcher.find()) {
						whereClause.append("(CardType<>? AND CardNum LIKE ?)");
						conditionArgs.add("ThirdPay");
						conditionArgs.add(mMatcher.group(1) + "%");
					}
					else {
						// Any other entry is taken as a third-party pay id and must equal CardNum
						// exactly.
						whereClause.append("(CardType=? AND CardNum=?)");
						conditionArgs.add("ThirdPay");
						conditionArgs.add(typeOrNum);
					}

					break;
				}
			}

		}

		if(types.size() > 0) {
			whereClause.append(")");
		}

		ArrayList<PayCardBean> data = new ArrayList<>();
		Cursor cursor = null;
		try {
			// The argument list converts in insertion order, which matches the order in which
			// placeholders were appended to the clause.
			cursor = db.query(DATABASE_CREDITCARD_TABLE,
					new String[]{"_id", "CardType", "CardNum", "CardLimitDate"
							, "CardAuthNum", "EncodeNum", "CardMemo", "BankName", "Bonus", "Sorting", "CardPass", "Is3dChecked"
							, "CardKey", "CardToken", "IsEnabled","FilterMode"},
					whereClause.toString(), conditionArgs.toArray(new String[0]), null, null, null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					PayCardBean mPayCard = new PayCardBean();
					mPayCard.setId(cursor.getString(0));
					mPayCard.setCardType(cursor.getString(1));
					mPayCard.setCardNum(cursor.getString(2));
					mPayCard.setCardLimitDate(cursor.getString(3));
					mPayCard.setCardAuthNum(cursor.getString(4));
					mPayCard.setEncodeNum(cursor.getString(5));
					mPayCard.setMemoInfo(cursor.getString(6));
					mPayCard.setBankName(cursor.getString(7));
					mPayCard.setBonus(cursor.getInt(8));
					mPayCard.setSorting(cursor.getInt(9));
					mPayCard.setCardPass(cursor.getString(10));
					mPayCard.setIs3dChecked(cursor.getInt(11) == 1);
					mPayCard.setCardKey(cursor.getString(12));
					mPayCard.setCardToken(cursor.getString(13));
					mPayCard.setIsEnabled(cursor.getInt(14) == 1);
					mPayCard.setFilterMode(cursor.getInt(15));
					data.add(mPayCard);
				}
			}
		} catch (Exception ex) {
			ex.fillInStackTrace();
		} finally {
			try {
				cursor.close();
				cursor = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return data;
	}


	/**
	 * Filters enabled, 3D-checked cards by type entries: "" matches all, "androidpay" or
	 * "googlepay" the androidpay third-party row, "creditcard" any non-ThirdPay card, "thirdpay"
	 * any third-party row, "creditcard:<digits>" non-ThirdPay cards whose number starts with those
	 * digits, and anything else a third-party row with that exact CardNum. FilterMode is not
	 * checked here.
	 */
	public ArrayList<PayCardBean> getCreditCardListByTypes(ArrayList<String> types) {

		final ArrayList<String> conditionArgs = new ArrayList<>(types.size() + 1);

		// Two base arguments bind Is3dChecked and IsEnabled; the type arguments appended in the
		// loop follow them in placeholder order.
		final StringBuilder whereClause = new StringBuilder("Is3dChecked=? AND IsEnabled=?");
		conditionArgs.add("1");
		conditionArgs.add("1");

		if(types.size() > 0) {
			whereClause.append(" AND (");
		}

		for(int i = 0; i < types.size(); ++i) {

			if(i != 0) {
				whereClause.append(" OR ");
			}

			String typeOrNum = types.get(i);
			switch (typeOrNum.toLowerCase()) {
				case "": {
					whereClause.append("1");
					break;
				}
				case "androidpay":
				case "googlepay": {
					whereClause.append("(CardType=? AND CardNum=?)");
					conditionArgs.add("ThirdPay");
					conditionArgs.add("androidpay");
					break;
				}
				case "creditcard": {
					whereClause.append("CardType<>?");
					conditionArgs.add("ThirdPay");
					break;
				}
				case "thirdpay": {
					whereClause.append("CardType=?");
					conditionArgs.add("ThirdPay");
					break;
				}
				default: {

					// Matched against the original entry, so the "creditcard:" prefix test is
					// case-sensitive even though the switch compared the lowercased form.
					final Pattern pExp = Pattern.compile("creditcard:(\\d+)");
					Matcher mMatcher = pExp.matcher(typeOrNum);

					if (mMatcher.find()) {
						whereClause.append("(CardType<>? AND CardNum LIKE ?)");
						conditionArgs.add("ThirdPay");
						conditionArgs.add(mMatcher.group(1) + "%");
					}
					else {
						whereClause.append("(CardType=? AND CardNum=?)");
						conditionArgs.add("ThirdPay");
						conditionArgs.add(typeOrNum);
					}

					break;
				}
			}

		}

		if(types.size() > 0) {
			whereClause.append(")");
		}

		ArrayList<PayCardBean> data = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = db.query(DATABASE_CREDITCARD_TABLE,
					new String[]{"_id", "CardType", "CardNum", "CardLimitDate"
							, "CardAuthNum", "EncodeNum", "CardMemo", "BankName", "Bonus", "Sorting", "CardPass", "Is3dChecked"
							, "CardKey", "CardToken", "IsEnabled","FilterMode"},
					whereClause.toString(), conditionArgs.toArray(new String[0]), null, null, null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					PayCardBean mPayCard = new PayCardBean();
					mPayCard.setId(cursor.getString(0));
					mPayCard.setCardType(cursor.getString(1));
					mPayCard.setCardNum(cursor.getString(2));
					mPayCard.setCardLimitDate(cursor.getString(3));
					mPayCard.setCardAuthNum(cursor.getString(4));
					mPayCard.setEncodeNum(cursor.getString(5));
					mPayCard.setMemoInfo(cursor.getString(6));
					mPayCard.setBankName(cursor.getString(7));
					mPayCard.setBonus(cursor.getInt(8));
					mPayCard.setSorting(cursor.getInt(9));
					mPayCard.setCardPass(cursor.getString(10));
					mPayCard.setIs3dChecked(cursor.getInt(11) == 1);
					mPayCard.setCardKey(cursor.getString(12));
					mPayCard.setCardToken(cursor.getString(13));
					mPayCard.setIsEnabled(cursor.getInt(14) == 1);
					mPayCard.setFilterMode(cursor.getInt(15));
					data.add(mPayCard);
				}
			}
		} catch (Exception ex) {
			ex.fillInStackTrace();
		} finally {
			try {
				cursor.close();
				cursor = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Fetches one card by _id, but only if it is 3D-checked and also satisfies the type entries
	 * under the rules of getCreditCardListByTypes; IsEnabled is not checked. Example: id "7" with
	 * types ["thirdpay"] returns null when row 7 is a credit card.
	 */
	public PayCardBean getCreditCardByIdInTypes(String id, ArrayList<String> types) {
		PayCardBean indata = null;
		Cursor cursor = null;

		StringBuilder whereClause = new StringBuilder("Is3dChecked=? AND _id=?");
		// The first two arguments bind Is3dChecked and _id in that order; type arguments follow.
		ArrayList<String> conditionArgs = new ArrayList<>(types.size() + 2);
		conditionArgs.add("1");
		conditionArgs.add(id);

		if(types.size() > 0) {
			whereClause.append(" AND (");
		}

		for(int i = 0; i < types.size(); ++i) {

			if(i != 0) {
				whereClause.append(" OR ");
			}

			String typeOrNum = types.get(i);
			switch (typeOrNum.toLowerCase()){
				case "": {
					whereClause.append("1");
					break;
				}
				case "androidpay":
				case "googlepay": {
					whereClause.append("(CardType=? AND CardNum=?)");
					conditionArgs.add("ThirdPay");
					conditionArgs.add("androidpay");
					break;
				}
				case "creditcard":{
					whereClause.append("CardType<>?");
					conditionArgs.add("ThirdPay");
					break;
				}
				case "thirdpay":{
					whereClause.append("CardType=?");
					conditionArgs.add("ThirdPay");
					break;
				}
				default:{

					final Pattern pExp = Pattern.compile("creditcard:(\\d+)");
					Matcher mMatcher = pExp.matcher(typeOrNum);

					if (mMatcher.find()) {
						whereClause.append("(CardType<>? AND CardNum LIKE ?)");
						conditionArgs.add("ThirdPay");
						conditionArgs.add(mMatcher.group(1) + "%");
					}
					else {
						whereClause.append("(CardType=? AND CardNum=?)");
						conditionArgs.add("ThirdPay");
						conditionArgs.add(typeOrNum);
					}

					break;
				}
			}

		}

		if(types.size() > 0) {
			whereClause.append(")");
		}

		try {
			cursor = db.query(DATABASE_CREDITCARD_TABLE, new String[]{"_id", "CardType", "CardNum", "CardLimitDate"
							,"CardAuthNum", "EncodeNum", "CardMemo", "BankName", "Bonus", "Sorting", "CardPass", "Is3dChecked"
							, "CardKey", "CardToken", "IsEnabled","FilterMode"},
					whereClause.toString(), conditionArgs.toArray(new String[0]), null, null, null);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					indata = new PayCardBean();
					indata.setId(cursor.getString(0));
					indata.setCardType(cursor.getString(1));
					indata.setCardNum(cursor.getString(2));
					indata.setCardLimitDate(cursor.getString(3));
					indata.setCardAuthNum(cursor.getString(4));
					indata.setEncodeNum(cursor.getString(5));
					indata.setMemoInfo(cursor.getString(6));
					indata.setBankName(cursor.getString(7));
					indata.setBonus(cursor.getInt(8));
					indata.setSorting(cursor.getInt(9));
					indata.setCardPass(cursor.getString(10));
					indata.setIs3dChecked(cursor.getInt(11) == 1);
					indata.setCardKey(cursor.getString(12));
					indata.setCardToken(cursor.getString(13));
					indata.setIsEnabled(cursor.getInt(14) == 1);
					indata.setFilterMode(cursor.getInt(15));
				}
			}
		} catch (Exception ex) {
			ex.fillInStackTrace();
			indata = null;
		} finally {
			try {
				cursor.close();
				cursor = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return indata;
	}

	/**
	 * Third-party lookup: CardType must be "ThirdPay" and CardNum must equal the given pay id,
	 * among 3D-checked rows. Null when absent or on error.
	 */
	public PayCardBean getThirdPayByPayId(String cardnum) {
		PayCardBean indata = null;
		Cursor cursor = null;
		try {
			cursor = db.query(DATABASE_CREDITCARD_TABLE, new String[]{"_id", "CardType", "CardNum", "CardLimitDate"
							,"CardAuthNum", "EncodeNum", "CardMemo", "BankName", "Bonus", "Sorting", "CardPass", "Is3dChecked"
					, "CardKey", "CardToken", "IsEnabled","FilterMode"},
					" CardType=? AND CardNum=? AND Is3dChecked=?", new String[]{"ThirdPay",cardnum,"1"}, null, null, null);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					indata = new PayCardBean();
					indata.setId(cursor.getString(0));
					indata.setCardType(cursor.getString(1));
					indata.setCardNum(cursor.getString(2));
					indata.setCardLimitDate(cursor.getString(3));
					indata.setCardAuthNum(cursor.getString(4));
					indata.setEncodeNum(cursor.getString(5));
					indata.setMemoInfo(cursor.getString(6));
					indata.setBankName(cursor.getString(7));
					indata.setBonus(cursor.getInt(8));
					indata.setSorting(cursor.getInt(9));
					indata.setCardPass(cursor.getString(10));
					indata.setIs3dChecked(cursor.getInt(11) == 1);
					indata.setCardKey(cursor.getString(12));
					indata.setCardToken(cursor.getString(13));
					indata.setIsEnabled(cursor.getInt(14) == 1);
					indata.setFilterMode(cursor.getInt(15));
				}
			}
		} catch (Exception ex) {
			CrashUtil.logException(ex);
			indata = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return indata;
	}

	/**
	 * Returns the number of rows removed, or 0 when nothing matched or the delete failed. Passing
	 * false removes cards that never passed the 3D check.
	 */
	public int deleteCreditCardByIs3dChecked(boolean is3dChecked) {
		int deletedCount = 0;

		try {
			deletedCount = db.delete(DATABASE_CREDITCARD_TABLE, "Is3dChecked=?", new String[]{is3dChecked ? "1" : "0"});
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}

		return deletedCount;
	}

	/**
	 * Bonus is not written, so a new row gets the column default: NULL for a table built from the
	 * CREATE string, 0 where the column came from the version-14 ALTER. Returns true only when
	 * insert yields a row id, since insert reports failure by returning -1 rather than throwing.
	 */
	public boolean insertCreditCard(PayCardBean indata) {
		boolean result = false;
		try {
			ContentValues args = new ContentValues();
			args.put("CardType", indata.getCardType());
			args.put("CardNum", indata.getCardNum());
			args.put("CardLimitDate", indata.getCardLimitDate());
			args.put("CardAuthNum", indata.getCardAuthNum());
			args.put("EncodeNum", indata.getEncodeNum());
			args.put("CardMemo", indata.getMemoInfo());
			args.put("BankName", indata.getBankName());
			args.put("CardPass", indata.getCardPass());
			args.put("Sorting", indata.getSorting());
			args.put("Is3dChecked", indata.is3dChecked() ? 1 : 0);
			args.put("CardKey", indata.getCardKey());
			args.put("CardToken", indata.getCardToken());
			args.put("IsEnabled", indata.isEnabled() ? 1 : 0);
			args.put("FilterMode", indata.getFilterMode());

			long insert = db.insert(DATABASE_CREDITCARD_TABLE, null, args);
			if (insert >= 0)
				result = true;
		} catch (Exception ex) {
			CrashUtil.logException(ex);
		}
		return result;
	}

	/**
	 * Deletes by _id; an unknown id deletes nothing and raises no error.
	 */
	public void deleteCreditCardWhere(String id) {
		try {
			db.delete(DATABASE_CREDITCARD_TABLE, " _id=?  ", new String[]{id});
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}

	}

	/**
	 * Removes every row sharing that CardNum, whatever its CardType.
	 */
	public void deleteCreditCardNum(String num) {
		try {
			db.delete(DATABASE_CREDITCARD_TABLE, " CardNum=?  ", new String[]{num});
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}

	}

	/**
	 * Removes every row of that CardType.
	 */
	public void deleteCreditCardType(String num) {
		try {
			db.delete(DATABASE_CREDITCARD_TABLE, " CardType=?  ", new String[]{num});
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}

	}

    /**
     * Opens its own handle and closes the helper in finally, so it needs no prior open(), but
     * afterwards db is closed and a caller that opened earlier must call open() again. It deletes
     * "ThirdPay" rows except the androidpay entry and those whose CardNum equals a pay id in the
     * list.
     */
    public void deleteUnknowThirdPay(ArrayList<ThirdPay> cardList) {
			try {
				open();
				StringBuilder where = new StringBuilder();
				ArrayList<String> whereArgs = new ArrayList<>();
				whereArgs.add("ThirdPay");
				whereArgs.add("androidpay");
				// Example: pay ids 5 and 9 give "CardType=? AND CardNum!=? AND CardNum!=? AND
				// CardNum!=?" with ["ThirdPay","androidpay","5","9"]. An empty list removes every
				// third-party row except androidpay.
				for (ThirdPay payId:cardList){
					where.append(" AND CardNum!=?");
					whereArgs.add(String.valueOf(payId.getPayId()));
				}
				db.delete(DATABASE_CREDITCARD_TABLE, " CardType=? AND CardNum!=?"+where, whereArgs.toArray(new String[0]));
			} catch (Exception ex) {
				ex.fillInStackTrace();
			} finally {
				try {
					close();
				}
				catch (Exception ex){
				}
			}

    }

	/**
	 * Takes the handle as a parameter because onUpgrade calls it before open() has stored db. It
	 * renames CardNum to "Google Pay" on rows whose CardType is exactly 'ANDROIDPAY'; SQLite's
	 * default text comparison is case-sensitive, so lowercase types are untouched.
	 */
	public void updateCardToGooglePay(SQLiteDatabase sqLiteDatabase) {
		try {
			ContentValues args = new ContentValues();
			args.put("CardNum","Google Pay");
			sqLiteDatabase.update(DATABASE_CREDITCARD_TABLE, args, " CardType='ANDROIDPAY'", null);
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}

	}

    /**
     * Overwrites the row with the bean's _id. Bonus and FilterMode are not among the written
     * values, so they keep their stored values.
     */
    public void updateThirdPay(PayCardBean indata) {
        try {
            ContentValues args = new ContentValues();
            args.put("CardType", indata.getCardType());
            args.put("CardNum", indata.getCardNum());
            args.put("CardLimitDate", indata.getCardLimitDate());
            args.put("CardAuthNum", indata.getCardAuthNum());
            args.put("EncodeNum", indata.getEncodeNum());
            args.put("CardMemo", indata.getMemoInfo());
            args.put("BankName", indata.getBankName());
            args.put("CardPass", indata.getCardPass());
            args.put("Sorting", indata.getSorting());
			args.put("Is3dChecked", indata.is3dChecked() ? 1 : 0);
			args.put("CardKey", indata.getCardKey());
			args.put("CardToken", indata.getCardToken());
			args.put("IsEnabled", indata.isEnabled() ? 1 : 0);
            db.update(DATABASE_CREDITCARD_TABLE, args, " _id=?", new String[]{indata.getId()});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

    }

	/**
	 * Empties the whole card table, credit cards and third-party entries alike.
	 */
	public void deleteCreditCard() {
		try {
			db.delete(DATABASE_CREDITCARD_TABLE, null, null);
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}

	}

	/**
	 * Changes only CardMemo on the row with that _id.
	 */
	public void updateCreditCardWhere(String id, String cardMemo) {
		try {
			ContentValues args = new ContentValues();
			args.put("CardMemo", cardMemo);
			db.update(DATABASE_CREDITCARD_TABLE, args, " _id=?", new String[]{id});
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}

	}

	/**
	 * The only accessor that writes Bonus.
	 */
	public void updateCreditCardBonus(String id, int bonus) {
		try {
			ContentValues args = new ContentValues();
			args.put("Bonus", bonus);
			db.update(DATABASE_CREDITCARD_TABLE, args, " _id=?", new String[]{id});
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}

	}

    /**
     * Same column set as updateThirdPay but matched on CardNum, so every row with that number is
     * overwritten, and CardNum itself changes to the bean's value.
     */
    public void updateThirdPayByPayId(PayCardBean indata, String num) {
        try {
            ContentValues args = new ContentValues();
            args.put("CardType", indata.getCardType());
            args.put("CardNum", indata.getCardNum());
            args.put("CardLimitDate", indata.getCardLimitDate());
            args.put("CardAuthNum", indata.getCardAuthNum());
            args.put("EncodeNum", indata.getEncodeNum());
            args.put("CardMemo", indata.getMemoInfo());
            args.put("BankName", indata.getBankName());
            args.put("CardPass", indata.getCardPass());
            args.put("Sorting", indata.getSorting());
			args.put("Is3dChecked", indata.is3dChecked() ? 1 : 0);
			args.put("CardKey", indata.getCardKey());
			args.put("CardToken", indata.getCardToken());
			args.put("IsEnabled", indata.isEnabled() ? 1 : 0);
            db.update(DATABASE_CREDITCARD_TABLE, args, " CardNum=?  ", new String[]{num});
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

    }

	/**
	 * Marks every record with that NotifyId as seen; isNotificationUnread counts only Status 0
	 * rows.
	 */
	public void setNotificationStatusSeen(String notifyId) {
		try {
			ContentValues args = new ContentValues();
			args.put("Status", 1); //seen
			db.update(DATABASE_PUSHREC_TABLE, args, " NotifyId=?", new String[]{notifyId});
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}
	}

	/**
	 * The flag reports only that no exception occurred; db.insert signals failure by returning -1,
	 * which this method does not inspect.
	 */
	public boolean insertBasicRec(PayBasicBean indata) {
		boolean result = false;
		try {
			ContentValues args = new ContentValues();
			args.put("CarLicenseNum", indata.getCarLicenseNum());
			args.put("TakeTaxiDate", indata.getTakeTaxiDate());
			args.put("CarGroup", indata.getCarGroup());
			args.put("CarNo", indata.getCarNo());
			args.put("Fare", indata.getFare());
			args.put("Memo", indata.getMemoInfo());
			args.put("FailedReason", indata.getFailedReason());
			args.put("HistoryRowID", indata.getHistoryRowID());
			args.put("HistoryWorkID", indata.getHistoryWorkID());
			args.put("Business", indata.getBusiness());
			args.put("PayMethod", indata.getPayMethod());
			args.put("PayMethodUI", indata.getPayMethodUI());
			args.put("CouponAllow", indata.getCouponAllow());
			args.put("PayStatus", indata.getPayStatus());
			args.put("Phone", indata.getPhone());

			db.insert(DATABASE_BASICREC_TABLE, null, args);

			result = true;
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}
		return result;
	}


	/**
	 * Clears every MainPage row; insertMainPage only appends, so this is how existing rows are
	 * removed.
	 */
	public void deleteMainPage() {
		try {
			db.delete(DATABASE_MAINPAGE_TABLE, null, null);
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}

	}

	/**
	 * The key "ID" fills the Id column because SQLite column names are case-insensitive. Rows are
	 * appended, and an existing row with the same Id is kept.
	 */
	public boolean insertMainPage(MainPageIdBean indata) {
		boolean result = false;
		try {
			ContentValues args = new ContentValues();
			args.put("ID", indata.getId());
			args.put("Type", indata.getType());
			args.put("Img", indata.getImg());
			args.put("link", indata.getLink());
			args.put("Alink", indata.getAlink());
			args.put("Astore", indata.getAstore());
			args.put("PaymentOnly",indata.getPaymentOnly());
			args.put("PaymentType",indata.getPaymentType());
			args.put("Encrypt",indata.getEncrypt());
			args.put("StoreId",indata.getStoreId());
			args.put("Phone", indata.getPhone());
			args.put("Gps", indata.getGps());
			args.put("WebMode",indata.getWebMode());

			db.insert(DATABASE_MAINPAGE_TABLE, null, args);

			result = true;
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}
		return result;
	}

	/**
	 * Reads every row in the order SQLite returns them; indexes 0–12 follow the projection array.
	 */
	public ArrayList<MainPageIdBean> getMainPageList() {
		ArrayList<MainPageIdBean> data = new ArrayList<MainPageIdBean>();
		Cursor cursor = null;
		try {


			cursor = db.query(DATABASE_MAINPAGE_TABLE, new String[]{"ID", "Type", "Img", "link", "Alink", "Astore", "PaymentOnly","PaymentType","Encrypt"
					,"StoreId","Phone", "Gps","WebMode"}, null, null, null, null, null);


			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					MainPageIdBean mMainPage = new MainPageIdBean();
					mMainPage.setId(cursor.getString(0));
					mMainPage.setType(cursor.getString(1));
					mMainPage.setImg(cursor.getString(2));
					mMainPage.setLink(cursor.getString(3));
					mMainPage.setAlink(cursor.getString(4));
					mMainPage.setAstore(cursor.getString(5));
					mMainPage.setPaymentOnly(cursor.getString(6));
					mMainPage.setPaymentType(cursor.getString(7));
					mMainPage.setEncrypt(cursor.getString(8));
					mMainPage.setStoreId(cursor.getString(9));
					mMainPage.setPhone(cursor.getString(10));
					mMainPage.setGps(cursor.getString(11));
					mMainPage.setWebMode(cursor.getString(12));

					data.add(mMainPage);
				}
			}
		} catch (Exception ex) {
			ex.fillInStackTrace();
		} finally {
			try {
				cursor.close();
				cursor = null;
			} catch (Exception ex) {

			}
		}
		return data;
	}

	/**
	 * Overload taking the handle explicitly so onUpgrade can seed rows through the database it was
	 * given, since the db field is not yet assigned while the upgrade runs.
	 */
	public boolean insertPageMgr(SQLiteDatabase sqLiteDatabase, PageMgrBean indata) {
		boolean result = false;
		try {
			ContentValues args = new ContentValues();
			args.put("Target", indata.getTarget());
			args.put("Page1", indata.getPage1());
			args.put("Page2", indata.getPage2());
			args.put("Page3", indata.getPage3());
			args.put("Page4", indata.getPage4());
			args.put("Desc", indata.getDesc());

			sqLiteDatabase.insert(DATABASE_PAGEMGR_TABLE, null, args);

			result = true;
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}
		return result;
	}

	/**
	 * Same insert through the opened db. Target is not unique, so inserting an existing Target
	 * adds a second row.
	 */
	public boolean insertPageMgr(PageMgrBean indata) {
		boolean result = false;
		try {
			ContentValues args = new ContentValues();
			args.put("Target", indata.getTarget());
			args.put("Page1", indata.getPage1());
			args.put("Page2", indata.getPage2());
			args.put("Page3", indata.getPage3());
			args.put("Page4", indata.getPage4());
			args.put("Desc", indata.getDesc());

			db.insert(DATABASE_PAGEMGR_TABLE, null, args);

			result = true;
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}
		return result;
	}

	/**
	 * Removes every row for the target.
	 */
	public void deletePageMgr(String target) {
		try {
			db.delete(DATABASE_PAGEMGR_TABLE, " Target=?  ", new String[]{target});
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}

	}

	/**
	 * Upgrade-time counterpart of deletePageMgr; the onUpgrade steps call it before re-inserting a
	 * target so that one row remains for it.
	 */
	public void deletePageMgr(SQLiteDatabase sqLiteDatabase, String target) {
		try {
			sqLiteDatabase.delete(DATABASE_PAGEMGR_TABLE, " Target=?  ", new String[]{target});
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}

	}

	/**
	 * Every row for the target is read into one bean, each overwriting the previous, so with
	 * duplicates the last row the cursor returns wins. Null when the target has no row.
	 */
	public PageMgrBean getPage(String target) {

		PageMgrBean page = null;
		Cursor cursor = null;
		try {

			cursor = db.query(DATABASE_PAGEMGR_TABLE, new String[]{"Target", "Page1", "Page2", "Page3", "Page4", "Desc"}, " Target = ?", new String[]{target}, null, null, null);
			if (cursor.getCount() > 0) {
				page = new PageMgrBean();
				while (cursor.moveToNext()) {
					page.setTarget(cursor.getString(0));
					page.setPage1(cursor.getString(1));
					page.setPage2(cursor.getString(2));
					page.setPage3(cursor.getString(3));
					page.setPage4(cursor.getString(4));
					page.setDesc(cursor.getString(5));
				}
			}
		} catch (Exception ex) {
			ex.fillInStackTrace();
		} finally {
			try {
				cursor.close();
				cursor = null;
			} catch (Exception ex) {

			}
		}
		return page;
	}

	/**
	 * Same as getPage(target), but Page2 must also equal pages2.
	 */
	public PageMgrBean getPage(String target, String pages2) {

		PageMgrBean page = null;
		Cursor cursor = null;
		try {
			cursor = db.query(DATABASE_PAGEMGR_TABLE, new String[]{"Target", "Page1", "Page2", "Page3", "Page4", "Desc"}, " Target = ? and Page2 = ?", new String[]{target, pages2}, null, null, null);
			if (cursor.getCount() > 0) {
				page = new PageMgrBean();
				while (cursor.moveToNext()) {
					page.setTarget(cursor.getString(0));
					page.setPage1(cursor.getString(1));
					page.setPage2(cursor.getString(2));
					page.setPage3(cursor.getString(3));
					page.setPage4(cursor.getString(4));
					page.setDesc(cursor.getString(5));
				}
			}
		} catch (Exception ex) {
			ex.fillInStackTrace();
		} finally {
			try {
				cursor.close();
				cursor = null;
			} catch (Exception ex) {

			}
		}
		return page;
	}


	/**
	 * Only the two history keys, the car number and the card number come from the bean; TradeDate,
	 * CarLicenseNum, TradeState and Amt are stored as empty strings.
	 */
	public boolean insertCardRec(PayCardRecBean indata) {
		boolean result = false;
		try {
			ContentValues args = new ContentValues();


			args.put("HistoryRowID", indata.getHistoryRowID());
			args.put("HistoryWorkID", indata.getHistoryWorkID());
			args.put("TradeDate", "");
			args.put("CarNo", indata.getCarNo());
			args.put("CarLicenseNum", "");
			args.put("TradeState", "");
			args.put("Amt", "");
			args.put("CardNum", indata.getCardNum());

			db.insert(DATABASE_CREDITCARD_RECORD_TABLE, null, args);

			result = true;
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}
		return result;
	}

	/**
	 * Joins BasicRec and CreditCardRec on HistoryWorkID for one trip. An empty bean, never null,
	 * is returned when nothing matches or the query fails; with several matching pairs, the last
	 * row read is returned.
	 */
	public PayCardRecBean getPayRecByCard(String historyWorkid) {


		PayCardRecBean pb = new PayCardRecBean();
		Cursor cursor = null;
		try {


			cursor = db.rawQuery("SELECT "
					+ "a._id,"
					+ "a.CarLicenseNum,"
					+ "a.TakeTaxiDate,"
					+ "a.CarGroup,"
					+ "a.CarNo,"
					+ "a.Fare,"
					+ "a.Memo,"
					+ "a.FailedReason,"
					+ "a.HistoryRowID,"
					+ "a.HistoryWorkID,"
					+ "b.HistoryRowID,"
					+ "b.HistoryWorkID,"
					+ "b.TradeDate,"
					+ "b.CarNo,"
					+ "b.CarLicenseNum,"
					+ "b.TradeState,"
					+ "b.Amt,"
					+ "b.CardNum ,"
					+ "a.Business,"
					+ "a.PayMethod ,"
					+ "a.PayMethodUI,"
					+ "a.CouponAllow,"
					+ "a.PayStatus "
					+ " FROM  BasicRec a , CreditCardRec b"
					+ " WHERE "
					+ " a.HistoryWorkID = b.HistoryWorkID"
					+ " and a.HistoryWorkID = ?", new String[]{historyWorkid});

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					pb = new PayCardRecBean();
					pb.setId(cursor.getString(0));
					pb.setCarLicenseNum(cursor.getString(1));
					pb.setTakeTaxiDate(cursor.getString(2));
					pb.setCarGroup(cursor.getString(3));
					pb.setCarNo(cursor.getString(4));
					pb.setFare(cursor.getString(5));
					pb.setMemoInfo(cursor.getString(6));
					pb.setFailedReason(cursor.getString(7));
					pb.setHistoryRowID(cursor.getString(8));
					pb.setHistoryWorkID(cursor.getString(9));

					// These values from the card record are set after the trip's own, so its
					// HistoryRowID, HistoryWorkID, CarNo and CarLicenseNum replace the trip's.
					// Because insertCardRec stores CarLicenseNum as "", a record written by it
					// yields an empty license here even when BasicRec has one.
					pb.setHistoryRowID(cursor.getString(10));
					pb.setHistoryWorkID(cursor.getString(11));
					pb.setTradeDate(cursor.getString(12));
					pb.setCarNo(cursor.getString(13));
					pb.setCarLicenseNum(cursor.getString(14));
					pb.setTradeState(cursor.getString(15));
					pb.setAmt(cursor.getString(16));
					pb.setCardNum(cursor.getString(17));
					pb.setBusiness(cursor.getString(18));
					pb.setPayMethod(cursor.getString(19));
					pb.setPayMethodUI(cursor.getInt(20));
					pb.setCouponAllow(cursor.getInt(21));
					pb.setPayStatus(cursor.getInt(22));

				}
			}
		} catch (Exception ex) {
			ex.fillInStackTrace();
		} finally {
			try {
				cursor.close();
				cursor = null;
			} catch (Exception ex) {

			}
		}
		return pb;
	}

	/**
	 * Appends one row per call; deletePrompt clears the table.
	 */
	public boolean insertPrompt(GetPromptOnCar data) {
		boolean result = false;
		try {
			ContentValues args = new ContentValues();
			args.put("paymethod", data.getPaymethod());
			args.put("title", data.getTitle());
			args.put("key1", data.getKey1());
			args.put("key2", data.getKey2());
			args.put("key1val", data.getKey1val());
			args.put("key2val", data.getKey2val());
			args.put("msgremind", data.getMsgremind());
			args.put("epay", data.getEpay());


			db.insert(DATABASE_ONCAR_PROMPT_TABLE, null, args);

			result = true;
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}
		return result;
	}

	public void deletePrompt() {
		try {
			db.delete(DATABASE_ONCAR_PROMPT_TABLE, null, null);
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}

	}


	/**
	 * Joins the trip row to the prompt whose paymethod equals the trip's PayMethodUI. Null when
	 * there is no match. Epay goes through Integer.parseInt, so a null or non-numeric epay throws;
	 * the catch keeps pb, so the bean already filled for that row comes back with Epay unset.
	 */
	public OnCarPromptBean getPrompt(String historyWorkid) {


		OnCarPromptBean pb = null;
		Cursor cursor = null;
		try {

			cursor = db.rawQuery("SELECT "
					+ "a._id,"
					+ "a.CarLicenseNum,"
					+ "a.TakeTaxiDate,"
					+ "a.CarGroup,"
					+ "a.CarNo,"
					+ "a.Fare,"
					+ "a.Memo,"
					+ "a.FailedReason,"
					+ "a.HistoryRowID,"
					+ "a.HistoryWorkID,"
					+ "a.Business,"
					+ "a.PayMethod ,"
					+ "a.PayMethodUI , "
					+ "b.title,"
					+ "b.key1, "
					+ "b.key2,"
					+ "b.key1val,"
					+ "b.key2val,"
					+ "b.msgremind,"
					+ "b.epay"
					+ " FROM  BasicRec a , OnCarPrompt b"
					+ " WHERE "
					+ " a.PayMethodUI = b.paymethod "
					+ " and a.HistoryWorkID = ?", new String[]{historyWorkid});

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					pb = new OnCarPromptBean();
					pb.setId(cursor.getString(0));
					pb.setCarLicenseNum(cursor.getString(1));
					pb.setTakeTaxiDate(cursor.getString(2));
					pb.setCarGroup(cursor.getString(3));
					pb.setCarNo(cursor.getString(4));
					pb.setFare(cursor.getString(5));
					pb.setMemoInfo(cursor.getString(6));
					pb.setFailedReason(cursor.getString(7));
					pb.setHistoryRowID(cursor.getString(8));
					pb.setHistoryWorkID(cursor.getString(9));
					pb.setBusiness(cursor.getString(10));
					pb.setPayMethod(cursor.getString(11));
					pb.setPayMethodUI(cursor.getInt(12));
					pb.setTitle(cursor.getString(13));
					pb.setKey1(cursor.getString(14));
					// key2 and key2val (indexes 15 and 17) are stored through the bean's Key3 and
					// Key3val setters.
					pb.setKey3(cursor.getString(15));
					pb.setKey1val(cursor.getString(16));
					pb.setKey3val(cursor.getString(17));
					pb.setMsgremid(cursor.getString(18));
					pb.setEpay(Integer.parseInt(cursor.getString(19)));
				}
			}
		} catch (Exception ex) {
			ex.fillInStackTrace();
		} finally {
			try {
				cursor.close();
				cursor = null;
			} catch (Exception ex) {

			}
		}
		return pb;
	}

	/**
	 * Returns the first prompt row regardless of paymethod. Null when the table is empty or its
	 * epay cannot be parsed as an integer.
	 */
	public OnCarPromptBean getPrompt() {
		OnCarPromptBean indata = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT paymethod,title,key1,key2,key1val,key2val,msgremind,epay FROM  OnCarPrompt", null);
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					indata = new OnCarPromptBean();
					indata.setPaymethod(cursor.getString(0));
					indata.setTitle(cursor.getString(1));
					indata.setKey1(cursor.getString(2));
					indata.setKey2(cursor.getString(3));
					indata.setKey1val(cursor.getString(4));
					// key2val is stored through setKey3val, as in the join-based getPrompt.
					indata.setKey3val(cursor.getString(5));
					indata.setMsgremid(cursor.getString(6));
					indata.setEpay(Integer.parseInt(cursor.getString(7)));
				}
			}
		} catch (Exception ex) {
			CrashUtil.logException(ex);
			indata = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return indata;
	}

	/**
	 * Applies no paymethod filter and returns every prompt row. Null, not an empty list, when the
	 * table is empty or any row's epay is not an integer.
	 */
	public ArrayList<OnCarPromptBean> getPromptByPaymethod() {
		ArrayList<OnCarPromptBean> indata = new ArrayList<>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT paymethod,title,key1,key2,key1val,key2val,msgremind,epay FROM  OnCarPrompt",null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					OnCarPromptBean ocp = new OnCarPromptBean();
					ocp.setPaymethod(cursor.getString(0));
					ocp.setTitle(cursor.getString(1));
					ocp.setKey1(cursor.getString(2));
					ocp.setKey2(cursor.getString(3));
					ocp.setKey1val(cursor.getString(4));
					ocp.setKey3val(cursor.getString(5));
					ocp.setMsgremid(cursor.getString(6));
					ocp.setEpay(Integer.parseInt(cursor.getString(7)));
					indata.add(ocp);
				}
			} else {
				indata = null;
			}
		} catch (Exception ex) {
			CrashUtil.logException(ex);
			indata = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return indata;
	}


	/**
	 * _When is the current time in milliseconds since the epoch, which getMsgRec sorts on.
	 */
	public boolean insertMsgRec(String msgId) {
		boolean result = false;
		try {
			ContentValues args = new ContentValues();
			args.put("msgId", msgId);
			args.put("_When", new Date(System.currentTimeMillis()).getTime());

			db.insert(DATABASE_MSGREC_TABLE, null, args);

			result = true;
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}
		return result;
	}

	/**
	 * Returns the ids newest first, or null when the table is empty or the query fails.
	 */
	public String[] getMsgRec() {
		String[] msgIds = null;
		Cursor cursor = null;
		try {
			cursor = db.query(DATABASE_MSGREC_TABLE, new String[]{"msgId"}, null, null, null, null, "_When DESC");
			if (cursor.getCount() > 0) {
				// Sized by the row count, so the index never passes the array's end as long as the
				// cursor yields that many rows.
				msgIds = new String[cursor.getCount()];
				int index = 0;
				while (cursor.moveToNext()) {
					msgIds[index++] = cursor.getString(0);
				}
			}
		} catch (Exception ex) {
			ex.fillInStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return msgIds;
	}

	/**
	 * The int is concatenated straight into the selection; being an int, it can only contribute
	 * digits and a sign. Returns an empty list when none match.
	 */
	public ArrayList<SubSlidingBean> getSlidingPageBeanList(int benifitOrManual) {
		ArrayList<SubSlidingBean> data = new ArrayList<>();
		Cursor cursor = null;
		try {
			// Projection order Type, BenifitOrManual, Title, Link, PageId, OpenWindows matches the
			// SubSlidingBean constructor arguments below.
			cursor = db.query(DATABASE_SUBSLIDINGPAGE_TABLE, new String[]{"Type", "BenifitOrManual", "Title", "Link", "PageId", "OpenWindows"}, " BenifitOrManual="+benifitOrManual+" ", null, null, null, null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					data.add(new SubSlidingBean(cursor.getString(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)));
				}
			}
		} catch (Exception ex) {
			ex.fillInStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception ex) {
			}
		}
		return data;
	}

	/**
	 * Each push is stored unseen (Status 0) with the date from UiHelper.getNowDate2. saveTime is
	 * not set, so the column default applies where one exists.
	 */
	public boolean insertPushRec(PushRecBean data) {
		boolean result = false;
		try {
			ContentValues args = new ContentValues();
			args.put("NotifyId", data.getNotifyId());
			args.put("Title", data.getTitle());
			args.put("Msg", data.getMsg());
			args.put("K1Name", data.getK1name());
			args.put("K1URL", data.getK1url());
			args.put("K2Name", data.getK2name());
			args.put("K2URL", data.getK2url());
			args.put("K3Name", data.getK3name());
			args.put("K3URL", data.getK3url());
			args.put("Date", UiHelper.getNowDate2());
			args.put("Status", 0); //unseen
			args.put("PageId", data.getPageId());
			args.put("Para", data.getPara());
			args.put("Amt", data.getAmt());
			db.insert(DATABASE_PUSHREC_TABLE, null, args);
			result = true;
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}
		return result;
	}

	public ArrayList<PushRecBean> getPushRecList() {
		ArrayList<PushRecBean> data = new ArrayList<>();
		Cursor cursor = null;
		try {
			// Newest first by the Date text. The last projection entry lists five column names in
			// one string, which the query builder joins into the select list as columns 10–14.
			cursor = db.query(DATABASE_PUSHREC_TABLE, new String[]{"NotifyId", "Title", "Msg", "K1Name", "K1URL", "K2Name", "K2URL", "K3Name", "K3URL", "Date", "Status, PageId, Para, Amt, saveTime"}, null, null, null, null, "Date DESC");
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// Status becomes a seen flag: exactly 1 is seen, anything else is unseen.
					data.add(new PushRecBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), 1 == cursor.getInt(10), cursor.getString(11), cursor.getString(12), cursor.getString(13), cursor.getString(14)));
				}
			}
		} catch (Exception ex) {
			ex.fillInStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception ex) {
			}
		}
		return data;
	}

	/**
	 * Removes every record with that NotifyId.
	 */
	public void deletePushRec(String notifyId) {
		try {
			db.delete(DATABASE_PUSHREC_TABLE, " NotifyId=?  ", new String[]{notifyId});
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}
	}


	/**
	 * True as soon as at least one record has Status 0. False when there are none, or when the
	 * query fails.
	 */
	public boolean isNotificationUnread() {
		final String columnName = "NotifyId";
		Cursor cursor = null;

		try {
			cursor = db.query(DATABASE_PUSHREC_TABLE, new String[]{columnName}, "Status=?", new String[]{"0"}, null, null, null);
			return cursor.getCount() > 0;
		}
		catch (Exception ex) {
			CrashUtil.logException(ex);
		}
		finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return false;
	}

	/**
	 * Nothing enforces uniqueness on WorkId and CannedId, so repeated inserts keep duplicates;
	 * getDispMsgByType collapses them by CannedId.
	 */
	public boolean insertDispMsg(DriverCannedMsg driverCannedMsg) {
		boolean result = false;
		try {
			ContentValues args = new ContentValues();
			args.put("WorkId", driverCannedMsg.getWorkId());
			args.put("CannedId", driverCannedMsg.getCannedId());
			args.put("CannedName", driverCannedMsg.getCannedName());
			args.put("CannedUse", driverCannedMsg.getCannedUse());
			db.insert(DATABASE_DISPMSG_TABLE, null, args);
			result = true;
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}
		return result;
	}

	/**
	 * Messages for one work id and use type, keyed by CannedId, so with duplicate CannedIds the
	 * row read last wins. CannedUse is compared as the text of type, so type 2 matches "2". A
	 * non-numeric CannedUse makes parseInt throw, which ends the loop and returns the entries read
	 * so far.
	 */
	public HashMap<String, DriverCannedMsg> getDispMsgByType(String wrkId, int type) {
		HashMap<String, DriverCannedMsg> indata = new HashMap<>();
		Cursor cursor = null;
		try {
			cursor = db.query(DATABASE_DISPMSG_TABLE, new String[]{"WorkId", "CannedId", "CannedName", "CannedUse"}, " CannedUse=? and WorkId=?", new String[]{String.valueOf(type), wrkId}, null, null, null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					DriverCannedMsg mDriverCannedMsg = new DriverCannedMsg();
					mDriverCannedMsg.setWorkId(cursor.getString(0));
					mDriverCannedMsg.setCannedId(cursor.getString(1));
					mDriverCannedMsg.setCannedName(cursor.getString(2));
					mDriverCannedMsg.setCannedUse(Integer.parseInt(cursor.getString(3)));
					indata.put(mDriverCannedMsg.getCannedId(), mDriverCannedMsg);
				}
			}
		} catch (Exception ex) {
			ex.fillInStackTrace();
		} finally {
			try {
				cursor.close();
				cursor = null;
			} catch (Exception ex) {

			}
		}
		return indata;
	}

	/**
	 * Non-static inner class, so onUpgrade can reach the outer prefs field and the PayDB methods
	 * that take a SQLiteDatabase.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		private Context context;

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase sqlitedb) {
			sqlitedb.execSQL(DATABASE_CREDITCARD_CREATE);
			sqlitedb.execSQL(DATABASE_BASICREC_CREATE);
			sqlitedb.execSQL(DATABASE_COUPONREC_CREATE);
			sqlitedb.execSQL(DATABASE_WORKIDLIST_CREATE);
			sqlitedb.execSQL(DATABASE_WORKSTATE_CREATE);
			sqlitedb.execSQL(DATABASE_MAINPAGE_CREATE);
			sqlitedb.execSQL(DATABASE_PAGEMGR_CREATE);
			sqlitedb.execSQL(DATABASE_CREDITCARD_REC_CREATE);
			sqlitedb.execSQL(DATABASE_SIGNING_CREATE);
			sqlitedb.execSQL(DATABASE_ONCAR_PROMPT_CREATE);
			sqlitedb.execSQL(DATABASE_MSGREC_CREATE);
			sqlitedb.execSQL(DATABASE_SLIDINGPAGE_CREATE);
			sqlitedb.execSQL(DATABASE_SUBSLIDINGPAGE_CREATE);
			sqlitedb.execSQL(DATABASE_PUSHREC_CREATE);
			sqlitedb.execSQL(DATABASE_DISPMSG_CREATE);
			sqlitedb.execSQL(DATABASE_WORKLIST_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			if (oldVersion < 2) {

				db.execSQL(" drop table if exists " + DATABASE_WORKSTATE_TABLE);
				db.execSQL(DATABASE_WORKSTATE_CREATE);

			}

			if (oldVersion < 3) {

				// From versions below 3, the trip, coupon, pay-way, work-state, main-page and
				// page-manager tables are dropped along with their data.
				db.execSQL(" drop table if exists " + DATABASE_BASICREC_TABLE);
				db.execSQL(" drop table if exists " + DATABASE_COUPONREC_TABLE);

				db.execSQL(" drop table if exists " + DATABASE_WORKIDLIST_TABLE);
				db.execSQL(" drop table if exists " + DATABASE_WORKSTATE_TABLE);
				db.execSQL(" drop table if exists " + DATABASE_MAINPAGE_TABLE);
				db.execSQL(" drop table if exists " + DATABASE_PAGEMGR_TABLE);

				// The recreated tables already carry every current column, so later ALTER steps on
				// them hit duplicate columns and are skipped by their catch. CreditCard is never
				// dropped here, and its IF NOT EXISTS create leaves an existing table as it was.
				db.execSQL(DATABASE_CREDITCARD_CREATE);
				db.execSQL(DATABASE_BASICREC_CREATE);
				db.execSQL(DATABASE_COUPONREC_CREATE);
				db.execSQL(DATABASE_WORKIDLIST_CREATE);
				db.execSQL(DATABASE_WORKSTATE_CREATE);
				db.execSQL(DATABASE_MAINPAGE_CREATE);
				db.execSQL(DATABASE_PAGEMGR_CREATE);
				db.execSQL(DATABASE_CREDITCARD_REC_CREATE);

			}

			if (oldVersion < 4) {

				try {
					// Caught when CardMemo already exists, for example after CreditCard was built
					// from the current CREATE string.
					db.execSQL(DATABASE_ALTER_CREDITCARD_TABLE);
				} catch (SQLException e) {
				}

			}


			if (oldVersion < 5) {

				try {
					// PageMgr is rebuilt and reseeded. insertPageMgr catches its own exceptions,
					// so this catch only sees failures from the drop and the create.
					db.execSQL(" drop table if exists " + DATABASE_PAGEMGR_TABLE);
					db.execSQL(DATABASE_PAGEMGR_CREATE);

					PageMgrBean indata;

					indata = new PageMgrBean();
					indata.setTarget("PayCardMgrDetail");
					indata.setPage1("OthersMenu");
					indata.setPage2("PayCardMgr");
					indata.setPage3("PayCardMgrQuery");
					indata.setPage4("PayCardMgrDetail");
					indata.setDesc("新增信用卡");
					// Seeds go through the db parameter, not the db field, which open() has not
					// assigned yet.
					insertPageMgr(db, indata);

					indata = new PageMgrBean();
					indata.setTarget("PayCouponMgrEnable");
					indata.setPage1("OthersMenu");
					indata.setPage2("PayCouponMgr");
					indata.setPage3("PayCouponMgrEnable");
					indata.setDesc("啟用酬賓券");
					insertPageMgr(db, indata);

					indata = new PageMgrBean();
					indata.setTarget("Activity_Home");
					indata.setPage1("OthersMenu");
					indata.setPage2("Activity_Home");
					indata.setDesc("里程紅利");
					insertPageMgr(db, indata);

					indata = new PageMgrBean();
					indata.setTarget("CommercialMainPage");
					indata.setPage1("OthersMenu");
					indata.setPage2("CommercialMainPage");
					indata.setDesc("好康專區");
					insertPageMgr(db, indata);

					indata = new PageMgrBean();
					indata.setTarget("PaySigningMgrQuery");
					indata.setPage1("OthersMenu");
					indata.setPage2("PaySigningMgr");
					indata.setPage3("PaySigningMgrQuery");
					indata.setDesc("查詢可用簽單");
					insertPageMgr(db, indata);

					indata = new PageMgrBean();
					indata.setTarget("HomeDelivery");
					indata.setPage1("OthersMenu");
					indata.setPage2("HomeDelivery");
					indata.setDesc("我餓了外送");
					insertPageMgr(db, indata);

					// setPage2 is called twice; the second call stores "SettingMenu", so the row
					// holds Page1 MemberSetting, Page2 SettingMenu and Page3 EditProfile.
					indata = new PageMgrBean();
					indata.setTarget("EditProfile");
					indata.setPage2("OthersMenu");
					indata.setPage1("MemberSetting");
					indata.setPage2("SettingMenu");
					indata.setPage3("EditProfile");
					indata.setDesc("修改會員資料");
					insertPageMgr(db, indata);

					indata = new PageMgrBean();
					indata.setTarget("ShareWithFriend");
					indata.setPage1("OthersMenu");
					indata.setPage2("ShareWithFriend");
					indata.setDesc("分享");
					insertPageMgr(db, indata);


					indata = new PageMgrBean();
					indata.setTarget("DispatchConfirm");
					indata.setPage1("GmapMain");
					indata.setPage2("DispatchConfirm");
					indata.setDesc("叫車");
					insertPageMgr(db, indata);


					indata = new PageMgrBean();
					indata.setTarget("PayMCard");
					indata.setPage1("OthersMenu");
					indata.setPage2("PayCardMgr");
					indata.setPage3("PayMCard");
					indata.setDesc("使用178支付");
					insertPageMgr(db, indata);


				} catch (SQLException e) {
					e.fillInStackTrace();
				}

			}


			if (oldVersion < 6) {

				try {
					// CREATE IF NOT EXISTS leaves existing SigningRec and OnCarPrompt tables
					// unchanged.
					db.execSQL(DATABASE_SIGNING_CREATE);
					db.execSQL(DATABASE_ALTER_CREDITCARD_TABLE_PASS);
					db.execSQL(DATABASE_ONCAR_PROMPT_CREATE);
				} catch (SQLException e) {
				}

			}
			if (oldVersion < 7) {

				try {
					db.execSQL(DATABASE_MSGREC_CREATE);
				} catch (SQLException e) {
				}

			}
			if (oldVersion < 8) {

				try {
					// SlidingPage is created here, and the page-manager targets for the payment
					// and coupon screens are seeded through the db parameter.
					db.execSQL(DATABASE_SLIDINGPAGE_CREATE);

					PageMgrBean indata;

					indata = new PageMgrBean();
					indata.setTarget("PayCardMgr");
					indata.setPage1("OthersMenu");
					indata.setPage2("PayCardMgr");
					indata.setDesc("178支付與信用卡管理");
					insertPageMgr(db, indata);

					indata = new PageMgrBean();
					indata.setTarget("PayCouponMgr");
					indata.setPage1("OthersMenu");
					indata.setPage2("PayCouponMgr");
					indata.setDesc("酬賓券管理");
					insertPageMgr(db, indata);

					indata = new PageMgrBean();
					indata.setTarget("PaySigningMgr");
					indata.setPage1("OthersMenu");
					indata.setPage2("PaySigningMgr");
					indata.setDesc("178支付與電子簽單管理");
					insertPageMgr(db, indata);

					indata = new PageMgrBean();
					indata.setTarget("SettingMenu");
					indata.setPage2("OthersMenu");
					indata.setPage1("SettingMenu");
					indata.setDesc("會員專區");


				} catch (SQLException e) {
				}

			}
			// Runs for the same versions as the previous block and adds the MemberSetting row,
			// which the version-9 step replaces.
			if (oldVersion < 8) {

				try {
					PageMgrBean indata;
					indata = new PageMgrBean();
					indata.setTarget("MemberSetting");
					indata.setPage2("OthersMenu");
					indata.setPage1("MemberSetting");
					indata.setDesc("會員專區");
					insertPageMgr(db, indata);
				} catch (SQLException e) {
				}
			}
			if (oldVersion < 9) {
				try {
					// Deleting before inserting leaves one MemberSetting row, even when an earlier
					// step already added one.
					PayDB.this.deletePageMgr(db, "MemberSetting");
					PageMgrBean indata;
					indata = new PageMgrBean();
					indata.setTarget("MemberSetting");
					indata.setPage1("OthersMenu");
					indata.setPage2("MemberSetting");
					indata.setDesc("會員專區");
					insertPageMgr(db, indata);
				} catch (SQLException e) {
				}
			}
			// Repeats the MemberSetting replacement, then adds PayCompoundMgr and deletes and
			// re-inserts it, which leaves one PayCompoundMgr row. Each part has its own try, so a
			// failure in one doesn't skip the others.
			if (oldVersion < 11) {
				try {
					PayDB.this.deletePageMgr(db, "MemberSetting");
					PageMgrBean pgmgr = new PageMgrBean();
					pgmgr.setTarget("MemberSetting");
					pgmgr.setPage1("OthersMenu");
					pgmgr.setPage2("MemberSetting");
					pgmgr.setDesc("會員專區");
					insertPageMgr(db, pgmgr);
				} catch (SQLException e) {
				}
				try {
					PageMgrBean pageMgr = new PageMgrBean();
					pageMgr.setTarget("PayCompoundMgr");
					pageMgr.setPage1("OthersMenu");
					pageMgr.setPage2("PayCompoundMgr");
					pageMgr.setDesc("信用卡簽單酬賓券管理");
					insertPageMgr(db, pageMgr);
				} catch (SQLException e) {
				}
				try {
					PayDB.this.deletePageMgr(db, "PayCompoundMgr");
					PageMgrBean pageMgr = new PageMgrBean();
					pageMgr.setTarget("PayCompoundMgr");
					pageMgr.setPage1("OthersMenu");
					pageMgr.setPage2("PayCompoundMgr");
					pageMgr.setDesc("信用卡簽單酬賓券管理");
					insertPageMgr(db, pageMgr);
				} catch (SQLException e) {
				}
			}
			if (oldVersion < 12) {
				try {
					// Separate try, so a failure creating PUSHRec doesn't skip the PushDataD seed
					// below.
					db.execSQL(DATABASE_PUSHREC_CREATE);
				} catch (SQLException e) {
				}
				try {
					PageMgrBean indata;
					indata = new PageMgrBean();
					indata.setTarget("PushDataD");
					indata.setPage1("GmapMain");
					indata.setPage2("MemberSetting");
					indata.setPage3("PushDataList");
					indata.setPage4("PushDataD");
					indata.setDesc("推播訊息查閱");
					insertPageMgr(db, indata);
				} catch (SQLException e) {
				}
			}
			if (oldVersion < 13) {
				try {
					db.execSQL(DATABASE_ALTER_SIGNING_TABLE_MEMO);
				} catch (SQLException e) {
				}
			}
			if (oldVersion < 14) {
				try {
					// Adds BankName, Bonus and Sorting to CreditCard and PayStatus to BasicRec.
					// Their DEFAULT 0 fills existing rows.
					db.execSQL(DATABASE_ALTER_CREDITCARD1_TABLE);
					db.execSQL(DATABASE_ALTER_CREDITCARD2_TABLE);
					db.execSQL(DATABASE_ALTER_CREDITCARD3_TABLE);
					db.execSQL(DATABASE_ALTER_BASICREC_TABLE);
				} catch (SQLException e) {
				}
			}
			if (oldVersion < 15) {
				try {
					// Creates SubSlidingPage for installs older than version 15.
					db.execSQL(DATABASE_SUBSLIDINGPAGE_CREATE);
				} catch (SQLException e) {
				}
			}
			if (oldVersion < 16) {
				try{

					PageMgrBean indata;
					indata = new PageMgrBean();
					// Adds a PayCouponMgrEnable row with the PayCompoundMgr path. The version-5
					// row for the same target is not deleted, so getPage returns whichever of the
					// two the cursor yields last.
					indata.setTarget("PayCouponMgrEnable");
					indata.setPage1("OthersMenu");
					indata.setPage2("PayCompoundMgr");
					indata.setPage3("PayCouponMgrEnable");
					indata.setDesc("啟用酬賓券");
					insertPageMgr(db, indata);
				}catch (Exception ex){
				}
			}
			if (oldVersion < 17) {
			    try {
					PageMgrBean indata;
					indata = new PageMgrBean();
					indata.setTarget("PayMpayPage");
					indata.setPage1("OthersMenu");
					indata.setPage2("PayMpayPage");
					indata.setDesc("愛心捐款");
					insertPageMgr(db, indata);
				}catch (Exception ex){
				}
				// MainPage gains the payment and store columns that insertMainPage and
				// getMainPageList read and write.
				try {
					db.execSQL(DATABASE_ALTER_MAINPAGE_TABLE_PAYMENTONLY);
					db.execSQL(DATABASE_ALTER_MAINPAGE_TABLE_PAYMENT);
					db.execSQL(DATABASE_ALTER_MAINPAGE_TABLE_ENCRYPT);
					db.execSQL(DATABASE_ALTER_MAINPAGE_TABLE_STOREID);
				} catch (Exception e) {
				}
			}
			if (oldVersion < 18) {
				try {
					db.execSQL(DATABASE_ALTER_MAINPAGE_TABLE_WEBMODE);
				} catch (Exception e) {
				}
			}
			if (oldVersion < 19) {
				try {
					db.execSQL(DATABASE_DISPMSG_CREATE);
				} catch (Exception e) {
				}
			}
			if(oldVersion < 20){
				try {
					// Renames android pay card entries through the upgrade handle; see
					// updateCardToGooglePay.
					updateCardToGooglePay(db);
				} catch (Exception e) {
				}
			}
			if(oldVersion < 21){
				try {
					// Is3dChecked arrives with DEFAULT 0, so cards saved before this version read
					// as unchecked and are excluded by every card query that requires
					// Is3dChecked=1 until they are updated.
					db.execSQL(DATABASE_ALTER_CREDITCARD_TABLE_IS3DCHECKED);
					db.execSQL(DATABASE_ALTER_CREDITCARD_TABLE_CARD_TOKEN);
					db.execSQL(DATABASE_ALTER_CREDITCARD_TABLE_CARD_KEY);
				} catch (Exception e) {
				}
			}
			if(oldVersion < 22){
				try {
					// Existing BasicRec rows receive the Phone default.
					db.execSQL(DATABASE_ALTER_BASICREC_TABLE_PHONE);

				} catch (Exception e) {
				}
			}
			if(oldVersion < 23){
				try {
					// WorkList is created here for installs older than version 23.
					db.execSQL(DATABASE_WORKLIST_CREATE);

				} catch (Exception e) {
				}
			}
			if(oldVersion < 24) {
				try {
					// DEFAULT 0 marks existing push records unseen, so isNotificationUnread
					// reports true while any remain.
					db.execSQL(DATABASE_ALTER_PUSHREC_TABLE_STATUS);
				} catch (Exception e) {
				}
			}
			if(oldVersion < 25){
				try {
					// DEFAULT 0 leaves existing cards disabled, which keeps them out of
					// getCreditCardList and both getCreditCardListByTypes overloads.
					db.execSQL(DATABASE_ALTER_CREDITCARD_TABLE_ISENABLED);
				} catch (Exception e) {
				}
			}
			if(oldVersion < 26){
				try {
					// Adds the PageId, Para and Amt columns that insertPushRec and getPushRecList
					// use.
					db.execSQL(DATABASE_ALTER_PUSHREC_TABLE_PAGEID);
					db.execSQL(DATABASE_ALTER_PUSHREC_TABLE_PARA);
					db.execSQL(DATABASE_ALTER_PUSHREC_TABLE_AMT);
				} catch (Exception e) {
				}
			}
			if(oldVersion < 27){
				try {
					// Existing cards get FilterMode 0, which the two-argument
					// getCreditCardListByTypes matches when called with mode 0.
					db.execSQL(DATABASE_ALTER_CREDITCARD_TABLE_FILTER_MODE);
				} catch (Exception e) {
				}
			}
			if(oldVersion < 28){
				try {
					// Added without a default, so existing and later push rows that omit saveTime
					// hold NULL on upgraded installs.
					db.execSQL(DATABASE_ALTER_PUSHREC_TABLE_SAVETIME);
				} catch (Exception e) {
				}
			}

			// After any upgrade, the "chgDateTime" entry in the private "UserData" preferences is
			// cleared to an empty string. commit() writes synchronously, and the assignment sets
			// the outer PayDB.prefs field.
			prefs = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
			prefs.edit().putString("chgDateTime", "").commit();
		}

	}
}
