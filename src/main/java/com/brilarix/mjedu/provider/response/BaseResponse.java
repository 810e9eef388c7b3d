/*
 * Shared reply envelope holding ret status and msg; toString serializes the whole object to JSON
 * through Gson.
 */
package com.brilarix.mjedu.provider.response;

import com.google.gson.Gson;

public class BaseResponse {

    public int ret;
    public String msg;

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
