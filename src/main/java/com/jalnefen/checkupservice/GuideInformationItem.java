/*
 * Immutable pair of an integer id and a display name, both set once at construction.
 */
package com.jalnefen.checkupservice;

/**
 * 검사정보 목록 아이템. id는 CHECKUPDATA의 ID, name은 버튼에 보이는 검사 이름이다.
 */
public class GuideInformationItem {

	private int id;
	private String name;

	public GuideInformationItem(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
