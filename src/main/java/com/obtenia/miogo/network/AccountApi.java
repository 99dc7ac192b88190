/*
 * Declares the account endpoints as a Retrofit interface whose methods each return a Call that is
 * run synchronously or enqueued. The request wrappers run these calls, and those needing
 * authorization pass the request's "Bearer "-prefixed token as the Authorization header. Paths are
 * relative and resolve against the base URL of the Retrofit instance that creates the service.
 */
package com.obtenia.miogo.network;

import com.obtenia.miogo.network.request.AddToGroupRequest;
import com.obtenia.miogo.network.request.AnonymLoginRequest;
import com.obtenia.miogo.network.request.FacebookRequest;
import com.obtenia.miogo.network.request.ForgotPasswordRequest;
import com.obtenia.miogo.network.request.GoogleRequest;
import com.obtenia.miogo.network.request.LoginRequest;
import com.obtenia.miogo.network.request.LogoutRequest;
import com.obtenia.miogo.network.request.RegisterRequest;
import com.obtenia.miogo.network.request.RemoveFromGroupRequest;
import com.obtenia.miogo.network.request.ResetPasswordRequest;
import com.obtenia.miogo.network.response.AddToGroupResponse;
import com.obtenia.miogo.network.response.AnonymLoginResponse;
import com.obtenia.miogo.network.response.BaseAccountResponse;
import com.obtenia.miogo.network.response.LoginOrRegisterResponse;
import com.obtenia.miogo.network.response.LogoutResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AccountApi {
    /**
     * Anonymous login is the only endpoint under v2; Java picks this login overload because its
     * argument is an AnonymLoginRequest.
     */
    @POST("v2/account/authenticate")
    Call<AnonymLoginResponse> login(
            @Body AnonymLoginRequest request
    );

    @POST("v1/account/register")
    Call<LoginOrRegisterResponse> register(
            @Body RegisterRequest request
    );

    @POST("v1/account/login")
    Call<LoginOrRegisterResponse> login(
            @Body LoginRequest request
    );

    @POST("v1/account/logout")
    Call<LogoutResponse> logout(
            @Header("Authorization") String token,
            @Body LogoutRequest request
    );

    @POST("v1/account/forgot")
    Call<BaseAccountResponse> forgotPassword(
            @Body ForgotPasswordRequest request
    );

    @POST("v1/account/reset")
    Call<BaseAccountResponse> resetPassword(
            @Body ResetPasswordRequest request
    );

    /**
     * Shares the login name with the other overloads; the GoogleRequest argument type selects this
     * one and so the google path.
     */
    @POST("v1/account/google")
    Call<LoginOrRegisterResponse> login(
            @Body GoogleRequest request
    );

    /**
     * Facebook sign-in shares the register name with email registration and is told apart only by
     * the FacebookRequest argument type.
     */
    @POST("v1/account/facebook")
    Call<LoginOrRegisterResponse> register(
            @Body FacebookRequest request
    );

    @POST("v1/account/group")
    Call<AddToGroupResponse> addToGroup(
            @Header("Authorization") String token,
            @Body AddToGroupRequest request
    );

    @HTTP(method = "DELETE", path = "v1/account/group", hasBody = true)
    Call<BaseAccountResponse> removeFromGroup(
            @Header("Authorization") String token,
            @Body RemoveFromGroupRequest request
    );
}
