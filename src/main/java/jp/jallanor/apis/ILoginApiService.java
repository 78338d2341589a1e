package jp.jallanor.apis;

import jp.jallanor.models.login.CheckLoginStatusRequestModel;
import jp.jallanor.models.login.CheckLoginStatusResponseModel;
import jp.jallanor.models.login.GetAccountInfoRequestModel;
import jp.jallanor.models.login.GetAccountInfoResponseModel;
import jp.jallanor.models.login.RefreshTokenRequestModel;
import jp.jallanor.models.login.RefreshTokenResponseModel;

import retrofit2.http.Body;
import retrofit2.http.POST;

import retrofit2.Call;

/**
 * Paths here are literal strings rather than ApiConfig constants, and none of these calls carries
 * a @Headers header.
 */
public interface ILoginApiService {

    /**
     * Post Get Account Info
     */
    @POST("get_account_info")
    Call<GetAccountInfoResponseModel> getAccountInfo(
            @Body GetAccountInfoRequestModel request
    );

    /**
     * Post refresh
     */
    @POST("refresh")
    Call<RefreshTokenResponseModel> refreshToken(
            @Body RefreshTokenRequestModel request
    );

    /**
     * Post check login status
     */
    @POST("check_login_status")
    Call<CheckLoginStatusResponseModel> checkLoginStatus(
            @Body CheckLoginStatusRequestModel request
    );

}
