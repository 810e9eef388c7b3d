/*
 * Retrofit GET endpoints for the borrow module, each sending the usertoken query parameter: a
 * paged listing, three selector lookups, a statistics call and save.
 */
package com.brilarix.mjedu.provider;

import com.brilarix.mjedu.provider.response.BaseResponse;
import com.brilarix.mjedu.provider.response.BorrowPageResponse;
import com.brilarix.mjedu.provider.response.BorrowStatiResponse;
import com.brilarix.mjedu.provider.response.SelectorResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BorrowProvider {

    /**
     * currpage and pagesize are sent as given, and no paging bounds are checked on this side.
     */
    @GET("borrow/getData")
    Call<BorrowPageResponse> getdata(@Query("usertoken") String usertoken,
                                     @Query("currpage") int currpage,
                                     @Query("pagesize") int pagesize);

    @GET("borrow/getXq")
    Call<SelectorResponse> getXq(@Query("usertoken") String usertoken);

    /**
     * This lookup is keyed by xqbh and getRooms below by jxlbh, so these selectors go level by
     * level.
     */
    @GET("borrow/getJxl")
    Call<SelectorResponse> getJxl(@Query("usertoken") String usertoken,
                                  @Query("xqbh") String xqbh);

    @GET("borrow/getRooms")
    Call<SelectorResponse> getRooms(@Query("usertoken") String usertoken,
                                    @Query("jxlbh") String jxlbh);

    @GET("borrow/getTj")
    Call<BorrowStatiResponse> getTj(@Query("usertoken") String usertoken);

    /**
     * Because save is a GET, all nine values travel in the URL query string, including name, phone
     * and remark. Retrofit URL-encodes each value and drops any whose argument is null.
     */
    @GET("borrow/save")
    Call<BaseResponse> save(@Query("usertoken") String usertoken,
                            @Query("name") String name,
                            @Query("phone") String phone,
                            @Query("begin_time") String beginTime,
                            @Query("end_time") String endTime,
                            @Query("schoolid") String schoolid,
                            @Query("roombh") String roombh,
                            @Query("duration") int duration,
                            @Query("remark") String remark);
}
