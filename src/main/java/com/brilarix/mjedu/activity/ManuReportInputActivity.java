/*
 * Edits a free-text report of at most 500 characters and returns it to the caller. The title, the
 * hint and any earlier text come from intent extras. A watcher keeps an "n/500" counter current.
 * Saving returns the text under result code 14, and back returns RESULT_CANCELED.
 */
package com.brilarix.mjedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.base.BaseActivity;

public class ManuReportInputActivity extends BaseActivity {

    @BindView(R.id.report_trouble_et)
    EditText report_trouble_et;
    @BindView(R.id.report_input_count)
    TextView report_input_count;
    @BindView(R.id.title_tv)
    TextView title_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manu_report_input);
        ButterKnife.bind(this);
        viewInit();
    }

    void viewInit() {
        title_tv.setText(getIntent().getStringExtra("title"));
        report_trouble_et.setHint(getIntent().getStringExtra("hint"));
        String content = getIntent().getStringExtra("content");
        // The counter is filled here only when earlier text exists; with none, the label keeps its
        // layout text until the first edit. For example, "abc" shows "3/500".
        if (!TextUtils.isEmpty(content)) {
            report_trouble_et.setText(content);
            int count = content.length();
            String desc = count + "/500";
            report_input_count.setText(desc);
        }
        report_trouble_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed range, so the count is always the
                // total length after an edit, pasted text included.
                String text = report_trouble_et.getText().toString();
                int count_ = text == null ? 0 : text.length();
                String desc = count_ + "/500";
                report_input_count.setText(desc);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.report_input_back)
    void backAction() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.report_input_save)
    void saveAction() {
        String content = report_trouble_et.getText().toString();
        // Empty text is refused, as is anything over 500 characters: 500 is accepted, 501 is not.
        // After a refusal the screen stays open with its toast.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入内容");
            return;
        } else if (content.length() > 500) {
            showToast("请输入内容不要超过500个字");
            return;
        }
        Intent back = new Intent();
        back.putExtra("content", content);
        // Result code 14 is used instead of RESULT_OK, so the caller receives 14 as its resultCode
        // together with the "content" extra.
        setResult(14, back);
        finish();
    }

}
