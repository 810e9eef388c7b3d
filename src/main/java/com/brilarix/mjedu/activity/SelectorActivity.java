/*
 * Shows a single-choice list whose rows depend on the integer "type" extra, and returns the tapped
 * row to the caller through setResult. For TYPE_GZXZ the rows are the two fixed labels in
 * gzxzData. For TYPE_GZLX the rows come from a trouble-types request made in onCreate, and the
 * list stays empty until that callback stores the data and refreshes the adapter. The inner
 * adapter and view holder read the activity's type and data fields directly. Any other type value
 * gives zero rows.
 */
package com.brilarix.mjedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.base.BaseActivity;
import com.brilarix.mjedu.provider.TroubleProvider;
import com.brilarix.mjedu.provider.response.TroubleTypesResponse;
import com.brilarix.mjedu.retrofit.BaseResponseCallback;
import com.brilarix.mjedu.retrofit.HttpProvider;

import java.util.List;

import retrofit2.Call;

public class SelectorActivity extends BaseActivity {

    @BindView(R.id.selector_recyclerview)RecyclerView selector_recyclerview;

    /**
     * Defaults to 0 when the extra is missing. It picks both the data source for the rows and
     * which extras go into the result.
     */
    private int type;
    private String[] gzxzData = {"一般", "紧急"};
    /**
     * Null until the network call returns a body, and getItemCount treats null as zero rows.
     */
    private List<TroubleTypesResponse.TroubleType> troubleTypes;

    SelectorAdapter selectorAdapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type",0);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        selector_recyclerview.setLayoutManager(layoutManager);
        selectorAdapter = new SelectorAdapter();
        selector_recyclerview.setAdapter(selectorAdapter);

        // Only this type needs a request. TYPE_GZXZ data is local and is shown as soon as the
        // adapter is set.
        if (type == ManuReportActivity.TYPE_GZLX)
            getTroubleTypes();
    }

    @OnClick(R.id.selector_back)
    void backAction()
    {
        // The caller can tell a back press from a choice, because a choice uses the type constant
        // as its result code instead.
        this.setResult(RESULT_CANCELED);
        this.finish();
    }


    void getTroubleTypes()
    {
        TroubleProvider troubleProvider = HttpProvider.getProvider(TroubleProvider.class);
        Call<TroubleTypesResponse> call = troubleProvider.troubletypes(mApplication.getCurrentUser().token);
        call.enqueue(new BaseResponseCallback<TroubleTypesResponse>(this) {
            @Override
            public void next(TroubleTypesResponse responseBody) {
                // A null body leaves the list as it was, which on first load means no rows.
                if (responseBody != null) {
                    troubleTypes = responseBody.data;
                    selectorAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    class SelectorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        View item_selector_normal_top_line;
        TextView item_selector_text;


        public SelectorViewHolder(View itemView) {
            super(itemView);
            item_selector_normal_top_line = itemView.findViewById(R.id.item_selector_normal_top_line);
            item_selector_text = (TextView)itemView.findViewById(R.id.item_selector_text);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The result code is the type itself, and the extras differ by type. TYPE_GZXZ returns
            // the row index under "value", so tapping the second label returns 1.
            if (type == ManuReportActivity.TYPE_GZXZ) {
                int position = getAdapterPosition();

                Intent intent = new Intent();
                intent.putExtra("value", position);
                setResult(ManuReportActivity.TYPE_GZXZ, intent);
                finish();
            }
            else if (type == ManuReportActivity.TYPE_GZLX)
            {
                // Unlike TYPE_GZXZ, this returns the chosen item's id and name rather than its
                // index.
                int position = getAdapterPosition();
                Intent intent = new Intent();
                intent.putExtra("value_id", troubleTypes.get(position).id);
                intent.putExtra("value_name", troubleTypes.get(position).name);
                setResult(ManuReportActivity.TYPE_GZLX,intent);
                finish();
            }
        }
    }


    class SelectorAdapter extends RecyclerView.Adapter<SelectorViewHolder>
    {

        @Override
        public SelectorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SelectorActivity.this).inflate(R.layout.item_selector,null);
            return new SelectorViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SelectorViewHolder holder, int position) {
            String text = "";
            if (type == ManuReportActivity.TYPE_GZXZ)
                text = gzxzData[position];
            else if (type == ManuReportActivity.TYPE_GZLX)
                text = troubleTypes.get(position).name;

            // The top line is shown on row 0 and hidden on every other row. Both branches are
            // needed because recycled holders keep their last visibility.
            if (position == 0)
                holder.item_selector_normal_top_line.setVisibility(View.VISIBLE);
            else
                holder.item_selector_normal_top_line.setVisibility(View.GONE);
            holder.item_selector_text.setText(text);
        }

        @Override
        public int getItemCount() {
            int size = 0;
            if (type == ManuReportActivity.TYPE_GZXZ)
                size = gzxzData.length;
            else if (type == ManuReportActivity.TYPE_GZLX)
                    size = troubleTypes == null ? 0:troubleTypes.size();
            return size;
        }
    }
}
