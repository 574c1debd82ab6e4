package document.structure;

import org.w3c.dom.Element;

public class Cours implements Compose {

	private Element cours;
	private String name;
	private int nbrParties;
	// shared counter giving each new Notion its position in the course
	public static int positionNotions;

	public Cours(Element cours, String name) {
		this.cours = cours;
		this.name = name;
		this.nbrParties = 0;
		// Creating any course restarts notion positions at 1 for all notions built afterwards.
		positionNotions = 1;
		this.setName(this.name);
	}

	public Element getCours() {
		return cours;
	}

	public void setCours(Element cours) {
		this.cours = cours;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		cours.setAttribute("title", name);
	}

	public int getNbrParties() {
		return nbrParties;
	}

	public void setNbrParties(int nbrParties) {
		this.nbrParties = nbrParties;
	}

	@Override
	public void setNombreFils() {
		cours.setAttribute("nbrParties", "" + nbrParties);
	}

	/**
	 * Part ids are 1-based in insertion order; the second part added gets id 2.
	 */
	public void ajouterPartie(Partie partie) {
		
		nbrParties++;
		partie.setId(getNbrParties());
		this.cours.appendChild(partie.getPartie());

	}

}
