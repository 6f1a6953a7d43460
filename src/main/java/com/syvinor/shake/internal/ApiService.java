/*
 * Declares the remote endpoints this code calls, one method per path. Report submission,
 * crash-report submission and the two file uploads return a us.b_2 of their response type. The
 * user, ticket and app-registration operations instead return Object and deliver their typed
 * result through a final dn.a_2 continuation parameter. TicketRepository exposes sendReport,
 * uploadFile and uploadCrashReport with the same us.b_2 return types.
 */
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

public interface ApiService {

    /**
     * The {bundle_id} placeholder in the path and the annotation value on bundleId must stay
     * identical, or the argument no longer matches the path; sendCrashReport keeps the same rule
     * on its own path.
     */
    @xs.o_2("/api/1.0/issue_tracking/apps/{bundle_id}")
    us.b_2<wq.z_2> sendReport(
            @xs.s_2(value = "bundle_id") String bundleId,
            @xs.a_2 ShakeReport shakeReport
    );

    /**
     * uploadFile and uploadCrashReport take the same part type and differ only in path and result:
     * the first yields a RemoteUrl, the second the same wq.z_2 type that sendReport yields.
     */
    @xs.l_2
    @xs.o_2("/api/1.0/files")
    us.b_2<RemoteUrl> uploadFile(
            @xs.q_2 wq.u_2.c_2 file
    );

    @xs.l_2
    @xs.o_2("/api/1.0/files/crash_report")
    us.b_2<wq.z_2> uploadCrashReport(
            @xs.q_2 wq.u_2.c_2 file
    );

    @xs.o_2("/api/1.0/crash_reporting/apps/{bundle_id}")
    us.b_2<wq.z_2> sendCrashReport(@xs.s_2(value = "bundle_id") String bundleId,
                             @xs.a_2 ShakeReport shakeReport);

    /**
     * registerUser's continuation receives RegisterUserResponse directly, whereas updateUser,
     * deleteUser and registerApp receive a us.r_2 wrapper around their body type.
     */
    @xs.o_2("/api/1.0/user_model/app_user")
    Object registerUser(@xs.a_2 RegisterUserRequest body, dn.a_2<? super RegisterUserResponse> continuation);

    @xs.o_2("/api/1.0/user_model/app_user/{id}")
    Object updateUser(
            @xs.s_2("id") String id,
            @xs.a_2 UpdateUserRequest body,
            dn.a_2<? super us.r_2<UpdateUserResponse>> continuation
    );

    /**
     * device_token is not a path placeholder; it is bound with the same annotation that
     * fetchTicketsSync uses for last_sync.
     */
    @xs.b_2("/api/1.0/user_model/app_user")
    Object deleteUser(@xs.t_2("device_token") String deviceToken, dn.a_2<? super us.r_2<wq.z_2>> continuation);

    /**
     * lastSync is a boxed Long, so callers may pass null; the {userId} placeholder is shared by
     * this path and the next two ticket paths.
     */
    @xs.f_2("/api/1.0/user_model/app_user/{userId}/tickets_sync")
    Object fetchTicketsSync(
            @xs.s_2("userId") String userId,
            @xs.t_2("last_sync") Long lastSync,
            dn.a_2<? super FetchTicketsResponse> continuation
    );

    @xs.o_2("/api/1.0/user_model/app_user/{userId}/tickets/reply")
    Object replyToTicket(
            @xs.s_2("userId") String userId,
            @xs.a_2 ReplyTicketRequest body,
            dn.a_2<? super ApiChatMessage> continuation
    );

    @xs.o_2("/api/1.0/user_model/app_user/{userId}/tickets/read")
    Object markTicketsRead(
            @xs.s_2("userId") String userId,
            @xs.a_2 ReadTicketRequest body,
            dn.a_2<? super ReadTicketResponse> continuation
    );

    @xs.o_2("/api/1.0/issue_tracking/apps")
    Object registerApp(@xs.a_2 AppRegister appRegister, dn.a_2<? super us.r_2<wq.z_2>> continuation);
}
