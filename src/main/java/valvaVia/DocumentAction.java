/*
 * Base for actions that need a current document. Each constructor registers the action as a
 * selection listener with the container and sets its enabled state from the document current at
 * that moment. After that, every selection change re-enables or disables it.
 */
package valvaVia;

import javax.swing.Icon;

public abstract class DocumentAction extends AbstractAction2 implements SelectDocumentListener
{
  protected DocumentKartoContainer documentKartoContainer;

  DocumentAction(DocumentKartoContainer  documentKartoContainer)
  {
    this.documentKartoContainer=documentKartoContainer;
    this.documentKartoContainer.addSelectDocumentKartoListener(this);
    _documentSelected(getCurrentDocument());
  }

  DocumentAction(DocumentKartoContainer  documentKartoContainer,String name)
  {
    super(name);
    this.documentKartoContainer=documentKartoContainer;
    this.documentKartoContainer.addSelectDocumentKartoListener(this);
    _documentSelected(getCurrentDocument());
  }

  DocumentAction(DocumentKartoContainer  documentKartoContainer,String name,Icon icon)
  {
    super(name,icon);
    this.documentKartoContainer=documentKartoContainer;
    this.documentKartoContainer.addSelectDocumentKartoListener(this);
    _documentSelected(getCurrentDocument());
  }

  /**
   * Only nullness decides: any non-null document enables the action.
   */
  private void _documentSelected(Document document)
  {
    if(document==null){setEnabled(false);return;}
    else setEnabled(true);
  }

  public void documentSelected(Document document)
  {
    _documentSelected(document);
  }

  /**
   * Asks the container on each call instead of keeping the last selected document.
   */
  public DocumentKarto getCurrentDocument()
  {
    return documentKartoContainer.getCurrentDocumentKarto();
  }



}
