/*
 * A SAX handler. convert installs it on the TagSoup parser and feeds in the source, and the parser
 * calls startElement, characters and endElement in document order while text is appended to
 * builder. Each start tag is pushed on open with the current length, and the matching end pops it
 * and spans the text in between. Block tags also get line breaks before and after. A second
 * convert call parses into the same builder. List state lives in ListSpanHelper's static fields,
 * which every converter shares.
 */
package com.galbetor.app.content.view.html_view;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Turns an HTML fragment into styled text, like the framework's Html.fromHtml: paragraphs and
 * line breaks, bold, italic, underline, headings, ordered and unordered lists, and links as
 * UrlSpan handed to the listener.
 */
public class HtmlConverter implements ContentHandler {

    private final String source;
    private final Parser parser;
    private final UrlSpanClickListener listener;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /** Open tags: the tag name, where its text starts and, for links, the href. */
    private final Deque<Object[]> open = new ArrayDeque<>();

    public HtmlConverter(String source, Parser parser, UrlSpanClickListener listener) {
        this.source = source;
        this.parser = parser;
        this.listener = listener;
    }

    public Spanned convert() {
        parser.setContentHandler(this);
        try {
            parser.parse(new InputSource(new StringReader(source)));
        } catch (Exception e) {
            // Parse errors are rethrown unchecked, so callers get no partial text.
            throw new RuntimeException(e);
        }
        return builder;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String tag = localName.toLowerCase();
        if (tag.equals("br")) {
            builder.append('\n');
            return;
        }
        if (isBlock(tag)) {
            newLine();
        }
        if (tag.equals("ul") || tag.equals("ol")) {
            // Each ul or ol sets the marker style and restarts numbering at 1 for the li tags that
            // follow.
            ListSpanHelper.isNumber = tag.equals("ol");
            ListSpanHelper.index = 1;
        } else if (tag.equals("li")) {
            // In an ol the first li writes "1. " and the next "2. "; in a ul each li writes a
            // bullet.
            builder.append(ListSpanHelper.isNumber ? (ListSpanHelper.index++) + ". " : "• ");
        }
        // href is null for tags that have none; only an a tag uses it.
        open.push(new Object[]{tag, builder.length(), attributes.getValue("", "href")});
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = localName.toLowerCase();
        // br is never pushed, and an end with nothing open is ignored. The pop takes the most
        // recent start, whatever its name.
        if (tag.equals("br") || open.isEmpty()) {
            return;
        }
        Object[] mark = open.pop();
        int start = (Integer) mark[1];
        int end = builder.length();
        Object span = null;
        if (tag.equals("b") || tag.equals("strong")) {
            span = new StyleSpan(Typeface.BOLD);
        } else if (tag.equals("i") || tag.equals("em")) {
            span = new StyleSpan(Typeface.ITALIC);
        } else if (tag.equals("u")) {
            span = new UnderlineSpan();
        } else if (tag.equals("a")) {
            span = new UrlSpan((String) mark[2], listener);
        } else if (isHeading(tag)) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Size falls by 0.1 per level: h1 is 1.5 times, h2 is 1.4 and h6 is 1.0.
            span = new RelativeSizeSpan(1.5f - (tag.charAt(1) - '1') * 0.1f);
        }
        // An element with no text gets no span.
        if (span != null && end > start) {
            builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (isBlock(tag)) {
            newLine();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Runs of white space count as one space, and none is kept at the start of a line.
        for (int i = start; i < start + length; i++) {
            char c = ch[i];
            if (Character.isWhitespace(c)) {
                int len = builder.length();
                // Example: the text "a \n  b" becomes "a b". White space at the very start, or
                // after a newline, is dropped.
                if (len > 0 && !Character.isWhitespace(builder.charAt(len - 1))) {
                    builder.append(' ');
                }
            } else {
                builder.append(c);
            }
        }
    }

    private static boolean isBlock(String tag) {
        return tag.equals("p") || tag.equals("div") || tag.equals("li") || tag.equals("ul")
                || tag.equals("ol") || tag.equals("blockquote")
                || isHeading(tag);
    }

    private static boolean isHeading(String tag) {
        // Matches an h followed by any single digit, so h0 and h9 count too.
        return tag.length() == 2 && tag.charAt(0) == 'h' && Character.isDigit(tag.charAt(1));
    }

    private void newLine() {
        int len = builder.length();
        // A trailing space is removed before breaking, and no second newline is added, so a li
        // inside a ul gives one break, not a blank line.
        if (len > 0 && builder.charAt(len - 1) == ' ') {
            builder.delete(len - 1, len);
            len--;
        }
        if (len > 0 && builder.charAt(len - 1) != '\n') {
            builder.append('\n');
        }
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
    }

    @Override
    public void endPrefixMapping(String prefix) {
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) {
    }

    @Override
    public void processingInstruction(String target, String data) {
    }

    @Override
    public void skippedEntity(String name) {
    }
}
