/*
 * JSON is the only constant; value() gives the lower-case text json.
 */
package com.letv.adlib.model.ad.types;

/**
 * 返回数据格式 (res=)
 */
public enum ResourceType {
	JSON("json");

	private final String value;

	ResourceType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
