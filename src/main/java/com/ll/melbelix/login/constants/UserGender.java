/*
 * Maps a numeric gender code or a localized label to one of three constants. Each label is read
 * from string resources through App's context when the enum class first loads, so that context
 * must be ready by then.
 */
package com.ll.melbelix.login.constants;

import com.ll.melbelix.App;
import com.qihoo.ftreade.R;

public enum UserGender {
	UNDEFINED(0, App.getContext().getString(R.string.user_settings_gender_undefined)),
	MALE(1, App.getContext().getString(R.string.user_settings_gender_male)),
	FEMALE(2, App.getContext().getString(R.string.user_settings_gender_female));
	
	int code;
	
	String desc;
	
	UserGender(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}
	
	public int getCode() {
		return code;
	}
	
	public String getDesc() {
		return desc;
	}
	
	/**
	 * Every code other than 1 and 2 gives UNDEFINED, negatives included.
	 */
	public static UserGender getGender(int code) {
		switch (code) {
			case 1:
				return MALE;
			case 2:
				return FEMALE;
			default:
				return UNDEFINED;
		}
	}
	
	/**
	 * Labels are matched exactly against the resource strings, so null, an empty string or an
	 * unmatched label all give UNDEFINED.
	 */
	public static UserGender getGender(String desc) {
		if (UNDEFINED.getDesc().equals(desc)) {
			return UNDEFINED;
		} else if (MALE.getDesc().equals(desc)) {
			return MALE;
		} else if (FEMALE.getDesc().equals(desc)) {
			return FEMALE;
		} else {
			return UNDEFINED;
		}
	}
}
