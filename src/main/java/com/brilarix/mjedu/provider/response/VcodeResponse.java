/*
 * Reply carrying vcode and expire as top-level fields, with no data wrapper.
 */
package com.brilarix.mjedu.provider.response;

public class VcodeResponse extends BaseResponse {

    public String vcode;

    public int expire; // 过期时间
}
