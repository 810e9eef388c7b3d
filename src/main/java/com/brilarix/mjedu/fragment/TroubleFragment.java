/*
 * Shows trouble reports in three tabbed pages, one TroubleViewModel per page, and a model loads
 * its data when its tab is selected. The root view, page layouts and models are kept across
 * onCreateView calls, and an EventBus logout event rebuilds the models. The floating add button
 * rotates and, when the animation ends, toggles a TroubeAddView overlay. The overlay's choices
 * first close the button, then open ManuReportActivity or a call dialog using a phone number
 * fetched from the server. onCreateView must bind the views before initView reads them, and
 * isAddState, phone_number and callReportDialog carry state between these calls.
 */
package com.brilarix.mjedu.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brilarix.mjedu.R;
import com.brilarix.mjedu.activity.LoginActivity;
import com.brilarix.mjedu.activity.MainActivity;
import com.brilarix.mjedu.activity.ManuReportActivity;
import com.brilarix.mjedu.activity.RegistValidateActivity;
import com.brilarix.mjedu.application.MainApplication;
import com.brilarix.mjedu.eventbus.MainEventBus;
import com.brilarix.mjedu.model.TroubleViewModel;
import com.brilarix.mjedu.model.User;
import com.brilarix.mjedu.provider.TroubleProvider;
import com.brilarix.mjedu.provider.response.DataResponse;
import com.brilarix.mjedu.retrofit.BaseResponseCallback;
import com.brilarix.mjedu.retrofit.HttpProvider;
import com.brilarix.mjedu.utils.DensityUtils;
import com.brilarix.mjedu.utils.ScreenUtils;
import com.brilarix.mjedu.view.CallReportDialog;
import com.brilarix.mjedu.view.TroubeAddView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class TroubleFragment extends Fragment {

    public MainActivity mainActivity;
    MainApplication mainApplication;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and binding happen only on the first call; later calls reuse mView and the
        // three page layouts, so the bound fields and the models built from those layouts stay
        // valid.
        if(mView == null) {
            mView = (FrameLayout) inflater.inflate(R.layout.fragment_trouble, container, false);
            // Each page gets its own copy of list_trouble, inflated with no parent so the pager
            // adapter can attach it to the ViewPager itself.
            layouts[0] = (LinearLayout) inflater.inflate(R.layout.list_trouble, null);
            layouts[1] = (LinearLayout) inflater.inflate(R.layout.list_trouble, null);
            layouts[2] = (LinearLayout) inflater.inflate(R.layout.list_trouble, null);

            // Binding must precede initView, which reads trouble_tablayout, trouble_viewpager and
            // trouble_add_btn.
            ButterKnife.bind(TroubleFragment.this,mView);
            mainActivity = (MainActivity) getActivity();
        }
        mainApplication = MainApplication.instance();
        // Unregistered only in onDestroy, so a second onCreateView before onDestroy finds it
        // registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //防止View重叠
        ViewGroup p = (ViewGroup) mView.getParent();
        // A view can have only one parent, so a kept mView still attached to the previous
        // container is detached before it is returned.
        if(p != null) {
            p.removeView(mView);
        }

        initView();
        return mView;
    }

    private FrameLayout mView;
    /**
     * Index is the page position, matching troubleViewModels and the tab order.
     */
    LinearLayout[] layouts = new LinearLayout[3];

    TroublePagerAdapter troublePagerAdapter;
    String[] troublePagerTitle;
    @BindView(R.id.trouble_tablayout)
    public TabLayout trouble_tablayout;
    @BindView(R.id.trouble_viewpager)
    ViewPager trouble_viewpager;
    @BindView(R.id.trouble_add_btn)
    FloatingActionButton trouble_add_btn;


    /**
     * Indexed by tab position; onTabSelected uses the tab's position directly as the index.
     */
    TroubleViewModel[] troubleViewModels = new TroubleViewModel[3];
    /**
     * Reset by a logout event so the next initView rebuilds the models and pager.
     */
    private boolean isLoadTablayout = false;

    @BindColor(R.color.colorPrimary)
    int mainColor;
    @BindColor(R.color.colorPrimaryDark)
    int mainDarkColor;

    String phone_number;


    void initView() {
        if(!mainApplication.isLogin()) {
            addNeedLoginLayout();
        }

        // Runs once per fragment: a recreated view keeps its models, lists and tab listener.
        if(!isLoadTablayout) {
            isLoadTablayout = true;
            troubleViewModels[2] = new TroubleViewModel(2, layouts[2], this);
            troubleViewModels[0] = new TroubleViewModel(0, layouts[0], this);
            troubleViewModels[1] = new TroubleViewModel(1, layouts[1], this);

            trouble_tablayout.setTabMode(TabLayout.MODE_FIXED);
            trouble_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Positions run 0 to 2 because the adapter reports three pages, so the index
                    // stays inside troubleViewModels.
                    int positon = tab.getPosition();
                    troubleViewModels[positon].beginLoadData();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            troublePagerTitle = new String[]{"未处理", "已处理", "已完成"};

            // The adapter holds the same layouts array the models were given, so each page shows
            // the layout its model fills.
            troublePagerAdapter = new TroublePagerAdapter(layouts, troublePagerTitle);

            trouble_viewpager.setAdapter(troublePagerAdapter);
            // setupWithViewPager builds the tabs from the adapter's getPageTitle, so the tab
            // labels come from troublePagerTitle.
            trouble_tablayout.setupWithViewPager(trouble_viewpager);
        }
        // Logged out there is no token, so the repair phone number is not asked for.
        User user = MainApplication.instance().getCurrentUser();
        if (user == null) return;
        TroubleProvider troubleProvider = HttpProvider.getProvider(TroubleProvider.class);
        Call<DataResponse<String>> call = troubleProvider.getphone(user.token);
        call.enqueue(new BaseResponseCallback<DataResponse<String>>(mainActivity) {
            @Override
            public void next(DataResponse<String> responseBody) {
                // phone_number stays null until this reply arrives; showCallReport reads it from
                // then on, building its dialog anew. A refused request leaves it as it was.
                if (responseBody != null) {
                    phone_number = responseBody.data;
                    callReportDialog = null;
                }
            }
        });
    }

    @Subscribe
    public void onMainEvent(MainEventBus event) {
        // Other event types are ignored.
        if(event.getType() == MainEventBus.TYPE_LOGOUT) {
            // A logout rebuilds the models, so the lists show the logged-out placeholders and not
            // the previous user's troubles.
            isLoadTablayout = false;
            initView();
        }
    }

    @OnClick(R.id.trouble_show_menu)
    void showMenu() {
        mainActivity.openDrawerLayout();
    }

    /**
     * True from the moment an opening animation starts until a closing one starts; it decides the
     * direction of the next animation.
     */
    boolean isAddState = false;


    interface AfterAnimationAction {
        void next();
    }

    /**
     * 设置添加按钮的动画
     */
    void troubleAddAction(AfterAnimationAction afterAnimationAction) {
        ObjectAnimator animator;
        // Closing rotates back to 0 degrees in 100 ms; opening rotates to 45 degrees in 250 ms.
        if(isAddState) {
            animator = ObjectAnimator
                    .ofFloat(trouble_add_btn, "rotation", 0f)
                    .setDuration(100);
        } else {
            animator = ObjectAnimator
                    .ofFloat(trouble_add_btn, "rotation", 45f)
                    .setDuration(250);
        }
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // isAddState was already flipped when start returned, so this sees the new state:
                // the first click makes it true, and the end handler shows white colors with the
                // main-colored icon.
                if(isAddState == false) {
                    trouble_add_btn.setRippleColor(mainDarkColor);
                    trouble_add_btn.setBackgroundTintList(ColorStateList.valueOf(mainColor));
                    trouble_add_btn.setImageResource(R.mipmap.icon_plus_white);
                } else {
                    trouble_add_btn.setRippleColor(Color.parseColor("#ffffff"));
                    trouble_add_btn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
                    trouble_add_btn.setImageResource(R.mipmap.icon_plus_main);
                }

                // Each animation end toggles the overlay once, so the overlay is shown exactly
                // while isAddState is true.
                traggleAddView();

                // The action runs only after the button has closed and the overlay is hidden, so a
                // new screen or dialog opens on a settled layout.
                if(afterAnimationAction != null) {
                    afterAnimationAction.next();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();

        // The flip happens right after start, before onAnimationEnd runs, which is why the end
        // handler reads the new value.
        isAddState = isAddState?false:true;

    }

    @OnClick(R.id.trouble_add_btn)
    void troubleAddAction() {
        troubleAddAction(null);
    }

    private TroubeAddView troubeAddView;
    /**
     * The overlay is built lazily on first use, with margins measured from the button at that
     * moment, and reused afterwards.
     */
    void traggleAddView() {
        if(troubeAddView == null) {
            int[] position = new int[2];
            trouble_add_btn.getLocationInWindow(position);
            int width = ScreenUtils.getScreenWidth(mainActivity);
            int height = ScreenUtils.getScreenHeight(mainActivity);
            //计算右边margin
            int floatWidth = trouble_add_btn.getWidth();
            // Example: on a 1080 by 1920 screen, a 150 px button with right edge 1040 and top at
            // 1700 gives marginRight 40 and marginBottom 70.
            int marginRight = width - trouble_add_btn.getRight();
            int marginBottom = height - position[1] - trouble_add_btn.getHeight();
            troubeAddView = new TroubeAddView(mainActivity, floatWidth, marginRight, marginBottom);


            troubeAddView.setClickListener(new TroubeAddView.ClickListener() {
                @Override
                public void onClick(int type) {
                    // Any other type leaves action null, so the button still animates closed but
                    // nothing further happens.
                    AfterAnimationAction action = null;
                    if(type == TroubeAddView.CLICK_MANU) {
                        action = new AfterAnimationAction() {
                            @Override
                            public void next() {
                                startActivity(new Intent(mainActivity, ManuReportActivity.class));
                            }
                        };
                    } else if (type == TroubeAddView.CLICK_AUTO) {
                        action = new AfterAnimationAction() {
                            @Override
                            public void next() {
                                showCallReport();
                            }
                        };
                    }
                    // Choosing an item closes the button through the same animation path, which
                    // then hides the overlay and runs the action.
                    troubleAddAction(action);
                }
            });
        }
        // The overlay is added inside mView, so the button is raised afterwards to stay above it.
        troubeAddView.traggle(mView);
        //提到最前
        trouble_add_btn.bringToFront();
    }

    CallReportDialog callReportDialog;


    void showCallReport() {
        // The dialog is built once, with the phone number known at that moment; a number that
        // arrives later drops it, so the next call builds it with that number.
        if(callReportDialog == null) {
            callReportDialog = new CallReportDialog.Builder(mainActivity)
                    .create(phone_number);
        }
        callReportDialog.show();
    }

    /**
     * Serves the three fixed page layouts instead of creating views per position, so the same view
     * objects come back each time a page is shown.
     */
    static class TroublePagerAdapter extends PagerAdapter {
        private LinearLayout[] troubleList;
        private String[] troublePagerTitle;

        TroublePagerAdapter(LinearLayout[] _troubleList, String[] _troublePagerTitle) {
            troubleList = _troubleList;
            troublePagerTitle = _troublePagerTitle;
        }

        @Override
        public int getCount() {
            return troubleList.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return troublePagerTitle[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so plain identity matches a
            // page to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The layout must have no parent here; destroyItem removes it, so the same layout can
            // be added again later.
            container.addView(troubleList[position]);
            return troubleList[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(troubleList[position]);
        }
    }

    void addNeedLoginLayout() {
        // Added once: the kept view may hold it from an earlier initView.
        if (mView.findViewById(R.id.need_login) != null) return;
        View addView = LayoutInflater.from(mainActivity).inflate(R.layout.layout_need_login, null);
        // The login prompt is 130 dp high, converted to pixels for the layout params.
        int addViewHeight = DensityUtils.dp2px(mainActivity, 130);
        Button need_login = (Button) addView.findViewById(R.id.need_login);
        need_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, LoginActivity.class);
                startActivity(intent);
            }
        });
        Button need_regist = (Button) addView.findViewById(R.id.need_regist);
        need_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, RegistValidateActivity.class);
                startActivity(intent);
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, addViewHeight);
        // Bottom gravity pins the prompt to the bottom of the root FrameLayout, over the lower
        // part of the pages.
        layoutParams.gravity = Gravity.BOTTOM;
        mView.addView(addView, layoutParams);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreateView; it is done here and not when the view goes
        // away, so logout events still reach a fragment whose view is detached.
        EventBus.getDefault().unregister(this);
    }
}
