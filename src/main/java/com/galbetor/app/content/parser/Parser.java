/*
 * Turns an article's HTML into an ordered list of display items. parse stores the listener, then
 * walks the body's top-level elements with Jsoup. Each tag is mapped in document order to a
 * BlockQuoteItem, FooterItem, ListItem, ImageItem or TextItem, and the whole list goes to
 * onSuccess on the calling thread. The items field is shared by all helper methods, and each of
 * them appends to it.
 */
package com.galbetor.app.content.parser;

import com.galbetor.app.basic.list.Item;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Parser {

    private ParseListener listener;
    /**
     * This list is never cleared, so each parse appends to whatever earlier calls on the same
     * instance added.
     */
    private List<Item> items = new ArrayList<>();

    public void parse(String html, ParseListener listener) {
        this.listener = listener;
        parseInternal(html);
    }

    private void parseBlockQuote(Element element) {
        items.add(new BlockQuoteItem(element.html()));
    }

    private void parseElement(Element element) {
        switch (element.tagName()) {
            case "p":
                parseP(element);
                break;
            case "ol":
            case "ul":
                parseList(element);
                break;
            case "blockquote":
                parseBlockQuote(element);
                break;
            case "footer":
                parseFooter(element);
                break;
            default:
                // Any other tag, such as h2 or div, becomes a TextItem holding its full outer
                // HTML.
                items.add(new TextItem(element.toString()));
                break;
        }
    }

    private void parseFooter(Element element) {
        items.add(new FooterItem(element.html()));
    }

    private void parseImg(Element element) {
        String src = element.attr("src");
        String alt = element.attr("alt");
        String title = element.attr("title");
        // A missing attribute reads as "", so the title is used when there is no alt text.
        title = alt.isEmpty() ? title : alt;
        items.add(new ImageItem(src, title));
    }

    private void parseInternal(String html) {
        Document document = Jsoup.parse(html);
        Elements elements = document.body().children();
        for (Element element : elements) {
            // The check matches the serialized element exactly, so a blank paragraph with
            // attributes or different spacing is not skipped.
            if ("<p><br></p>".equals(element.toString())) {
                continue;   //暂时屏蔽空白的富文本
            }
            parseElement(element);
        }
        sendResult(items);
    }

    private void parseList(Element element) {
        List<String> options = new ArrayList<>();
        Elements children = element.children();
        for (Element child : children) {
            options.add(child.html());
        }
        items.add(new ListItem(options, element.tagName().equals("ol")));
    }

    private void parseP(Element element) {
        // This search covers all descendants, but the loop below visits only direct child
        // elements. An img nested in a link goes through parseElement as a whole, and text lying
        // directly inside the p yields no item.
        boolean hasImg = !element.getElementsByTag("img").isEmpty();
        Elements elements = element.children();
        if (hasImg) {
            for (Element child : elements) {
                if ("img".equals(child.tagName())) {
                    parseImg(child);
                } else {
                    parseElement(child);
                }
            }
        } else {
            TextItem textItem = new TextItem(element.toString());
            items.add(textItem);
        }
    }

    private void sendFail(String msg) {
        listener.onFail(msg);
    }

    private void sendResult(List<Item> items) {
        listener.onSuccess(items);
    }
}
