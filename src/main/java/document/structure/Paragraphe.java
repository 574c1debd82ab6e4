/*
 * Wraps a paragraph's DOM element and copies its name and id into the "title" and "id" attributes.
 * ajouterNotion numbers the notions it receives from 1 and appends their elements. The stored
 * count is written as "nbrNotions" only by setNombreFils or setNbreNotions(), so call one of these
 * once the notions are in.
 */
package document.structure;

import org.w3c.dom.Element;

public class Paragraphe implements Compose {

	private String name;
	private int id;
	private int nbreNotions;
	private Element paragraphe;

	public Paragraphe(String name, Element paragraphe) {
		super();
		this.name = name;
		this.id = 0;
		this.nbreNotions = 0;
		this.paragraphe = paragraphe;
		// Must follow the element assignment, since setName writes to the element.
		this.setName(name);
	}

	public void setName(String name) {
		this.name = name;
		paragraphe.setAttribute("title", name);
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
		paragraphe.setAttribute("id", "" + id);
	}

	public Element getParagraphe() {
		return paragraphe;
	}

	public int getNbreNotions() {
		return nbreNotions;
	}

	/**
	 * Updates the field only; no attribute changes until setNombreFils.
	 */
	public void setNbreNotions(int nbrNotions) {
		this.nbreNotions = nbrNotions;
	}

	public void setNbreNotions() {
		paragraphe.setAttribute("nbrNotions", "" + nbreNotions);
	}

	@Override
	public void setNombreFils() {
		paragraphe.setAttribute("nbrNotions", "" + nbreNotions);
	}

	public void setParagraphe(Element paragraphe) {
		this.paragraphe = paragraphe;
	}

	/**
	 * Pre-increment makes ids 1-based: the second notion added here gets id 2, whatever its shared
	 * position is.
	 */
	public void ajouterNotion(Notion notion) {
		this.nbreNotions++;
		notion.setId(nbreNotions);
		paragraphe.appendChild(notion.getNotion());

	}

}
