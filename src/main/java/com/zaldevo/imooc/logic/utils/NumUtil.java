/*
 * Spells out integers of up to four digits in Chinese numerals and uses them to build chapter and
 * section titles. num2Hanzi splits the number into decimal digits, picks a branch from the digit
 * count and from which lower digits are zero, and joins per-digit characters from num2String with
 * the place-unit characters. createChapterName and createSectionName wrap that text with fixed
 * prefix and suffix characters.
 */
package com.zaldevo.imooc.logic.utils;

public class NumUtil {

	// 数字转汉字
	public static String num2Hanzi(int num) {
		// Digits are stored least significant first, e.g. 305 becomes [5,0,3,0].
		int[] numbers = new int[4];
		int count = 0;
		String returnstr = "";
		String[] chnNumChar = new String[] { "千", "百", "十", "" };

		// The loop stops once the quotient reaches 0, so count ends as the digit count minus one;
		// 0 gives count 0 and returns 零. Inputs of five or more digits leave count at 4, no branch
		// matches, and the empty string is returned.
		for (int i = 0; i < 4; i++) {
			numbers[i] = num % 10;
			num = num / 10;
			if (num == 0)
				break;
			count++;
		}

		if ((count + 1) == 1) {
			// Each branch also prints the same text to standard output with no newline; this does
			// not change the return value.
			System.out.print(num2String(numbers[0]));
			returnstr = num2String(numbers[0]);
		}

		// For two digits a leading 1 drops its numeral, e.g. 10 gives 十 and 12 gives 十二, while 20
		// gives 二十.
		if ((count + 1) == 2) {
			if (numbers[0] == 0) {
				System.out.print(num2String(numbers[1]) + chnNumChar[2]);
				returnstr = (numbers[1] == 1 ? chnNumChar[2] : num2String(numbers[1])
						+ chnNumChar[2]);
			} else {
				System.out.print(num2String(numbers[1]) + chnNumChar[2]
						+ num2String(numbers[0]));
				returnstr = (numbers[1] == 1 ? chnNumChar[2]
						+ num2String(numbers[0]) : num2String(numbers[1])
						+ chnNumChar[2] + num2String(numbers[0]));
			}
		}

		// For three digits a zero tens digit before a nonzero unit becomes 零 and trailing zeros
		// are dropped, e.g. 305 gives 三百零五 and 300 gives 三百; here a tens digit of 1 keeps its
		// numeral, so 110 gives 一百一十.
		if ((count + 1) == 3) {
			if (numbers[0] != 0 && numbers[1] != 0) {
				System.out.print(num2String(numbers[2]) + chnNumChar[1]
						+ num2String(numbers[1]) + chnNumChar[2]
						+ num2String(numbers[0]));
				returnstr = num2String(numbers[2]) + chnNumChar[1]
						+ num2String(numbers[1]) + chnNumChar[2]
						+ num2String(numbers[0]);
			} else if (numbers[0] != 0 && numbers[1] == 0) {
				System.out.print(num2String(numbers[2]) + chnNumChar[1] + "零"
						+ num2String(numbers[0]));
				returnstr = num2String(numbers[2]) + chnNumChar[1] + "零"
						+ num2String(numbers[0]);
			} else if (numbers[0] == 0 && numbers[1] == 0) {
				System.out.print(num2String(numbers[2]) + chnNumChar[1]);
				returnstr = num2String(numbers[2]) + chnNumChar[1];
			} else if (numbers[0] == 0 && numbers[1] != 0) {
				System.out.print(num2String(numbers[2]) + chnNumChar[1]
						+ num2String(numbers[1]) + chnNumChar[2]);
				returnstr = num2String(numbers[2]) + chnNumChar[1]
						+ num2String(numbers[1]) + chnNumChar[2];
			}
		}

		// The eight branches cover every zero/nonzero pattern of the lower three digits; a run of
		// zeros between nonzero digits becomes one 零 and trailing zeros are dropped, e.g. 1005
		// gives 一千零五, 2030 gives 二千零三十 and 1200 gives 一千二百.
		if ((count + 1) == 4) {
			if (numbers[0] == 0 && numbers[1] == 0 && numbers[2] == 0) {
				System.out.print(num2String(numbers[3]) + chnNumChar[0]);
				returnstr = num2String(numbers[3]) + chnNumChar[0];
			} else if (numbers[0] != 0 && numbers[1] == 0 && numbers[2] == 0) {
				System.out.print(num2String(numbers[3]) + chnNumChar[0] + "零"
						+ num2String(numbers[0]));
				returnstr = num2String(numbers[3]) + chnNumChar[0] + "零"
						+ num2String(numbers[0]);
			} else if (numbers[0] == 0 && numbers[1] != 0 && numbers[2] == 0) {
				System.out.print(num2String(numbers[3]) + chnNumChar[0] + "零"
						+ num2String(numbers[1]) + chnNumChar[2]);
				returnstr = num2String(numbers[3]) + chnNumChar[0] + "零"
						+ num2String(numbers[1]) + chnNumChar[2];
			} else if (numbers[0] != 0 && numbers[1] != 0 && numbers[2] == 0) {
				System.out.print(num2String(numbers[3]) + chnNumChar[0] + "零"
						+ num2String(numbers[1]) + chnNumChar[2]
						+ num2String(numbers[0]));
				returnstr = num2String(numbers[3]) + chnNumChar[0] + "零"
						+ num2String(numbers[1]) + chnNumChar[2]
						+ num2String(numbers[0]);
			} else if (numbers[0] == 0 && numbers[1] == 0 && numbers[2] != 0) {
				System.out.print(num2String(numbers[3]) + chnNumChar[0]
						+ num2String(numbers[2]) + chnNumChar[1]);
				returnstr = num2String(numbers[3]) + chnNumChar[0]
						+ num2String(numbers[2]) + chnNumChar[1];
			} else if (numbers[0] != 0 && numbers[1] == 0 && numbers[2] != 0) {
				System.out.print(num2String(numbers[3]) + chnNumChar[0]
						+ num2String(numbers[2]) + chnNumChar[1] + "零"
						+ num2String(numbers[0]));
				returnstr = num2String(numbers[3]) + chnNumChar[0]
						+ num2String(numbers[2]) + chnNumChar[1] + "零"
						+ num2String(numbers[0]);
			} else if (numbers[0] == 0 && numbers[1] != 0 && numbers[2] != 0) {
				System.out.print(num2String(numbers[3]) + chnNumChar[0]
						+ num2String(numbers[2]) + chnNumChar[1]
						+ num2String(numbers[1]) + chnNumChar[2]);
				returnstr = num2String(numbers[3]) + chnNumChar[0]
						+ num2String(numbers[2]) + chnNumChar[1]
						+ num2String(numbers[1]) + chnNumChar[2];
			} else if (numbers[0] != 0 && numbers[1] != 0 && numbers[2] != 0) {
				System.out.print(num2String(numbers[3]) + chnNumChar[0]
						+ num2String(numbers[2]) + chnNumChar[1]
						+ num2String(numbers[1]) + chnNumChar[2]
						+ num2String(numbers[0]));
				returnstr = num2String(numbers[3]) + chnNumChar[0]
						+ num2String(numbers[2]) + chnNumChar[1]
						+ num2String(numbers[1]) + chnNumChar[2]
						+ num2String(numbers[0]);
			}
		}
		return returnstr;
	}

	/**
	 * Maps a single digit 0..9 to its Chinese numeral; any other value returns null.
	 */
	public static String num2String(int num) {
		String returnstr = null;
		switch (num) {
		case 0:
			returnstr = "零";
			break;
		case 1:
			returnstr = "一";
			break;
		case 2:
			returnstr = "二";
			break;
		case 3:
			returnstr = "三";
			break;
		case 4:
			returnstr = "四";
			break;
		case 5:
			returnstr = "五";
			break;
		case 6:
			returnstr = "六";
			break;
		case 7:
			returnstr = "七";
			break;
		case 8:
			returnstr = "八";
			break;
		case 9:
			returnstr = "九";
			break;
		}
		return returnstr;
	}

	/**
	 * For example, 3 gives 第三章.
	 */
	public static String createChapterName(int chapterOrd){
		return "第" + num2Hanzi(chapterOrd) + "章";
	}

	/**
	 * For example, 12 gives 第十二讲.
	 */
	public static String createSectionName(int sectionOrd){
		return "第" + num2Hanzi(sectionOrd) + "讲";
	}
}
