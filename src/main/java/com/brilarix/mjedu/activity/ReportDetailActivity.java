/*
 * Shows the details of one trouble report. The report arrives as JSON in the "trouble" intent
 * extra and is parsed with Gson into a Trouble object. initData fills in the text fields, labels
 * the warning type, and, when there are pictures, shows them as a horizontal row of thumbnails.
 * RDAAdapter builds a thumbnail for each entry of the comma-separated picfile. Tapping any
 * thumbnail opens ReportDetailPicsActivity with the whole picfile string.
 */
package com.brilarix.mjedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.model.Trouble;
import com.brilarix.mjedu.utils.Util;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

public class ReportDetailActivity extends AppCompatActivity {

    @BindView(R.id.report_detail_warning_type_text)TextView report_detail_warning_type_text;
    @BindView(R.id.report_detail_trouble_type_text)TextView report_detail_trouble_type_text;
    @BindView(R.id.report_detail_trouble_content)TextView report_detail_trouble_content;
    @BindView(R.id.report_detail_address)TextView report_detail_address;
    @BindView(R.id.report_detail_photos)RecyclerView report_detail_photos;

    /**
     * Stays null if the extra is missing or empty. In that case initData never runs and the screen
     * keeps the text from the layout.
     */
    Trouble trouble;
    /**
     * Set only when pic_count is above 0. It splits picfile on commas, so "a.jpg,b.jpg" gives two
     * thumbnails.
     */
    String[] pics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);
        ButterKnife.bind(this);
        String troubleStr = getIntent().getStringExtra("trouble");
        if (!TextUtils.isEmpty(troubleStr)) {
            Gson gson = new Gson();
            trouble = gson.fromJson(troubleStr, Trouble.class);
            initData();
        }
    }

    void initData () {
        report_detail_address.setText(trouble.device_address);
        report_detail_trouble_type_text.setText(trouble.trouble_type_name);

        // warning_type is compared as a string. "0" and "1" each set a label and a background
        // colour from Util.warningTypeColors. Any other value leaves the view as it is in the
        // layout.
        if ("0".equals(trouble.warning_type)) {
            report_detail_warning_type_text.setText("一般");
            report_detail_warning_type_text.setBackgroundColor(Util.warningTypeColors[0]);
        } else if ("1".equals(trouble.warning_type)) {
            report_detail_warning_type_text.setText("紧张");
            report_detail_warning_type_text.setBackgroundColor(Util.warningTypeColors[1]);
        }

        report_detail_trouble_content.setText(trouble.trouble_content);

        // The adapter is attached only when pic_count is positive. With no pictures, the
        // RecyclerView has neither a layout manager nor an adapter.
        if (trouble.pic_count > 0) {
            pics = trouble.picfile.split(",");
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            report_detail_photos.setLayoutManager(layoutManager);
            report_detail_photos.setAdapter(new RDAAdapter());
            report_detail_photos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        }
    }

    @OnClick(R.id.report_detail_back)
    void backAction() {
        finish();
    }

    class RDAAdapter extends RecyclerView.Adapter<RDAViewHolder>
    {
        @Override
        public RDAViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item is inflated without a parent view.
            View view = LayoutInflater.from(ReportDetailActivity.this).inflate(R.layout.manu_report_pics_item_show, null);
            return new RDAViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RDAViewHolder holder, int position) {

            String pic = pics[position];

            // The last character of the base address is dropped, and then the stored picture path
            // is appended exactly as it is.
            String url = "http://test.server.example/".substring(0, "http://test.server.example/".length() - 1) + pic;

            // Each thumbnail is resized to 300×300 pixels before it is shown.
            Picasso.with(ReportDetailActivity.this).load(url).resize(300, 300).into(holder.manu_report_pic_item_img);
        }

        @Override
        public int getItemCount() {
            // Returns 0 while pics is null, which covers the case where the adapter exists before
            // any split has happened.
            return pics == null ? 0:pics.length;
        }

    }

    class RDAViewHolder extends RecyclerView.ViewHolder
    {
        ImageView manu_report_pic_item_img;

        public RDAViewHolder(View itemView) {
            super(itemView);
            manu_report_pic_item_img = (ImageView) itemView.findViewById(R.id.manu_report_pic_item_img);
            // Every thumbnail opens the same pager with the full list. The tapped position is not
            // passed on, so the pager starts at its first picture.
            manu_report_pic_item_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ReportDetailActivity.this, ReportDetailPicsActivity.class);
                    intent.putExtra("pics", trouble.picfile);
                    startActivity(intent);
                }
            });
        }
    }
}
