/*
 * Reply giving a device's location as five names, narrowing from school down to room as the inline
 * comments label them.
 */
package com.brilarix.mjedu.provider.response;

public class DeviceFullAddressResponse extends BaseResponse {

    public DeviceFullAddress data;

    public static class DeviceFullAddress {
        public String school_name; // 学校
        public String campuse_name; // 校区
        public String building_name; // 楼栋
        public String floor_name; // 楼层
        public String room_name; // 房号
    }

}
