/*
 * Shows the logged-in user's classroom borrow records as a paged list under a count header, or a
 * login/register panel when nobody is logged in. onCreateView inflates the layout once into mView
 * and reuses it when the view is recreated, registers with EventBus, then calls initView, which
 * sets up the RecyclerView and calls loadData. Each page reply from loadData updates currpage and
 * list and triggers dataInit, which fetches the counts for the header. The adapter puts the header
 * at position 0 and list item i at position i+1. A logout event reruns initView.
 */
package com.brilarix.mjedu.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.BorrowApplyActivity;
import com.brilarix.mjedu.activity.LoginActivity;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.activity.RegistValidateActivity;
import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.eventbus.MainEventBus;
import com.brilarix.mjedu.model.Borrow;
import com.brilarix.mjedu.model.User;
import com.brilarix.mjedu.provider.BorrowProvider;
import com.brilarix.mjedu.provider.response.BorrowPageResponse;
import com.brilarix.mjedu.provider.response.BorrowStatiResponse;
import com.brilarix.mjedu.recycleview.SpaceItemDecoration;
import com.brilarix.mjedu.retrofit.BaseResponseCallback;
import com.brilarix.mjedu.retrofit.HttpProvider;
import com.brilarix.mjedu.utils.DensityUtils;
import com.brilarix.mjedu.utils.ScreenUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import retrofit2.Call;

/**
 * Describe:教室借用记录列表界面
 */

public class BorrowFragment extends Fragment {
    /**
     * Set only on the first inflate; the cast needs the host activity to be a MainActivity.
     */
    public MainActivity mainActivity;
    @BindView(R.id.borrow_add_btn) FloatingActionButton borrow_add_btn;
    @BindView(R.id.borrow_refresh)MaterialRefreshLayout borrow_refresh;
    @BindView(R.id.borrow_recyclerview)RecyclerView borrow_recyclerview;
    BorrowAdapter adapter;
    /**
     * Last page number reported by the server; starts at 1.
     */
    private int currpage=1;
    MainApplication mainApplication;
    /**
     * Parses begin_time as "yyyy-MM-dd HH:mm:ss" in the adapter; it is recreated on each initView
     * call.
     */
    private SimpleDateFormat format;
    /**
     * Root view cached across onCreateView calls, so the bound views and added panels survive view
     * recreation.
     */
    private FrameLayout mView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and bind only the first time; later calls reuse views already bound to this
        // mView.
        if (mView == null) {
            mView = (FrameLayout) inflater.inflate(
                    R.layout.fragment_borrow, container, false);

            ButterKnife.bind(this, mView);
            mainActivity=(MainActivity) getActivity();
        }
        mainApplication=MainApplication.instance();

        //订阅事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A reused view can still be attached to its old container, and a view that has a parent
        // cannot be added again, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        initView();
        return mView;
    }

    /**
     * Rebuilds the list from the login state; called on each onCreateView and on a logout event.
     */
    void initView(){
        // When not logged in, no refresh listener or adapter is set (a logged-out user's records
        // are dropped), yet loadData still runs below; it returns early because the user is null.
        if(!mainApplication.isLogin()){
            list.clear();
            borrow_recyclerview.setAdapter(null);
            //need to login
            addNeedLoginLayout();
        }else{
            // Pull-down reloads page 1 and load-more appends the next page; each first stops the
            // other gesture's spinner.
            borrow_refresh.setMaterialRefreshListener(new MaterialRefreshListener() {
                @Override
                public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                    materialRefreshLayout.finishRefreshLoadMore();
                    loadData(true);
                }

                @Override
                public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                    materialRefreshLayout.finishRefresh();
                    loadData(false);
                }
            });
            //设置分割线
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mainActivity);
            borrow_recyclerview.setLayoutManager(layoutManager);
            // A view kept from an earlier initView has its spacing already.
            if (borrow_recyclerview.getItemDecorationCount() == 0)
                borrow_recyclerview.addItemDecoration(new SpaceItemDecoration(10));
            borrow_recyclerview.setItemAnimator(new DefaultItemAnimator());

            // A fresh adapter each time; it reads the fragment's list field directly, so a new
            // list assigned in loadData is picked up.
            adapter=new BorrowAdapter();
            borrow_recyclerview.setAdapter(adapter);
        }
        format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Runs in both branches; the logged-in branch shows the first page.
        loadData(true);
    }
    /**
     * Fills the header with the stats for the current user's token. It is called only from
     * loadData's reply, and loadData sends a request only while a user is set.
     */
    void dataInit(){
        BorrowProvider borrowProvider = HttpProvider.getProvider(BorrowProvider.class);
        User user = mainApplication.getCurrentUser();
        Call<BorrowStatiResponse> call= borrowProvider.getTj(user.token);
        call.enqueue(new BaseResponseCallback<BorrowStatiResponse>(mainActivity) {
            @Override
            public void next(BorrowStatiResponse responseBody) {
                // The counts are all, pending, in use and rejected. headerView exists only once
                // the adapter has created the position-0 holder, so a response that arrives before
                // the first layout would hit a null here. A refusal leaves the counts as they are.
                if (responseBody != null)
                    adapter.headerView.setText("教室借用记录("+responseBody.data.qb +")，申请中("+responseBody.data.sqz +")，使用中("+responseBody.data.syz+")，被拒绝("+responseBody.data.bjj+")");
            }
        });
    }

    /**
     * Data for the cards, offset by one in the adapter for the header; a refresh replaces it and
     * load-more appends to it.
     */
    List<Borrow> list=new ArrayList<>();
    void loadData(final boolean isRefresh) {

        BorrowProvider borrowProvider = HttpProvider.getProvider(BorrowProvider.class);
        User user = mainApplication.getCurrentUser();
        if (user != null) {
            String token = user.token;
            // Refresh always asks for page 1. Load-more asks for the page after currpage, so a page
            // of 3 requests page 4 with size 10; only a reply moves currpage.
            Call<BorrowPageResponse> call = borrowProvider.getdata(token, isRefresh?1:currpage+1, 10);
            call.enqueue(new BaseResponseCallback<BorrowPageResponse>(mainActivity) {
                @Override
                public void next(BorrowPageResponse responseBody) {
                    // The header counts are refetched on every reply passed here, whether or not
                    // it carries data.
                    dataInit();
                    if (responseBody != null) {
                        // Takes the page the server reports, so after a refresh returns page 1 the
                        // next load-more asks for page 2.
                        currpage = responseBody.data.pageNumber;
                        if (isRefresh) {
                            borrow_refresh.finishRefresh();
                            // The reply's list object becomes the list itself, and later
                            // load-mores append to it.
                            list = responseBody.data.list;
                        } else {
                            list.addAll(responseBody.data.list);
                            borrow_refresh.finishRefreshLoadMore();
                        }
                        // Load-more stays enabled only while the server says this is not the last
                        // page.
                        borrow_refresh.setLoadMore(!responseBody.data.lastPage);
                        // Redraws the header and every card, because positions shift when the list
                        // is replaced.
                        borrow_recyclerview.getAdapter().notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @OnClick(R.id.borrow_menu)
    void showMenu(){
        mainActivity.openDrawerLayout();
    }
    @OnClick(R.id.borrow_add_btn)
    void borrowAddAction(){
        Intent intent=new Intent(mainActivity, BorrowApplyActivity.class);
        startActivity(intent);
    }
    /**
     * No thread mode is given, so greenrobot EventBus runs this on the thread that posts the
     * event.
     */
    @Subscribe
    public void onMainEvent(MainEventBus mainEventBus){
        if(mainEventBus.getType()== MainEventBus.TYPE_LOGOUT){
            // Rebuilds on logout into the logged-out view.
            initView();
        }
    }

    /**
     * 没有登录时显示的布局
     */
    void addNeedLoginLayout(){
        // Added once: the cached view may hold it from an earlier initView.
        if (mView.findViewById(R.id.need_login) != null) return;
        // Inflated with a null root, so the XML root's layout params are dropped and the params
        // built below apply.
        View addView=LayoutInflater.from(mainActivity).inflate(R.layout.layout_need_login,null);
        // The panel is 120dp tall, converted to pixels for this screen's density.
        int addViewHeight= DensityUtils.dp2px(mainActivity, 120);
        Button need_login=(Button) addView.findViewById(R.id.need_login);
        need_login.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(mainActivity, LoginActivity.class);
                        startActivity(intent);
                    }
                }
        );
        Button need_regist=(Button) addView.findViewById(R.id.need_regist);
        need_regist.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(mainActivity, RegistValidateActivity.class);
                        startActivity(intent);
                    }
                }
        );
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, addViewHeight);
        // Pinned to the bottom of the FrameLayout, drawn over the list.
        layoutParams.gravity= Gravity.BOTTOM;
        mView.addView(addView, layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView; the fragment stays subscribed while its view is
        // destroyed and rebuilt.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Position 0 is the header and positions 1 to n are cards, so an empty list still shows the
     * header.
     */
    class BorrowAdapter extends RecyclerView.Adapter<BorrowAdapter.BorrowHolder> {
        TextView headerView;
        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so a holder is reused only at the position it
            // was made for; type 0 is the header and every other type is a card.
            return position;
        }

        @Override
        public BorrowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BorrowHolder holder;
            if (viewType == 0) {
                LinearLayout linearLayout= new LinearLayout(mainActivity);
                // Stored on the adapter so dataInit can write the counts into it later.
                headerView = new TextView(mainActivity);
                // All counts show 0 until the stats reply arrives.
                headerView.setText("教室借用记录"+"("+"0"+")"+"，"+"申请中"+"("+"0"+")"+"，"+"使用中"+"("+"0"+")"+"，"+"被拒绝"+"("+"0"+")");
                headerView.setGravity(Gravity.CENTER_HORIZONTAL);
                headerView.setHeight(DensityUtils.dp2px(mainActivity, 20));
                headerView.setTextSize(12);
                headerView.setTextColor(Color.parseColor("#384557"));
                headerView.setWidth(ScreenUtils.getScreenWidth(mainActivity));
                LinearLayout.LayoutParams para=new
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // 28dp gap above the header and 4dp below it.
                para.setMargins(0, DensityUtils.dp2px(mainActivity, 28), 0, DensityUtils.dp2px(mainActivity, 4));
                linearLayout.addView(headerView,para);
                holder = new BorrowHolder(linearLayout);
            } else {
                View view = LayoutInflater.from(mainActivity)
                        .inflate(R.layout.cardview_borrow_list, null);
                holder = new BorrowHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(BorrowHolder holder, int position) {
            if(position!=0){
                // Shifted by one for the header: position 3 shows list item 2.
                Borrow borrow=list.get(position-1);
                holder.borrow_card_name.setText(borrow.name);
                // 拼接地址显示
                String addr="";
                // Joins school, xq, jxl, lc and room names with spaces, skipping nulls: school "A"
                // and room "101" with the rest null give "A 101".
                addr+=(borrow.school_name==null?"":borrow.school_name+" ");
                addr+=(borrow.xq_name==null?"":borrow.xq_name+" ");
                addr+=(borrow.jxl_name==null?"":borrow.jxl_name+" ");
                addr+=(borrow.lc_name==null?"":borrow.lc_name+" ");
                addr+=(borrow.room_name==null?"":borrow.room_name);
                holder.borrow_card_address.setText(addr);
                holder.borrow_card_phone.setText(borrow.phone);
                holder.borrow_card_start.setText("借用时间："+borrow.begin_time);
                holder.borrow_card_long.setText("借用时长："+borrow.duration+"分钟");

                // "0" is pending, "1" approved and "2" rejected; any other value leaves the status
                // view unchanged. status must be non-null for equals to be called.
                if(borrow.status.equals("0")){
                    holder.borrow_card_status.setText("申请中");
                    holder.borrow_card_status.setBackgroundResource(R.drawable.bg_trouble_card_flag2_text);
                    holder.borrow_card_time.setVisibility(View.VISIBLE);
                }else if(borrow.status.equals("1")){
                    if(borrow.syz==1){
                        holder.borrow_card_status.setText("使用中");
                        holder.borrow_card_status.setBackgroundResource(R.drawable.bg_trouble_card_flag1_text);
                        holder.borrow_card_time.setVisibility(View.GONE);
                    }else{
                        holder.borrow_card_status.setText("已审批");
                        holder.borrow_card_status.setBackgroundResource(R.drawable.bg_trouble_card_flag1_text);
                        holder.borrow_card_time.setVisibility(View.VISIBLE);
                    }
                    // Checked after syz so an ended record wins: syz 1 with yjs 1 shows 已结束 with
                    // the countdown hidden.
                    if(borrow.yjs==1){
                        holder.borrow_card_status.setText("已结束");
                        holder.borrow_card_status.setBackgroundResource(R.drawable.bg_borrow_card_flag1_text);
                        holder.borrow_card_time.setVisibility(View.GONE);
                    }
                }else if(borrow.status.equals("2")){
                    holder.borrow_card_status.setText("被拒绝");
                    holder.borrow_card_status.setBackgroundResource(R.drawable.bg_borrow_card_flag1_text);
                    holder.borrow_card_time.setVisibility(View.GONE);
                }
                // If begin_time fails to parse, the stack trace is printed and the time and
                // countdown text are left as they were.
                try {
                    String when=new String();
                    Date date=format.parse(borrow.begin_time);
                    Calendar calendar=Calendar.getInstance();
                    calendar.setTime(date);
                    // AM_PM is combined with the 12-hour "hh:mm", so 14:05 shows "下午  02:05".
                    when+=(calendar.get(Calendar.AM_PM)==Calendar.AM?"上午  ":"下午  ");
                    when+=new SimpleDateFormat("hh:mm").format(date);
                    holder.borrow_card_when.setText(when);
                    //获取相隔的天数 (calendar days, so tomorrow morning is 1 even in the evening)
                    long days=Days.daysBetween(new LocalDate(), new LocalDate(date)).getDays();
                    // 0 days means today; 3 days shows " 3 天后开始使用".
                    if(days<1&&days>=0){
                        holder.borrow_card_time.setText(" 今天开始使用");
                    }else if(days<0){
                        // A past date hides the countdown even if the status branch made it
                        // visible.
                        holder.borrow_card_time.setVisibility(View.GONE);
                    }else{
                        holder.borrow_card_time.setText(" "+days+" 天后开始使用");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            // One more than the list for the header row.
            return list.size()+1;
        }

        /**
         * For the header holder, none of these ids exist inside the LinearLayout, so every field
         * is null; binding skips position 0, so they are never read.
         */
        class BorrowHolder extends RecyclerView.ViewHolder {
            TextView borrow_card_time;
            TextView borrow_card_status;
            TextView borrow_card_name;
            TextView borrow_card_phone;
            TextView borrow_card_address;
            TextView borrow_card_start;
            TextView borrow_card_long;
            TextView borrow_card_when;

            public BorrowHolder(View itemView) {
                super(itemView);
                borrow_card_time=(TextView) itemView.findViewById(R.id.borrow_card_time);
                borrow_card_status=(TextView) itemView.findViewById(R.id.borrow_card_status);
                borrow_card_name=(TextView) itemView.findViewById(R.id.borrow_card_name);
                borrow_card_phone=(TextView) itemView.findViewById(R.id.borrow_card_phone);
                borrow_card_address=(TextView) itemView.findViewById(R.id.borrow_card_address);
                borrow_card_start=(TextView) itemView.findViewById(R.id.borrow_card_start);
                borrow_card_long=(TextView) itemView.findViewById(R.id.borrow_card_long);
                borrow_card_when=(TextView) itemView.findViewById(R.id.borrow_card_when);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position=getAdapterPosition();
                        // The header ignores clicks, and so does a card while a change is pending
                        // (getAdapterPosition is -1 then).
                        if(position>0){
                            Borrow borrow=list.get(position-1);
                            Intent intent=new Intent(mainActivity,BorrowApplyActivity.class);
                            // Opens the apply screen read-only with this record's fields; the
                            // duration is sent as text with its unit, e.g. 90 becomes "90 分钟".
                            intent.putExtra("isEditable",false);
                            intent.putExtra("name",borrow.name);
                            intent.putExtra("phone",borrow.phone);
                            intent.putExtra("begin_time",borrow.begin_time);
                            intent.putExtra("duration",borrow.duration+" 分钟");
                            intent.putExtra("xq_name",borrow.xq_name);
                            intent.putExtra("jxl_name",borrow.jxl_name);
                            intent.putExtra("room_name",borrow.room_name);
                            intent.putExtra("remark",borrow.remark);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

}
