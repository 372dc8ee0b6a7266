/*
 * Contract for a component that holds documents, tracks the current one, titles them and shows a
 * contextual toolbar.
 */
package valvaVia;

import javax.swing.JComponent;

interface DocumentContainer
{
  public Document getCurrentDocument();

  public void addDocument(Document document);
  public void addDocument(Document document, String title);
  public void setDocumentName(Document document, String title);
  public void setContextualToolbar(JComponent contextualToolbar);

}
