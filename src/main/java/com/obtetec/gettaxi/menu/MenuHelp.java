/*
 * Help screen that fetches function buttons from the server and lays them out three per row, each
 * with a name and a remotely loaded icon. onCreate wires the back button and starts
 * GetHelpPageButton. Its callback feeds setTabLayout, which starts a TableRow at every third
 * button and fills each row through addButton. A tap first shows the button's alert when it has
 * alert content; then setHelpSideBarAction opens MenuHelpTravelDetail for action "5" with a target
 * and a dispatch csd, or otherwise hands the action to setPageIdAction.
 */
package com.obtetec.gettaxi.menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.obtetec.gettaxi.ModuleActivity;
import com.obtetec.gettaxi.OnTaskCompleted;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.TaxiApp;
import com.obtetec.gettaxi.asynctask.GetHelpPageButton;
import com.obtetec.gettaxi.bean.FunctionButton;
import com.obtetec.gettaxi.chatting.utils.MqttManager;
import com.obtetec.gettaxi.view.MtaxiButton;
import com.obtetec.util.JDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MenuHelp extends ModuleActivity {

    private MtaxiButton btnBack;
    private LinearLayout layoutFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_help);
        findView();
        setListener();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MqttManager.getInstance();
    }

    private void findView() {
        btnBack = findViewById(R.id.btn_back);
        layoutFunction = findViewById(R.id.layout_function);
    }

    private void setListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init(){
        getHelpPageButton();
    }

    private void getHelpPageButton(){
        // A fresh executor is created per fetch. Calling shutdown right after submitting lets the
        // queued task finish and then lets the thread end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        new GetHelpPageButton(app, new OnTaskCompleted<ArrayList<FunctionButton>>() {
            @Override
            public void onTaskCompleted(ArrayList<FunctionButton> response) {
                // A null response leaves the button area empty and shows no message.
                if(response != null){
                    setTabLayout(response);
                }
            }
        }).executeOnExecutor(executor);
        executor.shutdown();
    }

    /**
     * 依按鈕動作開啟對應頁面
     */
    private void setHelpSideBarAction(FunctionButton functionButton){

        // The action is compared as text with "5", and both the target and the dispatch csd must
        // be non-empty. Otherwise the action is parsed with Integer.valueOf, so it must be numeric
        // text on that path.
        if(functionButton.getAction().equals(String.valueOf(5)) && functionButton.getTarget().length() > 0 && app.getDispatchSettings().getCsd().length() > 0){
            Intent intent = new Intent(this, MenuHelpTravelDetail.class);
            Bundle bundle = new Bundle();
            bundle.putString("csd", app.getDispatchSettings().getCsd());
            bundle.putString("csid", functionButton.getTarget());
            intent.putExtras(bundle);
            startActivity(intent);
        }else {
            setPageIdAction(this, Integer.valueOf(functionButton.getAction()), functionButton.getTarget(), functionButton.getName());
        }
    }

    private void setTabLayout(ArrayList<FunctionButton> functionButtonArrayList) {
        TableRow tr = null;

        for (int i = 0; i < functionButtonArrayList.size(); i++) {
            // Indexes 0, 3, 6 and so on start a new row, so 7 buttons give rows of 3, 3 and 1.
            // Index 0 always creates a row, so tr is set before the first addView.
            if (i % 3 == 0) {
                tr = new TableRow(this);
                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT);
                tr.setLayoutParams(params);
                tr.setWeightSum(3f);
                layoutFunction.addView(tr);
            }
            tr.addView(addButton(functionButtonArrayList, i));
        }
    }

    private View addButton(final ArrayList<FunctionButton> functionButtonArrayList, final int position){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Button width is a third of the screen width minus 60 px; for example, 1080 px gives 360
        // - 60 = 300 px.
        int pageWidth = (metrics.widthPixels / 3) - 60;

        View layout = this.getLayoutInflater().inflate(R.layout.item_function_button, null);
        LinearLayout layoutFunctionBtn = layout.findViewById(R.id.layout_function_btn);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pageWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The first column gets only a 20 dp top margin; the second and third columns also get a
        // 20 dp left margin (density × 20, so 60 px at density 3).
        if(position % 3 != 0 ){
            params.setMargins((int)(getResources().getDisplayMetrics().density * 20),
                    (int)(getResources().getDisplayMetrics().density * 20), 0, 0);
        }else{
            params.setMargins(0, (int)(getResources().getDisplayMetrics().density * 20), 0, 0);
        }
        layoutFunctionBtn.setLayoutParams(params);
        layoutFunctionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    final FunctionButton functionButton = functionButtonArrayList.get(position);
                    // Taps on a button with an empty name do nothing, and any exception in the
                    // handler is swallowed. With an alert, the action runs only after OK is
                    // pressed.
                    if(functionButton != null && functionButton.getName().length() > 0) {

                        if(functionButton.getAlertContent().length() > 0 ){
                            JDialog.showDialog(MenuHelp.this,
                                    functionButton.getAlertTitle(),
                                    functionButton.getAlertContent(),-1,
                                    app.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            setHelpSideBarAction(functionButton);
                                        }
                                    });
                        }else{
                            setHelpSideBarAction(functionButton);
                        }
                    }
                } catch (Exception ignored) {}
            }
        });

        TextView textView = layout.findViewById(R.id.text_function_btn);
        textView.setText(functionButtonArrayList.get(position).getName());

        ImageView imageView = layout.findViewById(R.id.img_function_btn);
        // The icon is fixed at a 32 dp square.
        int with = (int)(app.getResources().getDisplayMetrics().density * 32);
        int height = (int)(app.getResources().getDisplayMetrics().density * 32);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(with, height));

        // The icon load is skipped when isDestroy reports true, so Glide is not started for a
        // destroyed activity.
        if(!isDestroy()){
            String url = functionButtonArrayList.get(position).getIcon();
            // The icon request carries the app's User-Agent header.
            GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder().addHeader("User-Agent", TaxiApp.getUserAgent()).build());
            Glide.with(MenuHelp.this).load(glideUrl).into(imageView);
        }
        return layout;
    }
}
