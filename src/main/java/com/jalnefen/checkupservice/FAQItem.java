/*
 * Immutable pair of an id and a display text, both fixed at construction.
 */
package com.jalnefen.checkupservice;

/**
 * FAQ 목록 아이템. id는 CHECKUPDATA의 ID, text는 목록에 보이는 제목이다.
 */
public class FAQItem {

	private int id;
	private String text;

	public FAQItem(int id, String text) {
		this.id = id;
		this.text = text;
	}

	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}
