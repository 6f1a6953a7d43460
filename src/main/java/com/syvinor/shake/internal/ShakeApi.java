package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.api.models.ApiChatMessage;
import com.syvinor.shake.internal.data.api.models.FetchTicketsResponse;
import com.syvinor.shake.internal.data.api.models.ReadTicketRequest;
import com.syvinor.shake.internal.data.api.models.ReadTicketResponse;
import com.syvinor.shake.internal.data.api.models.RegisterUserRequest;
import com.syvinor.shake.internal.data.api.models.RegisterUserResponse;
import com.syvinor.shake.internal.data.api.models.ReplyTicketRequest;
import com.syvinor.shake.internal.data.api.models.UpdateUserRequest;
import com.syvinor.shake.internal.data.api.models.UpdateUserResponse;
import com.syvinor.shake.internal.domain.models.AppRegister;
import com.syvinor.shake.internal.domain.models.RemoteUrl;
import com.syvinor.shake.internal.domain.models.ShakeReport;

import kotlin.coroutines.Continuation;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Network endpoints of the SDK. Methods ending in a continuation parameter suspend; the report and
 * file methods do not.
 */
public interface ShakeApi {

    /**
     * Bug reports and crash reports (below) send the same ShakeReport body and differ only in
     * path.
     */
    @POST("/api/1.0/issue_tracking/apps/{bundle_id}")
    Call<ResponseBody> sendReport(
            @Path(value = "bundle_id") String bundleId,
            @Body ShakeReport shakeReport
    );

    /**
     * Has the same shape as uploadCrashReport, but yields a RemoteUrl for the stored file.
     */
    @Multipart
    @POST("/api/1.0/files")
    Call<RemoteUrl> uploadFile(
            @Part MultipartBody.Part file
    );

    @Multipart
    @POST("/api/1.0/files/crash_report")
    Call<ResponseBody> uploadCrashReport(
            @Part MultipartBody.Part file
    );

    @POST("/api/1.0/crash_reporting/apps/{bundle_id}")
    Call<ResponseBody> sendCrashReport(@Path(value = "bundle_id") String bundleId,
                             @Body ShakeReport shakeReport);

    @POST("/api/1.0/user_model/app_user")
    Object registerUser(@Body RegisterUserRequest body, Continuation<? super RegisterUserResponse> continuation);

    /**
     * updateUser, deleteUser and registerApp return Response around their result, rather than the
     * bare body that registerUser returns.
     */
    @POST("/api/1.0/user_model/app_user/{id}")
    Object updateUser(
            @Path("id") String id,
            @Body UpdateUserRequest body,
            Continuation<? super Response<UpdateUserResponse>> continuation
    );

    /**
     * Identifies the user by device token rather than by a path id.
     */
    @DELETE("/api/1.0/user_model/app_user")
    Object deleteUser(@Query("device_token") String deviceToken, Continuation<? super Response<ResponseBody>> continuation);

    /**
     * lastSync is a boxed Long, so it can be null.
     */
    @GET("/api/1.0/user_model/app_user/{userId}/tickets_sync")
    Object fetchTicketsSync(
            @Path("userId") String userId,
            @Query("last_sync") Long lastSync,
            Continuation<? super FetchTicketsResponse> continuation
    );

    @POST("/api/1.0/user_model/app_user/{userId}/tickets/reply")
    Object replyToTicket(
            @Path("userId") String userId,
            @Body ReplyTicketRequest body,
            Continuation<? super ApiChatMessage> continuation
    );

    @POST("/api/1.0/user_model/app_user/{userId}/tickets/read")
    Object markTicketsRead(
            @Path("userId") String userId,
            @Body ReadTicketRequest body,
            Continuation<? super ReadTicketResponse> continuation
    );

    @POST("/api/1.0/issue_tracking/apps")
    Object registerApp(@Body AppRegister appRegister, Continuation<? super Response<ResponseBody>> continuation);
}
