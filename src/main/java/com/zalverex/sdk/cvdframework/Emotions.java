/*
 * Holds two lookup tables keyed by emoji code point: one gives a bracketed Chinese text label, the
 * other a mipmap icon resource id. The static block fills both with the same 40 code points in the
 * same insertion order. LinkedHashMap keeps that order, so iterating either table walks emo0
 * through emo39. Two helpers convert between a code point and the String that encodes it, letting
 * callers go from typed text to a map key and back.
 */
package com.zalverex.sdk.cvdframework;

import com.zalverex.sdk.R;

import java.util.LinkedHashMap;

public class Emotions {

	/**
	 * Each value is an R.mipmap id, filled by the static block below; the map is public and
	 * mutable, so any put or remove is seen by every user of the class.
	 */
	public static final LinkedHashMap<Integer, Integer> emoticonIconMap = new LinkedHashMap<>();

	/**
	 * Character.toChars yields one char for a code point up to 0xFFFF, such as 0x270C, and a
	 * surrogate pair of two chars above it, such as 0x1F600, so the result has length 1 or 2; an
	 * invalid code point throws IllegalArgumentException.
	 */
	public static  String getEmijoByUnicode(int unicode){
		return new String(Character.toChars(unicode));
	}

	/**
	 * Reads only the first code point: a string starting with the surrogate pair for 0x1F600
	 * returns 0x1F600 (128512), not the lone high surrogate, and anything after it is ignored. An
	 * empty string throws an index exception.
	 */
	public static int getUnicodeByEmoji(String emoji) {
		char[] chars = emoji.toCharArray();
		return Character.codePointAt(chars, 0);
	}

	public static final LinkedHashMap<Integer, String> emotionSummaryMap = new LinkedHashMap<>();

	static {
		// Each key here also appears in emoticonIconMap at the same position, so adding or
		// removing an entry in one table needs the matching change in the other.
		emotionSummaryMap.put(0x1F600, "[微笑]");
		emotionSummaryMap.put(0x1F60A, "[幸福]");
		emotionSummaryMap.put(0x1F60D, "[喜欢]");
		emotionSummaryMap.put(0x1F60E, "[墨镜]");

		emotionSummaryMap.put(0x1F61C, "[调皮]");
		emotionSummaryMap.put(0x1F60C, "[害羞]");
		emotionSummaryMap.put(0x1F60F, "[搞怪]");
		emotionSummaryMap.put(0x1F61A, "[亲亲]");
		emotionSummaryMap.put(0x1F62C, "[坏笑]");
		emotionSummaryMap.put(0x1F61D, "[恶作剧]");
		emotionSummaryMap.put(0x1F62D, "[哭泣]");
		emotionSummaryMap.put(0x1F613, "[冒汗]");
		emotionSummaryMap.put(0x1F605, "[冒汗笑]");
		emotionSummaryMap.put(0x1F602, "[苦笑]");

		emotionSummaryMap.put(0x1F618, "[示爱]");
		emotionSummaryMap.put(0x1F636, "[茫然]");

		emotionSummaryMap.put(0x1F632, "[头晕]");
		emotionSummaryMap.put(0x1F623, "[不高兴]");
		emotionSummaryMap.put(0x1F630, "[羞愧]");
		emotionSummaryMap.put(0x1F631, "[吃惊]");

		emotionSummaryMap.put(0x1F624, "[生气]");
		emotionSummaryMap.put(0x1F621, "[发怒]");

		emotionSummaryMap.put(0x1F525, "[火]");
		emotionSummaryMap.put(0x1F44F, "[拍手]");
		emotionSummaryMap.put(0x1F44C, "[好的]");
		// 0x270C, 0x2753 and 0x2757 lie below 0x10000, so each is a single char, unlike the
		// surrogate-pair entries around them.
		emotionSummaryMap.put(0x270C, "[胜利]");
		emotionSummaryMap.put(0x1F44D, "[赞扬]");
		emotionSummaryMap.put(0x1F44E, "[反对]");
		emotionSummaryMap.put(0x1F4AA, "[强壮]");

		emotionSummaryMap.put(0x1F339, "[送花]");
		emotionSummaryMap.put(0x1F37B, "[干杯]");
		emotionSummaryMap.put(0x1F366, "[吃冰淇淋]");
		emotionSummaryMap.put(0x1F48A, "[该吃药了]");
		emotionSummaryMap.put(0x1F43D, "[猪头]");

		emotionSummaryMap.put(0x1F345, "[吃苹果]");
		emotionSummaryMap.put(0x1F349, "[吃西瓜]");

		emotionSummaryMap.put(0x1F47B, "[吓你]");
		emotionSummaryMap.put(0x1F47F, "[怒了]");


		emotionSummaryMap.put(0x2753, "[疑问]");
		emotionSummaryMap.put(0x2757, "[感叹]");

		// Icon numbers follow insertion order, so emo0 pairs with 0x1F600 and emo39 with 0x2757.
		emoticonIconMap.put(0x1F600, R.mipmap.emo0);
		emoticonIconMap.put(0x1F60A, R.mipmap.emo1);
		emoticonIconMap.put(0x1F60D, R.mipmap.emo2);
		emoticonIconMap.put(0x1F60E, R.mipmap.emo3);

		emoticonIconMap.put(0x1F61C, R.mipmap.emo4);
		emoticonIconMap.put(0x1F60C, R.mipmap.emo5);
		emoticonIconMap.put(0x1F60F, R.mipmap.emo6);
		emoticonIconMap.put(0x1F61A, R.mipmap.emo7);
		emoticonIconMap.put(0x1F62C, R.mipmap.emo8);
		emoticonIconMap.put(0x1F61D, R.mipmap.emo9);
		emoticonIconMap.put(0x1F62D, R.mipmap.emo10);
		emoticonIconMap.put(0x1F613, R.mipmap.emo11);
		emoticonIconMap.put(0x1F605, R.mipmap.emo12);
		emoticonIconMap.put(0x1F602, R.mipmap.emo13);

		emoticonIconMap.put(0x1F618, R.mipmap.emo14);
		emoticonIconMap.put(0x1F636, R.mipmap.emo15);

		emoticonIconMap.put(0x1F632, R.mipmap.emo16);
		emoticonIconMap.put(0x1F623, R.mipmap.emo17);
		emoticonIconMap.put(0x1F630, R.mipmap.emo18);
		emoticonIconMap.put(0x1F631, R.mipmap.emo19);

		emoticonIconMap.put(0x1F624, R.mipmap.emo20);
		emoticonIconMap.put(0x1F621, R.mipmap.emo21);


		emoticonIconMap.put(0x1F525, R.mipmap.emo22);
		emoticonIconMap.put(0x1F44F, R.mipmap.emo23);
		emoticonIconMap.put(0x1F44C, R.mipmap.emo24);
		emoticonIconMap.put(0x270C, R.mipmap.emo25);
		emoticonIconMap.put(0x1F44D, R.mipmap.emo26);
		emoticonIconMap.put(0x1F44E, R.mipmap.emo27);
		emoticonIconMap.put(0x1F4AA, R.mipmap.emo28);

		emoticonIconMap.put(0x1F339, R.mipmap.emo29);
		emoticonIconMap.put(0x1F37B, R.mipmap.emo30);
		emoticonIconMap.put(0x1F366, R.mipmap.emo31);
		emoticonIconMap.put(0x1F48A, R.mipmap.emo32);
		emoticonIconMap.put(0x1F43D, R.mipmap.emo33);

		emoticonIconMap.put(0x1F345, R.mipmap.emo34);
		emoticonIconMap.put(0x1F349, R.mipmap.emo35);

		emoticonIconMap.put(0x1F47B, R.mipmap.emo36);
		emoticonIconMap.put(0x1F47F, R.mipmap.emo37);


		emoticonIconMap.put(0x2753, R.mipmap.emo38);
		emoticonIconMap.put(0x2757, R.mipmap.emo39);

	}

}
