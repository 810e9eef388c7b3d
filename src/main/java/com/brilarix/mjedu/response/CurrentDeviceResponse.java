/*
 * Reply whose data payload is a CurrentDeviceInfo, next to the inherited ret and msg.
 */
package com.brilarix.mjedu.response;

import com.brilarix.mjedu.model.CurrentDeviceInfo;

public class CurrentDeviceResponse extends BaseResponse {
    public CurrentDeviceInfo data;
}
