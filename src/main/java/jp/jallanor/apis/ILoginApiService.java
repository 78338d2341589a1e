package jp.jallanor.apis;

import jp.jallanor.models.login.CheckLoginStatusRequestModel;
import jp.jallanor.models.login.CheckLoginStatusResponseModel;
import jp.jallanor.models.login.GetAccountInfoRequestModel;
import jp.jallanor.models.login.GetAccountInfoResponseModel;
import jp.jallanor.models.login.RefreshTokenRequestModel;
import jp.jallanor.models.login.RefreshTokenResponseModel;

import kd.a_2;
import kd.o_2;

import retrofit2.Call;

/**
 * Paths here are literal strings rather than ApiConfig constants, and none of these calls carries
 * a k_2 header.
 */
public interface ILoginApiService {

    /**
     * Post Get Account Info
     */
    @o_2("get_account_info")
    Call<GetAccountInfoResponseModel> getAccountInfo(
            @a_2 GetAccountInfoRequestModel request
    );

    /**
     * Post refresh
     */
    @o_2("refresh")
    Call<RefreshTokenResponseModel> refreshToken(
            @a_2 RefreshTokenRequestModel request
    );

    /**
     * Post check login status
     */
    @o_2("check_login_status")
    Call<CheckLoginStatusResponseModel> checkLoginStatus(
            @a_2 CheckLoginStatusRequestModel request
    );

}
