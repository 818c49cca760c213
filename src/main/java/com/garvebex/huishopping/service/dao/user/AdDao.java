/*
 * Requests the ad view resource with no parameters, handing the caller's handler to BaseDao's
 * shared result handling.
 */
package com.garvebex.huishopping.service.dao.user;

import com.garvebex.huishopping.service.dao.BaseDao;
import com.garvebex.huishopping.support.utils.RestHttpUtils;

public class AdDao extends BaseDao {
	public static void getAd(RestHttpUtils.RestHttpHandler restHttpHandler) {
		getCommonResult("http://api.deals.example/new.php/Resources-adview", null, restHttpHandler);
	 }
}
