package com.evtavo.hourlyreminder.tools.luna;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The lunar calendar service (LrsrCldInfoService): the lunar dates of a solar month.
 */
public interface LunaService {
    @GET("getLunCalInfo?_type=json")
    Call<LunaResponse> getLunaDates(@Query("ServiceKey") String key, @Query("solYear") String year,
                                    @Query("solMonth") String month, @Query("numOfRows") String rows);
}
