/*
 * Event-bus message carrying a chosen address string in a public field.
 */
package com.garvebex.huishopping.support.component.bus;

public class LocationChooseEvent {
    
    public String address;

    public LocationChooseEvent(String address) {
        this.address = address;
    }
}
