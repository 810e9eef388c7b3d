/*
 * Upload reply whose data is a single string.
 */
package com.brilarix.mjedu.provider.response;

public class UploadFileResponse extends BaseResponse {

    public String data;

}
