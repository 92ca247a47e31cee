/*
 * Hosts a two-page ViewPager2 whose pages are the same fragment class, told apart by an int
 * argument. A TabLayoutMediator supplies the tab labels. Each page starts one background request
 * when its view is created, and on the reply it fills its RecyclerView and the message text below
 * it. The fragment nulls its binding when its view is destroyed, and every reply callback checks
 * the binding first, so a reply that arrives after the page's view is gone is dropped.
 */
package com.obtetec.gettaxi.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayoutMediator;
import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.adapter.InvitedFailureAdapter;
import com.obtetec.gettaxi.adapter.InvitedSuccessAdapter;
import com.obtetec.gettaxi.asynctask.GetRecomFailureList;
import com.obtetec.gettaxi.asynctask.GetRecomSuccessList;
import com.obtetec.gettaxi.databinding.ActivityMenuInviteQryBinding;
import com.obtetec.gettaxi.databinding.FragmentMenuInviteQryBinding;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * The member's referrals, opened from MenuShareCoupon: tab 0 lists the invited phones that
 * succeeded (GetRecomSuccessList), tab 1 the failed ones with their reason and the rules text
 * (GetRecomFailureList).
 */
public class MenuInviteQry extends BaseActivity {
    /**
     * These serve both as pager positions and as the fragment's type argument, so createFragment
     * passes the position straight through.
     */
    private static final int TAB_SUCCESS = 0;
    private static final int TAB_FAILURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMenuInviteQryBinding binding = ActivityMenuInviteQryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.btnClose.setOnClickListener(v -> finish());

        binding.viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                // The page count is fixed at two. createFragment and the tab labeller handle only
                // positions 0 and 1.
                return 2;
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return InviteListFragment.newInstance(position);
            }
        });
        // attach() links the tabs to the pager. Position 0 gets the success label and any other
        // position gets the failure label.
        new TabLayoutMediator(binding.tabLayout, binding.viewPager, (tab, position) ->
                tab.setText(position == TAB_SUCCESS ? R.string.menu_invite_qry_success : R.string.menu_invite_qry_failure)
        ).attach();
    }

    /** One tab: the list of invited phones and a message under it. Argument "type" picks the tab. */
    public static class InviteListFragment extends BaseFragment {
        private FragmentMenuInviteQryBinding binding;

        /**
         * The type goes into the arguments bundle instead of a field, so it is still there when
         * the framework recreates the fragment.
         */
        static InviteListFragment newInstance(int type) {
            InviteListFragment fragment = new InviteListFragment();
            Bundle args = new Bundle();
            args.putInt("type", type);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            binding = FragmentMenuInviteQryBinding.inflate(inflater, container, false);
            binding.list.setLayoutManager(new LinearLayoutManager(activity));
            // The message stays hidden until a reply carries non-empty text, so nothing shows
            // while the request is pending or when it fails.
            binding.textMsg.setVisibility(View.GONE);
            // The request is started again each time this view is created, so a rebuilt view
            // fetches fresh data.
            if (getArguments().getInt("type") == TAB_SUCCESS)
                getSuccessList();
            else
                getFailureList();
            return super.onCreateView(binding.getRoot());
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Nulling the binding is what lets the reply callbacks detect that the view is gone.
            binding = null;
        }

        /** The reply's "phone" array holds the invited phones; "hint_msg" is shown under them. */
        private void getSuccessList() {
            new GetRecomSuccessList(app, result -> {
                // A null result leaves the list without an adapter and the message hidden.
                if (binding == null || result == null)
                    return;
                ArrayList<String> phones = new ArrayList<>();
                // optJSONArray gives null when "phone" is missing or is not an array, which yields
                // an empty list. optString turns a non-string entry into its string form.
                JSONArray array = result.optJSONArray("phone");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++)
                        phones.add(array.optString(i));
                }
                binding.list.setAdapter(new InvitedSuccessAdapter(activity, phones));
                // A missing hint_msg becomes "", which keeps the message hidden.
                showMsg(result.optString("hint_msg", ""));
            }).executeOnExecutor(Executors.newSingleThreadExecutor());
        }

        private void getFailureList() {
            new GetRecomFailureList(app, recomFailure -> {
                if (binding == null || recomFailure == null)
                    return;
                // The item list is null when the reply has no failed entries.
                ArrayList<GetRecomFailureList.RecomFailure.RecomFailureItem> items = recomFailure.getRecomFailureItemList();
                binding.list.setAdapter(new InvitedFailureAdapter(activity, items != null ? items : new ArrayList<>()));
                showMsg(recomFailure.getRules());
            }).executeOnExecutor(Executors.newSingleThreadExecutor());
        }

        /**
         * Expects a non-null msg, since length() is called on it.
         */
        private void showMsg(String msg) {
            binding.textMsg.setText(msg);
            // Empty text hides the view so that it takes no space.
            binding.textMsg.setVisibility(msg.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
