/*
 * Joins rt, oid, im, cuid, t and data with no separator, takes a CRC32 of the UTF-8 bytes and
 * returns it in lower-case hex.
 */
package com.letv.adlib.model.utils;

import com.letv.adlib.model.request.TrackingReqArkInfo;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

/**
 * 监测校验: the s= parameter, a CRC32 in hex over the other parameters joined in URL order.
 */
public class TrackingVerifyUtil {

	public static String genCRCStr(TrackingReqArkInfo info) {
		String text = info.rt + info.oid + info.im + info.cuid + info.t + info.data;
		CRC32 crc = new CRC32();
		try {
			crc.update(text.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			crc.update(text.getBytes());
		}
		// There is no zero padding, so a value of 0x00ab12cd comes out as "ab12cd".
		return Long.toHexString(crc.getValue());
	}
}
