/*
 * Shows the discount choice inside the pay-selection screen. Arguments packed by newInstance are
 * read once the layout is inflated, and discount entries are filtered out of whichever of the two
 * payment lists was given. A three-page tab pager of discount records is then set up. The lock
 * flag and the selected-discount flag worked out from the arguments are read later by the pager
 * when it creates each page. When the usable page reports a chosen ticket, the first discount
 * entry's index and the ticket id go into the host activity's intent with RESULT_OK and the screen
 * closes, unless an offset is already chosen, in which case the user is asked first.
 */
package com.obtetec.gettaxi.pay.select;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.gettaxi.BaseFragment;
import com.obtetec.gettaxi.R;
import com.obtetec.gettaxi.data.MPayMethodItem;
import com.obtetec.gettaxi.data.PayMethod;
import com.obtetec.gettaxi.discount.DiscountMainRecordActivity;
import com.obtetec.gettaxi.discount.DiscountRecordFragment;
import com.obtetec.util.JDialog;

import java.util.ArrayList;

public class PaySelectDiscountFragment extends BaseFragment
{
    private View root;
    private ListView listDiscount;
    /**
     * Index of the pay method already chosen, or -1 when the argument is missing; only compared
     * with the first discount entry's index.
     */
    private int selectedPaymethod;
    private String selectedTicketId;
    /**
     * Holds discount entries only, all with pay UI 7. It stays null when no list was read, for
     * example when the second list type is empty.
     */
    private ArrayList<PayMethod> payList;
    private ArrayList<Integer> needCardEnablePayList;
    /**
     * When true, the discount is not offered and the usable page is built locked. It comes from
     * the argument and is forced on by the card list or, for the first list type, when no discount
     * entry is left.
     */
    private boolean isLockDiscount = false;
    /**
     * Set only when the first discount entry matches the pay method already chosen.
     */
    private boolean isSelectedDiscount;

    private LinearLayout layoutDiscountContent;

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private View viewTabTopLine;
    private View viewTabBottomLine;

    /**
     * Packs every input into the argument bundle so it survives re-creation. Either list may be
     * null; the reader prefers payList_ over mPayList_ when both are given.
     */
    public static PaySelectDiscountFragment newInstance(ArrayList<PayMethod> payList_, ArrayList<MPayMethodItem> mPayList_, int selectedPaymethod_, boolean isLockDiscount, String selectedTicketId_, ArrayList<Integer> needCardEnablePayList_)
    {
        PaySelectDiscountFragment f = new PaySelectDiscountFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("paymethod", payList_);
        bundle.putSerializable("mpaymethod", mPayList_);
        bundle.putInt("selected_paymethod", selectedPaymethod_);
        bundle.putBoolean("isLockDiscount", isLockDiscount);
        bundle.putString("selectedTicketId", selectedTicketId_);
        bundle.putSerializable("needCardEnablePay", needCardEnablePayList_);
        f.setArguments(bundle);
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        root = inflater.inflate(R.layout.fragment_pay_select_discount, container, false);

        // Views must be found before init, because setDiscountPayUI hides tab views and initTab
        // needs the pager.
        findView();
        setListener();
        init();


        return root;
    }

    private void findView()
    {
        layoutDiscountContent = root.findViewById(R.id.layout_discount_content);

        tabLayout = root.findViewById(R.id.tabLayout);

        viewPager = root.findViewById(R.id.viewPager);

        viewTabTopLine = root.findViewById(R.id.view_tab_top_line);
        viewTabBottomLine = root.findViewById(R.id.view_tab_bottom_line);
    }

    private void init()
    {
        Bundle bundle = getArguments();
        selectedPaymethod = bundle.getInt("selected_paymethod", -1);
        selectedTicketId = bundle.getString("selectedTicketId", "");
        // A missing key leaves the list null, which turns off both the card lock rule and the note
        // for the usable page.
        needCardEnablePayList = (bundle.containsKey("needCardEnablePay") ? (ArrayList<Integer>) bundle.getSerializable("needCardEnablePay") : null);

        // Runs before initTab so the lock and selected flags are final by the time the pager
        // creates its pages.
        setDiscountPayUI();

        initTab(true);
    }

    private void setDiscountPayUI()
    {
        Bundle bundle = getArguments();
        isLockDiscount = (bundle.containsKey("isLockDiscount") ? bundle.getBoolean("isLockDiscount", false) : false);

        // A card-enable list without pay UI 7 locks the discount. For example, [1, 3] locks it,
        // while [7] or no list keeps the argument value.
        if(needCardEnablePayList != null && !needCardEnablePayList.contains(7))
            isLockDiscount = true;

        // The PayMethod list wins over the MPayMethodItem list; if neither is present, the screen
        // closes.
        if(bundle.containsKey("paymethod") && getArguments().getSerializable("paymethod") != null)
        {
            ArrayList<PayMethod> tmpPayList = (ArrayList<PayMethod>) getArguments().getSerializable("paymethod");

            getPayList(tmpPayList);
        }
        else if(bundle.containsKey("mpaymethod") && getArguments().getSerializable("mpaymethod") != null)
        {
            ArrayList<MPayMethodItem> tmpMPayList = (ArrayList<MPayMethodItem>) getArguments().getSerializable("mpaymethod");

            get178List(tmpMPayList);
        }
        else
        {
            finish();
        }
    }

    private void getPayList(ArrayList<PayMethod> data)
    {
        if (data != null)
        {
            payList = new ArrayList<PayMethod>();
            for (PayMethod item : data)
            {
                // Only entries with pay UI 7 are kept. If data is null, payList stays
                // unset and the tabs stay visible.
                switch (item.getPayUi())
                {
                    case 7:
                        payList.add(item);
                        break;
                }
            }

            // An empty result or a lock removes the tab bar and its lines and forces the lock, so
            // the usable page is built locked.
            if(payList.size() > 0 && !isLockDiscount)
            {
                setPayAdapter(listDiscount, payList);
            }
            else
            {
                tabLayout.setVisibility(View.GONE);
                viewTabTopLine.setVisibility(View.GONE);
                viewTabBottomLine.setVisibility(View.GONE);

                isLockDiscount = true;
            }

        }
    }

    private void get178List(ArrayList<MPayMethodItem> data)
    {
        // A null or empty list leaves payList null and the content layout visible.
        if (data != null && data.size() > 0)
        {
            payList = new ArrayList<PayMethod>();
            for (int i = 0; i < data.size(); i++)
            {
                // Only type 3 items with code discount become entries. Their index is the item's
                // position in data, so a discount at position 2 gets index 2, which is later
                // returned as paymethod.
                if(data.get(i).getmType() == 3)
                {
                    switch (data.get(i).getmCode())
                    {
                        case "discount":
                            // When locked nothing is added, so the branch below hides the whole
                            // discount content.
                            if(!isLockDiscount)
                            {
                                PayMethod pay = new PayMethod(i, data.get(i).getmTitle(), 7, false);
                                payList.add(pay);
                            }
                            break;
                    }
                }
            }
            if(payList.size() > 0 && !isLockDiscount)
            {
                setPayAdapter(listDiscount, payList);
            }
            else
            {
                layoutDiscountContent.setVisibility(View.GONE);
            }
        }
    }

    private void setPayAdapter(ListView listView, ArrayList<PayMethod> attr)
    {
        if(attr != null && attr.size() > 0)
        {
            // Only the first entry is compared. For example, selectedPaymethod 2 with a first
            // entry of index 2 marks the discount as selected. The list view argument is not read.
            if(attr.get(0).getIndex() == selectedPaymethod)
                isSelectedDiscount = true;
        }
    }

    /**
     * Builds a click handler that returns the tapped entry's index under paymethod in the host's
     * intent with RESULT_OK, then closes the screen.
     */
    private AdapterView.OnItemClickListener returnPaymethod(){
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                PayMethod item = (PayMethod) parent.getItemAtPosition(position);

                // Reusing the activity's own intent keeps its existing extras alongside the new
                // one.
                Intent intent = PaySelectDiscountFragment.this.activity.getIntent();
                int paymethod = item.getIndex();
                Bundle bundle = new Bundle();
                bundle.putInt("paymethod", paymethod);
                intent.putExtras(bundle);
                PaySelectDiscountFragment.this.activity.setResult(Activity.RESULT_OK, intent);
                finish();
            }
        };
    }

    private void initTab(boolean isHasMainRecord)
    {
        /*-- tab --*/
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {

            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Swiping is turned off so pages change only through the tabs.
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(new FragmentStateAdapter(this)
        {
            @Override
            public Fragment createFragment(int position)
            {
                switch (position)
                {
                    case 0:
                        // The note is passed only when the card list lacks pay UI 7 and the app's
                        // card info has a non-empty message. The literal placeholder text is
                        // stripped from that message; otherwise an empty string is sent.
                        DiscountRecordFragment discountUsableFragment = DiscountRecordFragment.newInstance(DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_USABLE_POINT, true, selectedTicketId, isLockDiscount, isSelectedDiscount, "",
                                needCardEnablePayList != null && !needCardEnablePayList.contains(7) && app.getNeedUseCardInfo() != null && app.getNeedUseCardInfo().getDflagMsg() != null && app.getNeedUseCardInfo().getDflagMsg().length() > 0 ? app.getNeedUseCardInfo().getDflagMsg().replace("@balance 元", "") : "");
                        discountUsableFragment.setCallBackData(new DiscountRecordFragment.CallBackData()
                        {
                            @Override
                            public void callBackData(String selectedTicketId)
                            {
                                // An offset already chosen on the host cannot be combined with a
                                // ticket. The user either drops the offset and keeps the ticket,
                                // or moves to the person tab. The cast requires the host to be
                                // PaySelectActivity.
                                if(((PaySelectActivity) activity).getSelectedOffset() != null)
                                {
                                    JDialog.showDialog(activity, app.getString(R.string.note), app.getString(R.string.slide_call_offset_not_support_paymethod), -1,
                                            new Object[]{app.getString(R.string.slide_call_offset_select_none), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Relies on payList holding at least one entry. This
                                            // result clears both the welfare and offset extras.
                                            PayMethod item = payList.get(0);

                                            Intent intent = activity.getIntent();
                                            int paymethod = item.getIndex();
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("paymethod", paymethod);
                                            bundle.putString("selectedTicketId", selectedTicketId);
                                            bundle.putSerializable("selectedWelfare", null);
                                            bundle.putSerializable("selectedOffset", null);
                                            intent.putExtras(bundle);
                                            activity.setResult(Activity.RESULT_OK, intent);
                                            finish();

                                        }
                                    }, app.getString(R.string.call_car_balance_not_enough_change_paymethod), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ((PaySelectActivity) activity).setTabPerson();
                                        }
                                    }});
                                }
                                else
                                {
                                    // Without an offset, only the welfare extra is cleared; any
                                    // offset extra already in the intent is left as it was.
                                    PayMethod item = payList.get(0);

                                    Intent intent = activity.getIntent();
                                    int paymethod = item.getIndex();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("paymethod", paymethod);
                                    bundle.putString("selectedTicketId", selectedTicketId);
                                    bundle.putSerializable("selectedWelfare", null);
                                    intent.putExtras(bundle);
                                    activity.setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            }
                        });
                        return discountUsableFragment;

                    case 1:
                        // The other two pages are always built unlocked and without a note.
                        return DiscountRecordFragment.newInstance(DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_NO_ACTIVE, true, selectedTicketId, false, isSelectedDiscount,"","");

                    case 2:
                        return DiscountRecordFragment.newInstance(DiscountMainRecordActivity.DISCOUNT_RECORD_TAB_RECORD, true, selectedTicketId, false, isSelectedDiscount,"","");
                }

                // Positions past 2 are never requested, since the item count is 3.
                return null;
            }

            @Override
            public int getItemCount()
            {
                return 3;
            }
        });

        // init always passes true, so the first tab is selected and the usable page is the one
        // shown.
        tabLayout.getTabAt(isHasMainRecord ? 0 : 1).select();

    }

    private void setListener()
    {

    }
}
