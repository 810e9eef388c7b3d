/*
 * Shows a list of strings and returns the index of the one the user taps. The title, the list, a
 * value to highlight and the result code all come from intent extras: "title", "list", "selected"
 * and "request". viewInit reads the title and the list and attaches SelectorAdapter. Each row's
 * click handler sets the result and finishes the activity. The back button sets RESULT_CANCELED
 * instead.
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

import java.util.ArrayList;

public class SFSelectorActivity extends BaseActivity {
    @BindView(R.id.title_tv)TextView title_tv;
    @BindView(R.id.selector_recyclerview)RecyclerView selector_recyclerview;

    SelectorAdapter selectorAdapter;
    /**
     * Taken from the "list" extra. If the extra is missing it stays null, and the adapter then
     * shows no rows.
     */
    ArrayList<String> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector);
        ButterKnife.bind(this);
        viewInit();
    }

    void viewInit(){
        // The title is replaced only when the "title" extra is neither null nor empty. Otherwise
        // the text from the layout stays.
        if (getIntent().getStringExtra("title") != null  && !getIntent().getStringExtra("title").equals("")) {
            title_tv.setText(getIntent().getStringExtra("title"));
        }
        list = getIntent().getStringArrayListExtra("list");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        selector_recyclerview.setLayoutManager(layoutManager);
        selectorAdapter = new SelectorAdapter();
        selector_recyclerview.setAdapter(selectorAdapter);

    }

    @OnClick(R.id.selector_back)
    void backAction(){
        // Sets the canceled result explicitly, so the caller can tell a back press apart from a
        // row tap.
        setResult(RESULT_CANCELED);
        finish();
    }



    class SelectorAdapter extends RecyclerView.Adapter<SelectorViewHolder>{

        @Override
        public SelectorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SFSelectorActivity.this).inflate(R.layout.item_selector, null);
            return new SelectorViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SelectorViewHolder holder, int position) {
            // Only the first row shows its top divider. Rows that are recycled into other
            // positions hide it again.
            if (position == 0) {
                holder.item_selector_normal_top_line.setVisibility(View.VISIBLE);
            } else {
                holder.item_selector_normal_top_line.setVisibility(View.GONE);
            }
            // A recycled row gets the normal colour back before the selected one is marked.
            holder.item_selector_text.setTextColor(getResources().getColor(R.color.text_dark));
            // A row is highlighted only when its text equals the "selected" extra exactly. If the
            // list holds duplicate strings, every matching row is coloured.
            if (getIntent().getStringExtra("selected") != null && !"".equals(getIntent().getStringExtra("selected"))) {
                if (list.get(position).equals(getIntent().getStringExtra("selected"))) {
                    //如果传回的值和列表中的某项相等 则把它用颜色区分
                    holder.item_selector_text.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
            holder.item_selector_text.setText(list.get(position));

        }

        @Override
        public int getItemCount() {
            return list == null ? 0:list.size();
        }
    }

    class SelectorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        View item_selector_normal_top_line;
        TextView item_selector_text;
        public SelectorViewHolder(View itemView) {
            super(itemView);
            item_selector_normal_top_line = itemView.findViewById(R.id.item_selector_normal_top_line);
            item_selector_text = (TextView) itemView.findViewById(R.id.item_selector_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view){
            // getAdapterPosition gives the row's current position in the adapter. It can be
            // NO_POSITION (-1) if the row has already been removed from the adapter.
            int position = getAdapterPosition();
            Intent intent = new Intent();
            intent.putExtra("index", position);
            // The result code is the caller's "request" extra, or 0 if there is none. The tapped
            // index is returned in the "index" extra.
            setResult(getIntent().getIntExtra("request", 0), intent);
            finish();
        }



    }


}
