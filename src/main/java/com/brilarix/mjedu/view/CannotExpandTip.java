/*
 * A non-cancelable tip dialog with one dismiss button and a message. setMessageText turns the
 * special value 电视 into a fixed sentence with two highlighted parts, and renders any other
 * non-empty text as HTML. Builder.create inflates the layout and hands the text view to the dialog
 * before setting the message. It then sizes the content to 80% of the screen width and 160 dp in
 * height.
 */
package com.brilarix.mjedu.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.utils.DensityUtils;
import com.brilarix.mjedu.utils.ScreenUtils;

public class CannotExpandTip extends Dialog {

    private TextView cannot_expand_tv;
    private String strA = "请在";
    private String strB = "视频源控制";
    private String strC = "中选择";
    /**
     * Filled only by setMessageText, with the argument that selects the built sentence.
     */
    private String strD;
    private String strE = "，即可完成操作。";

    public CannotExpandTip(Context context) {
        super(context);
    }

    public CannotExpandTip(Context context, int themeResId) {
        super(context, themeResId);
    }


    protected CannotExpandTip(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setMessageText(String s){
        // Null or empty input leaves the current text untouched.
        if (!TextUtils.isEmpty(s)){
            if (s.equals("电视")){
                strD = s;
                // The five %s slots take strA to strE in order; strB and strD are wrapped in font
                // tags of the same colour so they stand out.
                String string = String.format("%s<font color=\"#00B2A4\">%s</font>%s<font color=\"#00B2A4\">%s</font>%s", strA, strB, strC, strD, strE);
                cannot_expand_tv.setText(Html.fromHtml(string));
            }else{
                cannot_expand_tv.setText(Html.fromHtml(s));
            }
        }
    }

    public static class Builder{
        private Context context;
        private Button cannot_expand_btn;
        private CannotExpandTip cannotExpandTip;

        public Builder(Context context) {
            this.context = context;
        }

        public CannotExpandTip create(String message){
            cannotExpandTip = new CannotExpandTip(context, R.style.CustomDialog);
            cannotExpandTip.setCancelable(false);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_cannot_expand, null);
            // Must be assigned before setMessageText below, which writes to this view.
            cannotExpandTip.cannot_expand_tv = view.findViewById(R.id.cannot_expand_tv);
            cannot_expand_btn = view.findViewById(R.id.cannot_expand_btn);
            cannot_expand_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cannotExpandTip.dismiss();
                }
            });

            cannotExpandTip.setMessageText(message);
            int width = ScreenUtils.getScreenWidth(context);
            int _width = (int) (width * 0.8);
            // The height is a fixed 160 dp converted to pixels rather than wrapping the content.
            int _height = DensityUtils.dp2px(context, 160);
            cannotExpandTip.setContentView(view, new RelativeLayout.LayoutParams(_width, _height));
            return cannotExpandTip;
        }
    }
}
