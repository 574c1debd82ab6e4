/*
 * Wraps the DOM element of a chapter and copies its name and id into the element's "title" and
 * "id" attributes. ajouterParagraphe numbers paragraphs from 1 and appends their elements. The
 * paragraph count reaches the element only through setNombreFils or setNbrParagraphes(), so call
 * one of these after the last paragraph is added.
 */
package document.structure;

import org.w3c.dom.Element;

public class Chapitre implements Compose {

	private String name;
	private int id;
	private Element chapitre;
	private int nbrParagraphes;

	public Chapitre(String name, Element chapitre) {
		this.name = name;
		this.id = 0;
		this.chapitre = chapitre;
		this.nbrParagraphes = 0;
		// Runs after the element is assigned, because setName writes the title attribute onto it.
		this.setName(name);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		chapitre.setAttribute("title", name);
	}

	public int getId() {
		return id;
	}

	/**
	 * The counter goes up before setId, so the first paragraph gets id 1 and the third gets id 3.
	 */
	public void ajouterParagraphe(Paragraphe paragraphe) {
		this.nbrParagraphes++;
		paragraphe.setId(nbrParagraphes);
		this.chapitre.appendChild(paragraphe.getParagraphe());
	}

	public void setId(int id) {
		this.id = id;
		chapitre.setAttribute("id", "" + id);
	}

	public Element getChapitre() {
		return chapitre;
	}

	public void setChapitre(Element chapitre) {
		this.chapitre = chapitre;
	}

	public int getNbrParagraphes() {
		return nbrParagraphes;
	}

	/**
	 * Changes only the field; the attribute follows on the next setNombreFils.
	 */
	public void setNbrParagraphes(int nbrParagraphes) {
		this.nbrParagraphes = nbrParagraphes;
	}

	public void setNbrParagraphes() {
		chapitre.setAttribute("nbrParagraphes", "" + nbrParagraphes);
	}

	@Override
	public void setNombreFils() {
		chapitre.setAttribute("nbrParagraphes", "" + nbrParagraphes);
	}
	
	/**
	 * Appends the notion's element without counting it or setting its id.
	 */
	public void ajouterNotion(Notion notion){
		chapitre.appendChild(notion.getNotion());
	}

}
