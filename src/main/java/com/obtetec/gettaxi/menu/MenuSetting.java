/*
 * Binds the settings layout, connects each button to its page, and shows the member's phone plus
 * the saved home and company addresses. Home and company are edited in FavoriteNew, which is
 * started for a result. When it returns RESULT_OK, onActivityResult redraws only the matching row.
 * For a guest, both address lines are hidden and an edit attempt leads to login instead.
 */
package com.obtetec.gettaxi.menu;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.UiHelper;
import com.obtetec.gettaxi.bean.FavoriteBean;
import com.obtetec.gettaxi.data.Page;
import com.obtetec.gettaxi.databinding.ActivityMenuSettingBinding;
import com.obtetec.gettaxi.favorite.FavoriteNew;
import com.obtetec.gettaxi.favorite.FavoritePlace;

/**
 * The member's settings, opened from MenuMainPage: the profile (with the member's phone), the
 * home and company places, the favorite places and the language. The app follows the device
 * language (TaxiApp.getLocaleStr), so the language button opens the system language settings.
 */
public class MenuSetting extends BaseActivity {
    /**
     * These request codes let onActivityResult tell which of the two places was edited.
     */
    private static final int REQUEST_FAVORITE_HOME = 1;
    private static final int REQUEST_FAVORITE_COMPANY = 2;

    private ActivityMenuSettingBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMenuSettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setListener();
        binding.textPhone.setText(app.getPhone());
        setHome();
        setCompany();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit leaves both rows as they were.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == REQUEST_FAVORITE_HOME)
            setHome();
        else if (requestCode == REQUEST_FAVORITE_COMPANY)
            setCompany();
    }

    private void setListener() {
        binding.btnClose.setOnClickListener(v -> finish());
        // PAGE_PROFILE and PAGE_FAVORITE_ADDRESS send a guest to log in.
        binding.btnProfile.setOnClickListener(v -> Page.PAGE_PROFILE.goTo(this, null, null));
        binding.btnFavorite.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // Opens the favorite list in its manage mode.
            bundle.putInt("mode", FavoritePlace.MODE_MANAGE);
            Page.PAGE_FAVORITE_ADDRESS.goTo(this, bundle, null);
        });
        binding.btnHome.setOnClickListener(v -> editPlace(FavoriteNew.TARGET_HOME, REQUEST_FAVORITE_HOME));
        binding.btnCompany.setOnClickListener(v -> editPlace(FavoriteNew.TARGET_COMPANY, REQUEST_FAVORITE_COMPANY));
        binding.btnLanguageSetting.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_LOCALE_SETTINGS)));
    }

    /** Sets the home or company place in FavoriteNew; a guest is sent to log in. */
    private void editPlace(int target, int requestCode) {
        // A guest is stopped before FavoriteNew opens, and the login flow takes over.
        if (app.getMemberProfile().isGuest()) {
            UiHelper.loginLaterAct(this, false);
            return;
        }
        Intent intent = new Intent(this, FavoriteNew.class);
        // The target tells FavoriteNew whether the home or the company place is being set.
        intent.putExtra("target", target);
        startActivityForResult(intent, requestCode);
    }

    private void setHome() {
        // A guest gets null without storage being read. A null from either path clears the address
        // text and hides its line.
        FavoriteBean home = app.getMemberProfile().isGuest() ? null : FavoriteBean.getFavoriteHome(this);
        binding.textHomeTitle.setText(R.string.favorite_home);
        binding.textHomeAddress.setText(home != null ? home.getAddress().getDisplay() : "");
        binding.textHomeAddress.setVisibility(home != null ? View.VISIBLE : View.GONE);
    }

    private void setCompany() {
        // Follows the same rule as setHome, for the company row.
        FavoriteBean company = app.getMemberProfile().isGuest() ? null : FavoriteBean.getFavoriteCompany(this);
        binding.textCompanyTitle.setText(R.string.favorite_company);
        binding.textCompanyAddress.setText(company != null ? company.getAddress().getDisplay() : "");
        binding.textCompanyAddress.setVisibility(company != null ? View.VISIBLE : View.GONE);
    }
}
