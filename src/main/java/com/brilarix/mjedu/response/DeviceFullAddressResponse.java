/*
 * Reply whose data holds five location name strings (school, campus, building, floor, room), which
 * Gson fills by matching field names.
 */
package com.brilarix.mjedu.response;

public class DeviceFullAddressResponse extends BaseResponse {

    public DeviceFullAddress data;

    public static class DeviceFullAddress {

        public String campuse_name;
        public String building_name;
        public String room_name;
        public String floor_name;
        public String school_name;

    }

}
