/*
 * Hands out three small service objects, one for each sign-in call: the partner list, login and
 * journal authorization. Each service builds a new Retrofit client through getClient on every
 * call, using the sign-in base URL string resource. It runs the request on the io scheduler
 * through subscribeOn, so results arrive off the main thread unless the caller adds observeOn. The
 * factory holds no state, and each getter returns a new instance.
 */
package com.valronor.gmr.jat.jacs.api.ae;

import android.content.Context;

import com.valronor.gmr.jat.jacs.R;
import com.valronor.gmr.jat.jacs.api.retrofit.RestClientFactory;
import com.valronor.gmr.jat.jacs.authorization.model.UserAutzModel;
import com.valronor.gmr.jat.jacs.login.model.LoginAuthorizationModel;
import com.valronor.gmr.jat.jacs.login.model.LoginModel;
import com.valronor.gmr.jat.jacs.partnerlist.model.PartnerModel;
import com.valronor.gmr.jat.jacs.utils.AppUtils;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static factory for the sign-in services. Each service calls the sign-in service's base URL
 * (a string resource) in the background.
 */
public abstract class AEServiceFactory {

	public static PartnerListService getPartnerListService() {
		return new PartnerListService();
	}

	public static LoginService getLoginService() {
		return new LoginService();
	}

	public static UserAutzService getUserAutzService() {
		return new UserAutzService();
	}

	/**
	 * The context serves only to read the base URL resource and is passed on to RestClientFactory.
	 */
	private static AEClient getClient(Context context) {
		return RestClientFactory.buildClient(AEClient.class, context.getString(R.string.ae_services_base_url), context);
	}

	public static class PartnerListService {
		public Single<List<PartnerModel>> processPartnerList(Context context) {
			// The society name from AppUtils fills the appshortcode path segment of the partner
			// request.
			return getClient(context).getPartnerList(AppUtils.getSocietyName(context)).subscribeOn(Schedulers.io());
		}
	}

	public static class LoginService {
		public Single<LoginModel> processLogin(Context context, String userName, String password,
											   String partnerId, String partnerName) {
			// These four keys become the fields of the JSON login body, which Gson writes as one
			// object.
			final Map<String, String> credentials = new HashMap<>();
			credentials.put("userName", userName);
			credentials.put("password", password);
			credentials.put("partnerId", partnerId);
			credentials.put("partnerName", partnerName);
			return getClient(context).login(credentials).subscribeOn(Schedulers.io());
		}
	}

	public static class UserAutzService {
		public Single<List<UserAutzModel>> processJournalAutz(Context context, LoginAuthorizationModel loginAuthorizationModel) {
			return getClient(context).authorize(loginAuthorizationModel).subscribeOn(Schedulers.io());
		}
	}
}
