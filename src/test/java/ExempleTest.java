/*
 * Checks the files that Main.main writes when it converts examples/cours.fo, the way the README
 * command line does. The conversion runs once into a temporary folder before any test. The tests
 * then read the output back through an XPath helper: description.xml for the course outline,
 * descriptionNotions.xml and the per-notion files for text and tables, and the copied image. A
 * last test calls main with no arguments and captures standard error.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

//convertit examples/cours.fo une seule fois, comme la ligne de commande du README
public class ExempleTest {

    @ClassRule
    public static TemporaryFolder sortie = new TemporaryFolder();

    @BeforeClass
    public static void convertir() {
        Main.main(new String[] {"examples/cours.fo", sortie.getRoot().getPath()});
    }

    /**
     * Parses the file again on each call and returns the XPath string value, so a missing node
     * gives an empty string. It is package-private because HierarchieTest reuses it.
     */
    static String valeur(File fichier, String xpath) throws Exception {
        return XPathFactory.newInstance().newXPath().evaluate(xpath,
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fichier));
    }

    private static String valeur(String fichier, String xpath) throws Exception {
        return valeur(new File(sortie.getRoot(), fichier), xpath);
    }

    @Test
    public void structureDuCours() throws Exception {
        assertEquals("cours.fo 1", valeur("description.xml", "concat(/cours/@title, ' ', /cours/@nbrParties)"));
        assertEquals("Introduction 1 1 16pt", valeur("description.xml",
                "concat(/cours/partie/@title, ' ', /cours/partie/@id, ' ', /cours/partie/@nbrChapitres, ' ', /cours/partie/@font-size)"));
        String chapitre = "/cours/partie/chapitre";
        assertEquals("Premiers pas 1 3", valeur("description.xml",
                "concat(" + chapitre + "/@title, ' ', " + chapitre + "/@id, ' ', " + chapitre + "/@nbrParagraphes)"));
        // The first character of each expected string is the paragraph's index, so "2 Definitions
        // 2" checks paragraphe[2]. This works only for single-digit ids.
        for (String attendu : new String[] {"1 titre par defaut 1", "2 Definitions 2", "3 Exemples 2"}) {
            String paragraphe = chapitre + "/paragraphe[" + attendu.charAt(0) + "]";
            assertEquals(attendu, valeur("description.xml",
                    "concat(" + paragraphe + "/@id, ' ', " + paragraphe + "/@title, ' ', " + paragraphe + "/@nbrNotions)"));
        }
        // The second notion of paragraph 2 has id 2 but position 3.
        assertEquals("2 3", valeur("description.xml", "concat(" + chapitre + "/paragraphe[2]/notion[2]/@id, ' ', "
                + chapitre + "/paragraphe[2]/notion[2]/@position)"));
    }

    @Test
    public void contenuDesNotions() throws Exception {
        assertEquals("cours.fo 5", valeur("descriptionNotions.xml",
                "concat(/listeDecriptionNotion/@title, ' ', /listeDecriptionNotion/@nbrNotions)"));
        assertEquals("1 Ce chapitre présente le cours.",
                valeur("descriptionNotions.xml", "concat(//notion[@id='1_1_1_1']/@position, ' ', //notion[@id='1_1_1_1']/span)"));
        assertEquals("1 Une notion est un bloc de texte.", valeur("descriptionNotions.xml",
                "concat(count(//notion[@id='1_1_2_1']), ' ', //notion[@id='1_1_2_1']/span)"));
        // Each per-notion file is named after the notion id.
        assertEquals("Un point important", valeur("1_1_2_2.xml", "/notion/li"));
        for (String fichier : new String[] {"descriptionNotions.xml", "1_1_3_1.xml"}) {
            assertEquals("Terme Sens Notion Bloc de contenu", valeur(fichier, "concat(//table/tr[1]/th[1], ' ', "
                    + "//table/tr[1]/th[2], ' ', //table/tr[2]/td[1], ' ', //table/tr[2]/td[2])"));
            // A result of 0 means the header row holds only th cells and the second row holds only
            // td cells.
            assertEquals("0", valeur(fichier, "count(//table/tr[1]/td | //table/tr[2]/th)"));
        }
    }

    @Test
    public void copieDeLImage() throws Exception {
        File copie = new File(sortie.getRoot(), "cours.fo_files/image1.png");
        assertArrayEquals(Files.readAllBytes(new File("examples/logo.png").toPath()), Files.readAllBytes(copie.toPath()));
        for (String fichier : new String[] {"descriptionNotions.xml", "1_1_3_2.xml"}) {
            // The src must be the path of the copy inside the output folder, not the path of the
            // source image.
            assertEquals(copie.getPath() + " 1in 2in", valeur(fichier, "concat(//img/@src, ' ', //img/@height, ' ', //img/@width)"));
        }
    }

    @Test
    public void argumentManquant() {
        ByteArrayOutputStream erreurs = new ByteArrayOutputStream();
        // System.err is restored in finally, so later tests print normally even if main throws.
        PrintStream err = System.err;
        System.setErr(new PrintStream(erreurs));
        try {
            Main.main(new String[0]);
        } finally {
            System.setErr(err);
        }
        // This assertion runs only if main returns rather than throwing.
        assertTrue(erreurs.toString().contains("Input file arg missing"));
    }
}
