/*
 * Feeds an editable list of up to five local image paths plus one trailing add slot. The item
 * count is the picture count plus one, except at five pictures, where the add slot is left out.
 * onBindViewHolder passes null for the position equal to the count, and setImageContent turns that
 * into the add button. Delete buttons remove from the same list object the adapter holds and then
 * refresh all rows. notifyChanged swaps in a new list.
 */
package com.brilarix.mjedu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brilarix.mjedu.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ManuReportPictureAdapter extends RecyclerView.Adapter<ManuReportPictureAdapter.ManuReportPictureViewHolder> {

    /**
     * Stored as given, so a delete removes the entry from this very list object.
     */
    private List<String> pics;
    private View.OnClickListener addClickListener;
    private Context context;

    public void setAddClickListener(View.OnClickListener onClickListener )
    {
        this.addClickListener = onClickListener;
    }

    public ManuReportPictureAdapter(List<String> pics, Context context) {
        this.pics = pics;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ManuReportPictureViewHolder holder, int position) {
        int size = pics==null?0:pics.size();
        // With 3 paths, positions 0 to 2 show images and position 3 is the add slot. With 5 paths,
        // every position is an image.
        if (size<5){
            if (position == size)
                holder.setImageContent(null);
            else holder.setImageContent(pics.get(position));
        }
        else holder.setImageContent(pics.get(position));
    }

    @Override
    public int getItemCount() {
        int size = pics==null?0:pics.size();
        if (size == 5)
            return size;
        else return size + 1;
    }

    @Override
    public ManuReportPictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.manu_report_pics_item_edit, null);
        return new ManuReportPictureViewHolder(view);
    }

    public void notifyChanged(List<String> _pics) {
        this.pics = _pics;
        notifyDataSetChanged();
    }

    public class ManuReportPictureViewHolder extends RecyclerView.ViewHolder
    {
        ImageView manu_report_pic_item_img;
        ImageButton manu_report_pic_item_delete;
        ImageButton manu_report_pic_item_add;

        public ManuReportPictureViewHolder(View itemView) {
            super(itemView);

            manu_report_pic_item_img = (ImageView) itemView.findViewById(R.id.manu_report_pic_item_img);
            manu_report_pic_item_delete = (ImageButton) itemView.findViewById(R.id.manu_report_pic_item_delete);
            manu_report_pic_item_add = (ImageButton) itemView.findViewById(R.id.manu_report_pic_item_add);
        }

        public void setImageContent(String image)
        {
            if (TextUtils.isEmpty(image))
            {
                manu_report_pic_item_img.setVisibility(View.GONE);
                manu_report_pic_item_delete.setVisibility(View.GONE);
                manu_report_pic_item_add.setVisibility(View.VISIBLE);
                // Both listeners are reset on every bind because a recycled holder can switch
                // between an image row and the add row.
                manu_report_pic_item_add.setOnClickListener(addClickListener);
                manu_report_pic_item_delete.setOnClickListener(null);
            }
            else
            {
                manu_report_pic_item_img.setVisibility(View.VISIBLE);
                // Each path is read as a local file and scaled to 200 by 200 pixels before
                // display.
                Picasso.with(context).load(new File(image)).resize(200, 200).into(manu_report_pic_item_img);
                manu_report_pic_item_delete.setVisibility(View.VISIBLE);
                manu_report_pic_item_add.setVisibility(View.GONE);
                manu_report_pic_item_add.setOnClickListener(null);
                manu_report_pic_item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is read at click time rather than captured at bind,
                        // so the index matches the list after earlier removals.
                        pics.remove(getAdapterPosition());
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
