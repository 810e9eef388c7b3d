/*
 * Reply whose data is a VersionUtil.Version object.
 */
package com.brilarix.mjedu.provider.response;

import com.brilarix.mjedu.utils.VersionUtil;

public class VersionResponse extends BaseResponse {

    public VersionUtil.Version data;

}
