package fetch;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/** The consent data requests: each fetches its absolute URL as text. */
public interface DataApi {
    @GET
    Call<String> fetch(@Url String url);
}
