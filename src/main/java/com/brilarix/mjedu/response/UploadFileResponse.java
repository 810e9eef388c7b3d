/*
 * Reply whose data is a single string, next to the inherited ret and msg.
 */
package com.brilarix.mjedu.response;

public class UploadFileResponse extends BaseResponse {
    public String data;
}
