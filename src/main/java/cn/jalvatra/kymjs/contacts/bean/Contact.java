/*
 * Holds one brand row: display name, pinyin, IR type and version, plus a sidebar letter derived
 * whenever the pinyin is set. Rows order by pinyin and count as equal when name and version match.
 */
package cn.jalvatra.kymjs.contacts.bean;

import java.util.Objects;

public class Contact implements Comparable<Contact> {
	private String name;
	private String pinyin;
	private char firstChar;
	private String type_ir;
	private String version;

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
		// The letter is the upper-cased first pinyin character when it is A–Z or a–z, otherwise
		// '#'; "abc" gives 'A', "9x" or "" gives '#'.
		if (pinyin == null || pinyin.length() < 1) {
			this.firstChar = '#';
		} else {
			String py = pinyin.substring(0, 1);
			if (py.matches("[A-Za-z]")) {
				this.firstChar = py.toUpperCase().charAt(0);
			} else {
				this.firstChar = '#';
			}
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType_ir() {
		return type_ir;
	}

	public void setType_ir(String type_ir) {
		this.type_ir = type_ir;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public char getFirstChar() {
		return firstChar;
	}

	@Override
	public int compareTo(Contact another) {
		// Both rows must have a pinyin set, or this throws NullPointerException.
		return this.pinyin.compareTo(another.getPinyin());
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Contact) {
			// Pinyin and type_ir do not affect equality.
			return Objects.equals(name, ((Contact) o).getName())
					&& Objects.equals(version, ((Contact) o).getVersion());
		} else {
			return super.equals(o);
		}
	}

}
