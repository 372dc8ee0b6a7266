/*
 * Turns file drops on one or more components into calls to fileDropped, one per dropped file in
 * list order. Drags of any kind are accepted on entry; drop checks for a file list and rejects
 * anything else, or any failure to read it.
 */
package valvaVia;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Classe abstraite générale pour la gestion du drop de fichier.<BR>
 * Ajoute un listener à un composent et implante la gestion du drop de fichier.
 *
 * @see DropTarget
 */
public abstract class DropFileManager implements DropTargetListener {
  protected DropTarget dropTarget;

  public DropFileManager(Component component) {
    // The DropTarget attaches itself to the component, so no reference is kept here.
    new DropTarget(component,this);
  }

  public DropFileManager() {
  }

  public void addComponent(Component component) {
    new DropTarget(component,this);
  }

  /**
    * Traitement du drop de fichier.
    */
  abstract void fileDropped(File file);

  /**
   * Accepts without checking the flavor; unsupported data is only rejected at drop.
   */
  public void dragEnter(DropTargetDragEvent dtde) {
    // accepte la copie ou le déplacement
    dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);

  }
  public void dragExit(DropTargetEvent dropTargetEvent) {
  }

  public void dragOver(DropTargetDragEvent dtde) {
  }
  public void dropActionChanged(DropTargetDragEvent dtde) {
  }

  /**
    * Traitement du drop de fichier.
    */
  public synchronized void drop(DropTargetDropEvent dtde) {
    // Because drop is synchronized, overlapping drops on several registered components are handled
    // one at a time.
    try {
      Transferable tr=dtde.getTransferable();

      if(tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)){
        // The drop is accepted before getTransferData, as the drag-and-drop protocol requires, and
        // is completed with true once every file has been handed on.
        dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

        List fileList=(List)tr.getTransferData(DataFlavor.javaFileListFlavor);
        Iterator iterator=fileList.iterator();
        while (iterator.hasNext()){
          File nextFile=(File)iterator.next();

          fileDropped(nextFile);
        }
        dtde.getDropTargetContext().dropComplete(true);
      }
      else {
        System.err.println(ResourceManager.get("dragAndDropError"));
        dtde.rejectDrop();
      }
    } catch (IOException io) { io.printStackTrace();dtde.rejectDrop(); }
    catch (UnsupportedFlavorException ufe) { ufe.printStackTrace();dtde.rejectDrop(); }
  }
}
