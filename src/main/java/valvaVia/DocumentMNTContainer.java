/*
 * Declares what a holder of elevation documents offers: selection listeners and their
 * notification, the current document, and a next container.
 */
package valvaVia;

interface DocumentMNTContainer extends DocumentContainer{
    public void addSelectDocumentMNTListener(SelectDocumentListener listener);
    public void removeSelectDocumentMNTListener(SelectDocumentListener listener);
    public void notifySelectDocumentMNTListener(DocumentMNT document);
    public DocumentMNTContainer nextDocumentMNTContainer();
    public DocumentMNT getCurrentDocumentMNT();
}
