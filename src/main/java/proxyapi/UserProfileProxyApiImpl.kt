package proxyapi

import com.auth0.android.result.UserProfile
import pigeon.auth.UserProfileProxyApi
import unnamed.Auth0ApiPigeonProxyApiRegistrar

class UserProfileProxyApiImpl(pigeonRegistrar: Auth0ApiPigeonProxyApiRegistrar) : UserProfileProxyApi(pigeonRegistrar) {
    override fun getName(userProfile: UserProfile) = userProfile.name
    override fun getGivenName(userProfile: UserProfile) = userProfile.givenName
    override fun getFamilyName(userProfile: UserProfile) = userProfile.familyName
    override fun getId(userProfile: UserProfile) = userProfile.getId()
    override fun getIsEmailVerified(userProfile: UserProfile) = userProfile.isEmailVerified
    override fun getNickname(userProfile: UserProfile) = userProfile.nickname
    override fun getPictureURL(userProfile: UserProfile) = userProfile.pictureURL
    override fun getEmail(userProfile: UserProfile) = userProfile.email
}
