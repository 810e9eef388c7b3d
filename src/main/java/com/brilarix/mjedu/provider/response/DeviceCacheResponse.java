/*
 * Device cache reply; DeviceProviderUtil passes its RecievedMessage data on to callers.
 */
package com.brilarix.mjedu.provider.response;

import com.brilarix.mjedu.model.RecievedMessage;

public class DeviceCacheResponse extends BaseResponse {

    public RecievedMessage data;
}
