/*
 * Shows the user documentation from doc/DocUtilisateur.html, relative to the working directory, in
 * a new read-only HTML window each time the action runs. Clicked links load in the same pane.
 */
package valvaVia;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class ActionHelp extends AbstractAction
{
  /**
   * Constructor
   */
  public ActionHelp() 
    {
      super(ResourceManager.get("kartoHelp"));
    }

  public void actionPerformed(ActionEvent e) 
    {
      ActionHelp.HelpWindow hw;
      // A new window is built on each activation, so several help windows can be open at once.
      hw= new ActionHelp.HelpWindow(ResourceManager.get("help"));
      hw.setVisible(true);
     
    }

  static class HelpWindow extends JFrame implements HyperlinkListener
    {
      private JEditorPane helpPane;
      private File f;
      private URL url;
  
      public HelpWindow(String title)
	{             
	  super(title);
	  f=new File("doc/DocUtilisateur.html");
	  try
	    {  
	      url= f.toURL();
	      helpPane=new JEditorPane(url);
	      helpPane.setEditable(false);
	      helpPane.setAlignmentX(JComponent.LEFT_ALIGNMENT);
	      getContentPane().add(new  JScrollPane(helpPane));   
	      // pack sizes the frame from this preferred size, about 800 by 500 for the pane.
	      helpPane.setPreferredSize(new Dimension(800,500));
	      helpPane.addHyperlinkListener(this);
	      pack();
	    }
	  catch(IOException e){}  
	}
      public void hyperlinkUpdate(HyperlinkEvent e)
	{
	  // Only clicks load a page. Hover enter and exit events are ignored.
	  if(e.getEventType()==HyperlinkEvent.EventType.ACTIVATED)
	    {
	      try
		{
		  helpPane.setPage(e.getURL());
		}
	      catch(IOException ee){}
	    }
	}

    }
}
