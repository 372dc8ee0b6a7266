/*
 * Base for actions that apply to the current elevation document: each registers with the container
 * for selection events and is enabled exactly when a document is selected.
 */
package valvaVia;

import javax.swing.Icon;

public abstract class DocumentMNTAction extends AbstractAction2 implements SelectDocumentListener{
    protected DocumentMNTContainer documentMNTContainer;

    DocumentMNTAction(DocumentMNTContainer documentMNTContainer){
        super();
        this.documentMNTContainer=documentMNTContainer;
        this.documentMNTContainer.addSelectDocumentMNTListener(this);
        // Sets the initial enabled state from whatever document is current at construction.
        _documentSelected(getCurrentDocument());
    }

    DocumentMNTAction(DocumentMNTContainer documentMNTContainer,String title){
        super(title);
        this.documentMNTContainer=documentMNTContainer;
        this.documentMNTContainer.addSelectDocumentMNTListener(this);
        _documentSelected(getCurrentDocument());
    }

    DocumentMNTAction(DocumentMNTContainer documentMNTContainer,String title, Icon icon){
        super(title,icon);
        this.documentMNTContainer=documentMNTContainer;
        this.documentMNTContainer.addSelectDocumentMNTListener(this);
        _documentSelected(getCurrentDocument());
    }

    private void _documentSelected(Document document){
        if (document==null){
            setEnabled(false);
        }
        else
            setEnabled(true);
    }

    /**
     * Only whether the notified document is null matters; its type is not checked.
     */
    public void documentSelected(Document document){
        _documentSelected(document);
    }

    /**
     * Read from the container on each call, so it follows the selection.
     */
    public DocumentMNT getCurrentDocument(){
        return documentMNTContainer.getCurrentDocumentMNT();
    }
}
