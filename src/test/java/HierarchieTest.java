/*
 * Builds a small FO course whose numbered titles differ only in start-indent, converts it once,
 * and checks how the titles are nested as parts, chapters and paragraphs. The tests also check
 * text that falls before any chapter, and an image given as an absolute file URI. Output is read
 * through ExempleTest.valeur.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    /**
     * Every title gets the same label "1." and differs only in its indent in inches and its text.
     */
    private static String titre(String indent, String texte) {
        return "<fo:list-block start-indent=\"" + indent + "in\"><fo:list-item><fo:list-item-label>"
                + "<fo:block>1.</fo:block></fo:list-item-label><fo:list-item-body>"
                + "<fo:block><inline>" + texte + "</inline></fo:block></fo:list-item-body></fo:list-item></fo:list-block>";
    }

    @BeforeClass
    public static void convertir() throws Exception {
        File cours = dossier.newFile("niveaux.fo");
        // The indents are A 0.5, A1 1.0, B 0.25, B1 0.5, B1a 1.0, B2 0.5, C 0.25 and C1 1.0. The
        // text blocks before A and after A exercise content outside any chapter.
        Files.writeString(cours.toPath(), "<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\"><fo:flow>"
                + "<fo:block><inline>Avant</inline></fo:block>" + titre("0.5", "A")
                + "<fo:block font-size=\"9pt\"><inline>Sous A</inline></fo:block><fo:block><inline>Encore</inline></fo:block>"
                + titre("1.0", "A1") + titre("0.25", "B") + titre("0.5", "B1") + titre("1.0", "B1a")
                + titre("0.5", "B2") + titre("0.25", "C") + titre("1.0", "C1") + "<fo:block><inline><external-graphic src=\""
                + new File("examples/logo.png").getAbsoluteFile().toURI() + "\" content-height=\"1in\" content-width=\"1in\"/>"
                + "</inline></fo:block></fo:flow></fo:root>");
        Main.main(new String[] {cours.getPath(), dossier.getRoot().getPath()});
        description = new File(dossier.getRoot(), "description.xml");
    }

    @Test
    public void titrePlusHautOuDejaVu() throws Exception {
        // Part 1 is the default part that holds "Avant". A, B at the smaller indent 0.25, and C
        // give parts 2 to 4.
        assertEquals("4 A B C", ExempleTest.valeur(description,
                "concat(/cours/@nbrParties, ' ', /cours/partie[2]/@title, ' ', /cours/partie[3]/@title, ' ', /cours/partie[4]/@title)"));
        // Inside B, the 0.5 indent that made A a part now makes chapters, and 1.0 makes a
        // paragraph.
        assertEquals("A1 2 B1 B1a B2", ExempleTest.valeur(description, "concat(/cours/partie[2]/chapitre/@title, ' ', "
                + "/cours/partie[3]/@nbrChapitres, ' ', /cours/partie[3]/chapitre[1]/@title, ' ', "
                + "/cours/partie[3]/chapitre[1]/paragraphe/@title, ' ', /cours/partie[3]/chapitre[2]/@title)"));
        //un titre de paragraphe juste apres une nouvelle partie : chapitre par defaut
        assertEquals("titre par defaut C1", ExempleTest.valeur(description,
                "concat(/cours/partie[4]/chapitre/@title, ' ', /cours/partie[4]/chapitre/paragraphe/@title)"));
    }

    @Test
    public void texteSousLaPartieAvantLeChapitre() throws Exception {
        // Both blocks after A sit directly under part 2. The first keeps its 9pt font size and has
        // position 2.
        assertEquals("titre par defaut 1 2 9pt 2", ExempleTest.valeur(description, "concat(/cours/partie[1]/@title, ' ', "
                + "count(/cours/partie[1]/notion), ' ', count(/cours/partie[2]/notion), ' ', "
                + "/cours/partie[2]/notion[1]/@font-size, ' ', /cours/partie[2]/notion[1]/@position)"));
        // The zeros in ids such as 2_0_0_1 stand for the missing chapter and paragraph levels.
        assertEquals("Avant 2 Sous A Encore", ExempleTest.valeur(new File(dossier.getRoot(), "descriptionNotions.xml"),
                "concat(//notion[@id='1_0_0_1']/span, ' ', //notion[@id='2_0_0_1']/@position, ' ', "
                + "//notion[@id='2_0_0_1']/span, ' ', //notion[@id='2_0_0_2']/span)"));
    }

    @Test
    public void imageEnUriAbsolue() {
        // The image referenced by the absolute URI is still copied and renamed image1.png.
        assertTrue(new File(dossier.getRoot(), "niveaux.fo_files/image1.png").isFile());
    }
}
