// Protocol struct.
package lotus.domino.corba;

/**
 * Has no fields, so instances carry no data.
 */
public class RichTextParagraphStyleData {
}
