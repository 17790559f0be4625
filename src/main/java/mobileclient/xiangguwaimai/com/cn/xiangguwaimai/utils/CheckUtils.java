/*
 * Validates form input and reports the outcome as an int: -1 means the value passed, and any other
 * result is the string resource id of the message to show. Each check runs its tests in a fixed
 * order. Every method calls a method on its argument directly, so null input throws
 * NullPointerException.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;

public class CheckUtils {

    /**
     * Accepts exactly 11 digits starting with 1. For example "13800000000" returns -1, while
     * "1380000000" (10 digits) or "+8613800000000" returns phone_not_format.
     */
    public static int checkPhone(String phone) {

        int RID = -1;
        if (phone.equals("")) {
            RID = R.string.phone_is_empty;
        } else {
            Pattern p = Pattern.compile("^1[0-9]{10}$");
            Matcher m = p.matcher(phone);
            if (!m.matches()) {
                RID = R.string.phone_not_format;
            }
        }
        return RID;
    }



    /**
     *
     * 计算字符串长度 汉字为两位，字母为一位，空格为一位
     *
     * @param value
     *
     * @return int
     */
    public static int length(String value) {
        // Each char adds to the weight: one in U+4E00..U+9FA5 adds 2 and anything else adds 1, so
        // "ab中" gives 1+1+2 = 4. A character outside the BMP is two chars, so it adds 2.
        int valueLength = 0;
        String chinese = "[\u4e00-\u9fa5]";
        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1);
            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    public static int checkValidationCode(String code) {
        // Only emptiness is checked, so any non-empty code, including spaces, returns -1.
        int RID = -1;
        if (code.equals("")) {
            RID = R.string.verification_code_is_empty;
        }
        return RID;
    }

    public static int checkPassword(String password) {
        // Tests run in this order: empty, contains a space, length outside 6..20, then any
        // non-alphanumeric char. For example "abc12" (5 chars) fails on length, "abc_123" passes
        // the length test but fails the pattern, and "abc123" returns -1.
        int RID = -1;
        if (password.equals("")) {
            RID = R.string.password_is_empty_set;
        } else if (password.contains(" ")) {
            RID = R.string.password_contain_space;
        } else if (password.length() < 6 && password.length() > 0 || password.length() > 20) {
            RID = R.string.password_not_format;
        }else {
            // matches() must cover the whole string, so a single char outside a-z, A-Z and 0-9
            // fails even with the open-ended star.
            Pattern pattern = Pattern.compile("^[a-zA-Z0-9]*");
            Matcher matcher = pattern.matcher(password);
            if (!(matcher.matches())) {
                RID = R.string.password_not_format;
            }
        }
        return RID;
    }

    public static int checkRepeatPassword(String password) {
        // Same rules and order as checkPassword; only the empty case returns a different message
        // id.
        int RID = -1;
        if (password.equals("")) {
            RID = R.string.repeat_password_is_empty;
        } else if (password.contains(" ")) {
            RID = R.string.password_contain_space;
        }else if ((password.length() < 6 && password.length() > 0)|| password.length() > 20) {
            RID = R.string.password_not_format;
        }else {
            Pattern pattern = Pattern.compile("^[a-zA-Z0-9]*");
            Matcher matcher = pattern.matcher(password);
            if (!(matcher.matches())) {
                RID = R.string.password_not_format;
            }
        }
        return RID;
    }

    public static int checkAddressName(String contacts) {
        int RID = -1;
        if (contacts.equals("")) {
            RID = R.string.address_name_is_empty;
        }
        // This is not chained with else, but "" contains no space, so empty input keeps
        // address_name_is_empty while any name with a space gets the space id.
        if(contacts.contains(" ")) {
            RID=R.string.address_name_blank_space;
        }
        return RID;
    }

    public static int checkAddressArea(String addressArea) {
        int RID = -1;
        // Compares against a placeholder text literal rather than an empty string, so "" returns
        // -1 here.
        if (addressArea.equals("请选择")) {
            RID = R.string.address_area_is_empty;
        }
        return RID;
    }

    public static int checkAddressDetail(String address) {
        int RID = -1;
        if (address.equals("")) {
            RID = R.string.address_is_empty;
        }
        // Empty input keeps address_is_empty because "" has no space and a length of 0. A space is
        // reported before length. 50 characters is still accepted, while 51 returns
        // address_not_format.
        if(address.contains(" ")){
            RID = R.string.address_blank_space;
        }else if (address.length() > 50) {
            RID = R.string.address_not_format;
        }
        return RID;
    }

}
