/*
 * Shows a dialog holding a phone number. The cancel button only dismisses it; the confirm button
 * dismisses it and opens the dialer with the number filled in. Builder.create inflates the layout,
 * wires both buttons and sizes the content to 70% of the screen width. The caller still has to
 * show the returned dialog.
 */
package com.brilarix.mjedu.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.utils.ScreenUtils;

public class CallReportDialog extends Dialog {
    public CallReportDialog(Context context) {
        super(context);
    }

    public CallReportDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CallReportDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The view fields are reassigned on each create call, so they refer to the most recent dialog
     * built by this builder.
     */
    public static class Builder{

        private Context context;
        private Button call_report_cancel;
        private Button call_report_confirm;
        private TextView phone_num;

        public Builder(Context context) {
            this.context = context;
        }

        public CallReportDialog create(final String number){
            final CallReportDialog callReportDialog = new CallReportDialog(context, R.style.CustomDialog);
            // The back key and outside touches cannot close it; only the two buttons can.
            callReportDialog.setCancelable(false);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_call_report, null);
            call_report_cancel = view.findViewById(R.id.call_report_cancel);
            call_report_confirm = view.findViewById(R.id.call_report_confirm);
            phone_num = view.findViewById(R.id.phone_num);

            phone_num.setText(number);
            call_report_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callReportDialog.dismiss();
                }
            });
            call_report_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callReportDialog.dismiss();
                    // ACTION_DIAL only pre-fills the dialer and needs no call permission, so the
                    // user still places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + number);
                    intent.setData(data);
                    context.startActivity(intent);
                }
            });

            int width = ScreenUtils.getScreenWidth(context);
            // Example: a 1080-pixel-wide screen gives a 756-pixel-wide dialog; the height follows
            // the content.
            int _width = (int) (width * 0.7);
            callReportDialog.setContentView(view, new RelativeLayout.LayoutParams(_width, RelativeLayout.LayoutParams.WRAP_CONTENT));
            return callReportDialog;
        }
    }
}
