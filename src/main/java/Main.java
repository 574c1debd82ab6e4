/*
 * Converts an XSL-FO course document into two XML descriptions, one XML file per extracted notion,
 * and copies of its images. main stores the input file and output folder, and transformToXml
 * parses the input and passes each child of the first fo:flow to parcoursElement. List blocks
 * classified by indentation open a new partie, chapitre or paragraphe, held in static "current"
 * fields, and blocks, tables and bullet lists become notions attached under those levels. Each
 * notion's content is built in the notion document by parcoursBlock or parcoursTable and written
 * at once by ecrireLaNotion. Counters and indent levels live in static fields that are never
 * reset.
 */
import document.structure.Chapitre;
import document.structure.Compose;
import document.structure.Cours;
import document.structure.Notion;
import document.structure.Paragraphe;
import document.structure.Partie;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Main {

    /**
     * Running count shared by parcoursParagraphe calls, so positions continue across paragraphes:
     * two paragraphes of 3 and 2 blocks give positions 1 to 5.
     */
    static int nombreTotalNotion = 0;
    /**
     * Incremented before each image copy, so images are numbered from 1 in traversal order and
     * their file names differ within a run.
     */
    static int nombreImages = 0;
    static int notionHors = 0;
    static String filepath;

    static DocumentBuilderFactory docFactory;
    static DocumentBuilder docBuilder;
    /**
     * DOM of the input file; it is parsed without namespace awareness, so tags are matched by
     * their literal qualified names such as "fo:flow".
     */
    static Document doc;
    static String desfilepath;
    /**
     * Root of the course hierarchy; parties are added to it during traversal, and its element is
     * appended to desDoc only afterwards.
     */
    static Cours cours;

    static String desNotfilepath;
    static DocumentBuilderFactory desdocFactory;

    static DocumentBuilder desdocBuilder;
    /**
     * Owner document of the hierarchy elements (cours, partie, chapitre, paragraphe, notion) that
     * become description.xml.
     */
    static Document desDoc;

    static DocumentBuilderFactory desNotdocFactory;
    static DocumentBuilder desNotdocBuilder;
    /**
     * Owner document of every notion copy, span, li, table and img element, later serialized as
     * descriptionNotions.xml.
     */
    static Document desNotDoc;
    /**
     * Root of the notion list; every notion copy that is written to its own file is also appended
     * here.
     */
    static Element listeDesNot;

    static Element current;
    static Element rootDesDoc;
    /**
     * Levels that new notions, chapitres and paragraphes attach to; null means the level is not
     * open under the current parent. A new partie clears both lower levels, and a new chapitre
     * clears the paragraphe.
     */
    static Partie currentPartie = null;
    static Paragraphe currentParagraphe = null;
    static Chapitre currentChapitre = null;

    /**
     * Indents in inches last assigned to each level by classementHierarchique; Double.MAX_VALUE
     * marks a level not yet seen and compares greater than any real indent.
     */
    static double startIndentParagraphe = Double.MAX_VALUE;
    static double startIndentChapitre = Double.MAX_VALUE;
    static double startIndentPartie = Double.MAX_VALUE;

    /**
     * Both paths are set by lireArguments and must be set before transformToXml runs.
     */
    static String inputfilepath;
    static String outputfilepath;

    /**
     * An argument error from lireArguments ends the run before parsing, but transformToXml catches
     * its own failures, so "Done" is still printed after a failed conversion.
     */
    public static void main(String[] args) {
        try {
            lireArguments(args);
            transformToXml();
            System.out.println("Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected static void lireArguments(String[] args)
            throws IllegalArgumentException {
        // The first argument is the input file and the second the output folder; inputfilepath is
        // already set when the second one is missing.
        if (args.length == 0)
            throw new IllegalArgumentException("Input file arg missing");
        inputfilepath = args[0];
        System.out.println("inputfilepath lu" + inputfilepath);
        if (args.length == 1)
            throw new IllegalArgumentException("Output folder arg missing");
        outputfilepath = args[1];
    }

    public static void transformToXml() {
        try {
            //construction du document xml d'entrée
            filepath = inputfilepath;
            docFactory = DocumentBuilderFactory.newInstance();
            //pas de chargement d'entites ou de DTD externes
            docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            docBuilder = docFactory.newDocumentBuilder();
            // filepath is also used later to name the image folder and to resolve relative image
            // sources.
            doc = docBuilder.parse(filepath);

            //traitement du cours
            desfilepath = outputfilepath + "/description.xml";
            // Both files go directly into the output folder, which must already exist because
            // FileWriter does not create directories.
            desNotfilepath = outputfilepath + "/descriptionNotions.xml";

            desdocFactory = DocumentBuilderFactory.newInstance();
            desdocBuilder = desdocFactory.newDocumentBuilder();
            desDoc = desdocBuilder.newDocument();
            desNotdocFactory = DocumentBuilderFactory.newInstance();
            desNotdocBuilder = desNotdocFactory.newDocumentBuilder();
            desNotDoc = desNotdocBuilder.newDocument();

            // Filled during traversal and attached to desNotDoc only at the end, after its title
            // and count attributes are set.
            listeDesNot = desNotDoc.createElement("listeDecriptionNotion");
            //parcours du document

            cours = new Cours(desDoc.createElement("cours"), (new File(filepath)).getName());
            // Only the first fo:flow element is traversed; if the input has none, item(0) is null
            // and the call fails.
            NodeList listRoot = doc.getElementsByTagName("fo:flow").item(0).getChildNodes();
            for (int h = 0; h < listRoot.getLength(); h++) {
                parcoursElement(listRoot.item(h));
                //mise a jour du nombre de fils des hierarchies courantes

                setNombreFils(currentChapitre);
                // Refreshing after every top-level node keeps the counts of the open levels
                // current, since a level that is later replaced is not visited again.
                setNombreFils(currentPartie);
                setNombreFils(currentParagraphe);
            }
            // The course's own count is set once, after all parties have been added.
            setNombreFils(cours);
            listeDesNot.setAttribute("title", cours.getName());
            // The pre-decrement stores one less than Cours.positionNotions and leaves that static
            // field decremented.
            listeDesNot.setAttribute("nbrNotions", "" + --Cours.positionNotions);

            // Appended only after traversal, so the serialized tree holds every level added.
            desDoc.appendChild(cours.getCours());

            //on transfere la structure dans le fichier description
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            StringWriter sw = new StringWriter();
            DOMSource source = new DOMSource(desDoc);
            StreamResult result = new StreamResult(sw);
            // The identity transform serializes the whole document into a string first, so the
            // file is written only if serialization succeeds.
            transformer.transform(source, result);
            //On écrit dans le fichier 

            File filedescript = new File(desfilepath);
            BufferedWriter writer = new BufferedWriter(new FileWriter(filedescript, StandardCharsets.UTF_8));
            writer.write(sw.toString());
            writer.close();

            //On traite le fichier des notions
            desNotDoc.appendChild(listeDesNot);

            TransformerFactory transformerFactory1 = TransformerFactory.newInstance();
            Transformer transformer1 = transformerFactory1.newTransformer();
            StringWriter sw1 = new StringWriter();
            DOMSource source1 = new DOMSource(desNotDoc);
            StreamResult result1 = new StreamResult(sw1);
            transformer1.transform(source1, result1);
            //On écrit dans le fichier 
            File filedescriptNot = new File(desNotfilepath);
            BufferedWriter writer1 = new BufferedWriter(new FileWriter(filedescriptNot, StandardCharsets.UTF_8));
            writer1.write(sw1.toString());
            writer1.close();

            System.out.println("Done");
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds chapitre elements from fo:page-sequence children, numbered 1, 2 and so on in order.
     * The count is set when the last child is visited, so a node with no children gets no
     * nbreChapitres attribute; a later fo:title overwrites an earlier one.
     */
    private static void parcoursPartie(Element partie, Node root, Document desDoc) {
        NodeList list = root.getChildNodes();
        int j = 0;
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            if ("fo:page-sequence".equals(node.getNodeName())) {
                j++;
                Element chapitre = desDoc.createElement("chapitre");
                chapitre.setAttribute("id", "" + j);
                parcoursChapitre(chapitre, partie, node, desDoc);
                partie.appendChild(chapitre);
            }
            if (i == list.getLength() - 1) {
                partie.setAttribute("nbreChapitres", "" + j);
            }
            if ("fo:title".equals(node.getNodeName())) {
                partie.setAttribute("title", node.getTextContent());
            }
        }
    }

    //permet de definir une hierarchie conventionnelle qui sera utilisée si la hierarchie
    //destructurée n'est pas bonne
    private static Notion hierarchieParDefaut(Notion notion) {
        //partie par defaut si il n'y a aucune partie
        if (currentPartie == null) {
            currentPartie = new Partie("titre par defaut", desDoc.createElement("partie"));
            cours.ajouterPartie(currentPartie);
        }
        // From ajouterNotion this is reached only when currentChapitre is null, so there the
        // notion goes to the partie; with a chapitre but no paragraphe it goes to the chapitre,
        // and with both set nothing is added.
        if (currentChapitre == null) {
            currentPartie.ajouterNotion(notion);
        } //un paragraphe par defaut
        else if (currentParagraphe == null && currentChapitre != null) {
            currentChapitre.ajouterNotion(notion);
        }
        return notion;
    }

    /**
     * Dispatches one top-level flow child by tag and ignores every other node kind. The notion is
     * attached to the hierarchy before its content is built, because getIdDes reads the current
     * levels.
     */
    private static void parcoursElement(Node root) {
        //si le fils est un block
        if (root.getNodeName().equals("fo:block")) {
            // The style is set first so that the copy made in parcoursBlock carries these
            // attributes through duplicateElement.
            Notion notion = new Notion(desDoc.createElement("notion"));
            setStyle(root, notion.getNotion());
            ajouterNotion(notion);
            //ajout des Notions
            parcoursBlock(root, notion, false, false);

        } //si le fils est une table
        else if (root.getNodeName().equals("fo:table")) {
            // No style is copied for tables.
            Notion notion = new Notion(desDoc.createElement("notion"));
            ajouterNotion(notion);
            NodeList tb = root.getChildNodes();
            for (int i = 0; i < tb.getLength(); i++) {
                if (tb.item(i).getNodeName().equals("fo:table-body")) {
                    // Each fo:table-body is written as its own notion copy, all under the same id.
                    parcoursTable(tb.item(i), notion);
                }
            }
        } //si le fils est une liste
        else if (root.getNodeName().equals("fo:list-block")) {
            //code ad hoc pour structurer les listes et les considerer comme des Notions
            Node etiquette = root.getFirstChild().getFirstChild().getFirstChild();
            // The label content of the first list item decides the case: a Symbol font marks a
            // bullet list, and anything else, including a label whose first child is not an
            // element, is classified by indentation.
            String fontFamily = etiquette instanceof Element ? ((Element) etiquette).getAttribute("font-family") : "";
            //liste considérée comme une Notion
            if ("Symbol".equals(fontFamily)) {
                Notion notion = new Notion(desDoc.createElement("notion"));
                setStyle(root, notion.getNotion());
                ajouterNotion(notion);
                // Only the first child of the first item's body is rendered, with li set so its
                // text goes into an li element.
                parcoursElementListe(root.getFirstChild().getLastChild().getFirstChild(), notion);
            } else {
                //on regarde son positionnement de hierarchie
                int classe = classementHierarchique(root);
                //on cree une nouvelle partie 
                if (classe == 1) {
                    //on met le nombre de fils de l'ancienne partie
                    setNombreFils(currentPartie);

                    Partie partie = new Partie("titre par defaut", desDoc.createElement("partie"));
                    setStyle(root, partie.getPartie());
                    cours.ajouterPartie(partie);
                    currentPartie = partie;

                    // With the lower levels cleared, later notions and paragraphes attach under
                    // the new partie, and default levels are created on demand.
                    currentParagraphe = null;
                    currentChapitre = null;
                    //on ajoute le titre
                    setTitle(currentPartie.getPartie(), root);
                } //on cree un nouveau chapitre
                else if (classe == 2) {
                    setNombreFils(currentChapitre);

                    Chapitre chapitre = new Chapitre("titre par defaut", desDoc.createElement("chapitre"));
                    setStyle(root, chapitre.getChapitre());
                    // currentPartie is non-null here, because the first list block classified
                    // always gets class 1 and creates a partie.
                    currentPartie.ajouterChapitre(chapitre);
                    currentChapitre = chapitre;

                    currentParagraphe = null;
                    setTitle(currentChapitre.getChapitre(), root);
                } //on cree un nouveau paragraphe
                else if (classe == 3) {
                    //on met le nombre de fils du p precedent
                    setNombreFils(currentParagraphe);
                    //un chapitre par defaut si la partie n'en a pas encore
                    if (currentChapitre == null) {
                        // A default chapitre keeps a paragraphe from being placed directly under a
                        // partie.
                        currentChapitre = new Chapitre("titre par defaut", desDoc.createElement("chapitre"));
                        currentPartie.ajouterChapitre(currentChapitre);
                    }

                    Paragraphe paragraphe = new Paragraphe("titre par defaut", desDoc.createElement("paragraphe"));
                    setStyle(root, paragraphe.getParagraphe());
                    currentChapitre.ajouterParagraphe(paragraphe);
                    currentParagraphe = paragraphe;

                    setTitle(currentParagraphe.getParagraphe(), root);
                }
            }
        }
    }

    /**
     * The title is the text of the first block in the first item's body; parcoursBlock runs with
     * isTitle true, so the text is returned but not written as a notion.
     */
    private static void setTitle(Element e, Node root) {
        e.setAttribute("title", parcoursBlock(root.getFirstChild().getLastChild().getFirstChild(),
                new Notion(desNotDoc.createElement("span"), 0), true, false));
    }

    /**
     * Each of the five setters searches the subtree on its own, so different attributes can come
     * from different descendants.
     */
    private static void setStyle(Node root, Element notion) {
        if (root != null) {
            setFontSize(root, notion);
            setTextDecoration(root, notion);
            setFontFamily(root, notion);
            setColor(root, notion);
            setFontWeight(root, notion);
        }
    }

    /**
     * Depth-first search: a node that has the attribute stops the descent into its own subtree,
     * but later siblings are still visited and overwrite the value. For a block with inline
     * children using fonts A then B, the result is B.
     */
    private static void setFontFamily(Node root, Element notion) {
        if (root != null) {
            if (root.getAttributes() != null && root.getAttributes().getNamedItem("font-family") != null) {
                notion.setAttribute("font-family", root.getAttributes().getNamedItem("font-family").getTextContent());
            } else {
                NodeList list = root.getChildNodes();
                for (int i = 0; i < list.getLength(); i++) {
                    setFontFamily(list.item(i), notion);
                }
            }
        }

    }

    /**
     * Same search as setFontFamily, applied to font-weight.
     */
    private static void setFontWeight(Node root, Element notion) {
        if (root != null) {
            if (root.getAttributes() != null && root.getAttributes().getNamedItem("font-weight") != null) {
                notion.setAttribute("font-weight", root.getAttributes().getNamedItem("font-weight").getTextContent());
            } else {
                NodeList list = root.getChildNodes();
                for (int i = 0; i < list.getLength(); i++) {
                    setFontWeight(list.item(i), notion);
                }
            }
        }

    }

    /**
     * Same search as setFontFamily, applied to color.
     */
    private static void setColor(Node root, Element notion) {
        if (root != null) {
            if (root.getAttributes() != null && root.getAttributes().getNamedItem("color") != null) {
                notion.setAttribute("color", root.getAttributes().getNamedItem("color").getTextContent());
            } else {
                NodeList list = root.getChildNodes();
                for (int i = 0; i < list.getLength(); i++) {
                    setColor(list.item(i), notion);
                }
            }
        }

    }

    /**
     * Same search as setFontSize's siblings, applied to font-size.
     */
    private static void setFontSize(Node root, Element notion) {
        if (root != null) {
            if (root.getAttributes() != null && root.getAttributes().getNamedItem("font-size") != null) {
                notion.setAttribute("font-size", root.getAttributes().getNamedItem("font-size").getTextContent());
            } else {
                NodeList list = root.getChildNodes();
                for (int i = 0; i < list.getLength(); i++) {
                    setFontSize(list.item(i), notion);
                }
            }

        }
    }

    /**
     * Same search as setFontFamily, applied to text-decoration.
     */
    private static void setTextDecoration(Node root, Element notion) {
        if (root != null) {
            if (root.getAttributes() != null && root.getAttributes().getNamedItem("text-decoration") != null) {
                notion.setAttribute("text-decoration", root.getAttributes().getNamedItem("text-decoration")
                        .getTextContent());
            } else {
                NodeList list = root.getChildNodes();
                for (int i = 0; i < list.getLength(); i++) {
                    setTextDecoration(list.item(i), notion);
                }
            }
        }
    }

    /**
     * Renders one fo:table-body as a table element inside a copy of the notion, then lists the
     * copy and writes it to a file named by its id.
     */
    private static void parcoursTable(Node root, Notion notion) {
        NodeList list = root.getChildNodes();
        Notion copieNotion = new Notion(duplicateElement(notion.getNotion(), desNotDoc), 0);
        copieNotion.setId(getIdDes(notion));
        Element table = desNotDoc.createElement("table");

        for (int i = 0; i < list.getLength(); i++) {
            if (list.item(i).getNodeName().equals("fo:table-row")) {
                // The number of tr elements already appended is used as the row number, so only
                // the first fo:table-row gets header cells, whatever other children come before
                // it.
                table.appendChild(parcoursLigneTable(list.item(i), table.getChildNodes().getLength(), notion));
            }
        }
        copieNotion.getNotion().appendChild(table);

        listeDesNot.appendChild(copieNotion.getNotion());
        ecrireLaNotion(copieNotion);
    }

    /**
     * Each fo:table-cell becomes th in row 0 and td in other rows.
     */
    private static Element parcoursLigneTable(Node root, int numeroLigne, Notion notion) {
        Element ligne = desNotDoc.createElement("tr");
        NodeList liste = root.getChildNodes();
        for (int j = 0; j < liste.getLength(); j++) {
            if (liste.item(j).getNodeName().equals("fo:table-cell")) {
                //dans le cas de la premier ligne, il faut prendre les en-têtes
                Element cellule;
                if (numeroLigne == 0) {
                    cellule = desNotDoc.createElement("th");
                    // isTitle true makes parcoursBlock concatenate the text of the cell's nested
                    // blocks without writing the cell as a separate notion.
                    String s = parcoursBlock(liste.item(j), notion, true, false);
                    cellule.setTextContent(s);
                    System.out.println(cellule.getTextContent() + " " + cellule.getTextContent() + " " + s);
                    ligne.appendChild(cellule);
                } else {
                    cellule = desNotDoc.createElement("td");
                    String s = parcoursBlock(liste.item(j), notion, true, false);
                    cellule.setTextContent(s);
                    System.out.println(cellule.getTextContent() + " " + cellule.getTextContent() + " " + s);
                    ligne.appendChild(cellule);
                }
            }
        }
        return ligne;
    }

    /**
     * Null-safe, so callers can pass levels that are not open yet.
     */
    private static void setNombreFils(Compose c) {
        if (c != null) {
            c.setNombreFils();
        }
    }

    //nous permet d'associer à chaque element le numéro de sa hierarchie
    private static int classementHierarchique(Node root) {
        double startIndent = Double.parseDouble(
                root.getAttributes()
                        .getNamedItem("start-indent")
                        .getTextContent()
                        .split("in")[0]);
        int classeHierarchique = 0;
        //au départ on initialise le startIndentPartie
        if (Double.MAX_VALUE == startIndentPartie) {
            startIndentPartie = startIndent;
            classeHierarchique = 1;
        } //une nouvelle partie
        else if (startIndent < startIndentPartie) {
            //le programmeur s'être trompé dans l'affectation de la hierarchie donc
            //on considérera le chapitre en cours comme une partie
            //et nous reconstruirons la hierarchie avec le chapitre et le paragraphe courant
            if (startIndentParagraphe == Double.MAX_VALUE || startIndentChapitre == Double.MAX_VALUE) {
                // The shift happens only while a lower level is still unknown. With partie 0.5 and
                // no chapitre, an indent of 0.25 moves 0.5 to the chapitre level and MAX to the
                // paragraphe level, and makes 0.25 the partie indent. With both lower levels
                // known, the indents stay as they are.
                permutationIndent(startIndent);
            }
            classeHierarchique = 1;
        } //un nouveau chapitre
        else if (startIndent < startIndentChapitre && startIndentPartie < startIndent) {
            // With partie 0.25 and chapitre MAX, an indent of 0.5 becomes the chapitre indent, and
            // the old chapitre indent moves down to the paragraphe level.
            permutationIndentChapitre(startIndent);
            classeHierarchique = 2;
        } //un nouveau paragraphe
        else if (startIndent < startIndentParagraphe && startIndentChapitre < startIndent) {
            // With chapitre 0.5 and paragraphe MAX, an indent of 0.75 becomes the paragraphe
            // indent.
            permutationIndentParagraphe(startIndent);
            classeHierarchique = 3;
        } //une nouvelle partie
        else if (startIndent == startIndentPartie) {
            classeHierarchique = 1;
        } //un nouveau chapitre
        else if (startIndent == startIndentChapitre) {
            classeHierarchique = 2;
        } //un nouveau paragraphe
        else if (startIndentParagraphe == startIndent) {
            classeHierarchique = 3;
        }
        // 0 results, for example, from an indent deeper than the paragraphe level; parcoursElement
        // then drops the list block and its text.
        return classeHierarchique;
    }

    /**
     * Renders the list content as an li element and writes it as a non-title notion.
     */
    private static void parcoursElementListe(Node root, Notion notion) {
        parcoursBlock(root, notion, false, true);
    }

    //ajoute une notion dans paragraphe courant si ce paragraphe existe , sinon cree un paragraphe
    private static void ajouterNotion(Notion notion) {
        //le paragraphe courant n'existe pas
        if (currentParagraphe == null) {
            //une partie peut exister cependant par defaut, on le met dans le chapitre
            if (currentChapitre != null) {
                // The default paragraphe becomes current, so later notions join it instead of each
                // creating a new one.
                Paragraphe p = new Paragraphe("titre par defaut", desDoc.createElement("paragraphe"));
                p.ajouterNotion(notion);
                currentParagraphe = p;
                currentChapitre.ajouterParagraphe(p);
            } //pas de chapitre courant, on utilise la hierarchie par defaut
            else {
                hierarchieParDefaut(notion);
            }
        } else {
            currentParagraphe.ajouterNotion(notion);
        }
    }

    //Ecrit la notion dans un fichier xml
    private static void ecrireLaNotion(Notion not) {
        // Imports a deep copy into a fresh document, so the notion can be serialized alone while
        // its original stays in listeDesNot.
        try {
            //construction du document xml de la notion
            DocumentBuilderFactory notionFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder notionBuilder = notionFactory.newDocumentBuilder();
            Document notionDoc = notionBuilder.newDocument();
            Element notion = (Element) notionDoc.importNode(not.getNotion(), true);
            notionDoc.appendChild(notion);

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            StringWriter sw = new StringWriter();
            DOMSource source = new DOMSource(notionDoc);
            StreamResult result = new StreamResult(sw);
            transformer.transform(source, result);
            //On écrit dans le fichier 
            String path = outputfilepath + "/" + notion.getAttribute("id") + ".xml";
            File filedescript = new File(path);
            BufferedWriter writer = new BufferedWriter(new FileWriter(filedescript, StandardCharsets.UTF_8));
            writer.write(sw.toString());
            writer.close();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the paragraphe indent changes.
     */
    private static void permutationIndentParagraphe(double startIndent) {
        startIndentParagraphe = startIndent;
    }

    private static void permutationIndentChapitre(double startIndent) {
        // The old chapitre indent moves down to the paragraphe level and replaces the old
        // paragraphe indent.
        startIndentParagraphe = startIndentChapitre;
        startIndentChapitre = startIndent;

    }

    private static void permutationIndent(double startIndent) {
        // Rotates all three levels: the old partie indent becomes the chapitre indent, and the old
        // chapitre indent becomes the paragraphe indent.
        permutationIndentChapitre(startIndentPartie);

        startIndentPartie = startIndent;
    }

    /**
     * Appends the text of each leaf node to texte in depth-first order and returns all of texte's
     * text so far, not only this node's.
     */
    private static String parcoursLigne(Node root, Element texte) {
        if (root.getChildNodes().getLength() == 0) {
            // A leaf is a node without children: a text node contributes its text and an empty
            // element contributes nothing.
            texte.setTextContent(texte.getTextContent() + root.getTextContent());
        } else {
            NodeList liste = root.getChildNodes();
            for (int h = 0; h < liste.getLength(); h++) {
                parcoursLigne(liste.item(h), texte);
            }
        }
        return texte.getTextContent();
    }

    /**
     * Builds a copy of the notion holding either an img element or a span or li of text, writes it
     * unless isTitle is set, and returns the text of the copy's first child. Nested blocks call
     * this recursively with isTitle true.
     */
    private static String parcoursBlock(Node root, Notion notion, boolean isTitle, boolean li) {
        //copie de l'entête de la notion
        //Creer la nouvelle Notion à inserer dans le document
        Notion copieNotion = new Notion(duplicateElement(notion.getNotion(), desNotDoc), 0);
        // The copy lives in desNotDoc and takes the notion's attributes through duplicateElement,
        // with position 0 changed to 1.
        copieNotion.setId(getIdDes(notion));

        // A block is an image when its first child's first child is named external-graphic.
        if(root.getFirstChild() != null && root.getFirstChild().getFirstChild() != null
                && root.getFirstChild().getFirstChild().getNodeName().equals("external-graphic")){
            //ajout des images
            Node image = root.getFirstChild().getFirstChild();
            Element img = desNotDoc.createElement("img");
            nombreImages++;
            String source = image.getAttributes().getNamedItem("src").getTextContent();
            System.out.println(source+" \n"+source.split("file:/").length);
                    System.out.println(source);

            File file = new File (filepath);

            // The extension is the text after the last dot: "pics/a.png" gives "png". Without a
            // dot after index 0 the extension is empty, and the name ends in "image3." for the
            // third image.
            int i = source.lastIndexOf('.');
            String extension = "";
            if (i > 0) {
                extension = source.substring(i+1);
                System.out.println(extension);
            }
            // For the input "cours.fo", the third image goes to
            // "<output>/cours.fo_files/image3.png".
            String target = outputfilepath+"/"+file.getName()+"_files/image"+nombreImages+"."+extension;
            try
            {
                // The source is resolved against the input file's URI, so a relative src is
                // relative to the input's folder; createDirectories creates the _files folder if
                // needed.
                Path pathSource = Paths.get(file.toURI().resolve(source));
                Path pathTarget = FileSystems.getDefault().getPath(target);
                Files.createDirectories(pathTarget.getParent());
                Files.copy(pathSource, pathTarget, 
                        StandardCopyOption.REPLACE_EXISTING);                                            
            }
            catch(IOException e)
            {
                // A failed copy is only printed, and the img still points to the target path.
                e.printStackTrace();
            }
            img.setAttribute("src", target);
            // The graphic must carry content-height and content-width attributes.
            img.setAttribute("height", image.getAttributes().getNamedItem("content-height").getTextContent());
            img.setAttribute("width", image.getAttributes().getNamedItem("content-width").getTextContent());

            copieNotion.getNotion().appendChild(img);
            listeDesNot.appendChild(copieNotion.getNotion());

            //ecrire la notion
            ecrireLaNotion(copieNotion);
        }
        else{
            // The element named li is used for list content and span for every other case.
            NodeList liste = root.getChildNodes();
            Element texte = desNotDoc.createElement("span");
            if (li) {
                texte = desNotDoc.createElement("li");
            }

            // Children named inline add their leaf text, while fo:block or block children are
            // rendered recursively and their returned text appended; other children, including
            // text directly under the block, are not added.
            for (int h = 0; h < liste.getLength(); h++) {
                //on voit si le fils est un element texte
                if (liste.item(h).getNodeName().equals("inline")) {
                    //concatenation du texte dans l'element text
                    parcoursLigne(liste.item(h), texte);
                    //sinon c est s'il y a une autre notion
                } else if (liste.item(h).getNodeName().equals("fo:block") || liste.item(h).getNodeName().equals("block")) {
                    //le bloc imbrique fait partie de cette notion : il n'est pas insere a part
                    texte.setTextContent(texte.getTextContent() + parcoursBlock(liste.item(h), notion, true, li));

                }//fin else
            }//fin ligne
            //ajout du texte à la notion extraite ou crée
            copieNotion.getNotion().appendChild(texte);

            //on n'insere pas dans le fichier Notion les titres même si ce sont des Notions
            if (!isTitle) {
                //insertion de la Notion dans le document Notion
                listeDesNot.appendChild(copieNotion.getNotion());

                //ecrire la notion
                ecrireLaNotion(copieNotion);
            }
        }
        // For text blocks this is usually the span or li text; for images it is the img element,
        // which holds no text.
        return copieNotion.getNotion().getFirstChild().getTextContent();
    }



    /**
     * Joins the current partie, chapitre and paragraphe ids and the notion id with underscores,
     * using 0 for a missing level: partie 2, chapitre 1, no paragraphe and notion 5 give
     * "2_1_0_5".
     */
    private static String getIdDes(Notion notion) {
        String id = "";
        if (currentPartie != null) {
            id += "" + currentPartie.getId() + "_";
        } else {
            id += "0_";
        }
        if (currentChapitre != null) {
            id += currentChapitre.getId() + "_";
        } else {
            id += "0_";
        }
        if (currentParagraphe != null) {
            id += currentParagraphe.getId() + "_";
        } else {
            id += "0_";
        }
        id += notion.getId();
        return id;
    }

    //parcours les contenus d'une page sequentielle
    private static void parcoursChapitre(Element chapitre, Element partie, Node root, Document desDoc) {
        // Sets a default title first, so a later fo:title overwrites it. Each fo:static-content or
        // fo:flow child becomes a paragraphe numbered from 1, and the count is set when the last
        // child is visited.
        NodeList list = root.getChildNodes();
        chapitre.setAttribute("title", "Titre par defaut");
        int j = 0;
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            if ("fo:title".equals(node.getNodeName())) {
                chapitre.setAttribute("title", node.getTextContent());
            }
            if ("fo:static-content".equals(node.getNodeName()) || "fo:flow".equals(node.getNodeName())) {
                j++;
                Element paragraphe = desDoc.createElement("paragraphe");
                paragraphe.setAttribute("id", "" + j);
                parcoursParagraphe(paragraphe, chapitre, partie, node, desDoc);
                chapitre.appendChild(paragraphe);
            }
            if (i == list.getLength() - 1) {
                chapitre.setAttribute("nbreParagraphes", "" + j);
            }
        }
    }

    /**
     * Copies the element's name, attributes and text content into the target document, but not its
     * child elements.
     */
    private static Element duplicateElement(Element e, Document doc) {
        Element element = doc.createElement(e.getNodeName());
        NamedNodeMap attributes = e.getAttributes();
        for (int h = 0; h < attributes.getLength(); h++) {
            element.setAttribute(attributes.item(h).getNodeName(), attributes.item(h).getTextContent());
            // A position of "0" becomes "1" in the copy, while every other value is kept as is.
            if (attributes.item(h).getNodeName().equals("position") && attributes.item(h).getTextContent().equals("0")) {
                element.setAttribute(attributes.item(h).getNodeName(), "1");
            }
        }
        // setTextContent replaces any children, so the copy holds at most one text node until
        // content is appended.
        element.setTextContent(e.getTextContent());
        return element;
    }

    private static void parcoursParagraphe(Element paragraphe, Element chapitre, Element partie, Node root, Document desDoc) {
        // Each fo:block or fo:inline becomes a notion whose id counts within this paragraphe and
        // whose position counts across the whole run.
        NodeList list = root.getChildNodes();
        paragraphe.setAttribute("title", "Titre par defaut");
        int j = 0;
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            if ("fo:title".equals(node.getNodeName())) {
                paragraphe.setAttribute("title", node.getTextContent());
            }
            if ("fo:block".equals(node.getNodeName()) || "fo:inline".equals(node.getNodeName())) {
                j++;
                nombreTotalNotion++;
                Element notion = desDoc.createElement("notion");
                notion.setAttribute("id", "" + j);
                // The position comes from nombreTotalNotion, so it keeps increasing across
                // paragraphes while the id restarts at 1 in each one.
                notion.setAttribute("position", nombreTotalNotion + "");
                parcoursNotion(notion, paragraphe, chapitre, partie, node, desDoc);
                paragraphe.appendChild(notion);
            }
            if (i == list.getLength() - 1) {
                paragraphe.setAttribute("nbreNotions", "" + j);
            }
        }
    }

    @SuppressWarnings("unused")
    private static void parcoursNotion(Element notion, Element paragraphe, Element chapitre, Element partie, Node root, Document desDoc) {
    }



}
