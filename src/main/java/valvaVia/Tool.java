package valvaVia;

/*on definit ici des mecanismes generalises pour les outils utilisant le document courant
*/
interface Tool 
{
 /**
  * Gives the tool the document it works on.
  */
 public void attach(DocumentKarto d);
}
