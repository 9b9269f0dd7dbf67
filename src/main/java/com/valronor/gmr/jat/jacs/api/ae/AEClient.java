package com.valronor.gmr.jat.jacs.api.ae;

import com.valronor.gmr.jat.jacs.authorization.model.UserAutzModel;
import com.valronor.gmr.jat.jacs.login.model.LoginAuthorizationModel;
import com.valronor.gmr.jat.jacs.login.model.LoginModel;
import com.valronor.gmr.jat.jacs.partnerlist.model.PartnerModel;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The sign-in service: partners (the institutions a user signs in through), login and the
 * authorization of a login for a journal.
 */
public interface AEClient {

	@GET("partners/{appshortcode}")
	Single<List<PartnerModel>> getPartnerList(@Path("appshortcode") String appShortCode);

	@POST("login")
	Single<LoginModel> login(@Body Map<String, String> credentials);

	@POST("authorization")
	Single<List<UserAutzModel>> authorize(@Body LoginAuthorizationModel loginAuthorizationModel);
}
