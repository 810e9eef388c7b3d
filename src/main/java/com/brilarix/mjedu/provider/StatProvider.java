/*
 * Requests month statistics for the given user token, year and month, and expects a DataResponse
 * wrapping a list of YmdTime entries.
 */
package com.brilarix.mjedu.provider;

import com.brilarix.mjedu.model.YmdTime;
import com.brilarix.mjedu.provider.response.DataResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StatProvider {

    @GET("stat/month")
    Call<DataResponse<List<YmdTime>>> month(@Query("usertoken") String usertoken,
                                            @Query("year") int year,
                                            @Query("month") int month);
}
