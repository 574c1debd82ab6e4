/*
 * Wraps a part's DOM element and copies its name and id into the "title" and "id" attributes.
 * Chapters and notions appended to it get ids from two separate 1-based counters. Only the chapter
 * count is ever written back, as "nbrChapitres", by setNombreFils or setNbrChapitres().
 */
package document.structure;

import org.w3c.dom.Element;

public class Partie implements Compose {

	private String name;
	private int id;
	private int nbrChapitres;
	/**
	 * Starts at the int default 0, since the constructor leaves it unset.
	 */
	private int nbrNotions;
	private Element partie;

	public Partie(String name, Element partie) {
		super();
		this.name = name;
		this.id = 0;
		this.nbrChapitres = 0;
		this.partie = partie;
		this.setName(name);
	}

	/**
	 * Ids follow insertion order: after two chapters, the next one gets id 3. The count attribute
	 * is not refreshed here.
	 */
	public void ajouterChapitre(Chapitre chapitre) {

		this.nbrChapitres++;

		chapitre.setId(nbrChapitres);

		this.partie.appendChild(chapitre.getChapitre());

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		partie.setAttribute("title", name);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
		this.partie.setAttribute("id", "" + id);
	}

	public int getNbrChapitres() {
		return nbrChapitres;
	}

	/**
	 * Changes only the field; call setNombreFils to write it out.
	 */
	public void setNbrChapitres(int nbrChapitres) {
		this.nbrChapitres = nbrChapitres;
	}

	public void setNbrChapitres() {
		partie.setAttribute("nbrChapitres", "" + nbrChapitres);

	}

	/**
	 * Writes the chapter count only; no shown code writes nbrNotions as an attribute.
	 */
	@Override
	public void setNombreFils() {
		partie.setAttribute("nbrChapitres", "" + nbrChapitres);

	}

	public Element getPartie() {
		return partie;
	}

	/**
	 * Notion ids are 1-based in insertion order; the position is left unchanged.
	 */
	public void ajouterNotion(Notion notion) {
		this.nbrNotions++;
		notion.setId(nbrNotions);
		partie.appendChild(notion.getNotion());
	}

	public void setPartie(Element partie) {
		this.partie = partie;
	}

}
