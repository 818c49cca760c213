/*
 * Event-bus message that passes a UserinfoBean to its subscribers in a public mutable field.
 */
package com.garvebex.huishopping.support.component.bus;

import com.garvebex.huishopping.service.bean.user.UserinfoBean;

public class UserInfoRefreshEvent {
    public UserinfoBean userinfoBean;

    public UserInfoRefreshEvent(UserinfoBean userinfoBean) {
        this.userinfoBean = userinfoBean;
    }

}
