package valvaVia;

/**
 * The argument is the document that has just become active.
 */
interface SelectDocumentListener 
{

void documentSelected(Document d);
// envoye lorsqu'un document est selectione
// c.a.d actif
}
