/*
 * Drives one paged list of trouble reports inside TroubleFragment. The constructor binds the views
 * from the given layout, then init wires pull-to-refresh and load-more to loadData and installs
 * TroubleAdapter. loadData asks TroubleProvider for one page, using the current user's token, the
 * list type, the page number and a page size of 6. It then replaces or extends troubleList, turns
 * load-more on or off from lastPage, and writes the three counts into the fragment's shared tabs.
 * With no user it shows a two-card placeholder adapter instead, and beginLoadData starts the
 * automatic refresh only once per instance.
 */
package com.brilarix.mjedu.model;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.ReportDetailActivity;
import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.base.BaseActivity;
import com.brilarix.mjedu.fragment.TroubleFragment;
import com.brilarix.mjedu.provider.TroubleProvider;
import com.brilarix.mjedu.provider.response.TroublePageResponse;
import com.brilarix.mjedu.recycleview.SpaceItemDecoration;
import com.brilarix.mjedu.retrofit.BaseResponseCallback;
import com.brilarix.mjedu.retrofit.HttpProvider;
import com.brilarix.mjedu.utils.Util;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;

public class TroubleViewModel {
    private LinearLayout view;
    private BaseActivity context;

    /**
     * Filled by ButterKnife.bind in the constructor through TroubleViewModel_ViewBinding, so both
     * views are null until then.
     */
    @BindView(R.id.trouble_recyclerview)
    RecyclerView trouble_recyclerview;
    @BindView(R.id.trouble_refresh)
    MaterialRefreshLayout trouble_refresh;

    /**
     * Passed unchanged to getdata as the list filter, so each instance shows one kind of list.
     */
    private int type;
    /**
     * Belongs to the fragment and is shared by every instance; each non-null response relabels
     * tabs 0 to 2, so it needs at least three tabs.
     */
    private TabLayout tabLayout;
    /**
     * Null until the first successful refresh; a refresh replaces the reference, a load-more
     * appends to it, and both the adapter and the click handler read it.
     */
    private List<Trouble> troubleList;

    /**
     * One-based page index sent to the server.
     */
    private int currpage = 1;
    private int pagesize = 6;
    /**
     * Cleared by beginLoadData after its single auto refresh.
     */
    private boolean isFirstIn = true;

    public TroubleViewModel(int _type, LinearLayout _view, TroubleFragment fragment) {
        this.type = _type;
        this.view = _view;
        this.context = fragment.mainActivity;
        tabLayout = fragment.trouble_tablayout;
        // Must run before init, which uses both bound views.
        ButterKnife.bind(this, view);
        init();
    }

    void init() {
        // Each gesture first stops the other kind's animation, so only one indicator spins while a
        // request runs.
        trouble_refresh.setMaterialRefreshListener(new MaterialRefreshListener() {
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

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        trouble_recyclerview.setLayoutManager(layoutManager);
        // A list rebuilt after a logout has its spacing already.
        if (trouble_recyclerview.getItemDecorationCount() == 0)
            trouble_recyclerview.addItemDecoration(new SpaceItemDecoration(10));
        trouble_recyclerview.setItemAnimator(new DefaultItemAnimator());
        // Starts with TroubleAdapter; loadData may swap in the placeholder adapter and back.
        trouble_recyclerview.setAdapter(new TroubleAdapter());
    }

    /**
     * Both paths move currpage before the request; a failed load-more moves it back, so the next
     * one asks for the same page, and a successful response overwrites it with the server's
     * pageNumber.
     */
    void loadData(final boolean isRefresh) {
        // Example: after a refresh the server reports page 1, a load-more requests page 2, and a
        // null answer drops currpage back to 1.
        if (isRefresh) {
            currpage = 1;
        } else {
            currpage++;
        }

        TroubleProvider troubleProvider = HttpProvider.getProvider(TroubleProvider.class);
        User user = MainApplication.instance().getCurrentUser();
        if (user != null) {
            // The request is asynchronous; the views and fields are changed only in the callback.
            Call<TroublePageResponse> call = troubleProvider.getdata(user.token, type, currpage, pagesize);
            call.enqueue(new BaseResponseCallback<TroublePageResponse>(context) {
                @Override
                public void next(TroublePageResponse responseBody) {
                    // Runs for every response, on either path, so the refresh indicator never
                    // stays on.
                    trouble_refresh.finishRefresh();
                    if (responseBody != null) {
                        if (isRefresh) {
                            if (responseBody != null) {
                                currpage = responseBody.data.pageNumber;
                                troubleList = responseBody.data.list;
                                // The placeholders of a logged-out refresh give way to the list.
                                if (!(trouble_recyclerview.getAdapter() instanceof TroubleAdapter))
                                    trouble_recyclerview.setAdapter(new TroubleAdapter());
                                trouble_recyclerview.getAdapter().notifyDataSetChanged();
                                // When lastPage is true the load-more gesture is turned off until
                                // a later refresh turns it back on.
                                trouble_refresh.setLoadMore(!responseBody.data.lastPage);
                            }
                        } else {
                            trouble_refresh.finishRefreshLoadMore();
                            if (responseBody != null) {
                                currpage = responseBody.data.pageNumber;
                                // Relies on a previous refresh having set troubleList; the new
                                // rows go after the ones already shown.
                                troubleList.addAll(responseBody.data.list);
                                trouble_recyclerview.getAdapter().notifyDataSetChanged();
                                trouble_refresh.setLoadMore(!responseBody.data.lastPage);
                            }
                        }

                        // The counts are top-level fields of the response, so both refresh and
                        // load-more update the tab labels.
                        tabLayout.getTabAt(0).setText("未处理(" + responseBody.untreatedCount + ")");
                        tabLayout.getTabAt(1).setText("已处理(" + responseBody.treatedCount + ")");
                        tabLayout.getTabAt(2).setText("已完成(" + responseBody.finishedCount + ")");
                    } else if (!isRefresh) {
                        currpage--;
                        trouble_refresh.finishRefreshLoadMore();
                    }
                }
            });
        } else {

            // With no user the adapter is swapped for the fixed placeholder list, replacing
            // TroubleAdapter until a refresh with a user brings it back.
            TroubleUnloginAdater troubleUnloginAdater = new TroubleUnloginAdater();
            trouble_recyclerview.setAdapter(troubleUnloginAdater);
            troubleUnloginAdater.notifyDataSetChanged();
            trouble_refresh.finishRefresh();
        }
    }

    /**
     * Later calls do nothing, so showing the page again keeps its list and does not refresh it.
     */
    public void beginLoadData() {
        if (isFirstIn) {
            trouble_refresh.autoRefresh();
            isFirstIn = false;
        }
    }

    class TroubleAdapter extends RecyclerView.Adapter<TroubleAdapter.TroubleHolder> {
        @Override
        public TroubleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each card uses the cardview_trouble_list layout.
            View view = LayoutInflater.from(context).inflate(R.layout.cardview_trouble_list, null);
            return new TroubleHolder(view);
        }

        @Override
        public void onBindViewHolder(final TroubleHolder holder, int position) {
            //绑定每一项的数据
            Trouble trouble = troubleList.get(position);
            // Parses created_at in the server's year-month-day pattern and displays it as
            // month/day plus time; the time view is not set when the value is empty.
            if (!TextUtils.isEmpty(trouble.created_at)) {
                DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                DateTime dateTime = DateTime.parse(trouble.created_at, format);
                DateTimeFormatter displayFormat = DateTimeFormat.forPattern("MM/dd HH:mm:ss");
                String dateStr = dateTime.toString(displayFormat);
                holder.trouble_card_time.setText(dateStr);
            }
            holder.touble_card_address.setText(trouble.device_address);
            holder.trouble_card_pic_count.setText(String.valueOf(trouble.pic_count));
            holder.trouble_card_troubletype.setText(trouble.trouble_type_name);

            // The flag selects the status text and its background drawable; only "0", "1" and "2"
            // are handled.
            if (trouble.flag.equals("0")) {
                holder.touble_card_status.setText("未处理");
                holder.touble_card_status.setBackgroundResource(R.drawable.bg_trouble_card_flag0_text);
            } else if (trouble.flag.equals("1")) {
                holder.touble_card_status.setText("已处理");
                holder.touble_card_status.setBackgroundResource(R.drawable.bg_trouble_card_flag1_text);
            } else if (trouble.flag.equals("2")) {
                holder.touble_card_status.setText("已完成");
                holder.touble_card_status.setBackgroundResource(R.drawable.bg_trouble_card_flag2_text);
            }

            // warning_type "0" or "1" selects the label and the matching index in
            // Util.warningTypeColors.
            if (trouble.warning_type.equals("0")) {
                holder.trouble_card_type.setText("一般");
                holder.trouble_card_type.setBackgroundColor(Util.warningTypeColors[0]);
            } else if (trouble.warning_type.equals("1")) {
                holder.trouble_card_type.setText("紧急!");
                holder.trouble_card_type.setBackgroundColor(Util.warningTypeColors[1]);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 before the first refresh, when troubleList is still null.
            return troubleList == null ? 0 : troubleList.size();
        }

        class TroubleHolder extends RecyclerView.ViewHolder {
            TextView trouble_card_time;
            TextView trouble_card_pic_count;
            TextView touble_card_status;
            TextView touble_card_address;
            TextView trouble_card_type;
            TextView trouble_card_troubletype;

            /**
             * The view lookups run once per holder, so binding a recycled card only sets text and
             * backgrounds.
             */
            public TroubleHolder(View itemView) {
                super(itemView);
                trouble_card_time = (TextView) itemView.findViewById(R.id.trouble_card_time);
                trouble_card_pic_count = (TextView) itemView.findViewById(R.id.trouble_card_pic_count);
                touble_card_status = (TextView) itemView.findViewById(R.id.touble_card_status);
                touble_card_address = (TextView) itemView.findViewById(R.id.touble_card_address);
                trouble_card_type = (TextView) itemView.findViewById(R.id.trouble_card_type);
                trouble_card_troubletype = (TextView) itemView.findViewById(R.id.trouble_card_troubletype);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition returns NO_POSITION (-1) while a change is pending;
                        // such a tap is ignored.
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;
                        Trouble trouble = troubleList.get(position);
                        Intent intent = new Intent(context, ReportDetailActivity.class);
                        // ReportDetailActivity receives the Trouble as the string returned by its
                        // toString, under the key "trouble".
                        intent.putExtra("trouble", trouble.toString());
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Placeholder list for a logged-out state: it always shows two cards from the unlogin layout
     * and binds no data.
     */
    class TroubleUnloginAdater extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.cardview_trouble_list_unlogin, parent, false);
            return new TroubleUnloginViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // A fixed count that does not depend on troubleList.
            return 2;
        }

        class TroubleUnloginViewHolder extends RecyclerView.ViewHolder {
            public TroubleUnloginViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
