/*
 * Plain data holder with a string id and an integer activity_type, each exposed through a getter
 * and a setter.
 */
package com.garvebex.huishopping.support.component.upush;

public class Umsg {

	private String id;
	private int activity_type;
	public String getId() {
		return id;
	}
	public int getActivity_type() {
		return activity_type;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setActivity_type(int activity_type) {
		this.activity_type = activity_type;
	}
	
}
