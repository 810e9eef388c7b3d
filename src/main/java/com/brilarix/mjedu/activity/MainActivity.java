/*
 * Runs the main screen: a left drawer menu beside a content frame that shows one of seven
 * fragments at a time. An integer tag both indexes the fragment array and picks which menu entry
 * is highlighted, and page changes go through setCurrentFragmentTag, which holds the swap back
 * while the drawer is open. The drawer header shows the current user and is redrawn when a logout
 * event comes back over EventBus. Logout and device disconnection each ask for confirmation in a
 * dialog and may send an enduse request through Retrofit, while local user state is cleared on the
 * app object.
 */
package com.brilarix.mjedu.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brilarix.mjedu.R;
import com.brilarix.mjedu.base.BaseActivity;
import com.brilarix.mjedu.eventbus.EventBusConstants;
import com.brilarix.mjedu.eventbus.MainEventBus;
import com.brilarix.mjedu.eventbus.MqttEventBus;
import com.brilarix.mjedu.fragment.BorrowFragment;
import com.brilarix.mjedu.fragment.ControlFragment;
import com.brilarix.mjedu.fragment.QcodeFragment;
import com.brilarix.mjedu.fragment.StatisticsFragment;
import com.brilarix.mjedu.fragment.TroubleFragment;
import com.brilarix.mjedu.fragment.UserFragment;
import com.brilarix.mjedu.fragment.WiFiFragment;
import com.brilarix.mjedu.listener.MainDrawerListener;
import com.brilarix.mjedu.model.User;
import com.brilarix.mjedu.provider.UserProvider;
import com.brilarix.mjedu.provider.response.BaseResponse;
import com.brilarix.mjedu.realm.util.LoginUserUtil;
import com.brilarix.mjedu.retrofit.BaseResponseCallback;
import com.brilarix.mjedu.retrofit.HttpProvider;
import com.brilarix.mjedu.utils.CircleTransformation;
import com.squareup.picasso.Picasso;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MainActivity extends BaseActivity {

    private MainDrawerListener mainDrawerListener;
    EventBus eventBus;

    /**
     * Each array index must equal its tag constant: ControlFragment is 0, TroubleFragment 1,
     * StatisticsFragment 2, QcodeFragment 3, UserFragment 4, BorrowFragment 5 and WiFiFragment 6.
     * TAG_FRAGMENT_NONE (99) has no slot, so every index access below is guarded against it.
     */
    Fragment[] allFragment = new Fragment[]{
            new ControlFragment(), new TroubleFragment(), new StatisticsFragment(),
            new QcodeFragment(), new UserFragment(), new BorrowFragment(),new WiFiFragment()
    };
    /**
     * Source retention makes this a lint-time check on arguments to setCurrentFragmentTag only;
     * nothing is checked at runtime.
     */
    @IntDef({TAG_FRAGMENT_KZZX, TAG_FRAGMENT_GZZX, TAG_FRAGMENT_SJTJ, TAG_FRAGMENT_EWM, TAG_FRAGMENT_GRZX,TAG_FRAGMENT_BORROW,TAG_FRAGMENT_NONE,TAG_FRAGMENT_WIFI})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TAG_FRAGMENT {
    }

    // 控制设置
    public static final int TAG_FRAGMENT_KZZX = 0;
    // 故障信息
    public static final int TAG_FRAGMENT_GZZX = 1;
    // 实时统计
    public static final int TAG_FRAGMENT_SJTJ = 2;
    // 二维码扫描
    public static final int TAG_FRAGMENT_EWM = 3;
    // 个人中心
    public static final int TAG_FRAGMENT_GRZX = 4;
    //设备借用
    public static final int TAG_FRAGMENT_BORROW = 5;
    //未选择页面
    public static final int TAG_FRAGMENT_NONE = 99;
    //wifi配网
    public static final int TAG_FRAGMENT_WIFI = 6;

    private static final String SAVE_FRAGMENT_INT = "SAVE_FRAGMENT_INT";
    private static final String SAVE_FRAGMENT_STR = "SAVE_FRAGMENT_STR";
    /**
     * Starting at NONE means the first setCurrentFragmentTag call always differs from it and so
     * always performs a real switch.
     */
    private int currentFragmentTag = TAG_FRAGMENT_NONE;
    /**
     * Set only from a restored bundle in onCreate; initFragment gives it priority over the
     * login-based choice.
     */
    private int savedFragmentTag = TAG_FRAGMENT_NONE;

    @BindView(R.id.activity_main)
    DrawerLayout drawerLayout;

    @BindView(R.id.main_fragment_content)
    FrameLayout main_fragment_content;

    FragmentManager fragmentManager;
    /**
     * A new transaction is begun on every switchFragment call, so this field only holds the most
     * recent one.
     */
    FragmentTransaction fragmentTransaction;

    @BindView(R.id.main_menu_kzzx_tv)
    TextView main_menu_kzzx_tv;

    @BindView(R.id.main_menu_gzzx_tv)
    TextView main_menu_gzzx_tv;

    @BindView(R.id.main_menu_sjtj_tv)
    TextView main_menu_sjtj_tv;

    @BindView(R.id.main_menu_borrow_tv)
    TextView main_menu_borrow_tv;

    @BindColor(R.color.colorPrimary)
    int colorPrimary;

    @BindView(R.id.main_menu_logout)
    Button main_menu_logout;

    @BindView(R.id.main_menu_mobile)
    TextView main_menu_mobile;

    @BindView(R.id.main_menu_name)
    TextView main_menu_name;

    @BindView(R.id.main_menu_head_iv)
    ImageView main_menu_head_iv;

    @BindView(R.id.main_menu_WiFi_rl)
    RelativeLayout main_menu_WiFi_rl;

    @BindView(R.id.main_menu_WiFi_tv)
    TextView main_menu_WiFi_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        eventBus = EventBus.getDefault();
        eventBus.register(this);
        fragmentManager = getFragmentManager();
        if (savedInstanceState != null) {
            // If the key is absent the tag falls back to TAG_FRAGMENT_KZZX, that is 0.
            savedFragmentTag = savedInstanceState.getInt(SAVE_FRAGMENT_INT, TAG_FRAGMENT_KZZX);
            Fragment currentFragment = getFragmentManager().getFragment(savedInstanceState, SAVE_FRAGMENT_STR);
            // The fragment restored by the fragment manager takes the place of the freshly built
            // instance in its slot, so the later replace reuses that restored instance.
            if (savedFragmentTag != TAG_FRAGMENT_NONE)
                allFragment[savedFragmentTag] = currentFragment;
        }
        // These calls must come after the restore above, because initFragment reads
        // savedFragmentTag.
        initDrawerLayout();
        initFragment();
        userInfoSet();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved while no page is selected; the restore path then applies its KZZX
        // default.
        if (currentFragmentTag != TAG_FRAGMENT_NONE) {
            outState.putInt(SAVE_FRAGMENT_INT, currentFragmentTag);
            Fragment currentFragment = this.allFragment[currentFragmentTag];
            getFragmentManager().putFragment(outState, SAVE_FRAGMENT_STR, currentFragment);
        }
    }

    void initDrawerLayout() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        // The listener is created once and reused, and it also carries the deferred switch set in
        // setCurrentFragmentTag.
        if (mainDrawerListener == null)
            mainDrawerListener = new MainDrawerListener(drawerLayout);
        drawerLayout.addDrawerListener(mainDrawerListener);
    }

    /**
     * Chooses the starting page: a restored tag wins. Otherwise a logged-out user gets the control
     * page, a logged-in user with no current device gets the scan page (EWM), and a user with a
     * device gets the control page.
     */
    void initFragment() {
        if (savedFragmentTag != TAG_FRAGMENT_NONE) {
            setCurrentFragmentTag(savedFragmentTag);
        } else {
            User user = mApplication.getCurrentUser();
            if (user == null) {
                setCurrentFragmentTag(TAG_FRAGMENT_KZZX);
            } else {
                // 用户登录 判断是否连接设备
                if (TextUtils.isEmpty(user.getCurrent_device())) {
                    setCurrentFragmentTag(TAG_FRAGMENT_EWM);
                } else {
                    setCurrentFragmentTag(TAG_FRAGMENT_KZZX);
                }
            }
        }
    }

    //用户信息设置
    public void userInfoSet() {
        User user = mApplication.getCurrentUser();
        if (user != null) {
            main_menu_mobile.setText(user.mobile);
            main_menu_name.setText(user.name);
            main_menu_logout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(user.headimg)) {
                String url = "http://test.example/".substring(0, "http://test.example/".length() - 1) + user.headimg;
                // Loads a 200 by 200 centre-cropped, circle-transformed avatar, with the default
                // avatar both as the placeholder and as the error image.
                Picasso.with(this).load(url).transform(new CircleTransformation())
                        .resize(200, 200)
                        .centerCrop()
                        .placeholder(R.mipmap.avatar).error(R.mipmap.avatar).into(main_menu_head_iv);
            } else {
                Picasso.with(this).load(R.mipmap.avatar).into(main_menu_head_iv);
            }
            // The Wi-Fi entry is hidden for usertype "2" only, and shown again for other users.
            main_menu_WiFi_rl.setVisibility("2".equals(user.usertype) ? View.GONE : View.VISIBLE);
        } else {
            // Logged out: no Wi-Fi entry and no logout button, and the header shows placeholder
            // text and the placeholder avatar.
            main_menu_WiFi_rl.setVisibility(View.GONE);
            Picasso.with(this).load(R.mipmap.avatar).into(main_menu_head_iv);
            main_menu_name.setText("请登录");
            main_menu_mobile.setText("--");
            main_menu_logout.setVisibility(View.GONE);
        }
    }

    public boolean isDrawerLayoutOpen() {
        // The null check makes this return false rather than throw if it is called before
        // ButterKnife has bound the view.
        return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    public void openDrawerLayout() {
        if (!isDrawerLayoutOpen()) {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    public void closeDrawerLayout() {
        if (isDrawerLayoutOpen()) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }

    }

    public void setCurrentFragmentTag(@TAG_FRAGMENT int currentFragmentTag) {
        // A request for the page already shown skips the switch but still reaches
        // closeDrawerLayout below.
        if (this.currentFragmentTag != currentFragmentTag) {
            // The tag is updated at once, even when the switch is deferred, so a second call for
            // the same tag before the drawer closes does not register the callback again.
            this.currentFragmentTag = currentFragmentTag;
            if (isDrawerLayoutOpen()) {
                // With the drawer open, the highlight change and fragment swap are handed to the
                // drawer listener's closed callback instead of running now.
                mainDrawerListener.setClosedEvent(new MainDrawerListener.ClosedEvent() {
                    @Override
                    public void OnClosed() {
                        switchMenuBtnState();
                        switchFragment();
                    }
                });
            } else {
                switchMenuBtnState();
                switchFragment();
            }
        }
        // Runs for every call; it does nothing when the drawer is already closed.
        closeDrawerLayout();
    }

    /**
     * Used with ButterKnife.apply: true paints a menu label in colorPrimary, and false paints it
     * #333333.
     */
    ButterKnife.Setter<TextView, Boolean> ACTIVE = new ButterKnife.Setter<TextView, Boolean>() {
        @Override
        public void set(@NonNull TextView view, Boolean value, int index) {
            if (value) {
                view.setTextColor(colorPrimary);
            } else {
                view.setTextColor(Color.parseColor("#333333"));
            }
        }
    };

    //菜单按钮切换
    void switchMenuBtnState() {
        // Only five tags have a menu label. EWM, GRZX and NONE fall through to the last branch,
        // which leaves all five labels inactive.
        if (currentFragmentTag == TAG_FRAGMENT_KZZX) {
            ButterKnife.apply(main_menu_kzzx_tv, ACTIVE, true);
            ButterKnife.apply(main_menu_gzzx_tv, ACTIVE, false);
            ButterKnife.apply(main_menu_sjtj_tv, ACTIVE, false);
            ButterKnife.apply(main_menu_borrow_tv, ACTIVE, false);
            ButterKnife.apply(main_menu_WiFi_tv, ACTIVE, false);
        } else if (currentFragmentTag == TAG_FRAGMENT_GZZX) {
            ButterKnife.apply(main_menu_kzzx_tv, ACTIVE, false);
            ButterKnife.apply(main_menu_gzzx_tv, ACTIVE, true);
            ButterKnife.apply(main_menu_sjtj_tv, ACTIVE, false);
            ButterKnife.apply(main_menu_borrow_tv, ACTIVE, false);
            ButterKnife.apply(main_menu_WiFi_tv, ACTIVE, false);
        } else if (currentFragmentTag == TAG_FRAGMENT_SJTJ) {
            ButterKnife.apply(main_menu_kzzx_tv, ACTIVE, false);
            ButterKnife.apply(main_menu_gzzx_tv, ACTIVE, false);
            ButterKnife.apply(main_menu_sjtj_tv, ACTIVE, true);
            ButterKnife.apply(main_menu_borrow_tv, ACTIVE, false);
            ButterKnife.apply(main_menu_WiFi_tv, ACTIVE, false);
        } else if (currentFragmentTag == TAG_FRAGMENT_BORROW) {
            ButterKnife.apply(main_menu_kzzx_tv, ACTIVE, false);
            ButterKnife.apply(main_menu_gzzx_tv, ACTIVE, false);
            ButterKnife.apply(main_menu_sjtj_tv, ACTIVE, false);
            ButterKnife.apply(main_menu_borrow_tv, ACTIVE, true);
            ButterKnife.apply(main_menu_WiFi_tv, ACTIVE, false);
        } else if (currentFragmentTag == TAG_FRAGMENT_WIFI) {
            ButterKnife.apply(main_menu_kzzx_tv, ACTIVE, false);
            ButterKnife.apply(main_menu_gzzx_tv, ACTIVE, false);
            ButterKnife.apply(main_menu_sjtj_tv, ACTIVE, false);
            ButterKnife.apply(main_menu_borrow_tv, ACTIVE, false);
            ButterKnife.apply(main_menu_WiFi_tv, ACTIVE, true);
        } else {
            ButterKnife.apply(main_menu_kzzx_tv, ACTIVE, false);
            ButterKnife.apply(main_menu_gzzx_tv, ACTIVE, false);
            ButterKnife.apply(main_menu_sjtj_tv, ACTIVE, false);
            ButterKnife.apply(main_menu_borrow_tv, ACTIVE, false);
            ButterKnife.apply(main_menu_WiFi_tv, ACTIVE, false);
        }
    }

    void switchFragment() {
        fragmentTransaction = fragmentManager.beginTransaction();
        // For NONE an empty transaction is committed, which leaves the frame's current content in
        // place.
        if (currentFragmentTag != TAG_FRAGMENT_NONE)
            fragmentTransaction.replace(R.id.main_fragment_content, allFragment[currentFragmentTag]);
        // commit schedules the transaction on the main thread rather than running it immediately.
        fragmentTransaction.commit();
    }

    @OnClick({R.id.main_menu_qcode_iv, R.id.main_menu_kzzx_rl, R.id.main_menu_gzzx_rl, R.id.main_menu_sjtj_rl, R.id.main_menu_borrow_rl, R.id.main_menu_head_iv, R.id.main_menu_WiFi_rl})
    void menuSelect(View view) {
        // The scan and control entries go through switchQcode and switchControl, which check login
        // and device state first; the other entries switch directly. The head image id has no case
        // here, so its click is handled only by switchUser's own binding.
        switch (view.getId()) {
            case R.id.main_menu_qcode_iv:
                switchQcode();
                break;
            case R.id.main_menu_kzzx_rl:
                switchControl();
                break;
            case R.id.main_menu_gzzx_rl:
                setCurrentFragmentTag(TAG_FRAGMENT_GZZX);
                break;
            case R.id.main_menu_sjtj_rl:
                setCurrentFragmentTag(TAG_FRAGMENT_SJTJ);
                break;
            case R.id.main_menu_borrow_rl:
                setCurrentFragmentTag(TAG_FRAGMENT_BORROW);
                break;
            case R.id.main_menu_WiFi_rl:
                setCurrentFragmentTag(TAG_FRAGMENT_WIFI);
                break;
        }
    }

    @OnClick(R.id.main_menu_logout)
    void logoutAction() {
        // Only the positive button has a callback; choosing cancel leaves the user logged in.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .content("是否确认退出登录？")
                .title("提示")
                .titleGravity(GravityEnum.CENTER)
                .negativeText("取消")
                .negativeColor(Color.parseColor("#666666"))
                .positiveText("确认")
                .positiveColor(colorPrimary)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        final User user = mApplication.getCurrentUser();
                        // With no current user, confirming does nothing.
                        if (user != null) {
                            if (!TextUtils.isEmpty(user.getCurrent_device())) {
                                //发送退出正在使用的设备
                                UserProvider userProvider = HttpProvider.getProvider(UserProvider.class);
                                // The enduse request is sent with the user's token and current
                                // device, but next is empty, so the response is ignored and logout
                                // goes on without waiting for it.
                                Call<BaseResponse> call = userProvider.enduse(user.token, user.getCurrent_device());
                                call.enqueue(new BaseResponseCallback<BaseResponse>(MainActivity.this) {
                                    @Override
                                    public void next(BaseResponse responseBody) {
                                    }
                                });
                                //退出登录用户
                                LoginUserUtil.logoutLoginUser(user.mobile);//更新本地登录用户
                                mApplication.setUser(null);//更新app数据用户
                                // TYPE_LOGOUT comes back to onMainEventBus in this activity, which
                                // redraws the header through userInfoSet; the STOP event goes to
                                // MQTT subscribers.
                                eventBus.post(new MainEventBus(MainEventBus.TYPE_LOGOUT));//通知界面更新
                                eventBus.post(new MqttEventBus(EventBusConstants.STOP));
                            } else {
                                //退出登录用户
                                LoginUserUtil.logoutLoginUser(user.mobile);//更新本地登录用户
                                mApplication.setUser(null);//更新app数据用户
                                eventBus.post(new MainEventBus(MainEventBus.TYPE_LOGOUT));//通知界面更新
                                eventBus.post(new MqttEventBus(EventBusConstants.STOP));
                            }
                        }
                    }
                })
                .build();
        dialog.show();
    }

    @OnClick(R.id.main_menu_head_iv)
    void switchUser() {
        // A logged-out user is sent to the login screen with the drawer closed first; a logged-in
        // user is shown the personal page.
        if (mApplication.getCurrentUser() == null) {
            closeDrawerLayout();
            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(intent);
        } else {
            setCurrentFragmentTag(TAG_FRAGMENT_GRZX);
        }
    }

    public void switchQcode() {
        User user = mApplication.getCurrentUser();
        // Three outcomes: logged out gives a toast, a user with no device goes straight to the
        // scan page, and a user with a device must first confirm the disconnect.
        if (user == null) {
            showToast("请先登录...");
        } else if (TextUtils.isEmpty(user.getCurrent_device())) {
            setCurrentFragmentTag(TAG_FRAGMENT_EWM);
        } else {
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .content("您已经有一个设备在连接中，是否断开当前设备?")
                    .title("提示")
                    .titleGravity(GravityEnum.CENTER)
                    .negativeText("取消")
                    .negativeColor(Color.parseColor("#666666"))
                    .positiveText("断开")
                    .positiveColor(colorPrimary)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            /**
                             * 发送断开当前设备连接
                             */
                            endUse();
                            // endUse only enqueues the request, so the scan page is shown at once,
                            // while the user's device fields are cleared only when the response
                            // arrives.
                            setCurrentFragmentTag(TAG_FRAGMENT_EWM);
                        }
                    })
                    .build();
            dialog.show();
        }
    }

    public void switchControl() {
        // Short-circuit order matters here: getCurrentUser() is dereferenced only when isLogin() is
        // true. Logged-out users and users with a device get the control page, and a logged-in
        // user without a device gets the scan page.
        if (!mApplication.isLogin() || !TextUtils.isEmpty(mApplication.getCurrentUser().getCurrent_device()))
            setCurrentFragmentTag(TAG_FRAGMENT_KZZX);
        else
            setCurrentFragmentTag(TAG_FRAGMENT_EWM);
    }

    @Subscribe
    public void onMainEventBus(MainEventBus mainEventBus){
        // Other event types are ignored here.
        if(mainEventBus.getType() == MainEventBus.TYPE_LOGOUT){
            userInfoSet();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The subscription lasts until destroy, so events posted while the activity is in the
        // background still reach it, and a recreated activity leaves none behind.
        eventBus.unregister(this);
    }

    /**
     * Refreshes only the header avatar, with the same URL rule and loading options as userInfoSet;
     * it does nothing when no user is logged in.
     */
    public void setHeadImage() {
        User user = mApplication.getCurrentUser();
        if (user != null) {
            if (!TextUtils.isEmpty(user.headimg)) {
                String url = "http://test.example/".substring(0, "http://test.example/".length() - 1) + user.headimg;
                Picasso.with(this).load(url).transform(new CircleTransformation())
                        .resize(200, 200)
                        .centerCrop()
                        .placeholder(R.mipmap.avatar).error(R.mipmap.avatar).into(main_menu_head_iv);
            } else {
                Picasso.with(this).load(R.mipmap.avatar).into(main_menu_head_iv);
            }
        }
    }

    public void endUse(){
        final User user = mApplication.getCurrentUser();
        UserProvider userProvider = HttpProvider.getProvider(UserProvider.class);
        // The request uses the token and device of the user object captured here, and that same
        // object is updated in the callback.
        Call<BaseResponse> call = userProvider.enduse(user.token, user.getCurrent_device());
        call.enqueue(new BaseResponseCallback<BaseResponse>(this) {
            @Override
            public void next(BaseResponse responseBody) {
                // A null body leaves the device fields unchanged and shows no toast.
                if(responseBody != null){
                    showToast("断开设备成功！");
                    user.setCurrent_device(null);
                    user.current_device_info = null;
                    // Storing the updated user means that later getCurrentUser calls see no
                    // current device, so switchQcode and switchControl route to the scan page.
                    mApplication.setUser(user);
                }
            }
        });
    }
}
