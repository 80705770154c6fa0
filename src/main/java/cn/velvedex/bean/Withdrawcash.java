/*
 * Plain mutable holder for eleven String values, each reached only through its own getter and
 * setter pair, with no checks or conversion. Every field starts as null and stays null until its
 * setter is called, so readers must expect null from any getter.
 */
package cn.velvedex.bean;

public class Withdrawcash {

	/**
	 * Each numbered field is stored and returned exactly as given, and nothing here ties one to
	 * another, so calling the setters in any order gives the same result.
	 */
	private String fieldString1;

	private String fieldString2;

	private String fieldString3;

	private String fieldString4;

	private String fieldString5;

	private String fieldString6;

	private String fieldString7;

	private String fieldString8;

	private String fieldString9;

	private String fieldString10;

	/**
	 * Holds a single String, not a collection, unlike the List-typed list fields in the response
	 * entity classes; any structure inside the text is left to callers.
	 */
	private String list;

	public String getFieldString10() {
		return this.fieldString10;
	}

	public void setFieldString10(String fieldString10) {
		this.fieldString10 = fieldString10;
	}

	public String getFieldString1() {
		return this.fieldString1;
	}

	public void setFieldString1(String fieldString1) {
		this.fieldString1 = fieldString1;
	}

	public String getFieldString2() {
		return this.fieldString2;
	}

	public void setFieldString2(String fieldString2) {
		this.fieldString2 = fieldString2;
	}

	public String getFieldString3() {
		return this.fieldString3;
	}

	public void setFieldString3(String fieldString3) {
		this.fieldString3 = fieldString3;
	}

	public String getFieldString4() {
		return this.fieldString4;
	}

	public void setFieldString4(String fieldString4) {
		this.fieldString4 = fieldString4;
	}

	public String getFieldString5() {
		return this.fieldString5;
	}

	public void setFieldString5(String fieldString5) {
		this.fieldString5 = fieldString5;
	}

	public String getFieldString6() {
		return this.fieldString6;
	}

	public void setFieldString6(String fieldString6) {
		this.fieldString6 = fieldString6;
	}

	public String getFieldString7() {
		return this.fieldString7;
	}

	public void setFieldString7(String fieldString7) {
		this.fieldString7 = fieldString7;
	}

	public String getFieldString8() {
		return this.fieldString8;
	}

	public void setFieldString8(String fieldString8) {
		this.fieldString8 = fieldString8;
	}

	public String getFieldString9() {
		return this.fieldString9;
	}

	public void setFieldString9(String fieldString9) {
		this.fieldString9 = fieldString9;
	}

	public String getList() {
		return this.list;
	}

	public void setList(String list) {
		this.list = list;
	}
}
