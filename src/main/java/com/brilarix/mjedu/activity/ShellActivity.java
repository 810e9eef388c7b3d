/*
 * Entry screen with three buttons bound through ButterKnife. Skip goes to the main screen, while
 * login and register open their screens on top of this one.
 */
package com.brilarix.mjedu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.mjedu.R;

public class ShellActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shell);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.shell_skip)
    void skipAction()
    {
        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task removes this screen from the back stack, so Back from the main screen
        // does not return here. Login and register leave it underneath instead.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.shell_login_btn)
    void loginAction()
    {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.shell_regist_btn)
    void registAction()
    {
        Intent intent = new Intent(this, RegistValidateActivity.class);
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
