package com.ralreren.component.airjordanplayer.data;

/**
 * Declared in ascending quality order, so ordinal() rises with quality.
 */
public enum StreamQualityType {
    FAST, //流畅态的清晰度类型
    FLUENT, //流畅的清晰度类型
    STANDARD, //标清的清晰度类型
    HIGH_DEFINITION, //高清的清晰度类型
    HIGH_720P,  //720P类型
    HIGH_1080P3M, ///蓝光的清晰度类型
}
