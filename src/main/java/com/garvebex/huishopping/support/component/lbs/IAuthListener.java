/*
 * Callback contract for a third-party login flow, covering tokens, profile info and user loading,
 * plus error, exception and cancel outcomes. The id and info callbacks tag their data with the
 * SocailPlatform it came from.
 */
package com.garvebex.huishopping.support.component.lbs;

import com.garvebex.huishopping.service.dao.user.SocailPlatform;
import com.taobao.top.android.auth.AuthError;
import com.taobao.top.android.auth.AuthException;

public interface IAuthListener {
    public void onIdComplete(String openId, String accessToken, String expiresIn, String savedAccessTokenT, SocailPlatform loginFrom);

    public void onInfoComplete(String name, String avatar, String gender, SocailPlatform loginFrom);

    public void onLoadUserComplete(String source, String sourceUid);

    public void onError(AuthError error);

    public void onCancel();

    void onAuthException(AuthException exception);
}
