/*
 * Retrofit GET endpoints for trouble reports, each sending the usertoken query parameter: report
 * types, saving a report, a paged listing and a phone number lookup.
 */
package com.brilarix.mjedu.provider;

import com.brilarix.mjedu.provider.response.BaseResponse;
import com.brilarix.mjedu.provider.response.DataResponse;
import com.brilarix.mjedu.provider.response.TroublePageResponse;
import com.brilarix.mjedu.provider.response.TroubleTypesResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TroubleProvider {

    @GET("trouble/troubletypes")
    Call<TroubleTypesResponse> troubletypes(@Query("usertoken") String usertoken);

    /**
     * Every report field is a query string value, picfile included, so save sends only text.
     * Retrofit omits any parameter passed as null.
     */
    @GET("trouble/save")
    Call<BaseResponse> save(@Query("usertoken") String usertoken,
                            @Query("mac") String mac,
                            @Query("trouble_typeid") String trouble_typeid,
                            @Query("warning_type") String warning_type,
                            @Query("trouble_content") String trouble_content,
                            @Query("picfile") String picfile);

    /**
     * type selects the listing, alongside the same currpage and pagesize paging used by
     * borrow/getData.
     */
    @GET("trouble/getdata")
    Call<TroublePageResponse> getdata(@Query("usertoken") String usertoken,
                                      @Query("type") int type,
                                      @Query("currpage") int currpage,
                                      @Query("pagesize") int pagesize);

    @GET("trouble/getphone")
    Call<DataResponse<String>> getphone(@Query("usertoken") String usertoken);

}
