/*
 * Process-wide Application that keeps a static reference to itself, sets the default Realm
 * configuration, restores the signed-in user from SharedPreferences and binds to MqttService at
 * startup. The constructor fills INSTANCE, so getContext and instance return this object once
 * Android creates it, even before onCreate runs. setUser writes the same "user_cache" key that
 * init reads back. The MQTT binding completes asynchronously, so isMqttConnected answers false
 * until onServiceConnected has stored the service.
 */
package com.brilarix.mjedu.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.brilarix.mjedu.model.User;
import com.brilarix.mjedu.service.MqttService;
import com.brilarix.mjedu.utils.SPUtils;
import com.brilarix.mjedu.utils.ToolUtil;
import com.google.gson.Gson;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;

public class MainApplication extends Application {
    public boolean isMqttConnected(){
        if (mqttService==null)
            return false;
        return mqttService.checkConnected();
    }
    private MqttService mqttService;
    ServiceConnection serviceConnection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast to MqttService.MqttBinder only holds for the in-process binder that
            // MqttService hands back.
            mqttService=((MqttService.MqttBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    private static MainApplication INSTANCE;
    public MainApplication() {
        INSTANCE = this;
    }

    public static MainApplication getContext(){
        return INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        // realm数据库的相关配置
        Realm.init(this);
        // Schema version 1 with an empty migration: Realm calls migrate for a stored file with an
        // older schema version, and nothing in it is changed.
        RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                .migration(migration)
                // 设置新的版本号
                .schemaVersion(1)
                .build();
        Realm.setDefaultConfiguration(realmConfig);
        //获取缓存
        String currentActivityName=ToolUtil.getCurrentActivityName(this);
        // The cache is skipped when the current activity's name contains "LoadingActivity", which
        // leaves user null, so isLogin is false.
        if(currentActivityName.indexOf("LoadingActivity")==-1){
            String user_cache=(String) SPUtils.get(this,"user_cache","");
            if(!TextUtils.isEmpty(user_cache)){
                Gson gson=new Gson();
                user=gson.fromJson(user_cache,User.class);
            }
        }

        bindService(new Intent(this, MqttService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    // 数据库迁移
    RealmMigration migration = new RealmMigration() {
        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        }
    };

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static MainApplication instance(){
        return INSTANCE;
    }

    private User user;
    public User getCurrentUser(){
        return user;
    }
    public void setUser(User user){
        this.user=user;
        if(user!=null){
            // init parses this value with Gson as a User, so the cache round-trips only if
            // User.toString writes JSON; a null user stores "", which init treats as no cache.
            SPUtils.put(this,"user_cache",user.toString());
        }else SPUtils.put(this,"user_cache","");
    }
    public boolean isLogin(){
        return user!=null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     *
     * @param level
     * TRIM_MEMORY_COMPLETE 内存不足，并且该进程在后台进程列表最后一个，马上就要被清理
     * TRIM_MEMORY_MODERATE 内存不足，并且该进程在后台进程列表的中部。
     * TRIM_MEMORY_BACKGROUND 内存不足，并且该进程是后台进程。
     * TRIM_MEMORY_UI_HIDDEN 内存不足，并且该进程的UI已经不可见了。
     *
     * TRIM_MEMORY_RUNNING_CRITICAL 内存不足(后台进程不足3个)，并且该进程优先级比较高，需要清理内存
     * TRIM_MEMORY_RUNNING_LOW 内存不足(后台进程不足5个)，并且该进程优先级比较高，需要清理内存
     * TRIM_MEMORY_RUNNING_MODERATE 内存不足(后台进程超过5个)，并且该进程优先级比较高，需要清理内存
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d("onTrimMemory", "onTrimMemory-level:" + String.valueOf(level));
    }
}
