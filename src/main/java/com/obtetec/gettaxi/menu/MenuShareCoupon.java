/*
 * Shows the referral-sharing screen, which lets the user share or copy the recommendation body,
 * show its link as a QR code in a bottom sheet, or open web pages. onCreate calls findView, then
 * setListener, then init, so the views and the bottom-sheet behavior exist before the listeners
 * and the initial state use them. init caches the Recommend data and starts two background tasks:
 * one reveals the diplomat entry when the user is an MGM host, and one writes the count of
 * successful referrals into the invite button. Both task callbacks update views directly. Every
 * share, copy and QR handler reads the recommend field that init sets.
 */
package com.obtetec.gettaxi.menu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.obtetec.gettaxi.MWebView;
import com.obtetec.gettaxi.ModuleActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.asynctask.GetMGMPid;
import com.obtetec.gettaxi.asynctask.GetRecomSuccessList;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.gettaxi.ws.Recommend;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.JDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuShareCoupon extends ModuleActivity {
    private final static int REQUEST_MenuInviteQry = 70;
    private final static int REQUEST_MenuSetEmail = 71;
    private final static int REQUEST_MenuOkEmail = 72;
    private final static int REQUEST_MenuInviteFriend = 73;

    private MtaxiButton btnBack;
    private ImageView imgBarcode;
    private NestedScrollView viewSlide;
    private TextView textQrMsg;
    private TextView textShareMsg;
    private TextView textShareExtraMsg;
    private ConstraintLayout viewQR;
    private CoordinatorLayout coordinatorLayout;
    private ConstraintLayout viewShare;
    private ConstraintLayout viewCopy;
    private ConstraintLayout viewInvite;
    private MtaxiButton btnComplete;
    private MtaxiButton btnCompleteInvite;
    private MtaxiButton btnVip;
    /**
     * Bottom-sheet behavior of viewSlide; it starts hidden, showQrSlide expands it and btnComplete
     * hides it again.
     */
    private BottomSheetBehavior slide;
    private ConstraintLayout viewMgmDiplomat;

    /**
     * Recommendation data cached from the app in init; its body for the current app type feeds
     * sharing, copying and the QR code.
     */
    private Recommend recommend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_share_coupon);
        findView();
        setListener();
        init();
    }

    private void init() {
        // Must be set before any click handler runs, since the handlers call
        // recommend.getBodyByAppId.
        recommend = app.getRecommend();
        getMGMPid();
        // The VIP button border is green when appTypeNew is 173 and red for any other value.
        btnVip.setBackground(app.getString(R.string.appTypeNew).equals("173") ?
                getResources().getDrawable(R.drawable.background_white_stroke_green_round_corner) :
                getResources().getDrawable(R.drawable.background_white_stroke_red_round_corner));
        // Shows a count of 0 until the background result in setShareCount replaces this text.
        btnCompleteInvite.setText(app.getString(R.string.menu_share_invite_coupon).replace("@count", String.valueOf(0)));
        setShareCount();
        // Keeps the QR sheet off screen until the user taps the QR entry.
        slide.setState(BottomSheetBehavior.STATE_HIDDEN);
        if (app.getString(R.string.appTypeNew).equals("168")) {
            btnVip.setVisibility(View.GONE);
        }
        setMsg();
    }

    private void setMsg() {
        String recommTitle = app.getRecommend().getRecommTitle();
        textShareMsg.setText(recommTitle);
        // The check looks for the two literal characters backslash and n, not a newline character,
        // so a title carrying an escaped line break is split here.
        if (recommTitle.contains("\\n")) {
            // The regex matches a literal backslash followed by n, so a title such as Get coupons,
            // backslash-n, Invite now yields the parts Get coupons and Invite now.
            String[] bmsgSplits = recommTitle.split("\\\\n");//regex
            // With three or more parts, or with a trailing pair that split drops so that only one
            // part remains, the whole title stays in textShareMsg with its escape text and the
            // extra line is left as the layout set it.
            if (bmsgSplits.length == 2) { //只處理啟動兩行訊息做為抬頭
                String s1 = bmsgSplits[0];
                String s2 = bmsgSplits[1];
                textShareMsg.setText(s1);
                textShareExtraMsg.setText(s2);
                textShareExtraMsg.setVisibility(View.VISIBLE);
            }
        }
    }


    private void findView() {
        btnBack = (MtaxiButton) findViewById(R.id.btn_back);
        btnCompleteInvite = (MtaxiButton) findViewById(R.id.btn_complete_invite);
        viewMgmDiplomat = (ConstraintLayout) findViewById(R.id.view_mgm_diplomat);
        textQrMsg = (TextView) findViewById(R.id.text_qr_msg);
        viewSlide = (NestedScrollView) findViewById(R.id.slide_qr);
        // The behavior is taken from the scroll view, so slide_qr must be a child of the
        // CoordinatorLayout that has a bottom-sheet behavior, or BottomSheetBehavior.from throws.
        slide = BottomSheetBehavior.from(viewSlide);
        imgBarcode = (ImageView) findViewById(R.id.img_barcode);
        btnComplete = (MtaxiButton) findViewById(R.id.btn_complete);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.view_container);
        btnVip = (MtaxiButton) findViewById(R.id.btn_vip);
        viewInvite = (ConstraintLayout) findViewById(R.id.view_invite);
        viewQR = (ConstraintLayout) findViewById(R.id.view_qr);
        viewShare = (ConstraintLayout) findViewById(R.id.view_share);
        viewCopy = (ConstraintLayout) findViewById(R.id.view_copy);
        textShareMsg = (TextView) findViewById(R.id.text_share_msg);
        textShareExtraMsg = (TextView) findViewById(R.id.text_share_extra_msg);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnCompleteInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The empty bundle adds no extras; the result comes back to onActivityResult under
                // REQUEST_MenuInviteQry.
                Intent inviteIntent = new Intent(MenuShareCoupon.this, MenuInviteQry.class);
                inviteIntent.putExtras(bundle);
                startActivityForResult(inviteIntent, REQUEST_MenuInviteQry);
            }
        });
        viewMgmDiplomat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query carries the app type, the phone from app.getPhone and an empty webid,
                // each encoded by appendQueryParameter.
                Uri.Builder uriBuilder = Uri.parse("https://ads.example/ads/advweb/record").buildUpon();
                uriBuilder.appendQueryParameter("appid", app.getString(R.string.appTypeNew));
                uriBuilder.appendQueryParameter("phone", app.getPhone());
                uriBuilder.appendQueryParameter("webid", "");
                MWebView.open(MenuShareCoupon.this,
                        app.getString(R.string.mgm_diplomat_title),
                        uriBuilder.toString());
            }
        });
        viewInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The invite tap and the share tap both send the same body with an empty subject
                // and an empty chooser title.
                shareTo("", recommend.getBodyByAppId(app.getString(R.string.appTypeNew)), "");
            }
        });
        viewQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQrSlide();
            }
        });
        viewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareTo("", recommend.getBodyByAppId(app.getString(R.string.appTypeNew)), "");
            }
        });
        viewCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The body is copied as plain text; the label only describes the clip.
                ClipData clip = ClipData.newPlainText("text label", recommend.getBodyByAppId(app.getString(R.string.appTypeNew)));
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                // The confirmation dialog appears even when no clipboard service was returned and
                // nothing was copied.
                JDialog.showDialog(MenuShareCoupon.this,
                        app.getString(R.string.menu_share_copy_num),
                        app.getString(R.string.menu_share_copy_txt),
                        -1,
                        app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
            }
        });
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the QR sheet; the generated bitmap stays in imgBarcode until the next call
                // to showQrSlide.
                slide.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        btnVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The VIP page depends on appTypeNew: one URL for 173, another for 123 and a third
                // for every other value.
                String url = app.getString(R.string.appTypeNew).equals("173") ?
                        "http://www.fleet-a.example/refer5/" :
                        app.getString(R.string.appTypeNew).equals("123") ?
                                "https://www.fleet-b.example/user-app/" :
                                "http://www.fleet-c.example/refer-five/";
                MWebView.open(MenuShareCoupon.this, app.getString(R.string.menu_share_vip), url);
            }
        });

    }

    /**
     * Wraps the message in an ACTION_SEND text/plain intent and opens the system chooser with
     * Action as its title; the callers here pass an empty title and an empty Action.
     */
    private void shareTo(String title, String message, String Action) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(share, Action));
    }

    //查看推薦完成成功列表
    private void setShareCount() {
        // Guests never get a count, so btnCompleteInvite keeps the 0 text set in init.
        if (app.getMemberProfile().isGuest()) return;
        // Each call creates a new single-thread executor; calling shutdown right after the task is
        // submitted lets that task finish and then frees the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        new GetRecomSuccessList(app, new OnTaskCompleted<JSONObject>() {
            @Override
            public void onTaskCompleted(JSONObject result) {
                if (result != null) {
                    try {
                        // The count is the length of the phone array, or 0 when the key is
                        // missing; for example, three phones put 3 in place of @count.
                        JSONArray array = result.optJSONArray("phone");
                        int nCount = 0;
                        if (array != null) {
                            nCount = array.length();
                        }
                        btnCompleteInvite.setVisibility(View.VISIBLE);
                        SpannableString ss = new SpannableString(app.getString(R.string.menu_share_invite_coupon).replace("@count", String.valueOf(nCount)));
                        // The color starts at character 4, so the first four characters keep the
                        // default color. Text shorter than four characters makes setSpan throw,
                        // which the catch logs, and the old text stays.
                        ss.setSpan(new ForegroundColorSpan(app.getString(R.string.appTypeNew).equals("173") ?
                                getResources().getColor(R.color.text_btn) : Color.RED), 4, ss.length(), 0);
                        btnCompleteInvite.setText(ss);
                    } catch (Exception e) {
                        CrashUtil.logException(e);
                    }
                }
            }
        }).executeOnExecutor(executor);
        executor.shutdown();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {//覆寫原有method
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showQrSlide() {
        // Patterns.WEB_URL finds the first URL-like substring of the body; that substring becomes
        // the QR content and the rest becomes the caption.
        Pattern p = Patterns.WEB_URL;
        Matcher m = p.matcher(recommend.getBodyByAppId(app.getString(R.string.appTypeNew)));
        if (m.find()) {
            String code = m.group();
            // The caption is the body with the URL removed and newlines dropped; for example, a
            // line of text, a newline and a link leave just that line of text.
            String memo = recommend.getBodyByAppId(app.getString(R.string.appTypeNew)).replace(code, "").replaceAll("\n", "");

            // 條碼編碼
            final int QRcodeWidth = (int) (coordinatorLayout.getHeight() * 0.35);
            // The bitmap is square, with each side 35% of the container height; for example, a
            // 2000 px container gives 700 × 700.
            BarcodeEncoder encoder = new BarcodeEncoder();
            try {
                //QRCode
                Bitmap bit = encoder.encodeBitmap(code, BarcodeFormat.QR_CODE, QRcodeWidth, QRcodeWidth);
                imgBarcode.setImageBitmap(bit);
            } catch (Exception e) {
                CrashUtil.logException(e);
                // If encoding fails, the OK button of the error dialog closes the whole screen.
                JDialog.showDialog(this, null, app.getString(R.string.data_error), -1, app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
            textQrMsg.setText(memo);
        }
        // This runs even when no URL was found, so the sheet then opens with whatever image and
        // caption it last had. The peek height equals the sheet's own measured height, so a
        // collapsed sheet still shows all of it.
        int peekHeight = viewSlide.getHeight();
        slide.setPeekHeight(peekHeight);
        slide.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void getMGMPid() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        new GetMGMPid(app, new OnTaskCompleted<Boolean>() {
            @Override
            public void onTaskCompleted(Boolean isMgmHost) {
                // Closes any loading dialog before updating the view.
                JDialog.cancelLoading();
                // When the result is false the entry keeps the visibility the layout gave it.
                if (isMgmHost) {
                    viewMgmDiplomat.setVisibility(View.VISIBLE);
                }

            }
        }).executeOnExecutor(executor);
        executor.shutdown();
    }
}
