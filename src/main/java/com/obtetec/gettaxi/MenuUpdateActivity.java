/*
 * Shows the installed and the latest app version and offers an update when they differ. onCreate
 * wires the views and listeners, shows the current version, then starts a background lookup of the
 * latest version. When that lookup succeeds, it stores the result in leastVersion and re-evaluates
 * whether the update button is visible. The update button follows one of two paths, chosen by
 * TaxiApp.isTmcCallCar(). One path downloads an APK into app storage and hands it to the system
 * installer, asking for install permission first if needed. The other path opens the app's store
 * page.
 */
package com.obtetec.gettaxi;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obtetec.gettaxi.asynctask.GetLeastVersion;
import com.obtetec.gettaxi.asynctask.GetUploadApkForCallcar;
import com.obtetec.gettaxi.view.MtaxiActivity;
import com.obtetec.util.JDialog;

import java.io.File;

public class MenuUpdateActivity extends MtaxiActivity {
    /**
     * Request code for the unknown-sources settings screen, matched in onActivityResult to resume
     * the update.
     */
    private static final int REQUEST_INSTALL = 0x11;
    private SwipeRefreshLayout refreshLayout;
    private TextView textNow, textLeast;
    private Button btnUpdate, btnClose;
    /**
     * Starts empty, so the update button stays visible until a lookup returns a version.
     */
    private String leastVersion = "";
    /**
     * Kept so that a new lookup can cancel one that is still running.
     */
    private GetLeastVersion getLeastVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_update);

        // Views must be bound before setListener and setBtnUpdate use them.
        findView();
        setListener();

        // 顯示版本
        setupVersion();

        // 安裝按鈕
        setBtnUpdate();

        // 取得最新版本
        getLeastVersion();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Coming back from the install-permission settings screen with RESULT_OK replays the
        // update click, which checks the permission again before downloading.
        if (requestCode == REQUEST_INSTALL) {
            if (resultCode == RESULT_OK) {
                btnUpdate.performClick();
            }
        }
    }

    private void findView() {
        refreshLayout = findViewById(R.id.refresh_layout);
        textNow = findViewById(R.id.text_version_now);
        textLeast = findViewById(R.id.text_version_least);
        btnUpdate = findViewById(R.id.btn_update);
        btnClose = findViewById(R.id.btn_close);
    }

    private void setListener() {
        // The swipe spinner is stopped at once because getLeastVersion shows its own loading
        // dialog while the lookup runs.
        refreshLayout.setOnRefreshListener(() -> {
            getLeastVersion();
            refreshLayout.setRefreshing(false);
        });

        btnClose.setOnClickListener(v -> finish());

        btnUpdate.setOnClickListener(v -> {
            if (TaxiApp.isTmcCallCar()) {
                // From Android O, installing an APK needs per-app permission to install unknown
                // apps. Without it, the user is sent to this package's settings page and the
                // download is skipped until they come back.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!getPackageManager().canRequestPackageInstalls()) {
                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        i.setData(Uri.parse(String.format("package:%s", getPackageName())));
                        startActivityForResult(i, REQUEST_INSTALL);
                        return;
                    }
                }

                JDialog.showLoading(this);
                // The download task reports whether the APK was saved. In either case the loading
                // dialog is dismissed at the end of the callback.
                new GetUploadApkForCallcar(this, new OnTaskCompleted<Boolean>() {
                    @Override
                    public void onTaskCompleted(Boolean result) {
                        // 下載成功後開始跳出安裝程式
                        if (result) {
                            String absolutePath = getFilesDir().toString();
                            File file = new File(absolutePath + File.separator + "update.apk");
                            // The file is shared through a FileProvider content URI. The installer
                            // is given read access through FLAG_GRANT_READ_URI_PERMISSION, so it
                            // can open the file even though it lives in private storage.
                            Uri data = FileProvider.getUriForFile(MenuUpdateActivity.this, "com.obtetec.ataxi.fileprovider", file);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(data, "application/vnd.android.package-archive");
                            startActivity(intent);
                        } else {
                            JDialog.showNoResponseDialog(MenuUpdateActivity.this);
                        }

                        JDialog.cancelLoading();
                    }
                }) {
                    @Override
                    protected void onProgressUpdate(Float... values) {
                        super.onProgressUpdate(values);

                        // The first progress value is shown with two decimals and a percent sign,
                        // so 42.5 becomes "42.50%".
                        JDialog.showLoading(MenuUpdateActivity.this, String.format("%.2f%%", values[0]));
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // On this path nothing is downloaded; the store page for this package name is
                // opened instead.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", getPackageName())));
                startActivity(intent);
            }
        });
    }

    private void setupVersion() {
        textNow.setText(app.getVersionName());
    }

    private void getLeastVersion() {
        // A lookup that is still running is cancelled first, so a stale result from an earlier
        // refresh cannot overwrite the newer one.
        if (getLeastVersion != null && getLeastVersion.getStatus() == AsyncTask.Status.RUNNING) {
            getLeastVersion.cancel(true);
        }

        getLeastVersion = new GetLeastVersion(version -> {
            JDialog.cancelLoading();

            // A null version means the lookup failed. A notice dialog is shown, and leastVersion
            // and the button keep their previous state.
            if (version == null) {
                JDialog.showDialog(this, app.getString(R.string.note), app.getString(R.string.no_resp), -1, new Object[]{app.getString(R.string.ok), (DialogInterface.OnClickListener) (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                }});
                return;
            }

            leastVersion = version;
            textLeast.setText(leastVersion);
            setBtnUpdate();
        });
        // The loading dialog is shown before the task starts; the callback dismisses it on both
        // success and failure.
        JDialog.showLoading(this);
        getLeastVersion.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setBtnUpdate() {
        // The button is hidden only when the latest version equals the installed one;
        // while leastVersion is still empty it stays visible.
        btnUpdate.setVisibility(String.valueOf(app.getVersionName()).equals(leastVersion) ? View.GONE : View.VISIBLE);
    }

}
