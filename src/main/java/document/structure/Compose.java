/*
 * Lets each structure level write its child count onto its element.
 */
package document.structure;

public interface Compose {
    public void setNombreFils();
}
