/*
 * Checks how the HTTP helpers report failure, and the validators the forms rely on. A Probe
 * handler records whether onSuccess or onFailed was reached, so a test can wait until either
 * happened and then assert which one. The validators are tried on values on both sides of each
 * rule: mobile numbers, six-digit postcodes and http or https links.
 */
package com.garvebex.huishopping.net;

import com.garvebex.huishopping.AppTestCase;
import com.garvebex.huishopping.service.bean.base.CouponJson;
import com.garvebex.huishopping.service.bean.base.FastBean;
import com.garvebex.huishopping.service.dao.BaseDao;
import com.garvebex.huishopping.support.utils.RestHttpUtils;
import com.garvebex.huishopping.support.utils.Utility;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The HTTP layer's failures and the small rules the jobs rest on. */
public class NetRulesTest extends AppTestCase {

    /** Records what a request's handler was told. */
    private static class Probe<T> extends RestHttpUtils.RestHttpHandler<T> {
        boolean failed;
        T result;

        public void onStart() {
        }

        public void onSuccess(T r) {
            result = r;
        }

        public void onFailed() {
            failed = true;
        }

        /**
         * A request counts as finished once it has failed or has delivered a non-null result. A
         * success with a null result would never count, so a wait on it would run out of time.
         */
        boolean done() {
            return result != null || failed;
        }
    }

    @Test
    public void unknownEndpointAndUnparsableReplyFail() {
        final Probe<FastBean> missing = new Probe<>();
        final Probe<CouponJson> picture = new Probe<>();
        // One call targets a path with no route and the other an image whose body is not JSON.
        // Both must end in onFailed rather than a success.
        BaseDao.getFastBeanResult("http://a.shopapp.example/new.php/Net-nothing", null, missing);
        BaseDao.getCommonResult("http://img.deals.example/img/net.png", null, picture);
        waitFor("failures", () -> missing.done() && picture.done());
        assertTrue(missing.failed && picture.failed);
        // The synchronous post returns null for the same unknown endpoint instead of throwing.
        assertNull(new BaseDao().postMapperJson("http://a.shopapp.example/new.php/Net-nothing", new HashMap<String, String>()));
    }

    @Test
    public void phonePostcodeAndLinkRules() {
        // isMobile trims surrounding spaces. It rejects a 12 prefix, 10 or 12 digits, a letter and
        // null.
        assertTrue(Utility.isMobile("13800138000") && Utility.isMobile(" 19912345678 "));
        assertFalse(Utility.isMobile("12800138000") || Utility.isMobile("1380013800")
                || Utility.isMobile("138001380001") || Utility.isMobile("1380013800a") || Utility.isMobile(null));
        assertTrue(Utility.isPost("100000"));
        // isPost accepts exactly six digits: five, seven and a trailing letter all fail.
        assertFalse(Utility.isPost("10000") || Utility.isPost("1000000") || Utility.isPost("10000a"));
        // isLink needs an http or https scheme and a host. It allows query strings and percent
        // escapes but no spaces, and it rejects ftp, a missing scheme and an empty host.
        assertTrue(Utility.isLink("http://item.shop.example/a.htm?id=1&x=%20") && Utility.isLink("https://a.example"));
        assertFalse(Utility.isLink("ftp://a.example") || Utility.isLink("www.a.example")
                || Utility.isLink("http://") || Utility.isLink("http://a.example/x y"));
    }
}
