/*
 * Reply whose data payload is a CurrentDeviceInfo, inside the ret and msg envelope.
 */
package com.brilarix.mjedu.provider.response;

import com.brilarix.mjedu.model.CurrentDeviceInfo;

public class CurrentDeviceResponse extends BaseResponse {

    public CurrentDeviceInfo data;

}
