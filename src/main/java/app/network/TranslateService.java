/*
 * One GET call whose whole address is the url argument; the response is parsed as TransReq.
 */
package app.network;

import com.lanmeto.app.model.TransReq;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/** Translation by full URL. */
public interface TranslateService {
  @GET
  Call<TransReq> translate(@Url String url);
}
