/*
 * Shows the two preparation steps for putting a device into pairing mode, styled with HTML, then
 * moves on to NetworkWifiActivity. The next button starts that activity without finishing this
 * one, so pressing back there returns here.
 */
package com.brilarix.mjedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.base.BaseActivity;

public class NetworkTipsActivity extends BaseActivity {
    @BindView(R.id.wifi_tips_step_1)
    TextView wifi_tips_step_1;
    @BindView(R.id.wifi_tips_step_2)
    TextView wifi_tips_step_2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_tips);
        ButterKnife.bind(this);
        viewInit();
    }

    @OnClick(R.id.wifi_tips_back)
    void back() {
        finish();
    }

    @OnClick(R.id.wifi_tips_next)
    void next() {
        startActivity(new Intent(this, NetworkWifiActivity.class));
    }

    void viewInit() {
        // Html.fromHtml turns the font color spans into coloured text and each br tag into a line
        // break.
        wifi_tips_step_1.setText(Html.fromHtml(
                        " 1、长按设备的配对按钮" +
                        "  <br/>      " +
                        "（<font color='#00B2A4'>音量调机旋钮</font>" +
                        "或<font color='#00B2A4'> 功放按钮</font>）"));
        // The numeric entity &#34; renders as a double quote around each highlighted phrase.
        wifi_tips_step_2.setText(Html.fromHtml(
                "2、听到<font color='#00B2A4'>&#34;滴一声长鸣&#34;</font>和<font color='#00B2A4'>&#34;语音提示&#34;</font><br/>       " +
                        "进入配网模式"));
    }
}
