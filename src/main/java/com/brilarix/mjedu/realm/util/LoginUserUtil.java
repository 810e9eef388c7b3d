/*
 * Keeps the local table of accounts that have logged in. Login upserts a row by mobile and marks
 * it logged in with a fresh timestamp. Logout clears that flag. The last-login lookup picks the
 * newest row still flagged. Each method opens the default Realm itself.
 */
package com.brilarix.mjedu.realm.util;

import com.brilarix.mjedu.realm.model.LoginUserRealm;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;

public class LoginUserUtil {

    /**
     * 新建or更新用户
     */
    public static void createOrUpdateLoginUser(String mobile, String password) {
        Realm realm = Realm.getDefaultInstance();

        // 是否有主键中的值
        long hasObj = realm.where(LoginUserRealm.class)
                .equalTo("mobile", mobile).count();

        realm.beginTransaction();

        LoginUserRealm loginUserRealm = null;
        // The count taken before the transaction decides between creating a row keyed by mobile
        // and updating the existing one. createObject needs the primary key up front and fails on
        // a key that already exists.
        if (hasObj == 0) {
            loginUserRealm = realm.createObject(LoginUserRealm.class, mobile);
        } else {
            loginUserRealm = realm.where(LoginUserRealm.class)
                    .equalTo("mobile", mobile).findFirst();
        }

        // the password is not kept on the device: nothing reads it back
        loginUserRealm.setPassword(null);
        // createDate is refreshed on every login, so it orders rows by most recent login rather
        // than by first creation.
        loginUserRealm.setCreateDate(new Date());
        loginUserRealm.setLogin(true);

        realm.commitTransaction();
        realm.close();
    }

    /**
     * 退出登录
     */
    public static void logoutLoginUser(String mobile) {
        Realm realm = Realm.getDefaultInstance();
        LoginUserRealm loginUserRealm = realm.where(LoginUserRealm.class)
                .equalTo("mobile", mobile).findFirst();

        // A mobile that was never stored here has nothing to log out.
        if (loginUserRealm != null) {
            realm.beginTransaction();
            loginUserRealm.setLogin(false);
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * 查找上一次登录的用户
     */
    public static LoginUserRealm getLastLoginUser() {
        Realm realm = Realm.getDefaultInstance();

        // 查找所有登录过的用户
        RealmResults<LoginUserRealm> loginUserRealms = realm.where(LoginUserRealm.class)
                .equalTo("isLogin", true).findAllSorted("createDate", Sort.DESCENDING);

        // When no row is flagged as logged in, the result is null.
        if (loginUserRealms == null || loginUserRealms.size() == 0) {
            return null;
        }

        // Rows are sorted newest first, so first() is the most recent login still flagged; with
        // logins at 9:00 and 10:00, the 10:00 row is returned.
        return realm.where(LoginUserRealm.class)
                .equalTo("isLogin", true).findAllSorted("createDate", Sort.DESCENDING).first();
    }

}
