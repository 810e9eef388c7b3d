/*
 * Gson-mapped reply holder with a numeric ret and a msg string; toString renders the whole object
 * as JSON.
 */
package com.brilarix.mjedu.response;

import com.google.gson.Gson;

public class BaseResponse {

    public String msg;
    public int ret;

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
