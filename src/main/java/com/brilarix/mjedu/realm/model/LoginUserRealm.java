/*
 * Realm record of an account that has logged in, keyed by mobile, with Lombok generating the
 * accessors.
 */
package com.brilarix.mjedu.realm.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

@Getter
@Setter
public class LoginUserRealm extends RealmObject {

    /**
     * Lombok names this flag's accessors isLogin and setLogin, which LoginUserUtil calls.
     */
    private boolean isLogin;
    private Date createDate;

    @PrimaryKey
    private String mobile;
    private String password;

}
