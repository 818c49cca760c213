/*
 * Receives Baidu BDLocation results, with one method for a plain location and one for POI results.
 */
package com.garvebex.huishopping.support.component.lbs;

import com.baidu.location.BDLocation;

public interface ILocListener {

    public void getLocSuccess(BDLocation location);

    public void getLocPoi(BDLocation location);

}
