import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

//les niveaux viennent du start-indent des titres numerotes (Main.classementHierarchique)
public class HierarchieTest {

    @ClassRule
    public static TemporaryFolder dossier = new TemporaryFolder();

    private static File description;

    private static String titre(String indent, String texte) {
        return "<fo:list-block start-indent=\"" + indent + "in\"><fo:list-item><fo:list-item-label>"
                + "<fo:block font-family=\"Arial\">1.</fo:block></fo:list-item-label><fo:list-item-body>"
                + "<fo:block><inline>" + texte + "</inline></fo:block></fo:list-item-body></fo:list-item></fo:list-block>";
    }

    @BeforeClass
    public static void convertir() throws Exception {
        File cours = dossier.newFile("niveaux.fo");
        Files.writeString(cours.toPath(), "<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\"><fo:flow>"
                + titre("0.5", "A") + "<fo:block font-size=\"9pt\"><inline>Sous A</inline></fo:block>"
                + titre("1.0", "A1") + titre("0.25", "B") + titre("0.5", "B1") + titre("1.0", "B1a")
                + titre("0.5", "B2") + titre("0.25", "C") + "</fo:flow></fo:root>");
        Main.main(new String[] {cours.getPath(), dossier.getRoot().getPath()});
        description = new File(dossier.getRoot(), "description.xml");
    }

    @Test
    public void titrePlusHautOuDejaVu() throws Exception {
        assertEquals("3 A B C", ExempleTest.valeur(description,
                "concat(/cours/@nbrParties, ' ', /cours/partie[1]/@title, ' ', /cours/partie[2]/@title, ' ', /cours/partie[3]/@title)"));
        assertEquals("A1 2 B1 B1a B2 0", ExempleTest.valeur(description, "concat(/cours/partie[1]/chapitre/@title, ' ', "
                + "/cours/partie[2]/@nbrChapitres, ' ', /cours/partie[2]/chapitre[1]/@title, ' ', "
                + "/cours/partie[2]/chapitre[1]/paragraphe/@title, ' ', /cours/partie[2]/chapitre[2]/@title, ' ', "
                + "count(/cours/partie[3]/*))"));
    }

    @Test
    public void texteSousLaPartieAvantLeChapitre() throws Exception {
        assertEquals("1 9pt 1", ExempleTest.valeur(description, "concat(count(/cours/partie[1]/notion), ' ', "
                + "/cours/partie[1]/notion/@font-size, ' ', /cours/partie[1]/notion/@position)"));
        assertEquals("1 Sous A", ExempleTest.valeur(new File(dossier.getRoot(), "descriptionNotions.xml"),
                "concat(//notion[@id='1_0_0_0']/@position, ' ', //notion[@id='1_0_0_0']/span)"));
    }
}
