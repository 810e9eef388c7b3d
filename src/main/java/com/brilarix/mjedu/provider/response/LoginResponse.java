/*
 * Login reply; on ret 0, UserProviderUtil stores its User data as the current user.
 */
package com.brilarix.mjedu.provider.response;

import com.brilarix.mjedu.model.User;

public class LoginResponse extends BaseResponse {
    public User data;
}
