/*
 * Validates user-entered strings with regular expressions: email, mobile number, combined
 * email/phone/QQ, a caller-supplied list of patterns, and numeric text. The email, phone and QQ
 * checks compile their patterns on every call. checkInput reads a packed format in which patterns
 * are joined by ######, and a pattern prefixed with %%%%%% is one the input must not match.
 */
package com.ralreren.commonlib.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串判断工具类
 */
public class CheckStringUtil {
    //把格式串拆分成为String数组时的分隔符号
    public static final String mSplitCheckStr = "######";
    /**
     * Marks a pattern in checkInput as one the input must not match; its six characters are
     * stripped before compiling.
     */
    public static final String mSplitCheckTagStr = "%%%%%%";

    public static final String mSplitStr = "#@#@#";

    // 邮箱验证表达式
    public static final String EMAIL_EXP = "^(\\w[\\w\\.\\-]*)@[a-zA-Z0-9_\\-]+(\\.(com|cn|org|edu|hk)){1,2}+$";

    // 移动手机号验证表达式
    public static final String MOBILE_PHONE_EXP = "^1[34578]\\d{9}$";

    // 移动手机号+固定电话验证表达式
    public static final String PHONE_EXP = "(^1[3458]\\d{9}$|^(0\\d{2,4}-)?[2-9]\\d{6,7}(-\\d{2,5})?$|^(?!\\d+(-\\d+){3,})[48]00(-?\\d){7,10}$)";

    /**
     * A number with no leading zero and at least five digits: 10001 matches, while 01234 and 1234
     * do not.
     */
    public static final String QQ_EXP = "^[1-9][0-9]{4,}$";

    /**
     * 邮箱的验证
     */
    public static boolean checkEmail(String text) {
        Pattern p;
        Matcher m;
        boolean isRight = false;
        p = Pattern.compile(EMAIL_EXP);
        if (!TextUtils.isEmpty(text)) {
            // Text without @, or longer than 100 characters, is rejected before matching. Null or
            // empty text also gives false.
            if (text.indexOf("@") < 0 || text.length() > 100) {
                return false;
            } else {
                m = p.matcher(text);
                isRight = m.matches();
            }
        }
        return isRight;
    }


    /**
     * 手机号码验证
     */
    public static boolean checkMobilePhone(String phone) {
        boolean isRight = false;
        // Null or blank input gives false. The pattern needs exactly 11 digits starting with 1,
        // with a second digit of 3, 4, 5, 7 or 8, e.g. 13812345678.
        if (phone != null && phone.trim().length() != 0) {
            Pattern p = Pattern.compile(MOBILE_PHONE_EXP);
            if (p.matcher(phone).matches()) {
                Matcher m = p.matcher(phone);
                isRight = m.matches();
            }
        }
        return isRight;
    }

    /**
     * 邮箱+手机号码+QQ验证 验证
     */
    public static boolean checkEmailPhoneQQ(String text) {
        Pattern email_p = null;
        Pattern phone_p = null;
        Pattern qq_p = null;
        Matcher m = null;
        boolean isRight = false;
        email_p = Pattern.compile(EMAIL_EXP);
        phone_p = Pattern.compile(PHONE_EXP);
        qq_p = Pattern.compile(QQ_EXP);

        // Empty or null text counts as valid here, unlike in checkEmail. Text containing @ is
        // judged only as an email; otherwise the phone pattern is tried, then QQ. PHONE_EXP allows
        // a narrower set of second digits (3, 4, 5, 8) than MOBILE_PHONE_EXP.
        if (!TextUtils.isEmpty(text)) {
            if (text.indexOf("@") >= 0) {
                if (text.length() > 100) {
                    return false;
                } else {
                    m = email_p.matcher(text);
                    isRight = m.matches();
                }
            } else if (phone_p.matcher(text).matches()) {
                m = phone_p.matcher(text);
                isRight = m.matches();
            } else if (qq_p.matcher(text).matches()) {
                m = qq_p.matcher(text);
                isRight = m.matches();
            }
        } else {
            isRight = true;
        }
        return isRight;
    }

    public static boolean checkInput(CharSequence checkString,
                                     CharSequence inputString) {
        if (checkString == null || inputString == null) {
            return false;
        }
        // The cast requires checkString to be a String. Example: \d+######%%%%%%0+ accepts 123 but
        // rejects 000, which matches the reversed 0+.
        String[] regExpArray = ((String) checkString).split(mSplitCheckStr);
        boolean result = false;
        for (int i = 0; i < regExpArray.length; i++) {
            boolean isReverse = false;
            String s = regExpArray[i];

            Pattern p;
            Matcher m;

            if (s.indexOf(mSplitCheckTagStr) == 0) {
                isReverse = true;
                s = regExpArray[i].substring(6);
            }
            p = Pattern.compile(s);
            // Input is trimmed before matching, and each pattern must match the whole of it.
            m = p.matcher(inputString.toString().trim());
            if (isReverse) {
                if (m.matches() == false) {
                    result = true;
                } else {
                    result = false;
                }

            } else {
                result = m.matches();
            }

            // Stops at the first failing pattern, so true means every pattern passed. An empty
            // checkString splits into one empty pattern, which matches only input that trims to
            // nothing.
            if (!result) {
                return false;
            }
        }
        return result;
    }

    public static boolean isNumeric(String str) {
        // A lone + or - would otherwise match, because the second alternative may be empty.
        // Examples: 12, -3.5 and .5 pass, while 1. and 1e3 fail.
        if (!TextUtils.isEmpty(str) && !("+").equals(str) && !("-").equals(str)) {
            return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
        } else {
            return false;
        }
    }
}
