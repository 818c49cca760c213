/*
 * Fetches one page of the logged-in user's comments, filtered by a numeric type, from the customer
 * comment endpoint.
 */
package com.garvebex.huishopping.service.dao.user;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.garvebex.huishopping.service.dao.BaseDao;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.support.utils.component.LoginUtil;

public class MyCommentDao extends BaseDao {

	
	public MyCommentDao(Activity activity) {
		super(activity);
	}
	public void getResult(int type,
			RestHttpUtils.RestHttpHandler httpHandler) {
		RequestParams params = new RequestParams();  
		params.put("userkey", LoginUtil.getUid());
		params.put("type", String.valueOf(type));
		// page is a BaseDao field not set here, so callers move it there between requests; limit
		// stays fixed at 15 per page.
		params.put("p", String.valueOf(page));//当前页数
		params.put("limit", "15");//每页数据条数
		getCommonResult(
				"http://api.deals.example/new.php/Customer-comment.html", params, httpHandler);
		
	}

}
