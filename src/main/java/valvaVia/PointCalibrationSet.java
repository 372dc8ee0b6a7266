/*
 * Keeps an ordered list of calibration points and lets other code react to changes through two
 * separate listener groups: set listeners hear about adds and removes, and select listeners hear
 * about selection changes. The list can be saved as binary data (a count, then each point) or as
 * text ("nombre=" followed by one "pointN=" line per point), and binary data can be read back.
 * Reading goes through add, so each loaded point gets its back-reference to this set and fires an
 * added event. At most one point is selected, and removing it clears the selection. Outside code
 * iterates through a wrapper that ignores add, remove and set.
 */
package valvaVia;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ListIterator;
import java.util.Vector;

class PointCalibrationSet 
{PointCalibrationModel selected;
public PointCalibrationSet()
{listeners=new Vector();
 selectListeners=new Vector();
}
protected Vector listeners;
protected Vector selectListeners;
protected Vector pointCalibrationList=new Vector();
public void write(DataOutputStream s) throws IOException
{s.writeInt(pointCalibrationList.size());
 ListIterator iter=pointCalibrationList.listIterator();
 while (iter.hasNext())
 {PointCalibrationModel point=(PointCalibrationModel)iter.next();
  point.write(s);
 }
}
public void write2(BufferedWriter s) throws IOException
{s.write("nombre="+pointCalibrationList.size());s.newLine();
 ListIterator iter=pointCalibrationList.listIterator();
 int i=0;
 while (iter.hasNext())
 {
  PointCalibrationModel point=(PointCalibrationModel)iter.next();
  s.write("point"+i+"=");
  point.write2(s);s.newLine();
  i++;
 }
}
public void read(DataInputStream dis) throws IOException
{ int nb=dis.readInt();
  // Earlier points are dropped first, so read replaces the content rather than appending to it.
  pointCalibrationList.clear();
  for (int i=0;i<nb;i++)
  {	PointCalibrationModel p=new PointCalibrationModel();
	p.read(dis);
	// Going through add sets the point's back-reference and sends the added event for each loaded
	// point.
	add(p);
  }
}
public int size()
{return pointCalibrationList.size();
}
public boolean add(PointCalibrationModel pcm)
{	boolean result=pointCalibrationList.add(pcm);
        pcm.setPointCalibrationSet(this);
	notifyAdded(pcm);
	return result;
}
public boolean remove(PointCalibrationModel pcm)
{boolean result=pointCalibrationList.remove(pcm);
 // The removed event is sent whatever remove returned, even when the point was not in the list.
 notifyRemoved(pcm);
 // Removing the selected point sends select listeners a null selection.
 if (selected==pcm)
   select(null);
 return result;
}
public ListIterator listIterator()
{
        // Reads pass through to the live list; the wrapper's add, remove and set do nothing.
        return new ReadOnlyListIterator(pointCalibrationList.listIterator());
}

public void addSetListener(PointCalibrationSetListener pcsl)
{listeners.add(pcsl);
}
public void removeSetListener(PointCalibrationSetListener pcsl)
{listeners.remove(pcsl);
}
/**
 * Empties all set listeners; the argument is not used.
 */
public void clearSetListener(PointCalibrationSetListener pcsl)
{listeners.clear();
}
public void notifyAdded(PointCalibrationModel pcm)
{ListIterator it=listeners.listIterator();
 while (it.hasNext())
 ((PointCalibrationSetListener)it.next()).pointCalibrationAdded(pcm);
}
public void notifyRemoved(PointCalibrationModel pcm)
{ListIterator it=listeners.listIterator();
 while (it.hasNext())
 ((PointCalibrationSetListener)it.next()).pointCalibrationRemoved(pcm);
}
/**
* les outils et autres se servent de ces listener pour la gestion de la selection
*/
public void addSelectListener(PointCalibrationSelectListener pcsl)
{selectListeners.add(pcsl);
}
public void removeSelectListener(PointCalibrationSelectListener pcsl)
{selectListeners.remove(pcsl);
}
public void clearSelectListener(PointCalibrationSelectListener pcsl)
{selectListeners.clear();
}
public void notifySelected(PointCalibrationModel pcm)
{ListIterator it=selectListeners.listIterator();
 while (it.hasNext())
 ((PointCalibrationSelectListener)it.next()).pointCalibrationSelected(pcm);
}
public void select(PointCalibrationModel pcm)
{	if (selected!=pcm)
	{ if (selected!=null)
	  	selected.pointCalibrationSelected(pcm);
	  selected=pcm;
	  notifySelected(selected);
	  if (selected!=null)
	  	selected.pointCalibrationSelected(pcm);
	}
}
public PointCalibrationModel getSelected()
{return selected;
}




/**
 * Wraps a list iterator so that moving and reading work but changes are ignored without any error.
 */
class ReadOnlyListIterator implements ListIterator {
		private ListIterator iterator;
		ReadOnlyListIterator(ListIterator iterator)
		{
		this.iterator=iterator;
		}

		public void add(Object o) {
		}

		public boolean hasNext() {
			return iterator.hasNext();
		}

		public boolean hasPrevious() {
			return iterator.hasPrevious();
		}

		public Object next() {
			return iterator.next();
		}

		public int nextIndex() {
			return iterator.nextIndex();
		}

		public Object previous() {
			return iterator.previous();
		}

		public int previousIndex() {
			return iterator.previousIndex();
		}

		public void remove() {
		}

		public void set(Object o) {
		}

	}



}
