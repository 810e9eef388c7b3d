/*
 * Reply carrying a RecievedMessage as its data payload, next to ret and msg.
 */
package com.brilarix.mjedu.response;

import com.brilarix.mjedu.model.RecievedMessage;

public class DeviceCacheResponse extends BaseResponse {
    public RecievedMessage data;
}
