/*
 * Maps model lists to list items in order through a Creator, producing one item per element. Each
 * call returns a new ArrayList, an empty input gives an empty list, and a null list throws
 * NullPointerException in the loop. The four methods differ only in element type.
 */
package com.galbetor.app.basic.list;

import com.galbetor.app.basic.model.Article;
import com.galbetor.app.basic.model.Comment;
import com.galbetor.app.basic.model.Message;
import com.galbetor.app.basic.model.Model;

import java.util.ArrayList;
import java.util.List;

public class Util {

	/**
	 * Factory supplied by the caller; whatever it returns, including null, is added to the result
	 * unchanged.
	 */
	public static interface Creator<T> {
		Item create(T t);
	}

	public static List<Item> transform(List<Model> modelList, Creator<Model> creator) {
		List<Item> list = new ArrayList<>();
		for (Model model : modelList) {
			list.add(creator.create(model));
		}
		return list;
	}

	public static List<Item> transformArticle(List<Article> articleList, Creator<Article> creator) {
		List<Item> list = new ArrayList<>();
		for (Article article : articleList) {
			list.add(creator.create(article));
		}
		return list;
	}

	public static List<Item> transformComment(List<Comment> commentList, Creator<Comment> creator) {
		List<Item> list = new ArrayList<>();
		for (Comment comment : commentList) {
			list.add(creator.create(comment));
		}
		return list;
	}

	public static List<Item> transformMessage(List<Message> messageList, Creator<Message> creator) {
		List<Item> list = new ArrayList<>();
		for (Message message : messageList) {
			list.add(creator.create(message));
		}
		return list;
	}

}
