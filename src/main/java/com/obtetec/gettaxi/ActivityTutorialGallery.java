/*
 * Shows a swipeable set of tutorial images from the "help_gallery" intent extra in a ViewPager
 * with a pinch-zoom adapter. A page indicator is built by filling @num and @total in a string
 * resource, and is updated on each page change. Tapping an item may open its link in one of three
 * ways, chosen by the item's mode.
 */
package com.obtetec.gettaxi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.obtetec.gettaxi.adapter.PinchImageViewPagerAdapter;
import com.obtetec.gettaxi.data.TutorialGallery;
import com.obtetec.gettaxi.view.MtaxiButton;

import java.util.ArrayList;

public class ActivityTutorialGallery extends AppCompatActivity {
    private MtaxiButton btnClose ;
    private ViewPager viewPager;
    private PinchImageViewPagerAdapter viewPagerAdapter;
    private TextView textIndicator;

    private ArrayList<TutorialGallery> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_gallery);
        findView();
        setListener();
        init();
    }

    private void findView()
    {
        btnClose = findViewById(R.id.btn_close);
        viewPager = findViewById(R.id.view_pager_help);
        textIndicator = findViewById(R.id.text_indicator);
    }

    private void setListener(){
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void init(){
        // The extra is cast without a check. A missing or empty list closes the screen, because
        // there would be no page to show and no total.
        list = (ArrayList<TutorialGallery>) getIntent().getSerializableExtra("help_gallery");
        if(list == null ||list.size() == 0){
            finish();
            return;
        }
        // Example: with 5 items the first page reads with @num as 1 and @total as 5.
        textIndicator.setText(
                getString(R.string.help_gallery_indicator).replace("@num","1").replace("@total",String.valueOf(list.size()))
        );
        setViewPager();
    }

    private void setViewPager(){

        viewPagerAdapter = new PinchImageViewPagerAdapter(ActivityTutorialGallery.this,list);
        viewPager.setAdapter(viewPagerAdapter);
        setViewPagerScrolled();
        setViewPagerClick();
    }

    private void setViewPagerScrolled(){
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position starts at 0, so selecting the third page (position 2) shows 3.
                textIndicator.setText(
                        getString(R.string.help_gallery_indicator).replace("@num",String.valueOf(position+1)).replace("@total",String.valueOf(list.size()))
                );
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setViewPagerClick(){
        viewPagerAdapter.setItemClickListener(new OnViewClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                TutorialGallery tutorialGallery = list.get(position);
                // Only modes 2, 3 and 4 act; any other mode ignores the tap. A mode that
                // Integer.valueOf cannot convert throws.
                switch (Integer.valueOf(tutorialGallery.getMode())){
                    case 2:
                        // An empty link does nothing in every mode.
                        if(tutorialGallery.getLink().length()>0){
                            // Mode 2: a plain ACTION_VIEW, so the system picks any app that
                            // handles the link.
                            Intent intentViewlink = new Intent(Intent.ACTION_VIEW, Uri.parse(tutorialGallery.getLink()));
                            startActivity(intentViewlink);
                        }
                        break;
                    case 3:
                        if(tutorialGallery.getLink().length()>0){
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(tutorialGallery.getLink()));
                            // Mode 3: the view intent is limited to one browser package and
                            // started in a new task. If that package is not installed,
                            // startActivity throws ActivityNotFoundException, and nothing here
                            // catches it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setPackage("com.android.chrome");
                            startActivity(intent);
                        }

                        break;
                    case 4:
                        if(tutorialGallery.getLink().length()>0){
                            // Mode 4: opens the link inside the app through MWebView, passing the
                            // item's name and link.
                            MWebView.open(ActivityTutorialGallery.this,tutorialGallery.getName(),tutorialGallery.getLink());
                        }

                        break;
                }
            }
        });
    }

}
