/*
 * Marker class whose type alone serves as the event; it carries no data.
 */
package com.garvebex.huishopping.support.component.bus;

public class LoginSucessEvent {

}
