/*
 * Reply whose data is a list of TroubleType entries, each holding an id, a name and a remark.
 */
package com.brilarix.mjedu.response;

import java.util.List;

public class TroubleTypesResponse extends BaseResponse {
    public List<TroubleType> data;

    public static class TroubleType {
        public int id;
        public String name;
        public String remark;
    }
}
