/*
 * Pairs a setting name with an integer type code; both fields are public.
 */
package com.dorbefen.locationmanager;

public class Setting {

	public String name;
	public int type;

	public Setting(String name, int type) {
		this.name = name;
		this.type = type;
	}
}
