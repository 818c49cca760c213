/*
 * Wraps the address-book endpoints of a remote shopping API, covering listing, saving and deleting
 * a user's delivery addresses. Each method builds a RequestParams that carries the current login
 * uid as userkey. It then passes the URL, the parameters and the caller's handler to a BaseDao
 * helper. Results come back through the handler rather than as return values.
 */
package com.garvebex.huishopping.service.dao.user;

import com.loopj.android.http.RequestParams;
import com.garvebex.huishopping.service.bean.base.CouponJson;
import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.service.dao.BaseDao;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.support.utils.component.LoginUtil;

public class AddressDao extends BaseDao {

	public AddressDao() {
	}



	/**
	 * Lists addresses for the logged-in user. Only userkey is sent, so the result depends on
	 * LoginUtil holding a uid at call time.
	 */
	public void getAddress(RestHttpUtils.RestHttpHandler<CouponJson> restHttpHandler) {
		RequestParams params = new RequestParams();
		params.put("userkey", LoginUtil.getUid());
		getCommonResult("http://api.deals.example/new.php/Resources-addresslist", params, restHttpHandler);
	}


	/**
	 * 编辑地址
	 */
	public void setAddress(String address_id,String name, String provinceid,
						   String provincename,String cityid, String cityname, String districtid,
						   String districtname,String address, String postcode, String phone,RestHttpUtils.RestHttpHandler<FastBean> restHttpHandler) {
		RequestParams params = new RequestParams();
		params.put("address_id",address_id);
		params.put("userkey", LoginUtil.getUid());
		params.put("name", name);
		params.put("provinceid", provinceid);
		params.put("provincename", provincename);
		params.put("cityid", cityid);
		params.put("cityname", cityname);
		params.put("districtid", districtid);
		params.put("districtname", districtname);
		params.put("address", address);
		params.put("postcode", postcode);
		params.put("phone", phone);
		// Uses the FastBean helper rather than getCommonResult, so the handler is typed for
		// FastBean instead of the CouponJson used by the list call.
		postFastBeanResult("http://api.deals.example/new.php/Resources-addresssave", params, restHttpHandler);
	}


	/**
	 * 删除地址
	 */
	public void deleteAddress(String address_id,RestHttpUtils.RestHttpHandler<FastBean> restHttpHandler) {
		RequestParams params = new RequestParams();
		params.put("userkey", LoginUtil.getUid());
		params.put("address_id", address_id);
		// Sends only the uid and the address id, so the record is chosen by that pair.
		postFastBeanResult("http://api.deals.example/new.php/Resources-addressdele", params, restHttpHandler);}

}
