/*
 * Empty marker type with no fields or methods of its own.
 */
package document.container;

public class Inline {
}
