/*
 * Turns chat emoticon codes inside a SpannableStringBuilder into inline images or replacement
 * text. Two static tables map text codes to one shared set of mipmap resources: slash-colon codes
 * in emoticonIconMap and bracketed labels in emoticonIconMap2. wechatEmojiFilter makes three
 * passes over the same builder, in order: slash-colon codes get an ImageSpan, then bracketed
 * labels, then span tags carrying a hex code point are replaced with text from Emotions. The first
 * two passes only attach spans and never change the characters, so match offsets stay valid while
 * they run; the third edits the text and restarts its matcher after each edit. Both tables are
 * filled once in the static initializer and stay public and mutable.
 */
package com.zalverex.sdk.cvdframework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.zalverex.sdk.R;
import com.zalverex.sdk.utils.SystemUtil;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds both lookup tables and the filter; every member is static, so all callers share one copy
 * of each table.
 */
public class WechatEmotion {
    /**
     * Slash-colon code to drawable resource, for indices 0 to 102 in insertion order. A key is
     * only ever found if it fits the first pass's pattern: "/:" followed by 1 to 9 characters from
     * that pattern's set. For example "/:handclap" has 8 letters after the prefix and fits, while
     * a key with a space or a "." after the prefix could never be matched.
     */
    public static final LinkedHashMap<String, Integer> emoticonIconMap =
            new LinkedHashMap<>();
    /**
     * Bracketed label to drawable resource, for indices 0 to 99. Each label points to the same
     * resource as the slash-colon code at that index in emoticonIconMap, so both spellings of an
     * emoticon show one image. Keys keep their brackets because the second pass looks up the whole
     * match, brackets included.
     */
    public static final LinkedHashMap<String, Integer> emoticonIconMap2 =
            new LinkedHashMap<>();

    static {
        emoticonIconMap2.put("[微笑]", R.mipmap.wechatemo0);
        emoticonIconMap2.put("[撇嘴]", R.mipmap.wechatemo1);
        emoticonIconMap2.put("[色]", R.mipmap.wechatemo2);
        emoticonIconMap2.put("[发呆]", R.mipmap.wechatemo3);
        emoticonIconMap2.put("[得意]", R.mipmap.wechatemo4);
        emoticonIconMap2.put("[流泪]", R.mipmap.wechatemo5);
        emoticonIconMap2.put("[害羞]", R.mipmap.wechatemo6);
        emoticonIconMap2.put("[闭嘴]", R.mipmap.wechatemo7);
        emoticonIconMap2.put("[睡]", R.mipmap.wechatemo8);
        emoticonIconMap2.put("[大哭]", R.mipmap.wechatemo9);
        emoticonIconMap2.put("[尴尬]", R.mipmap.wechatemo10);
        emoticonIconMap2.put("[发怒]", R.mipmap.wechatemo11);
        emoticonIconMap2.put("[调皮]", R.mipmap.wechatemo12);
        emoticonIconMap2.put("[呲牙]", R.mipmap.wechatemo13);
        emoticonIconMap2.put("[惊讶]", R.mipmap.wechatemo14);
        emoticonIconMap2.put("[难过]", R.mipmap.wechatemo15);
        emoticonIconMap2.put("[酷]", R.mipmap.wechatemo16);
        emoticonIconMap2.put("[囧]", R.mipmap.wechatemo17);
        emoticonIconMap2.put("[抓狂]", R.mipmap.wechatemo18);
        emoticonIconMap2.put("[吐]", R.mipmap.wechatemo19);
        emoticonIconMap2.put("[偷笑]", R.mipmap.wechatemo20);
        emoticonIconMap2.put("[愉快]", R.mipmap.wechatemo21);
        emoticonIconMap2.put("[白眼]", R.mipmap.wechatemo22);
        emoticonIconMap2.put("[傲慢]", R.mipmap.wechatemo23);
        emoticonIconMap2.put("[饥饿]", R.mipmap.wechatemo24);
        emoticonIconMap2.put("[困]", R.mipmap.wechatemo25);
        emoticonIconMap2.put("[惊恐]", R.mipmap.wechatemo26);
        emoticonIconMap2.put("[流汗]", R.mipmap.wechatemo27);
        emoticonIconMap2.put("[憨笑]", R.mipmap.wechatemo28);
        emoticonIconMap2.put("[悠闲]", R.mipmap.wechatemo29);
        emoticonIconMap2.put("[奋斗]", R.mipmap.wechatemo30);
        emoticonIconMap2.put("[咒骂]", R.mipmap.wechatemo31);
        emoticonIconMap2.put("[疑问]", R.mipmap.wechatemo32);
        emoticonIconMap2.put("[嘘]", R.mipmap.wechatemo33);
        emoticonIconMap2.put("[晕]", R.mipmap.wechatemo34);
        emoticonIconMap2.put("[疯了]", R.mipmap.wechatemo35);
        emoticonIconMap2.put("[衰]", R.mipmap.wechatemo36);
        emoticonIconMap2.put("[骷髅]", R.mipmap.wechatemo37);
        emoticonIconMap2.put("[敲打]", R.mipmap.wechatemo38);
        emoticonIconMap2.put("[再见]", R.mipmap.wechatemo39);
        emoticonIconMap2.put("[擦汗]", R.mipmap.wechatemo40);
        emoticonIconMap2.put("[抠鼻]", R.mipmap.wechatemo41);
        emoticonIconMap2.put("[鼓掌]", R.mipmap.wechatemo42);
        emoticonIconMap2.put("[糗大了]", R.mipmap.wechatemo43);
        emoticonIconMap2.put("[坏笑]", R.mipmap.wechatemo44);
        emoticonIconMap2.put("[左哼哼]", R.mipmap.wechatemo45);
        emoticonIconMap2.put("[右哼哼]", R.mipmap.wechatemo46);
        emoticonIconMap2.put("[哈欠]", R.mipmap.wechatemo47);
        emoticonIconMap2.put("[鄙视]", R.mipmap.wechatemo48);
        emoticonIconMap2.put("[委屈]", R.mipmap.wechatemo49);
        emoticonIconMap2.put("[快哭了]", R.mipmap.wechatemo50);
        emoticonIconMap2.put("[阴险]", R.mipmap.wechatemo51);
        emoticonIconMap2.put("[亲亲]", R.mipmap.wechatemo52);
        emoticonIconMap2.put("[吓]", R.mipmap.wechatemo53);
        emoticonIconMap2.put("[可怜]", R.mipmap.wechatemo54);
        emoticonIconMap2.put("[菜刀]", R.mipmap.wechatemo55);
        emoticonIconMap2.put("[西瓜]", R.mipmap.wechatemo56);
        emoticonIconMap2.put("[啤酒]", R.mipmap.wechatemo57);
        emoticonIconMap2.put("[篮球]", R.mipmap.wechatemo58);
        emoticonIconMap2.put("[乒乓]", R.mipmap.wechatemo59);
        emoticonIconMap2.put("[咖啡]", R.mipmap.wechatemo60);
        emoticonIconMap2.put("[饭]", R.mipmap.wechatemo61);
        emoticonIconMap2.put("[猪头]", R.mipmap.wechatemo62);
        emoticonIconMap2.put("[玫瑰]", R.mipmap.wechatemo63);
        emoticonIconMap2.put("[凋谢]", R.mipmap.wechatemo64);
        emoticonIconMap2.put("[嘴唇]", R.mipmap.wechatemo65);
        emoticonIconMap2.put("[爱心]", R.mipmap.wechatemo66);
        emoticonIconMap2.put("[心碎]", R.mipmap.wechatemo67);
        emoticonIconMap2.put("[蛋糕]", R.mipmap.wechatemo68);
        emoticonIconMap2.put("[闪电]", R.mipmap.wechatemo69);
        emoticonIconMap2.put("[炸弹]", R.mipmap.wechatemo70);
        emoticonIconMap2.put("[刀]", R.mipmap.wechatemo71);
        emoticonIconMap2.put("[足球]", R.mipmap.wechatemo72);
        emoticonIconMap2.put("[瓢虫]", R.mipmap.wechatemo73);
        emoticonIconMap2.put("[便便]", R.mipmap.wechatemo74);
        emoticonIconMap2.put("[月亮]", R.mipmap.wechatemo75);
        emoticonIconMap2.put("[太阳]", R.mipmap.wechatemo76);
        emoticonIconMap2.put("[礼物]", R.mipmap.wechatemo77);
        emoticonIconMap2.put("[拥抱]", R.mipmap.wechatemo78);
        emoticonIconMap2.put("[强]", R.mipmap.wechatemo79);
        emoticonIconMap2.put("[弱]", R.mipmap.wechatemo80);
        emoticonIconMap2.put("[握手]", R.mipmap.wechatemo81);
        emoticonIconMap2.put("[胜利]", R.mipmap.wechatemo82);
        emoticonIconMap2.put("[抱拳]", R.mipmap.wechatemo83);
        emoticonIconMap2.put("[勾引]", R.mipmap.wechatemo84);
        emoticonIconMap2.put("[拳头]", R.mipmap.wechatemo85);
        emoticonIconMap2.put("[差劲]", R.mipmap.wechatemo86);
        emoticonIconMap2.put("[爱你]", R.mipmap.wechatemo87);
        emoticonIconMap2.put("[NO]", R.mipmap.wechatemo88);
        emoticonIconMap2.put("[OK]", R.mipmap.wechatemo89);
        emoticonIconMap2.put("[爱情]", R.mipmap.wechatemo90);
        emoticonIconMap2.put("[飞吻]", R.mipmap.wechatemo91);
        emoticonIconMap2.put("[跳跳]", R.mipmap.wechatemo92);
        emoticonIconMap2.put("[发抖]", R.mipmap.wechatemo93);
        emoticonIconMap2.put("[怄火]", R.mipmap.wechatemo94);
        emoticonIconMap2.put("[转圈]", R.mipmap.wechatemo95);
        emoticonIconMap2.put("[磕头]", R.mipmap.wechatemo96);
        emoticonIconMap2.put("[回头]", R.mipmap.wechatemo97);
        emoticonIconMap2.put("[跳绳]", R.mipmap.wechatemo98);
        emoticonIconMap2.put("[投降]", R.mipmap.wechatemo99);
        // The slash-colon entries run from index 0 to 102, so resources 100 to 102 can be reached
        // only through these codes and have no bracketed label.
        emoticonIconMap.put("/::)", R.mipmap.wechatemo0);
        emoticonIconMap.put("/::~", R.mipmap.wechatemo1);
        emoticonIconMap.put("/::B", R.mipmap.wechatemo2);
        emoticonIconMap.put("/::|", R.mipmap.wechatemo3);
        emoticonIconMap.put("/:8-)", R.mipmap.wechatemo4);
        emoticonIconMap.put("/::<", R.mipmap.wechatemo5);
        emoticonIconMap.put("/::$", R.mipmap.wechatemo6);
        emoticonIconMap.put("/::X", R.mipmap.wechatemo7);
        emoticonIconMap.put("/::Z", R.mipmap.wechatemo8);
        emoticonIconMap.put("/::'(", R.mipmap.wechatemo9);
        emoticonIconMap.put("/::-|", R.mipmap.wechatemo10);
        emoticonIconMap.put("/::@", R.mipmap.wechatemo11);
        emoticonIconMap.put("/::P", R.mipmap.wechatemo12);
        emoticonIconMap.put("/::D", R.mipmap.wechatemo13);
        emoticonIconMap.put("/::O", R.mipmap.wechatemo14);
        emoticonIconMap.put("/::(", R.mipmap.wechatemo15);
        emoticonIconMap.put("/::+", R.mipmap.wechatemo16);
        emoticonIconMap.put("/:--b", R.mipmap.wechatemo17);
        emoticonIconMap.put("/::Q", R.mipmap.wechatemo18);
        emoticonIconMap.put("/::T", R.mipmap.wechatemo19);
        emoticonIconMap.put("/:,@P", R.mipmap.wechatemo20);
        emoticonIconMap.put("/:,@-D", R.mipmap.wechatemo21);
        emoticonIconMap.put("/::d", R.mipmap.wechatemo22);
        emoticonIconMap.put("/:,@o", R.mipmap.wechatemo23);
        emoticonIconMap.put("/::g", R.mipmap.wechatemo24);
        emoticonIconMap.put("/:|-)", R.mipmap.wechatemo25);
        emoticonIconMap.put("/::!", R.mipmap.wechatemo26);
        emoticonIconMap.put("/::L", R.mipmap.wechatemo27);
        emoticonIconMap.put("/::>", R.mipmap.wechatemo28);
        emoticonIconMap.put("/::,@", R.mipmap.wechatemo29);
        emoticonIconMap.put("/:,@f", R.mipmap.wechatemo30);
        emoticonIconMap.put("/::-S", R.mipmap.wechatemo31);
        emoticonIconMap.put("/:?", R.mipmap.wechatemo32);
        emoticonIconMap.put("/:,@x", R.mipmap.wechatemo33);
        emoticonIconMap.put("/:,@@", R.mipmap.wechatemo34);
        emoticonIconMap.put("/::8", R.mipmap.wechatemo35);
        emoticonIconMap.put("/:,@!", R.mipmap.wechatemo36);
        emoticonIconMap.put("/:!!!", R.mipmap.wechatemo37);
        emoticonIconMap.put("/:xx", R.mipmap.wechatemo38);
        emoticonIconMap.put("/:bye", R.mipmap.wechatemo39);
        emoticonIconMap.put("/:wipe", R.mipmap.wechatemo40);
        emoticonIconMap.put("/:dig", R.mipmap.wechatemo41);
        emoticonIconMap.put("/:handclap", R.mipmap.wechatemo42);
        emoticonIconMap.put("/:&-(", R.mipmap.wechatemo43);
        emoticonIconMap.put("/:B-)", R.mipmap.wechatemo44);
        emoticonIconMap.put("/:<@", R.mipmap.wechatemo45);
        emoticonIconMap.put("/:@>", R.mipmap.wechatemo46);
        emoticonIconMap.put("/::-O", R.mipmap.wechatemo47);
        emoticonIconMap.put("/:>-|", R.mipmap.wechatemo48);
        emoticonIconMap.put("/:P-(", R.mipmap.wechatemo49);
        emoticonIconMap.put("/::'|", R.mipmap.wechatemo50);
        emoticonIconMap.put("/:X-)", R.mipmap.wechatemo51);
        emoticonIconMap.put("/::*", R.mipmap.wechatemo52);
        emoticonIconMap.put("/:@x", R.mipmap.wechatemo53);
        emoticonIconMap.put("/:8*", R.mipmap.wechatemo54);
        emoticonIconMap.put("/:pd", R.mipmap.wechatemo55);
        emoticonIconMap.put("/:<W>", R.mipmap.wechatemo56);
        emoticonIconMap.put("/:beer", R.mipmap.wechatemo57);
        emoticonIconMap.put("/:basketb", R.mipmap.wechatemo58);
        emoticonIconMap.put("/:oo", R.mipmap.wechatemo59);
        emoticonIconMap.put("/:coffee", R.mipmap.wechatemo60);
        emoticonIconMap.put("/:eat", R.mipmap.wechatemo61);
        emoticonIconMap.put("/:pig", R.mipmap.wechatemo62);
        emoticonIconMap.put("/:rose", R.mipmap.wechatemo63);
        emoticonIconMap.put("/:fade", R.mipmap.wechatemo64);
        emoticonIconMap.put("/:showlove", R.mipmap.wechatemo65);
        emoticonIconMap.put("/:heart", R.mipmap.wechatemo66);
        emoticonIconMap.put("/:break", R.mipmap.wechatemo67);
        emoticonIconMap.put("/:cake", R.mipmap.wechatemo68);
        emoticonIconMap.put("/:li", R.mipmap.wechatemo69);
        emoticonIconMap.put("/:bome", R.mipmap.wechatemo70);
        emoticonIconMap.put("/:kn", R.mipmap.wechatemo71);
        emoticonIconMap.put("/:footb", R.mipmap.wechatemo72);
        emoticonIconMap.put("/:ladybug", R.mipmap.wechatemo73);
        emoticonIconMap.put("/:shit", R.mipmap.wechatemo74);
        emoticonIconMap.put("/:moon", R.mipmap.wechatemo75);
        emoticonIconMap.put("/:sun", R.mipmap.wechatemo76);
        emoticonIconMap.put("/:gift", R.mipmap.wechatemo77);
        emoticonIconMap.put("/:hug", R.mipmap.wechatemo78);
        emoticonIconMap.put("/:strong", R.mipmap.wechatemo79);
        emoticonIconMap.put("/:weak", R.mipmap.wechatemo80);
        emoticonIconMap.put("/:share", R.mipmap.wechatemo81);
        emoticonIconMap.put("/:v", R.mipmap.wechatemo82);
        emoticonIconMap.put("/:@)", R.mipmap.wechatemo83);
        emoticonIconMap.put("/:jj", R.mipmap.wechatemo84);
        emoticonIconMap.put("/:@@", R.mipmap.wechatemo85);
        emoticonIconMap.put("/:bad", R.mipmap.wechatemo86);
        emoticonIconMap.put("/:lvu", R.mipmap.wechatemo87);
        emoticonIconMap.put("/:no", R.mipmap.wechatemo88);
        emoticonIconMap.put("/:ok", R.mipmap.wechatemo89);
        emoticonIconMap.put("/:love", R.mipmap.wechatemo90);
        emoticonIconMap.put("/:<L>", R.mipmap.wechatemo91);
        emoticonIconMap.put("/:jump", R.mipmap.wechatemo92);
        emoticonIconMap.put("/:shake", R.mipmap.wechatemo93);
        emoticonIconMap.put("/:<O>", R.mipmap.wechatemo94);
        emoticonIconMap.put("/:circle", R.mipmap.wechatemo95);
        emoticonIconMap.put("/:kotow", R.mipmap.wechatemo96);
        emoticonIconMap.put("/:turn", R.mipmap.wechatemo97);
        emoticonIconMap.put("/:skip", R.mipmap.wechatemo98);
        emoticonIconMap.put("/:oY", R.mipmap.wechatemo99);
        emoticonIconMap.put("/:kiss", R.mipmap.wechatemo100);
        // These two keys use "&", ";" and "<", which are all in the first pass's character set, so
        // they can match. The lookup is an exact string comparison, so the text must hold these
        // characters literally as written here.
        emoticonIconMap.put("/:&lt;&amp;", R.mipmap.wechatemo101);
        emoticonIconMap.put("/:&amp;<;", R.mipmap.wechatemo102);
    }

    /**
     * Edits sb in place and returns the same object. Context is used to load each drawable and to
     * size it. Both arguments are dereferenced, so neither may be null. Passes run in a fixed
     * order: images for both code styles go on first, then the span-tag replacement rewrites text,
     * and the builder's own offset tracking moves earlier spans when that text shifts.
     */
    public static SpannableStringBuilder wechatEmojiFilter(SpannableStringBuilder sb, Context context) {
        // Codes start with "/:" and take 1 to 9 following characters from this set. The longest
        // key, "/:&lt;&amp;", has exactly 9 after the prefix, so a longer key needs this bound
        // raised too. Matching is greedy, so a code directly followed by more allowed characters
        // is read as one longer token that is not a key.
        Pattern p_span = Pattern.compile("\\/:[\\w:@\\-~\\$\\<\\>\\|)'(\\+,!?&;\\*]{1,9}");
        // The matcher reads sb directly as a CharSequence. That is only valid because this loop
        // adds spans without changing any characters.
        Matcher m_span = p_span.matcher(sb);

        while (m_span.find()) {
            // Offsets into sb; end is exclusive, the same convention setSpan uses below.
            int start = m_span.start();
            int end = m_span.end();
            String image = m_span.group();
            if (!TextUtils.isEmpty(image)) {
                // Any ImageSpan already overlapping this range, whatever put it there, makes the
                // match skipped. Running the filter twice on one builder therefore adds no second
                // image over the same code.
                ImageSpan[] imageSpans = sb.getSpans(start, end, ImageSpan.class);
                if (imageSpans.length > 0) {
                    continue;
                }
                // The regex only finds candidates; this exact lookup decides. "/:OK" fits the
                // pattern, but only "/:ok" is a key, so the upper-case form stays plain text.
                if (emoticonIconMap.keySet().contains(image)) {
                    // The key was just confirmed present, so get returns a non-null Integer and
                    // unboxing it is safe.
                    int res = emoticonIconMap.get(image);
                    Drawable drawable = ContextCompat.getDrawable(context, res);
                    // A drawable's bounds start empty, so without this call the span would take up
                    // no visible space. Width and height are the same value, 21 passed through
                    // SystemUtil.dp2sp, so every emoticon is drawn as a square of that size.
                    drawable.setBounds(0, 0, SystemUtil.dp2sp(21.0F, context), SystemUtil.dp2sp(21.0F, context));
                    // ALIGN_BOTTOM lines the image's bottom up with the bottom of the text line
                    // instead of the baseline.
                    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                    // The code characters stay in the builder and are drawn as the image.
                    // Exclusive on both ends means text inserted later right at either edge is not
                    // pulled into the span.
                    sb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // Matches "[" then any run of characters other than "]" then "]", including the empty
        // "[]". In "[[微笑]" the match starts at the first "[" and yields "[[微笑]", which is not a
        // key, so the whole run stays text.
        Pattern p_span2 = Pattern.compile("\\[([^\\]]*)\\]");
        Matcher m_span2 = p_span2.matcher(sb);

        // The overlap check below also skips labels that touch images placed by the first pass. In
        // "[/:ok]", the first pass puts an image over "/:ok", so the bracket match "[/:ok]" is
        // passed over.
        while (m_span2.find()) {
            int start = m_span2.start();
            int end = m_span2.end();
            String image = m_span2.group();
            if (!TextUtils.isEmpty(image)) {
                ImageSpan[] imageSpans = sb.getSpans(start, end, ImageSpan.class);
                if (imageSpans.length > 0) {
                    continue;
                }
                if (emoticonIconMap2.keySet().contains(image)) {
                    int res = emoticonIconMap2.get(image);
                    Drawable drawable = ContextCompat.getDrawable(context, res);
                    drawable.setBounds(0, 0, SystemUtil.dp2sp(21.0F, context), SystemUtil.dp2sp(21.0F, context));
                    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                    sb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // This pass changes the text itself, unlike the two before it, which is why its matcher
        // has to be reset after each replacement.
        Pattern p_span3 = Pattern.compile("<span[^>]*>*?<\\/span>");
        Matcher m_span3 = p_span3.matcher(sb);

        while (m_span3.find()) {
            int start = m_span3.start();
            int end = m_span3.end();
            String image = m_span3.group();
            // Only the first "emoji" in the matched tag counts; its position anchors the fixed
            // offset used below.
            int emijostart = image.indexOf("emoji");
            // Also the first occurrence, so a tag holding several closings ends its code at the
            // earliest one.
            int emijoend = image.indexOf("\"></span>");
            // The hex code is read from 11 characters past the start of "emoji" up to the closing
            // `"></span>`. A tag without both, or whose code is not a hex code point, is not an
            // emoji and stays as it is.
            if (emijostart < 0 || emijoend < emijostart + 11) {
                // Skipping leaves the tag untouched, and find continues after this match on the
                // same unchanged text.
                continue;
            }
            // The start is inclusive and the end is exclusive, so the closing quote is not part of
            // the code.
            String mo = image.substring(emijostart + 11, emijoend);
            // The code is parsed as base 16 and then narrowed to int, e.g. "1f604" gives 128516.
            int moji;
            try {
                moji = (int) Long.parseLong(mo, 16);
            } catch (NumberFormatException e) {
                // An empty code also lands here: when the closing begins exactly 11 characters
                // after "emoji", the substring is empty and parseLong throws.
                continue;
            }
            // Rejects negative values and anything above the Unicode range; for example "110000"
            // parses to 1114112, one past the highest code point, and the tag is kept.
            if (!Character.isValidCodePoint(moji)) {
                continue;
            }
            // The whole tag, from "<span" to "</span>", is replaced by whatever text Emotions
            // returns for the code point. Spans from the first two passes that sit after the tag
            // shift with the text.
            sb.replace(start, end, Emotions.getEmijoByUnicode(moji));
            // the text just changed length, so match again on the updated text
            m_span3.reset(sb);
        }
        // This is the same instance that was passed in, so a caller can keep using its own
        // reference.
        return sb;
    }

}
