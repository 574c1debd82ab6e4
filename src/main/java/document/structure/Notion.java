/*
 * Wraps a notion's DOM element and copies its id and position into the "id" and "position"
 * attributes. The parent that appends the notion assigns its id. The element-only constructor also
 * draws the position from the counter shared through Cours.
 */
package document.structure;

import org.w3c.dom.Element;

public class Notion {

	private int id;
	private Element notion;
	private int position;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
		notion.setAttribute("id", "" + id);
	}

	/**
	 * Writes only the attribute; the int id field keeps its earlier value.
	 */
	public void setId(String id) {
		notion.setAttribute("id", "" + id);
	}

	/**
	 * Leaves the element unset, so setNotion must come before setId or setPosition.
	 */
	public Notion(int id) {
		this.id = id;
	}

	public Element getNotion() {
		return notion;
	}

	public void setNotion(Element notion) {
		this.notion = notion;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
		notion.setAttribute("position", "" + position);

	}

	/**
	 * Takes the next shared course position; after a new course, three notions in a row get 1, 2, 3.
	 */
	public Notion(Element notion) {
		this.id = 0;
		this.notion = notion;
		System.out.println(Cours.positionNotions);
		this.setPosition(Cours.positionNotions);
		System.out.println(Cours.positionNotions);
		Cours.positionNotions++;

	}

	/**
	 * Sets no position and leaves the shared Cours counter unchanged.
	 */
	public Notion(Element notion, int i) {
		this.id = 0;
		this.notion = notion;

	}

}
