package com.obtetec.gettaxi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.CrashUtil;

import org.json.JSONObject;

public class MWebView extends AppCompatActivity {
	private TaxiApp app;

	protected static final int REQUEST_PERMISSION_PHONE = 910;
	/**
	 * The location and file-chooser codes route onRequestPermissionsResult and onActivityResult
	 * back to the pending WebView callback.
	 */
	protected static final int REQUEST_PERMISSION_LOCATION = 911;
	protected static final int REQUEST_FILE_CHOOSER = 915;
	private View titleBar;
	private MtaxiButton btnClose;
	private TextView textTitle;
	protected WebView webView;
	private ProgressBar progressBar;
	private MtaxiButton btnNext;
	private MtaxiButton btnPrevious;
	/**
	 * Set by onShowFileChooser and cleared after it is answered, so each chooser request is
	 * answered once.
	 */
	private ValueCallback<Uri[]> filePathCallback;
	private String geoLocationRequestOrigin;
	/**
	 * Origin and callback of a geolocation prompt, held while the runtime permission dialog is
	 * open.
	 */
	private GeolocationPermissions.Callback geoLocationCallback;
	/**
	 * Set true by onPageStarted and cleared only after the console-error reload.
	 */
	private boolean isLoading;
	/**
	 * Allows at most one console-error reload per screen; only a value of 0 permits it.
	 */
	private int refreshCount;
	/**
	 * Parsed url reused by the reload. It stays null when the page came from htmlData.
	 */
	private Uri uri;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_FILE_CHOOSER && filePathCallback != null) {
			onActivityResultAboveL(requestCode, resultCode, data);
		}
	}

	@SuppressLint("InlinedApi")
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
			return;
		}

		// Left null when the user cancels or no intent comes back, which the WebView reads as no
		// file chosen.
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				// ClipData carries multiple picks. A single data URI, when present, replaces that
				// array, so one picked image gives a one-element array.
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						results[i] = clipData.getItemAt(i).getUri();
					}
				}
				if (dataString != null)
					results = new Uri[]{Uri.parse(dataString)};
			}
		}

		// The callback must get a value even on cancel. Clearing it stops a later result from
		// reusing it.
		filePathCallback.onReceiveValue(results);
		filePathCallback = null;
	}

	public static void open(Activity activity, String title, String url) {
		// Starts without a request code and with the title bar shown, so no result reaches the
		// caller.
		open(activity, null, title, url ,true);
	}

	/**
	 * 開啟WebView頁面
	 * @param activity 用來開啟頁面的Activity
	 * @param requestCode 是否以startActivityForResult()來開啟頁面
	 */
	public static void open(Activity activity, Integer requestCode, String title, String url, boolean showTitleBar) {
		// A null or empty url launches nothing. open never sets htmlData, so inline HTML must come
		// from another launcher.
		if (url == null || url.length() == 0) return;

		Intent intent = new Intent(activity, MWebView.class);

		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		bundle.putBoolean("showTitleBar", showTitleBar);
		intent.putExtras(bundle);

		// Only a non-null request code lets the 3D check results set in JavascriptHandler reach
		// the caller's onActivityResult.
		if (requestCode != null) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		refreshCount--;
		// Clearing history and destroying the WebView releases it, and setting it to null keeps
		// later code from using it.
		if (webView != null) {
			webView.clearHistory();
			webView.destroy();
			webView = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		app = (TaxiApp) getApplicationContext();
		setView();
		setListener();
		setWebView();
	}

	private void setView() {
		titleBar = findViewById(R.id.title_bar);
		btnClose = findViewById(R.id.btn_close);
		textTitle = findViewById(R.id.text_title);
		webView = findViewById(R.id.webview);
		progressBar = findViewById(R.id.progress_bar);
		btnNext = findViewById(R.id.btn_next_page);
		btnPrevious = findViewById(R.id.btn_previous_page);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		String url = intent.getStringExtra("url");
		String htmlData = intent.getStringExtra("htmlData");
		// Shows the title bar by default when the extra is absent.
		boolean showTitleBar = intent.getBooleanExtra("showTitleBar", true);
		if(showTitleBar){
			titleBar.setVisibility(View.VISIBLE);
			textTitle.setText(title);
		} else {
			titleBar.setVisibility(View.GONE);
		}

		// url takes precedence over htmlData. With neither, the screen finishes, though onCreate
		// still sets the listeners and the WebView.
		if(url == null || "".equals(url)){
			if(htmlData == null || "".equals(htmlData)){
				finish();
			}
			else{
				// With a null base URL, relative links inside the HTML have no site to resolve
				// against.
				webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
			}
		} else {
			// Rebuilds the same URI and keeps it in uri for the one-time reload.
			uri = Uri.parse(url).buildUpon().build();
			Log.i("web view", String.format("url: %s", uri.toString()));
			webView.loadUrl(uri.toString());
		}
	}

	private void setListener() {
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoForward()) {
					webView.goForward();
				}
			}
		});
		btnPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
	}

	public void setWebView(){
		//給JS調用的時候參數使用
		JavascriptHandler handler = new JavascriptHandler();

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				MWebView.this.filePathCallback = filePathCallback;
				openSelectImageActivity();
				return true;
			}

			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				progressBar.setProgress(progress);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// With location already granted, the origin is allowed without being remembered.
				// Otherwise the request waits on the permission dialog.
				if(checkLocationPermission()){
					callback.invoke(origin, true, false);
				} else {
					geoLocationRequestOrigin = origin;
					geoLocationCallback = callback;
					requestLocationPermission();
				}
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				// 載入中出現錯誤訊息時重刷一次
				ConsoleMessage.MessageLevel messageLevel = consoleMessage.messageLevel();
				// Only an error logged while loading triggers a reload, and only the first one:
				// refreshCount goes from 0 to 1, so later errors are just logged. Returning false
				// keeps the default console handling.
				if(messageLevel == ConsoleMessage.MessageLevel.ERROR && isLoading){
					if(refreshCount == 0){
						refreshCount++;
						webView.stopLoading();
						webView.loadUrl(uri.toString());
						isLoading = false;
					}
				}
				return false;
			}

		});
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("intent://") || url.contains("jkopay.com")) {
					try {
						Context context = view.getContext();
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						if (intent != null) {
							// Adding BROWSABLE and clearing the component and selector limits the
							// launch to activities that accept links from browsers, rather than a
							// component named in the URL.
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);
							if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
								context.startActivity(intent);
							} else {
								// With no matching app, the page loads the browser_fallback_url
								// extra carried in the intent URI.
								String fallbackUrl = intent.getStringExtra("browser_fallback_url");
								view.loadUrl(fallbackUrl);
							}
							return true;
						}
					} catch (Exception e) {
						// A URI that cannot be parsed is logged and falls through to default
						// handling.
						CrashUtil.logException(e);
					}
				} else if (url.contains("redirect-duplicate")) {
					//重單
					return true;
				} else if (!url.startsWith("http://") && !url.startsWith("https://")) {
					// Other non-web schemes, such as tel: or mailto:, go to whichever app views
					// them. A failed launch falls through to the WebView.
					try {
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						return true;
					} catch (Exception e) {
					}
				}
				// http and https links stay in this WebView.
				return super.shouldOverrideUrlLoading(view, url);
			}
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url , favicon);
				progressBar.setVisibility(View.VISIBLE);
				// Marks the load as in progress for the console-error reload.
				isLoading = true;
			}
			public void onPageFinished (WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
				// Resets the WebView to fill its parent after each page, which assumes the parent
				// is a LinearLayout.
				webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				if(url.contains("regbyid")){
					//regbyid 頁面載入完成後呼叫頁面的 imgLoaded()
					webView.loadUrl("javascript:imgLoaded()");
				}
			}
		});

		webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
		WebSettings webSettings = webView.getSettings();
		// Passwords are not saved but form data is, and file access from the WebView and from file
		// URLs stays off.
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(true);
		webSettings.setDatabaseEnabled(true);
		@SuppressLint("SetJavaScriptEnabled")
		boolean javaScriptEnabled = true;
		webSettings.setJavaScriptEnabled(javaScriptEnabled);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(false);
		//設定為false表示這個WebView將不支援任何形式的Zoom機制
		webSettings.setSupportZoom(false);
		//設置支援Zoom控制
		webSettings.setBuiltInZoomControls(true);
		//使用預設快取模式
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		//自適應螢幕
		webSettings.setLoadWithOverviewMode(true);
		//調整網頁螢幕大小符合視野大小
		webSettings.setUseWideViewPort(true);
		//加強網頁安全性
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
		String uA = webSettings.getUserAgentString();
		// The user agent becomes the default string, a space, then the app type and version name
		// joined by a slash.
		String uaSplit = app.getString(R.string.appTypeNew)+"/"+app.getVersionName();
		webSettings.setUserAgentString(String.format("%s %s", uA,uaSplit));

		// Exposes the handler to page scripts as window.param. Only its @JavascriptInterface
		// methods are callable.
		webView.addJavascriptInterface(handler, "param");
	}

	/**
	 * @desc 提供與JS端的接口
 	 * */
	class JavascriptHandler {
		@JavascriptInterface
		public void getData(String loginData) {}

		@JavascriptInterface
		public void closeWebView() {
			// Runs the close button's handler, so the screen finishes with RESULT_CANCELED.
			btnClose.performClick();
		}

		@JavascriptInterface
		public void showTitleBar(boolean visible) {
			// Bridge calls arrive off the UI thread, so view changes are posted with
			// runOnUiThread.
			runOnUiThread(() -> titleBar.setVisibility(visible ? View.VISIBLE : View.GONE));
		}

		@JavascriptInterface
		public void setTitleBarTitle(String title) {
			runOnUiThread(() -> textTitle.setText(title));
		}

		@JavascriptInterface
		public void card3dCheckReturn(String ret) {
			Intent getIntent = getIntent();
			Bundle excInfo = new Bundle();
			try {
				// Every key must be present, because getString throws on a missing one. That skips
				// setResult, yet finish still runs, and the caller gets the last result set, by
				// default RESULT_CANCELED.
				JSONObject apiRet = new JSONObject(ret);
				excInfo.putString("svc", apiRet.getString("svc"));
				excInfo.putString("apiRet", apiRet.getString("api_ret"));
				excInfo.putString("status", apiRet.getString("status"));
				excInfo.putString("errCode", apiRet.getString("errcode"));
				excInfo.putString("msg", apiRet.getString("msg"));
				excInfo.putString("ecId", apiRet.getString("Ec_id"));

				// Keys are renamed on the way, for example errcode to errCode and Ec_id to ecId.
				// They go onto this screen's own launch intent, so title and url are returned
				// along with them.
				getIntent.putExtras(excInfo);
				setResult(RESULT_OK, getIntent);
			} catch (Exception e) {
			}
			finish();
		}

		@JavascriptInterface
		public void mpay3dCheckReturn(String ret) {
			// Same mapping and failure handling as card3dCheckReturn, for the other payment check.
			Intent getIntent = getIntent();
			Bundle excInfo = new Bundle();
			try {
				JSONObject apiRet = new JSONObject(ret);
				excInfo.putString("svc", apiRet.getString("svc"));
				excInfo.putString("apiRet", apiRet.getString("api_ret"));
				excInfo.putString("status", apiRet.getString("status"));
				excInfo.putString("errCode", apiRet.getString("errcode"));
				excInfo.putString("msg", apiRet.getString("msg"));
				excInfo.putString("ecId", apiRet.getString("Ec_id"));

				getIntent.putExtras(excInfo);
				setResult(RESULT_OK, getIntent);
			} catch (Exception e) {
			}
			finish();
		}
	}
	/**
	 * 呼叫圖庫
	 * */
	private void openSelectImageActivity(){
		// Asks for one openable image. The pick comes back to onActivityResult under
		// REQUEST_FILE_CHOOSER.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "請選擇照片"), MWebView.REQUEST_FILE_CHOOSER);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode == MWebView.REQUEST_PERMISSION_LOCATION){
			// The pending callback is invoked once per granted entry, so twice when both fine and
			// coarse are granted. On denial it is never answered.
			for(int i = 0;i < permissions.length && i < grantResults.length;i++){
				if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
					geoLocationCallback.invoke(geoLocationRequestOrigin, true, false);
				}
			}
		}
	}

	public boolean checkLocationPermission(){
		// Either fine or coarse location is enough to allow a page's request.
		return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	public void requestLocationPermission(){
		// Requests both levels at once, and the answer arrives in onRequestPermissionsResult.
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MWebView.REQUEST_PERMISSION_LOCATION);
	}

}
