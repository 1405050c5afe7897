package com.evtavo.hourlyreminder.tools.luna;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The lunar-date web service (LrsrCldInfoService).
 */
public interface LunaService {
    /** The lunar dates of the days of one solar month, at most numOfRows of them. */
    @GET("getLunCalInfo?_type=json")
    Call<LunaResponse> getLunaDates(@Query(value = "ServiceKey", encoded = true) String serviceKey,
                                    @Query("solYear") String solYear, @Query("solMonth") String solMonth,
                                    @Query("numOfRows") String numOfRows);
}
