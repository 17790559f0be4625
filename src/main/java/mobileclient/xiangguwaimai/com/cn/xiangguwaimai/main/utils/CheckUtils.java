/*
 * Validates user-entered form fields for a phone number, a display name, an account name, a
 * password, a verification code and an address. Each check returns -1 when the input passes, or
 * otherwise the Android string resource id of the message for the first rule it breaks. The rules
 * are tested in a fixed order, so only one message is reported even when several rules fail. The
 * length() helper gives the weighted length that checkName tests, and no state is shared between
 * calls.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.R;

public class CheckUtils {

	/**
	 * 检查手机号
	 * 
	 * @param phone
	 *            不能为空，必须满足11位并且和1开头的国内要求的手机号码
	 * @return
	 */
	public static int checkPhone(String phone) {
		int result = -1;
		// phone must not be null, because calling equals on null throws NullPointerException.
		if (phone.equals("")) {
			result = R.string.phone_is_empty;
		} else {
			// The number must be exactly 11 digits and start with 1, so "13800001111" passes while
			// the 10-digit "1380000111" fails. matches() applies the pattern to the whole input.
			Pattern p = Pattern.compile("^1[0-9]{10}$");
			Matcher m = p.matcher(phone);
			if (!m.matches()) {
				result = R.string.phone_not_format;
			}
		}

		return result;
	}
	
	/**
	 * 检查姓名
	 * @param name
	 * @return
	 */
	public static int checkName(String name) {
		int result = -1;
		if (name.equals("")) {
			result = R.string.name_is_empty;
		} else {
			// This is the weighted length from length(), so two Chinese characters count as 4 and
			// pass, while "abc" counts as 3 and fails. The limit of 20 allows 10 Chinese
			// characters or 20 ASCII characters.
			int len=length(name);
			if ((len > 0 && len < 4) || len > 20) {
				result = R.string.name_not_format;
			} else {
				//首字母不能为空格
				if (name.startsWith(" ")) {
					result = R.string.name_start_is_empty;
				} else {
					//只能由英文数字汉字组成
					Pattern p = Pattern.compile("^[A-Za-z0-9\u4e00-\u9fa5]+$");
					Matcher m = p.matcher(name);
					if (!m.matches()) {
						result = R.string.name_not_format;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 汉字的长度为2而不是1，鉴定是否为汉字
	 * @param value
	 * @return
	 */
	public static int length(String value) {
		int valueLength = 0;
		// Each UTF-16 unit is matched on its own. Ideographs in the range count 2, and everything
		// else counts 1, including Chinese punctuation. For example, "a张" gives 1 + 2 = 3.
		String chinese = "[\u4e00-\u9fa5]";
		// 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1
		for (int i = 0; i < value.length(); i++) {
			// 获取一个字符
			String temp = value.substring(i, i + 1);
			// 判断是否为中文字符
			if (temp.matches(chinese)) {
				// 中文字符长度为2
				valueLength += 2;
			} else {
				// 其他字符长度为1
				valueLength += 1;
			}
		}
		return valueLength;
	}

	/**
	 * 用户登陆检查
	 * @param officialName
	 * @return
	 */
	public static int checkOfficialName(String officialName) {
		int result = -1;
		if (officialName == null || officialName.equals("")) {
			result = R.string.officialname_is_empty;
		} else {
			// This uses the plain char count, not the weighted length(), so the length must be 6
			// to 50 inclusive.
			if ((officialName.length() > 0 && officialName.length() < 6)
					|| officialName.length() > 50) {
				result = R.string.officialname_not_format;
			} else {
				if (officialName.startsWith(" ")) {
					result = R.string.officialname_start_is_empty;
				} else {
					Pattern p = Pattern.compile("^[a-zA-Z0-9]*");
					Matcher m = p.matcher(officialName);
					Pattern p1 = Pattern
							.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
					Matcher m1 = p1.matcher(officialName);
					if (!m.matches() && !m1.matches()) {
						result = R.string.officialname_not_format;
					}
				}
			}
		}
		return result;
	}

	/**
	 * The rules are the same as in checkOfficialName except that the minimum length is 4, so
	 * "abcd" passes here but fails there.
	 */
	public static int checkOfficialNameToTransfer(String officialName) {
		int result = -1;
		if (officialName == null || officialName.equals("")) {
			result = R.string.officialname_is_empty;
		} else {
			if ((officialName.length() > 0 && officialName.length() < 4)
					|| officialName.length() > 50) {
				result = R.string.officialname_not_format;
			} else {
				if (officialName.startsWith(" ")) {
					result = R.string.officialname_start_is_empty;
				} else {
					Pattern p = Pattern.compile("^[a-zA-Z0-9]*");
					Matcher m = p.matcher(officialName);
					Pattern p1 = Pattern
							.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
					Matcher m1 = p1.matcher(officialName);
					if (!m.matches() && !m1.matches()) {
						result = R.string.officialname_not_format;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Only null or empty is tested, and it reports a different message from the other account-name
	 * checks.
	 */
	public static int checkOfficialNameIsEmpty(String officialName) {
		int result = -1;
		if (officialName == null || officialName.equals("")) {
			result = R.string.officialname_invaild;
		}
		return result;
	}

	/**
	 * Only emptiness is checked, and a null code throws NullPointerException.
	 */
	public static int checkValidationCode(String code) {
		int result = -1;
		if (code.equals("")) {
			result = R.string.verificationcode_is_empty;
		}
		return result;
	}

	/**
	 * The order is empty, then any space, then length 6 to 20, then letters and digits only.
	 * Because of this order, "ab cd" reports the space message rather than the length message.
	 */
	public static int checkLoginPassword(String password) {
		int result = -1;
		if (password.equals("")) {
			result = R.string.password_is_empty_input;
		} else {
			if (password.contains(" ")) {
				result = R.string.password_contain_space;
			} else {
				if ((password.length() > 0 && password.length() < 6)
						|| password.length() > 20) {
					result = R.string.password_not_format;
				} else {
					Pattern p = Pattern.compile("^[a-zA-Z0-9]*");
					Matcher m = p.matcher(password);
					if (!m.matches()) {
						result = R.string.password_not_format;
					}
				}
			}
		}

		return result;
	}

	/**
	 * The rules match checkLoginPassword; only the message for empty input differs.
	 */
	public static int checkPassword(String password) {
		int result = -1;
		if (password.equals("")) {
			result = R.string.password_is_empty_set;
		} else {
			if (password.contains(" ")) {
				result = R.string.password_contain_space;
			} else {
				if ((password.length() > 0 && password.length() < 6)
						|| password.length() > 20) {
					result = R.string.password_not_format;
				} else {
					Pattern p = Pattern.compile("^[a-zA-Z0-9]*");
					Matcher m = p.matcher(password);
					if (!m.matches()) {
						result = R.string.password_not_format;
					}
				}
			}
		}
		return result;
	}

	/**
	 * The rules are the same password rules, but empty input gives its own repeat-field message.
	 */
	public static int checkRepeatPassword(String password) {
		int result = -1;
		if (password.equals("")) {
			result = R.string.repeadpwd_is_empty;
		} else {
			if (password.contains(" ")) {
				result = R.string.password_contain_space;
			} else {
				if ((password.length() > 0 && password.length() < 6)
						|| password.length() > 20) {
					result = R.string.password_not_format;
				} else {
					Pattern p = Pattern.compile("^[a-zA-Z0-9]*");
					Matcher m = p.matcher(password);
					if (!m.matches()) {
						result = R.string.password_not_format;
					}
				}
			}
		}
		return result;
	}

	public static int checkPasswordIsEmpty(String password) {
		int result = -1;
		if (password.equals("")) {
			result = R.string.password_is_empty_input;
		}
		return result;
	}

	/**
	 * The comparison is exact and case-sensitive. A null password throws NullPointerException,
	 * while a null repeatPassword is simply a mismatch.
	 */
	public static int checkPasswordIsMatch(String password, String repeatPassword) {
		int result = -1;
		if (!password.equals(repeatPassword)) {
			result = R.string.matchpwd_is_empty;
		}

		return result;
	}

	public static int checkAddressName(String name) {
		int result = -1;
		if (name.equals("")) {
			result = R.string.addressname_is_empty;
		}
		return result;
	}

	public static int checkAddressPhone(String phone) {
		int result = -1;
		if (phone.equals("")) {
			result = R.string.addressphone_is_empty;
		}
		return result;
	}

	public static int checkAddressArea(String area) {
		int result = -1;
		// This fails only while the area still holds the "请选择" placeholder shown before a choice
		// is made. An empty string passes.
		if (area.equals("请选择")) {
			result = R.string.addressarea_is_empty;
		}
		return result;
	}

	public static int checkAddressDetail(String address) {
		int result = -1;
		if (address.equals("")) {
			result = R.string.address_is_empty;
		}

		// This is not an else branch, so the length test always runs. Empty input keeps
		// address_is_empty because its length is 0, and anything over 50 characters reports
		// address_not_format.
		if (address.length() > 50) {
			result = R.string.address_not_format;
		}
		return result;
	}

}
