/*
 * Declares the user data source. observeUser and getUser return without suspending, while the
 * other methods follow the Kotlin suspend convention and deliver their result through the
 * continuation.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.User;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface UserRepository {

    Flow<User> observeUser();

    /**
     * ReportBuilder calls this twice per report and treats null as having no user.
     */
    User getUser();

    Object fetchUser(Continuation<? super User> continuation);

    Object setUserId(String userId, Continuation<? super Unit> continuation);

    Object refreshUser(Continuation<? super Unit> continuation);

    Object setUserName(String name, Continuation<? super Unit> continuation);

    Object syncUser(Continuation<? super Unit> continuation);

    Object clearUser(Continuation<? super Unit> continuation);

    Object updateTraits(Map<String, String> traits, Continuation<? super Unit> continuation);

    Object isRegistered(Continuation<? super Boolean> continuation);

    Object setOptedOut(boolean optedOut, Continuation<? super Unit> continuation);
}
