/*
 * Lets the user pick one yield-rate band and one term band from two grids, then hands the chosen
 * bounds back to the caller. The four starting bounds arrive as string extras. onCreate copies
 * them into fields, and initViews builds both option lists and marks the option whose bound pair
 * matches exactly. Each grid's adapter draws its list; a tap rewrites the two matching bound
 * fields and moves the selection to the tapped item. Confirm packs the fields into a result with
 * code 30 before closing, cancel only calls onBackPressed, and reset restores the unrestricted
 * first option in both grids.
 */
package net.melvero.iqianhe.activity.trust;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.melvero.iqianhe.R;
import net.melvero.iqianhe.activity.BaseActivity;
import net.melvero.iqianhe.entity.FilterDateMode;
import net.melvero.iqianhe.utils.ViewHolderUtils;
import net.melvero.iqianhe.widget.SGridView;

/**
 * 信托选择中，筛选
 */
public class TrustListFilterActivity extends BaseActivity implements OnClickListener{

    private ImageView mIvCancel;//取消
    private Button mBtnOk;//确定
    private Button mBtnReset;//重置
    private SGridView mGridView01;//筛选项1
    private SGridView mGridView02;//筛选项2

    /**
     * Both adapters read the enclosing lists directly, so any change to an item's state shows up
     * only after that adapter's notifyDataSetChanged is called.
     */
    private trustProjectListFilterAdapter01 adapter01;
    private trustProjectListFilterAdapter02 adapter02;

    /**
     * Each item's state is 1 when selected and 0 otherwise. Item order is fixed, because the click
     * handlers and the restore block in initViews pick items by index.
     */
    private List<FilterDateMode> filterDateList;
    private List<FilterDateMode> filterDateList2;

    /**
     * Bounds are kept as strings and compared with equals, so a value must match a literal exactly
     * ("9.9", not "9.90") to preselect an option. "0" on both ends means no limit, and "0" as a
     * maximum means the top is open.
     */
    private String minYearIncomeRate = "0";//筛选条件1，最小收益率
    private String maxYearIncomeRate = "0";//筛选条件1，最大收益率
    private String minProductTerm = "0";//筛选条件2，最小投资期限
    private String maxProductTerm = "0";//筛选条件2，最大投资期限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trust_list_filter);
        // These replace the "0" defaults with whatever the caller passed. initViews calls equals
        // on all four values, so each extra has to be present.
        minYearIncomeRate = this.getIntent().getStringExtra("minYearIncomeRate");
        maxYearIncomeRate = this.getIntent().getStringExtra("maxYearIncomeRate");
        minProductTerm = this.getIntent().getStringExtra("minProductTerm");
        maxProductTerm = this.getIntent().getStringExtra("maxProductTerm");
        // initViews must run first, because initEvents attaches listeners to the buttons that
        // initViews looks up.
        initViews();
        initEvents();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.trust_project_list_filter_iv_cancel:
            onBackPressed();
            break;
        // setData runs before onBackPressed, so the result intent is already set when the screen
        // closes.
        case R.id.trust_project_list_filter_bt_queding:
            this.setData();
            onBackPressed();
            break;
        case R.id.trust_project_list_filter_bt_reset:
            // Reset puts all four bounds back to "0", the same pair that position 0 of each grid
            // writes.
            minYearIncomeRate = "0";
            maxYearIncomeRate = "0";

            minProductTerm = "0";
            maxProductTerm = "0";

            // Every state is cleared first so that only the item set below stays selected.
            int size = filterDateList.size();
            for (int i = 0; i < size; i++) {
                filterDateList.get(i).setState(0);
            }
            int size2 = filterDateList2.size();
            for (int i = 0; i < size2; i++) {
                filterDateList2.get(i).setState(0);
            }

            // Index 0 is the unrestricted option in both lists, which matches the "0","0" bounds
            // just set.
            filterDateList.get(0).setState(1);
            filterDateList2.get(0).setState(1);
            // Both grids are redrawn so the red frame moves back to the first cell.
            adapter01.notifyDataSetChanged();
            adapter02.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }

    @Override
    protected void initViews() {

        // The rate list holds five options at positions 0 to 4. Each comment after a name gives
        // the bound pair that adapter01 writes for that position.
        filterDateList = new ArrayList<FilterDateMode>();
        FilterDateMode filterDate = new FilterDateMode();
        filterDate.setName("不限");//"不限",""
        filterDate.setState(0);
        filterDateList.add(filterDate);

        FilterDateMode filterDate2 = new FilterDateMode();
        filterDate2.setName("8%以下");//"<8%","0,8"
        filterDate2.setState(0);
        filterDateList.add(filterDate2);

        FilterDateMode filterDate3 = new FilterDateMode();
        filterDate3.setName("8%-9.9%");//"8%-9.9%","8,9.9"
        filterDate3.setState(0);
        filterDateList.add(filterDate3);

        FilterDateMode filterDate4 = new FilterDateMode();
        filterDate4.setName("10%-11%");//"10%-11%","10,11"
        filterDate4.setState(0);
        filterDateList.add(filterDate4);

        FilterDateMode filterDate5 = new FilterDateMode();
        filterDate5.setName("11%以上");//"11%以上","11,0"
        filterDate5.setState(0);
        filterDateList.add(filterDate5);

        // The term list holds six options at positions 0 to 5. Bounds use 360 per year of the
        // label, e.g. the two-year option writes 720,720.
        filterDateList2 = new ArrayList<FilterDateMode>();
        FilterDateMode filterDate02 = new FilterDateMode();
        filterDate02.setName("不限");//"不限",""
        filterDate02.setState(0);
        filterDateList2.add(filterDate02);

        FilterDateMode filterDate05 = new FilterDateMode();
        filterDate05.setName("1年以下");//"1年以下","0,360"
        filterDate05.setState(0);
        filterDateList2.add(filterDate05);

        FilterDateMode filterDate06 = new FilterDateMode();
        filterDate06.setName("1年期");//"1年期","360,360"
        filterDate06.setState(0);
        filterDateList2.add(filterDate06);

        FilterDateMode filterDate03 = new FilterDateMode();
        filterDate03.setName("1-2年");//"1-2年","360,720"
        filterDate03.setState(0);
        filterDateList2.add(filterDate03);

        FilterDateMode filterDate07 = new FilterDateMode();
        filterDate07.setName("2年期");//"2年期","720,720"
        filterDate07.setState(0);
        filterDateList2.add(filterDate07);

        FilterDateMode filterDate04 = new FilterDateMode();
        filterDate04.setName("2年以上");//"2年以上","720,0"
        filterDate04.setState(0);
        filterDateList2.add(filterDate04);

        // Only the first branch whose pair matches exactly is applied. For example, min "8" with
        // max "9.9" selects index 2. A pair that matches no branch leaves every rate item
        // unselected.
        if(minYearIncomeRate.equals("0")&&maxYearIncomeRate.equals("0")){
            filterDateList.get(0).setState(1);
        }else if(minYearIncomeRate.equals("0")&&maxYearIncomeRate.equals("8")){
            filterDateList.get(1).setState(1);
        }else if(minYearIncomeRate.equals("8")&&maxYearIncomeRate.equals("9.9")){
            filterDateList.get(2).setState(1);
        }else if(minYearIncomeRate.equals("10")&&maxYearIncomeRate.equals("11")){
            filterDateList.get(3).setState(1);
        }else if(minYearIncomeRate.equals("11")&&maxYearIncomeRate.equals("0")){
            filterDateList.get(4).setState(1);
        }

        // Same restore for the term grid. For example, min "360" with max "720" selects index 3;
        // an unmatched pair leaves nothing selected.
        if(minProductTerm.equals("0")&&maxProductTerm.equals("0")){
            filterDateList2.get(0).setState(1);
        }else if(minProductTerm.equals("0")&&maxProductTerm.equals("360")){
            filterDateList2.get(1).setState(1);
        }else if(minProductTerm.equals("360")&&maxProductTerm.equals("360")){
            filterDateList2.get(2).setState(1);
        }else if(minProductTerm.equals("360")&&maxProductTerm.equals("720")){
            filterDateList2.get(3).setState(1);
        }else if(minProductTerm.equals("720")&&maxProductTerm.equals("720")){
            filterDateList2.get(4).setState(1);
        }else if(minProductTerm.equals("720")&&maxProductTerm.equals("0")){
            filterDateList2.get(5).setState(1);
        }

        mGridView01 = (SGridView) findViewById(R.id.trust_project_list_filter_gridview1);
        mGridView02 = (SGridView) findViewById(R.id.trust_project_list_filter_gridview2);

        // The adapters are created after both lists are filled, because getCount reads the list
        // sizes.
        adapter01 = new trustProjectListFilterAdapter01(this);
        adapter02 = new trustProjectListFilterAdapter02(this);

        mGridView01.setAdapter(adapter01);
        mGridView02.setAdapter(adapter02);

        mIvCancel = (ImageView)findViewById(R.id.trust_project_list_filter_iv_cancel);
        mBtnOk = (Button)findViewById(R.id.trust_project_list_filter_bt_queding);
        mBtnReset = (Button)findViewById(R.id.trust_project_list_filter_bt_reset);

    }

    @Override
    protected void initEvents() {
        mBtnReset.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        mIvCancel.setOnClickListener(this);
    }

    /**
     * Nothing is fetched here; both option lists are built locally in initViews.
     */
    @Override
    protected void loadData() {
    }

    /**
     * Adapter for the rate grid, backed by filterDateList.
     */
    public  class  trustProjectListFilterAdapter01 extends BaseAdapter{

        LayoutInflater mInflater = null;
        public trustProjectListFilterAdapter01(Context cxt){
            mInflater = LayoutInflater.from(cxt);
        }

        @Override
        public int getCount() {
            return filterDateList.size();
        }

        @Override
        public Object getItem(int position) {
            return filterDateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled view is reused when given. The button gets the item's name and a gray frame
         * for state 0 or a red frame otherwise. A fresh listener is set on every bind so that it
         * captures the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if(convertView == null){
                convertView = mInflater.inflate(R.layout.item_chpt_project_list_filter, null);
            }

            Button mBtn = ViewHolderUtils.get(convertView, R.id.item_hpt_project_list_filter_bt);
            mBtn.setText(filterDateList.get(position).getName());
            if (filterDateList.get(position).getState() == 0) {
                mBtn.setBackgroundResource(R.drawable.icon_filtrate_wireframe_gray);
            }else {
                mBtn.setBackgroundResource(R.drawable.icon_screen_frame_red);
            }

            mBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {


                    // This position-to-bounds mapping must stay in step with the list order and
                    // with the restore block in initViews. For example, position 4 writes min "11"
                    // and max "0", which leaves the top open.
                    if(position==0){//"不限",""
                        minYearIncomeRate = "0";
                        maxYearIncomeRate = "0";
                    }else if(position==1){//"<8%","0,8"
                        minYearIncomeRate = "0";
                        maxYearIncomeRate = "8";
                    }else if(position==2){//"8%-9.9%","8,9.9"
                        minYearIncomeRate = "8";
                        maxYearIncomeRate = "9.9";
                    }else if(position==3){//"10%-11%","10,11"
                        minYearIncomeRate = "10";
                        maxYearIncomeRate = "11";
                    }else if(position==4){//"11%以上","11,0"
                        minYearIncomeRate = "11";
                        maxYearIncomeRate = "0";
                    }

                    // The loop leaves exactly one item in state 1, the tapped one.
                    int size = filterDateList.size();
                    for (int i = 0; i < size; i++) {
                        if (position == i) {
                            filterDateList.get(i).setState(1);
                        }else {
                            filterDateList.get(i).setState(0);
                        }
                    }
                    // The whole rate grid is redrawn so the frames follow the new states.
                    adapter01.notifyDataSetChanged();
                }
            });

            return convertView;
        }

    }

    /**
     * Adapter for the term grid, backed by filterDateList2. It draws and behaves like adapter01,
     * except that it tests for state 1 to pick the red frame.
     */
    public  class  trustProjectListFilterAdapter02 extends BaseAdapter{

        LayoutInflater mInflater = null;
        public trustProjectListFilterAdapter02(Context cxt){
            mInflater = LayoutInflater.from(cxt);
        }

        @Override
        public int getCount() {
            return filterDateList2.size();
        }

        @Override
        public Object getItem(int position) {
            return filterDateList2.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {

            // A view is inflated only when none is given for reuse; the same item layout serves
            // both grids.
            if(contentView == null){
                contentView = mInflater.inflate(R.layout.item_chpt_project_list_filter, null);
            }
            Button mBtn = ViewHolderUtils.get(contentView, R.id.item_hpt_project_list_filter_bt);
            mBtn.setText(filterDateList2.get(position).getName());
            if (filterDateList2.get(position).getState() == 1) {
                mBtn.setBackgroundResource(R.drawable.icon_screen_frame_red);
            }else {
                mBtn.setBackgroundResource(R.drawable.icon_filtrate_wireframe_gray);
            }

            mBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {


                    // For example, position 5 writes min "720" and max "0", meaning the term has
                    // no upper limit.
                    if(position==0){//"不限",""
                        minProductTerm = "0";
                        maxProductTerm = "0";
                    }else if(position==1){//"1年以下","0,360"
                        minProductTerm = "0";
                        maxProductTerm = "360";
                    }else if(position==2){//"1年期","360,360"
                        minProductTerm = "360";
                        maxProductTerm = "360";
                    }else if(position==3){//"1-2年","360,720"
                        minProductTerm = "360";
                        maxProductTerm = "720";
                    }else if(position==4){//"2年期","720,720"
                        minProductTerm = "720";
                        maxProductTerm = "720";
                    }else if(position==5){//"2年以上","720,0"
                        minProductTerm = "720";
                        maxProductTerm = "0";
                    }

                    // Only the tapped item ends up selected.
                    int size = filterDateList2.size();
                    for (int i = 0; i < size; i++) {
                        if (position == i) {
                            filterDateList2.get(i).setState(1);
                        }else {
                            filterDateList2.get(i).setState(0);
                        }
                    }

                    // The term grid is redrawn with the new selection.
                    adapter02.notifyDataSetChanged();
                }
            });

            return contentView;

        }
    }

    /**
     * Packs the current bounds under the same four keys that onCreate reads, and sets them as the
     * result with code 30. Values are sent as they stand, so an untouched grid still returns the
     * values it was opened with.
     */
    public void setData(){
        Intent data = new Intent();
        data.putExtra("minYearIncomeRate", minYearIncomeRate);
        data.putExtra("maxYearIncomeRate", maxYearIncomeRate);
        data.putExtra("minProductTerm", minProductTerm);
        data.putExtra("maxProductTerm", maxProductTerm);
        setResult(30, data);
    }

}
