/*
 * Reply listing trouble types, each with an id, a name and a remark.
 */
package com.brilarix.mjedu.provider.response;

import java.util.List;

public class TroubleTypesResponse extends BaseResponse {

    public List<TroubleType> data;

    public static class TroubleType{
        public String name;
        public String remark;
        public int id;
    }

}
