package app.network;

import com.lanmeto.app.model.FlashCardReq;
import com.lanmeto.app.model.FlashCardReqV2;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/** Dictionary lookups by full URL, in the service's two API versions. */
public interface WordService {
  @GET
  Call<FlashCardReq> getFlashCard(@Url String url);

  @GET
  Call<FlashCardReqV2> getFlashCardV2(@Url String url);
}
