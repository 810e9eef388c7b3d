/*
 * Shows full-size report pictures in a swipeable pager. The comma-separated "pics" extra is split
 * into paths, and one ImageView is created for each path before the adapter is attached.
 * PicsPagerAdapter reuses the ImageView at each position: it adds the view to the pager and loads
 * its picture when the page is created, and removes the same view when the page is destroyed.
 */
package com.brilarix.mjedu.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.utils.CropSquareTransformation;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ReportDetailPicsActivity extends AppCompatActivity {
    @BindView(R.id.report_detail_pics_viewpager)ViewPager report_detail_pics_viewpager;
    String[] pics;
    /**
     * The list has one ImageView per path, in the same order as pics, so position n in the pager
     * always uses the view at index n.
     */
    List<ImageView> imageViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail_pics);
        ButterKnife.bind(this);

        String picsStr = getIntent().getStringExtra("pics");

        // A missing or empty extra leaves pics null and the list empty, so the pager shows no
        // pages.
        if (!TextUtils.isEmpty(picsStr)) {
            this.pics = picsStr.split(",");
            for (String pic: pics) {
                ImageView iv = new ImageView(this);
                imageViews.add(iv);
            }
        }

        report_detail_pics_viewpager.setAdapter(new PicsPagerAdapter());
    }

    @OnClick(R.id.report_detail_pics_back)
    void backAction() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        System.gc();
    }

    class PicsPagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount() {
            return pics == null ? 0:pics.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so comparing by
            // identity is enough to match a view to its page.
            return  view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView at that position from the pager. The view stays in imageViews
            // and is added back if the page is created again.
            container.removeView(ReportDetailPicsActivity.this.imageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageView it = ReportDetailPicsActivity.this.imageViews.get(position);

            container.addView(it);

            String pic = pics[position];

            String url = "http://test.server.example/".substring(0, "http://test.server.example/".length() - 1) + pic;

            // The picture is loaded without reading from or writing to Picasso's memory cache. It
            // is decoded as RGB_565, which uses 2 bytes per pixel instead of the 4 used by
            // ARGB_8888, and is then passed through CropSquareTransformation.
            Picasso.with(ReportDetailPicsActivity.this).load(url)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .config(Bitmap.Config.RGB_565)
                    .transform(new CropSquareTransformation())
                    .into(it);

            return it;
        }
    }
}
