/*
 * Generic envelope whose data field takes any payload type T.
 */
package com.brilarix.mjedu.provider.response;

public class DataResponse<T> extends BaseResponse {

    public T data;

}
