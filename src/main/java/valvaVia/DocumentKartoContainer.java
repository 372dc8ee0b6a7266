/*
 * Declares what a holder of map documents offers: selection listeners and their notification, the
 * current document, and a next container.
 */
package valvaVia;

interface DocumentKartoContainer extends DocumentContainer{
  void addSelectDocumentKartoListener(SelectDocumentListener listener);

  void removeSelectDocumentKartoListener(SelectDocumentListener listener);

  void notifySelectDocumentKartoListener(DocumentKarto document);

  DocumentKartoContainer nextDocumentKartoContainer();

  DocumentKarto getCurrentDocumentKarto();
}
