/*
 * Keeps only the base code check; parse always returns null.
 */
package com.letv.android.push.http.parser;

public class SimpleParser extends RegistBaseParser {

	@Override
	public Object parse(Object data) throws Exception {
		return null;
	}

}
