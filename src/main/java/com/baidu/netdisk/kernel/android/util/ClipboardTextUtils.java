/*
 * Static text helpers for an Android app: they keep a process-wide clipboard cache, measure and
 * cut text by a display width, and build spans that colour keywords or append an image. Clipboard
 * writes go through setClipboardText, which fetches the ClipboardManager on first use and updates
 * the shared clipData and lastCopiedText fields. recordCurrentClipboard refreshes those same
 * fields from the system clipboard, while the getters only read the cache. The highlight overloads
 * chain down to methods that place the spans, and none of the shared static state is synchronized.
 */
package com.baidu.netdisk.kernel.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;

/**
 * 剪切板 复制粘贴工具类
 */
public class ClipboardTextUtils {

	/**
	 * Cached system service, set by recordCurrentClipboard or on first use by setClipboardText,
	 * then reused by every later call.
	 */
	private static ClipboardManager clipboardManager;

	/**
	 * Last clip written by setClipboardText or read by recordCurrentClipboard.
	 */
	private static ClipData clipData;

	/**
	 * Text of the last clip written, or of the first item read; null until one of those runs.
	 */
	private static String lastCopiedText;

	/**
	 * 把字符串中的数字，字母，汉字，空格，字符等黏贴到剪切板中
	 * 
	 * @param text
	 *     需要复制黏贴的文字
	 */
	public static void copyToClipboard(String text, Context context) {

		setClipboardText(text, context);
	}

	/**
	 * 获取最近一次记录的剪切板字符串
	 */
	public static CharSequence getCopiedText(Context context) {

		// Returns the cached text, not the live clipboard, and ignores context; call
		// recordCurrentClipboard first to pick up text copied elsewhere.
		return getLastCopiedText();
	}

	/**
	 * 计算字符串的字符数量，其中英文字母算1个，汉字算2个
	 * 
	 * @param text
	 *     需要计算的字符串
	 * @return -1表示输入文本为null
	 */
	public static int fetchCharNumber(String text) {

		// Null gives -1 and empty gives 0; for "a中," the count is 1 for a, 2 for 中 (a letter that
		// is not ASCII) and 1 for the comma (not a letter), so 4.
		int number = -1;

		if (text != null) {
			number = 0;
			for (int i = 0, length = text.length(); i < length; i++) {
				char tempChar = text.charAt(i);

				// 判断是不是标点符号或者数字或者是字母，如果不是就算是特殊字符，添加2个长度
				if (isAlphanumeric(tempChar) || !Character.isLetter(tempChar)) {
					number++;
				} else {
					number += 2;
				}
			}
		}

		return number;
	}

	/**
	 * 按照固定宽度截断文本
	 * 
	 * @param text
	 *            输入文本 *
	 * @param maxwidth
	 *            要截断到的宽度 *
	 * @return 截断后的文本
	 */
	public static String truncateToWidth(String text, int maxwidth) {
		StringBuffer shortText = new StringBuffer();
		int currentWidth = 0, textLength = text.length();

		for (int i = 0; i < textLength; i++) {
			char c = text.charAt(i);
			// Uses the same weights as fetchCharNumber and stops before the first char that would
			// pass maxwidth: "ab中c" with maxwidth 3 reaches 2 after "ab", 中 would make 4, so the
			// result is "ab"; text must not be null.
			currentWidth += ((isAlphanumeric(c) || !Character.isLetter(c)) ? 1 : 2);
			if (currentWidth > maxwidth) {
				break;
			}
			shortText.append(c);
		}

		return shortText.toString();
	}

	/**
	 * 判断给定的字符是不是字母或者数字
	 * 
	 * @param c
	 *     要判断的字符
	 * @return 如果是字母或者数字就返回true，否则返回false
	 */
	public static boolean isAlphanumeric(char c) {
		// Only ASCII ranges count, so full-width or accented digits and letters return false.
		if (((c >= '0') && (c <= '9')) || ((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z'))) {
			return true;
		}
		return false;
	}

	/**
	 * 用分隔符连接long数组中的元素
	 * 
	 * @param separator
	 *     分隔符
	 * @param list
	 *     long数组
	 * @return 连接后的字符串
	 */
	public static String joinLongs(CharSequence separator, long[] list) {

		StringBuilder sb = new StringBuilder();
		boolean first = true;
		// An empty array gives ""; the separator goes only between elements, so {1,2,3} with ","
		// gives "1,2,3".
		for (long l : list) {
			if (first) {
				first = false;
			} else {
				sb.append(separator);
			}
			sb.append(String.valueOf(l));
		}
		return sb.toString();
	}

	/**
	 * 高亮指定的一些文字
	 * 
	 * @param text
	 *     输入文本
	 * @param highlightColor
	 *     指定的颜色
	 * @param keywords
	 *     需要高亮的关键字
	 */
	public static SpannableStringBuilder highlightKeywords(String text, int highlightColor, String... keywords) {

		return highlightKeywordsIgnoreCase(text, highlightColor, false, keywords);
	}

	/**
	 * 高亮指定的一些文字
	 * 
	 * @param text
	 *     输入文本
	 * @param highlightColor
	 *     指定的颜色
	 * @param ignoreCase
	 *     是否忽略大小写
	 * @param keywords
	 *     需要高亮的关键字
	 */
	public static SpannableStringBuilder highlightKeywordsIgnoreCase(String text, int highlightColor, boolean ignoreCase,
			String... keywords) {

		return highlightKeywordsStyled(text, highlightColor, ignoreCase, false, keywords);
	}

	/**
	 * 高亮指定的一些文字
	 * 
	 * @param text
	 *     输入文本
	 * @param highlightColor
	 *     指定的颜色
	 * @param ignoreCase
	 *     是否忽略大小写
	 * @param boldStyle
	 *     是否使用粗体
	 * @param keywords
	 *     需要高亮的关键字
	 */
	public static SpannableStringBuilder highlightKeywordsStyled(String text, int highlightColor, boolean ignoreCase,
			boolean boldStyle, String... keywords) {

		if (text == null) {
			return null;
		}
		// content is a search copy, lowercased when ignoreCase is set, while spans go on spb built
		// from the original text, so the displayed case is kept.
		String content = new String(text);

		SpannableStringBuilder spb = new SpannableStringBuilder(text);
		if (ignoreCase) {
			content = content.toLowerCase();
		}

		for (String keyword : keywords) {
			String newKeyword = keyword;
			if (ignoreCase) {
				newKeyword = keyword.toLowerCase();
			}
			// Only the first occurrence of each keyword is styled: in "abcabc" the keyword "bc"
			// colours indices 1 to 3 only.
			int start = content.indexOf(newKeyword);
			if (start < 0)
				continue;

			int end = start + newKeyword.length();
			spb.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (boldStyle) {
				spb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return spb;
	}

	/**
	 * 高亮指定的一些文字
	 * 
	 * @param text
	 *     输入文本
	 * @param highlightColor
	 *     指定的颜色
	 * @param ignoreCase
	 *     是否忽略大小写
	 * @param boldStyle
	 *     是否使用粗体
	 * @param keywords
	 *     需要高亮的关键字
	 */
	public static SpannableStringBuilder highlightCharSequenceKeywords(CharSequence text, int highlightColor, boolean ignoreCase,
			boolean boldStyle, String... keywords) {

		if (text == null) {
			return null;
		}
		String content = new String(text.toString());

		// Building from the CharSequence keeps any spans already on a Spanned input, so the new
		// colour and bold spans stack on top of them.
		SpannableStringBuilder spb = new SpannableStringBuilder(text);
		if (ignoreCase) {
			content = content.toString().toLowerCase();
		}

		for (String keyword : keywords) {
			String newKeyword = keyword;
			if (ignoreCase) {
				newKeyword = keyword.toLowerCase();
			}
			int start = content.indexOf(newKeyword);
			if (start < 0)
				continue;

			int end = start + newKeyword.length();
			spb.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (boldStyle) {
				spb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return spb;
	}

	/**
	 * 按照显示宽度占比从字符串中获取子串
	 * 
	 * @param originalString
	 *     原始字符串
	 * @param startWidth
	 *     开始宽度
	 * @param endWidth
	 *     结束宽度
	 * @return 返回截取后的字符串
	 */
	public static String substringByWidth(String originalString, int startWidth, int endWidth) {
		String subString = "";

		if (TextUtils.isEmpty(originalString)) {
			return subString;
		}

		// Null or empty input has already returned "", so these bounds checks run only for
		// non-empty strings.
		if (startWidth < 0) {
			throw new StringIndexOutOfBoundsException(startWidth);
		}
		if ((endWidth - startWidth) < 0) {
			throw new StringIndexOutOfBoundsException(endWidth - startWidth);
		}

		char[] chars = originalString.toCharArray();
		int index = 0;
		for (char c : chars) {
			// Width comes from the byte count of the char in the default charset, capped at 2:
			// under UTF-8 ASCII is 1 and CJK (3 bytes) is 2. For "a中b" with start 1 and end 3, a
			// sits at 0 and is skipped, 中 at 1 is kept, b at 3 is not below 3, so the result is
			// "中".
			int bytesNumber = String.valueOf(c).getBytes().length;

			if ((index >= startWidth) && (index < endWidth)) {
				subString += c;
			}

			index += (bytesNumber > 2 ? 2 : bytesNumber);
		}

		return subString;
	}

	/**
	 * 获取字符串的显示宽度（中文字符宽度占比为2）
	 * 
	 * @param originalString
	 *     被获取的字符串
	 * @return 返回获取的宽度
	 */
	public static int getDisplayWidth(String originalString) {
		int width = 0;

		if (TextUtils.isEmpty(originalString)) {
			return width;
		}

		char[] chars = originalString.toCharArray();
		for (char c : chars) {
			int bytesNumber = String.valueOf(c).getBytes().length;
			// Unlike fetchCharNumber, this counts bytes, so a full-width comma "，" weighs 2 here
			// but 1 there, because it is not a letter.
			width += (bytesNumber > 2 ? 2 : bytesNumber);
		}

		return width;
	}

	/**
	 * 给字符串尾部添加一个图片
	 * 
	 * @param textOrEmpty
	 *     原始的输入字符串，可以是任意字符串或者空
	 * @param imageName
	 *     需要显示的图形名称
	 * @param drawable
	 *     drawable对象
	 * @param topOffset
	 *     图片左侧偏移值
	 */
	public static SpannableStringBuilder appendImage(String textOrEmpty, String imageName, Drawable drawable, int topOffset) {
		// Null or empty input becomes an empty builder, which makes appendImageSpan use the
		// bottom-aligned span.
		SpannableStringBuilder builder = new SpannableStringBuilder(TextUtils.isEmpty(textOrEmpty) ? "" : textOrEmpty);
		return appendImageSpan(builder, imageName, drawable, topOffset);
	}

	/**
	 * 给SpannableStringBuilder尾部添加一个图片
	 * 
	 * @param builder
	 *     原始的SpannableStringBuilder
	 * @param imageName
	 *     需要显示的图形名称
	 * @param drawable
	 *     drawable对象
	 * @param topOffset
	 *     图片左侧偏移值
	 */
	public static SpannableStringBuilder appendImageSpan(SpannableStringBuilder builder, String imageName, Drawable drawable,
			int topOffset) {
		if (drawable == null) {
			return builder;
		}

		// topOffset is added to both the left and right bounds, so it shifts the drawable
		// horizontally inside its span.
		drawable.setBounds(topOffset, 0, topOffset + drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);

		//居中显示
		if (!TextUtils.isEmpty(builder)) {
			imageSpan = new ImageSpan(drawable) {
				@Override
				public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
						Paint paint) {
					Drawable drawable = this.getDrawable();
					Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
					// y is the baseline and ascent is negative, so (2y+ascent+descent)/2 is the
					// glyph midpoint; subtracting half the drawable height centres it there. With
					// y=40, ascent=-30, descent=8 the midpoint is 29, and a drawable of height 20
					// is drawn from 19 to 39.
					int transY = (y + y + fontMetricsInt.ascent + fontMetricsInt.descent) / 2
							- drawable.getBounds().bottom / 2;
					// save and restore stop the translation from shifting whatever is drawn after
					// this span.
					canvas.save();
					canvas.translate(x, transY);
					drawable.draw(canvas);
					canvas.restore();
				}
			};
		}

		builder.append(imageName);
		// The span covers exactly the appended imageName characters, which the image replaces on
		// screen.
		builder.setSpan(imageSpan, builder.length() - imageName.length(), builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return builder;
	}

	/**
	 * Clear the clipboard data.
	 */
	public static void clearClipboard(Context context) {

		// Writes an empty plain-text clip, which also sets the cached lastCopiedText to "".
		setClipboardText("", context);
	}

	public static ClipData getClipData() {

		return clipData;
	}

	public static String getLastCopiedText() {

		return lastCopiedText;
	}

	public static void recordCurrentClipboard(Context context) {

		// A null context does nothing and keeps the previous cache.
		if (context != null) {
			clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			try {
				// If this throws, clipData keeps its previous value, so the check below reads the
				// old clip.
				clipData = clipboardManager.getPrimaryClip();
			} catch (Exception e) {
				Logger2.e("recordCurrentClipData", "getDataFromClipboard error " + e.getLocalizedMessage());
			}
			if (clipData != null && clipData.getItemCount() > 0) {
				// Only the first item is read; when its getText is null, lastCopiedText is left
				// unchanged.
				CharSequence text = clipData.getItemAt(0).getText();
				if (text != null) {
					lastCopiedText = text.toString();
					Logger2.d("recordCurrentClipData", "clip data is : " + lastCopiedText);
				}
			}
		}
	}

	/**
	 * Set a string to the clipboard.
	 * 
	 * @param clipboardText
	 *     The string you want to set to the clipboard. Any rich text in it will be lost.
	 */
	public static void setClipboardText(String clipboardText, Context context) {

		// The manager from the first context is reused afterward, so context is only needed and
		// must be non-null while the cache is empty.
		if (clipboardManager == null) {
			clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		}

		clipData = ClipData.newPlainText("text/plain", clipboardText);
		clipboardManager.setPrimaryClip(clipData);
		lastCopiedText = clipboardText;
	}
}
