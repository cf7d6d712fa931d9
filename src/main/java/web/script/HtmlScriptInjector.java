/*
 * Wraps JavaScript in a script tag and splices it into an HTML string. inject() first records
 * comment ranges, then passes the HTML, one shared StringBuilder, the tag and those ranges to
 * HtmlInsertionPoints helpers, trying seven candidate lists in fixed order.
 */
package web.script;

import java.lang.reflect.Array;
import java.util.ArrayList;

import validation.Checks;

/**
 * 用于向 HTML 注入脚本的工具类。
 */
public abstract class HtmlScriptInjector {

	public static final ScriptFlags flags = new ScriptFlags();

	/**
	 * 将脚本内容封装到脚本标签中，并将结果注入到页面 HTML 中。
	 * <p>依次尝试多个插入位置（跳过 HTML 注释中的内容）；
	 * 在没有找到插入位置的情况下，脚本标签将直接添加到 HTML 之前。
	 *
	 * @param script 可注入到 HTML 中的 JavaScript。
	 * @param html   作为脚本注入目标的 HTML 代码。
	 * @return 生成的 HTML(包含脚本标记和内容)。
	 */
	public static String inject(String script, String html) {
		String scriptTag = "<script type=\"text/javascript\">" + script + "</script>";
		// Only html is checked; a null script is concatenated as the text null.
		Checks.requireNotEmpty(html, "HTML is null or empty");
		// 收集所有 <!-- ... --> 注释的起止位置，未闭合的注释延伸到末尾
		ArrayList<int[]> commentRanges = new ArrayList<>();
		int length = html.length();
		int pos = 0;
		// Example: for a<!--x-->b the pair {1, 6} is stored, the indexes where <!-- and --> begin,
		// and scanning resumes at 9.
		while (pos < length) {
			int start = html.indexOf("<!--", pos);
			if (start >= 0) {
				int end = html.indexOf("-->", start);
				if (end >= 0) {
					commentRanges.add(new int[]{start, end});
					pos = end + 3;
					continue;
				}
				// An unclosed comment runs to length; the following pos = length ends the loop.
				commentRanges.add(new int[]{start, length});
			}
			pos = length;
		}
		// An empty int[0][2] serves only as the element type for toArray, which allocates a
		// correctly sized array when pairs exist.
		int[] dimensions = new int[2];
		dimensions[1] = 2;
		dimensions[0] = 0;
		int[][] ranges = commentRanges.toArray((int[][]) Array.newInstance(int.class, dimensions));
		int htmlLength = html.length();
		int capacity = scriptTag.length() + htmlLength + 16;
		StringBuilder builder = new StringBuilder(capacity);
		// The || chain stops at the first helper returning true and returns what it left in
		// builder, alternating after-match and before-match lists by priority.
		return HtmlInsertionPoints.injectAfterMatch(html, builder, HtmlInsertionPoints.PREFERRED_AFTER, scriptTag, ranges)
				|| HtmlInsertionPoints.injectBeforeMatch(html, builder, HtmlInsertionPoints.PREFERRED_BEFORE, scriptTag, ranges)
				|| HtmlInsertionPoints.injectAfterMatch(html, builder, HtmlInsertionPoints.SECONDARY_AFTER, scriptTag, ranges)
				|| HtmlInsertionPoints.injectBeforeMatch(html, builder, HtmlInsertionPoints.SECONDARY_BEFORE, scriptTag, ranges)
				|| HtmlInsertionPoints.injectAfterMatch(html, builder, HtmlInsertionPoints.FALLBACK_AFTER, scriptTag, ranges)
				|| HtmlInsertionPoints.injectBeforeMatch(html, builder, HtmlInsertionPoints.FALLBACK_BEFORE, scriptTag, ranges)
				|| HtmlInsertionPoints.injectBeforeMatch(html, builder, HtmlInsertionPoints.LAST_RESORT_BEFORE, scriptTag, ranges)
				? builder.toString() : scriptTag.concat(html);
	}
}
