/*
 * Defines access to the current user. getUser returns it synchronously, observeUser as a stream,
 * and the other methods are continuation-style operations for registration state, naming, traits,
 * syncing, clearing and opting out.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.User;

import java.util.Map;

public interface UserRepository {

    hq.a_2<User> observeUser();

    /**
     * ReportBuilder treats a null result as having no user and then sets no user id on the report.
     */
    User getUser();

    Object fetchUser(dn.a_2<? super User> continuation);

    Object setUserId(String userId, dn.a_2<? super ym.r_2> continuation);

    Object refreshUser(dn.a_2<? super ym.r_2> continuation);

    Object setUserName(String name, dn.a_2<? super ym.r_2> continuation);

    Object syncUser(dn.a_2<? super ym.r_2> continuation);

    Object clearUser(dn.a_2<? super ym.r_2> continuation);

    Object updateTraits(Map<String, String> traits, dn.a_2<? super ym.r_2> continuation);

    Object isRegistered(dn.a_2<? super Boolean> continuation);

    Object setOptedOut(boolean optedOut, dn.a_2<? super ym.r_2> continuation);
}
