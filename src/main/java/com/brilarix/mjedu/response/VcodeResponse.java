/*
 * Adds a vcode string and an integer expire to the inherited ret and msg.
 */
package com.brilarix.mjedu.response;

/**
 * 获取短信验证码返回信息.
 *
 */

public class VcodeResponse extends BaseResponse {

    public String vcode;
    public int expire;
}
