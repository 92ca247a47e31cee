/*
 * Lists third-party payment methods with an icon, a title and an on/off switch for each. Each
 * switch's state is kept in the "ThirdPaySetting" preferences, keyed by pay id, and turning a
 * switch on or off calls ThirdPay to add or disable that method. For three ids, turning the switch
 * off first shows a confirmation dialog. Cancel restores the switch and the preference; OK
 * disables the method and removes its stored info.
 */
package com.obtetec.gettaxi.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.asynctask.DownloadPNG;
import com.obtetec.gettaxi.data.ThirdPay;
import com.obtetec.util.ArrayListAdapter;
import com.obtetec.util.CrashUtil;
import com.obtetec.util.JDialog;

import java.util.ArrayList;

public class ThirdPaySwitchAdapter extends ArrayListAdapter<ThirdPay>{


    public ThirdPaySwitchAdapter(Context context, ArrayList<ThirdPay> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewTag viewTag;

        // Views are inflated only for a new row. Recycled rows reuse the ViewTag stored in the
        // view's tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_third_pay, parent, false);

            viewTag = new ViewTag((ImageView)convertView.findViewById(R.id.img_third_pay),
                    (TextView)convertView.findViewById(R.id.text_third_pay),
                    (Switch)convertView.findViewById(R.id.switch_third_pay));
            convertView.setTag(viewTag);
        } else {
            viewTag = (ViewTag)convertView.getTag();
        }

        final ThirdPay thirdPay = getItem(position);

        // Uses the text after the last '/' of the image URL as the local file name, so
        // ".../pay.png" gives "pay.png". A URL with no '/' is used whole.
        String imgName = thirdPay.getImgUrl().substring(thirdPay.getImgUrl().lastIndexOf('/') + 1);

        // download image
        if(!UiHelper.isFileExist(context, imgName)) {
            new DownloadPNG((TaxiApp)context.getApplicationContext(), null)
                    .executeOnExecutor(DownloadPNG.executorService, imgName, thirdPay.getImgUrl());
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ALPHA_8;
            BitmapDrawable draw = new BitmapDrawable(context.getResources(),
                    BitmapFactory.decodeFile(context.getFilesDir() + "/" + imgName, options));
            viewTag.imgThirdPay.setImageDrawable(draw);
        } catch (Exception e){}

        viewTag.textThirdPay.setText(thirdPay.getTitle());

        // Preferences hold the bound state per pay id, and an id that was never saved reads as
        // false.
        final SharedPreferences thirdPaySetting = context.getSharedPreferences("ThirdPaySetting", Context.MODE_PRIVATE);
        boolean hasBound = thirdPaySetting.getBoolean(thirdPay.getPayId(), false);
        // The old listener is detached before setChecked. Otherwise a recycled row would run the
        // previous item's listener and write that item's preference.
        viewTag.switchThirdPay.setOnCheckedChangeListener(null);
        viewTag.switchThirdPay.setChecked(hasBound);

        final ViewTag finalViewTag = viewTag;
        viewTag.switchThirdPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The new state is saved before any dialog is shown, so turning a switch off
                // stores false at once. Only the dialog's cancel button writes true again.
                thirdPaySetting.edit().putBoolean(thirdPay.getPayId(), b).apply();

                try {
                    if (b) {
                        ThirdPay.addThirdPay(context, thirdPay);
                    } else {
                        // These three ids need confirmation before unbinding. The message is
                        // chosen per id below.
                        if("ezpay".equals(thirdPay.getPayId()) || "icashpay".equals(thirdPay.getPayId()) || context.getString(R.string.mpay_px_pay).equals(thirdPay.getPayId())) {
                            String content = null;

                            switch (thirdPay.getPayId()) {
                                case "ezpay":
                                    content = context.getString(R.string.mpay_ez_pay_binding_cancel_msg);
                                    break;
                                case "icashpay":
                                    content = context.getString(R.string.mpay_icash_pay_binding_cancel_msg);
                                    break;
                                case "pxpay2":
                                    content = context.getString(R.string.mpay_px_pay_binding_cancel_msg);
                                    break;
                            }

                            // The array pairs each button label with the listener that follows it:
                            // cancel first, then OK.
                            JDialog.showDialog(context, context.getString(R.string.note), content, -1, new Object[] {
                                    context.getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // The listener is still attached here, so
                                            // setChecked(true) fires it again with true. That
                                            // stores true and calls ThirdPay.addThirdPay before
                                            // the explicit write below.
                                            finalViewTag.switchThirdPay.setChecked(true);
                                            thirdPaySetting.edit().putBoolean(thirdPay.getPayId(), true).apply();
                                            dialogInterface.dismiss();
                                        }
                                    },
                                    context.getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // On OK the preference is already false. This disables
                                            // the method and removes its saved info.
                                            ThirdPay.disableThirdPay(context, thirdPay);
                                            ThirdPay.removeThirdPayInfo(context, thirdPay.getPayId());
                                            dialogInterface.dismiss();
                                        }
                                    }
                            });
                        } else {
                            // Other pay methods are disabled at once, with no prompt.
                            ThirdPay.disableThirdPay(context, thirdPay);
                        }
                    }
                } catch (Exception e) {
                    // Failures from ThirdPay are only logged. The preference written above is not
                    // rolled back.
                    CrashUtil.logException(e);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the three row views so getView skips findViewById on recycled rows.
     */
    private class ViewTag {

        private ImageView imgThirdPay;
        private TextView textThirdPay;
        private Switch switchThirdPay;

        private ViewTag(ImageView imgThirdPay, TextView textThirdPay, Switch switchThirdPay) {

            this.imgThirdPay = imgThirdPay;
            this.textThirdPay = textThirdPay;
            this.switchThirdPay = switchThirdPay;
        }
    }
}
