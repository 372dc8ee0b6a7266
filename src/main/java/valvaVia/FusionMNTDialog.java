/*
 * Builds a merged MNT from several loaded MNT files. The user adds or removes files, and each
 * file's extent is drawn as a rectangle in a JPanelMNT. The user then picks a target rectangle and
 * either a sampling step or a sample count, and an MNTGenerateur builds the result. vectMNT,
 * vectListe and the panel's rectangles are appended and removed at the same index, so one list
 * index selects the same MNT in all three. The bounds x0, y0, xm and ym and the pairs pasX/nbEchX
 * and pasY/nbEchY are shared state. Document listeners on the text fields keep them in step as the
 * user types, and genererMNT reads them once more before building a new document and closing the
 * dialog.
 */
package valvaVia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import valvaVia.karto.outils.MsgInfo;

public class FusionMNTDialog extends JDialog
{
	// contantes
    public static final int PAS_ECHANTILLONNAGE = 0;
    public static final int NB_ECHANTILLONS = 1;  
    /**
     * Starts in step mode, which matches selecPas being selected at startup.
     */
    int modeSelect = PAS_ECHANTILLONNAGE;
  
    // Donnees
    DocumentKartoContainer documentKartoContainer;
    DocumentMNTContainer documentMNTContainer;
    Frame parent;          	// Frame de la fenetre principale
    /**
     * Kept equal to vectMNT.size() by addMNT and removeMNT. genererMNT tests it to refuse
     * generating when no MNT is loaded.
     */
    int nbMNT;                  // nombre de MNT contenus dans l'emprise
    /**
     * Holds MNT objects in the order they were added; element 0 supplies the default steps in
     * genererMNT.
     */
    Vector vectMNT;             // vecteur des MNT contenus dans l'emprise
    /**
     * File paths in the same order as vectMNT, shown as the list rows once addMNT calls
     * setListData.
     */
    Vector vectListe;           // vecteur des String pour la liste a l'affichage
    MNTGenerateur mntGen; 
    /**
     * Sentinel values give x0 > xm and y0 > ym while no MNT is loaded. The updateEchantillonnage
     * methods rely on this, since their x0<xm and y0<ym guards then skip any derived value.
     */
    float x0=Float.MAX_VALUE;     // Coordonnees X et Y du MNT genere (reel)
    float y0=Float.MAX_VALUE;
    float xm=-Float.MAX_VALUE;
    float ym=-Float.MAX_VALUE;
    /**
     * For each axis, step and count are linked by extent = step * count. Editing one of them in
     * the active mode recomputes the other.
     */
    float pasX; 				// Pas en X et nb d'ehantillons en X du MNT genere
    float pasY;
    int nbEchX;
    int nbEchY;

	// Interface graphique
	JPanel panelHaut ;
	JPanel panelBas ;
	JPanel panelInfo ;
	JPanel panelZoom ;
	JPanel panelDroite ;
	JPanel panelSelect ;
	JPanel panelS1 ;
	JPanel panelS2 ;
	JPanel panelS3 ;
	JPanel panelNew ;
	JPanel panelFin ;
	JButton boutonAdd ;
	JButton boutonRemove ;
	JButton boutonOK ;
	JButton boutonAnnuler ;	
	JButton boutonPlus ;	
	JButton boutonMoins ;		
	JList listeMNT ;
	JScrollPane scrollPane ;
	JScrollPane scrollPaneListe ;
	JTextArea txtInfo ;
	JLabel echXLabel ;
	JTextField echXTextField ;
	JLabel echYLabel ;
	JTextField echYTextField ;
	JRadioButton selecPas ;
	JRadioButton selecNb ;
	JLabel xoLabel ;
	JTextField xoTextField ;
	JLabel yoLabel ;
	JTextField yoTextField ;
	JLabel xmLabel ;
	JTextField xmTextField ;
	JLabel ymLabel ;
	JTextField ymTextField ;
	JPanelMNT panelMNT ;
    /**
     * These three panels are added empty around the scroll pane in panelHaut.
     */
    JPanel panelNord = new JPanel(); 
    JPanel panelSud = new JPanel();     
    JPanel panelOuest = new JPanel();      	
    
    // File chooser
    JFileChooser chooser;
    
    public FusionMNTDialog(Frame parent, DocumentKartoContainer documentKartoContainer,
    	DocumentMNTContainer documentMNTContainer)
    {
        // The dialog title comes from the resource bundle. Both vectors must exist before
        // initComponents, because the JList is built from vectMNT.
        super(parent,ResourceManager.get("creatMNT"));
        this.documentKartoContainer=documentKartoContainer;
        this.documentMNTContainer=documentMNTContainer;
        this.parent=parent;
        vectMNT=new Vector();
        vectListe=new Vector();
        nbMNT=0;
        initComponents();
    }
    
	/**
	 * initialise les composants de la fenetre.
	 * 
	 */
    public void initComponents() 
    {
        panelHaut = new JPanel();
        panelBas = new JPanel();
        panelInfo = new JPanel();
        panelZoom = new JPanel();
        panelDroite = new JPanel();
        panelSelect = new JPanel();
        panelS1 = new JPanel();
        panelS2 = new JPanel();
        panelFin = new JPanel();
        panelNew = new JPanel();

	BorderLayout layout = new BorderLayout();
	this.getContentPane().setLayout(layout) ;
	this.getContentPane().add(panelHaut, BorderLayout.CENTER) ;
	this.getContentPane().add(panelBas, BorderLayout.SOUTH) ;
	panelBas.setLayout(new BorderLayout()) ;
	panelBas.add(panelSelect, BorderLayout.WEST);
	panelBas.add(panelNew, BorderLayout.CENTER);
	panelBas.add(panelFin, BorderLayout.SOUTH);

	// Panneau de selection de MNT
	boutonAdd = new JButton(ResourceManager.get("add"));
	// Every button delegates to a dialog method, so the handlers hold no logic of their own.
	boutonAdd.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent evt) {
		    addMNT();
		}
	});

	boutonRemove = new JButton(ResourceManager.get("suppr"));
	boutonRemove.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent evt) {
		    removeMNT();
		}
	});  
	// The list starts on the empty vectMNT. addMNT and removeMNT replace its data with vectListe
	// so that rows show file paths.
	listeMNT=new JList(vectMNT);
	scrollPaneListe = new JScrollPane(listeMNT);
	scrollPaneListe.setPreferredSize(new Dimension(180, 80));
	// panelMNT is assigned further down in this method. This works because the listener reads the
	// field only when a selection event fires, after construction is complete.
	listeMNT.addListSelectionListener(new ListSelectionListener() 
	{
		public void valueChanged(ListSelectionEvent evt)
		{
			// A selection index of -1 means nothing is selected, and setInfo then clears the info
			// area.
			panelMNT.setSelected(listeMNT.getSelectedIndex());
			panelMNT.repaint();
			setInfo(listeMNT.getSelectedIndex());
		}
	});	  

	panelSelect.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED), 
	    ResourceManager.get("selecMNT")));  
	panelSelect.setLayout(new FlowLayout());   	  
	panelSelect.add(panelS1);
	panelSelect.add(panelS2);
	panelS1.setLayout(new BorderLayout());
	panelS1.add(boutonAdd, BorderLayout.NORTH);
	panelS3=new JPanel();
	panelS1.add(panelS3, BorderLayout.CENTER);
	panelS1.add(boutonRemove, BorderLayout.SOUTH);
	panelS2.add(scrollPaneListe);
    
	// Panneau d'acces `a la generation du nouveau MNT
	panelNew.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED), 
	    ResourceManager.get("nouvMNT")));      	
	panelNew.setLayout(new BorderLayout());   
	echXLabel=new JLabel(ResourceManager.get("pX"));
	echXTextField=new JTextField(4);
	echYLabel=new JLabel(ResourceManager.get("pY"));
	echYTextField=new JTextField(4);  
	selecPas=new JRadioButton(ResourceManager.get("pasEch"));
	selecPas.setSelected(true);
	selecNb=new JRadioButton(ResourceManager.get("nbEch"));
	ButtonGroup groupSelec=new ButtonGroup();
	groupSelec.add(selecPas);
	groupSelec.add(selecNb);
	
	// Switching mode relabels the fields and writes the current count (or step) into them. Each
	// setText fires the field's document listener, which reparses the value under the new mode and
	// recomputes the other member of the pair. The intermediate empty text fails to parse and is
	// ignored.
	selecNb.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent evt)
	    {
	        modeSelect=NB_ECHANTILLONS;
	        echXLabel.setText(ResourceManager.get("nX"));
	        echYLabel.setText(ResourceManager.get("nY"));
	        echXTextField.setText(""+nbEchX);
	        echYTextField.setText(""+nbEchY);
	    }
	});
	selecPas.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent evt)
	    {
	        modeSelect=PAS_ECHANTILLONNAGE;
	        echXLabel.setText(ResourceManager.get("pX"));
	        echYLabel.setText(ResourceManager.get("pY"));
	        // In step mode the float steps are written back, for example "2.5", which
	        // Float.parseFloat accepts. In count mode the ints are written, which Integer.parseInt
	        // accepts.
	        echXTextField.setText(""+pasX);
	        echYTextField.setText(""+pasY);
	    }
	});   
	
    // Mise a jour de la selection lors de la modification des champs
    // d'echantillonnage
    MyDocumentListener2 ecouteurEchX=new MyDocumentListener2()
    {
        // Runs on every insert or removal in the X field, so pasX/nbEchX follow each keystroke.
        public void run()
        {
            updateEchantillonnageX();
        }
    };
    
    MyDocumentListener2 ecouteurEchY=new MyDocumentListener2()
    {
         public void run()
         {
             updateEchantillonnageY();                
         }
    };
	
    // The listeners are attached after the fields exist and the mode buttons are wired, so the
    // first edits already see a valid modeSelect.
    echXTextField.getDocument().addDocumentListener(ecouteurEchX);
	echYTextField.getDocument().addDocumentListener(ecouteurEchY);
	  
	// Panel echantillonnage
	JPanel panelEchantillonnage=new JPanel();
	JPanel panelModes=new JPanel();         
	JPanel panelEchValues=new JPanel();
	JPanel panelOrigine=new JPanel();
	JPanel panelEmprise=new  JPanel();
	panelModes.setLayout(new BorderLayout());
	panelModes.add(selecPas, BorderLayout.NORTH);
	panelModes.add(selecNb, BorderLayout.SOUTH);          
	panelEchValues.add(echXLabel);
	panelEchValues.add(echXTextField);
	panelEchValues.add(echYLabel);
	panelEchValues.add(echYTextField);
	panelEchantillonnage.add(panelModes);
	panelEchantillonnage.add(panelEchValues);      

	// Panneau d'origine X et Y du MNT
	xoLabel=new JLabel("Xo");
	xoTextField=new JTextField(4);
	yoLabel=new JLabel("Yo");
	yoTextField=new JTextField(4);  
	xmLabel=new JLabel("Xm");
	xmTextField=new JTextField(4);
	ymLabel=new JLabel("Ym");
	ymTextField=new JTextField(4);  
	panelOrigine.add(xoLabel);
	panelOrigine.add(xoTextField);  
	panelOrigine.add(yoLabel);
	panelOrigine.add(yoTextField);  
	panelEmprise.add(xmLabel);
	panelEmprise.add(xmTextField);       
	panelEmprise.add(ymLabel);
	panelEmprise.add(ymTextField);
    
    // One listener is shared by the four bound fields, so a change to any of them re-runs
    // updateSize.
    MyDocumentListener2 ecouteurTaille=new MyDocumentListener2()
	{
	     public void run()
	     {
	        updateSize();
	     }
	};
	
	xoTextField.getDocument().addDocumentListener(ecouteurTaille); 
	 xmTextField.getDocument().addDocumentListener(ecouteurTaille);   
	 yoTextField.getDocument().addDocumentListener(ecouteurTaille);
	 ymTextField.getDocument().addDocumentListener(ecouteurTaille);
	 
	 panelNew.add(panelEchantillonnage, BorderLayout.NORTH);
	 panelNew.add(panelOrigine, BorderLayout.CENTER);        
	 panelNew.add(panelEmprise, BorderLayout.SOUTH);
	 
    // panneau de validation
    boutonOK=new JButton(ResourceManager.get("genMNT"));
    boutonOK.addActionListener(new ActionListener()
    {
	@Override
	public void actionPerformed(ActionEvent evt)
	{
	    genererMNT();
	}
    });
    // Cancel only closes the dialog. Nothing is written to either document container.
    boutonAnnuler=new JButton(ResourceManager.get("CancelKey"));
	boutonAnnuler.addActionListener(new ActionListener()
	{
		@Override
	        public void actionPerformed(ActionEvent evt)
	    	{
	            annuler();
	        }
	});        
    
    panelFin.setLayout(new FlowLayout());        	
    panelFin.add(boutonOK);
    panelFin.add(boutonAnnuler);
    
	// Panneau d'information
	panelInfo.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED), 
		ResourceManager.get("selectedMNT")));   
    txtInfo = new JTextArea();
    txtInfo.setEditable(false);
    txtInfo.setBackground(Color.lightGray);
    panelInfo.setPreferredSize(new Dimension(120,200));    
    txtInfo.setText("");
    panelInfo.add(txtInfo);
      
    // Boutons de zoom
    panelZoom.setLayout(new FlowLayout());
    panelZoom.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED), 
    ResourceManager.get("zoom")));
    // Zero margins let the "+" and "-" labels fit inside the forced 20x20 button size.
    boutonPlus = new JButton("+");
    boutonPlus.setPreferredSize(new Dimension(20,20));
    boutonPlus.setMargin(new Insets(0, 0, 0, 0));
    boutonMoins = new JButton("-");
    boutonMoins.setPreferredSize(new Dimension(20,20));
    boutonMoins.setMargin(new Insets(0, 0, 0, 0));    
    boutonPlus.addActionListener(new ActionListener(){
	public void actionPerformed(ActionEvent evt) {
	    panelMNT.zoomin();
	}
    });
    
    boutonMoins.addActionListener(new ActionListener(){
	public void actionPerformed(ActionEvent evt) {
    	panelMNT.zoomout();
		}
	});       
	panelZoom.add(boutonPlus);
	panelZoom.add(boutonMoins);

	// Panneau de droite
	panelDroite=new JPanel();   
	panelDroite.setLayout(new BorderLayout());
	panelDroite.add(panelZoom, BorderLayout.NORTH);
	panelDroite.add(panelInfo, BorderLayout.CENTER);
	
	// Affichage des MNT
	panelMNT = new JPanelMNT(this);
	scrollPane = new JScrollPane(panelMNT);
	  
	// Panneau de haut
	panelHaut.setPreferredSize(new Dimension(200, 220));  
	BorderLayout myLayout = new BorderLayout();
	panelHaut.setLayout(myLayout);
	panelHaut.add(scrollPane, BorderLayout.CENTER);
	panelHaut.add(panelNord, BorderLayout.NORTH);    
	panelHaut.add(panelSud, BorderLayout.SOUTH);    
	panelHaut.add(panelOuest, BorderLayout.WEST);    
	panelHaut.add(panelDroite, BorderLayout.EAST); 
    
    // The chooser opens in the process working directory. It is created once and reused, so later
    // calls to addMNT start in the last folder used.
    chooser = new JFileChooser(".");      
    GestionnaireMntFormat.initFilter(chooser, 2);
    // pack() runs last so that preferred sizes such as panelHaut's 200x220 are applied to the full
    // component tree.
    pack();
    }

    /**
     * affiche les informations relatives au MNT choisi
     */
    public void setInfo(int numMNT)
	{
	    String strInfo="";
	    // numMNT must be -1 or a valid index into vectMNT. The -1 case yields an empty string,
	    // which clears the text area.
	    if (numMNT!=-1)
	    {    	
	        // Each bound and step is cast to float before being formatted into the Xo/Yo/Xm/Ym
	        // lines.
	        float xo=(float)(((MNT)vectMNT.elementAt(numMNT)).getX1());
	        float yo=(float)(((MNT)vectMNT.elementAt(numMNT)).getY1());
	        float xm=(float)(((MNT)vectMNT.elementAt(numMNT)).getX2());
	        float ym=(float)(((MNT)vectMNT.elementAt(numMNT)).getY2());
	        float pX=(float)(((MNT)vectMNT.elementAt(numMNT)).getPasX());
	        float pY=(float)(((MNT)vectMNT.elementAt(numMNT)).getPasY());    	
	        strInfo="Xo: "+xo+"\nYo: "+yo+"\nXm: "+xm+"\nYm: "+ym+"\n"
	        		+ResourceManager.get("pX")+": "+pX+"\n"
	        		+ResourceManager.get("pY")+": "+pY+"";
	    }
	    txtInfo.setText(strInfo);    	
	}

    /**
     * lit les champs d'emprise (xo,yo) (xm,ym), met a jour la region
     * selectionnee et recalcule l'echantillonnage.
     */
	public void updateSize()
	{
	    // Partial input, such as an empty or half-typed field, makes one parse throw. The catch
	    // then leaves the region and shared bounds unchanged until all four fields parse.
	    try
	    {
	    	float x_o=Float.parseFloat(xoTextField.getText());
	    	float y_o=Float.parseFloat(yoTextField.getText());
	    	float x_m=Float.parseFloat(xmTextField.getText());
	    	float y_m=Float.parseFloat(ymTextField.getText());
		    // No ordering check is made here. The x0<xm and y0<ym guards in the
		    // updateEchantillonnage methods skip derived values for inverted bounds.
		    panelMNT.setSelectedRegion(x_o,y_o,x_m,y_m);
		    x0=x_o;
		    xm=x_m;
		    y0=y_o;
		    ym=y_m;
		    panelMNT.repaint();
		    // Bounds change the extent, so the derived count or step is recomputed from the
		    // sampling fields. For example, with bounds 0..100 and step 2.5, nbEchX becomes 40.
		    updateEchantillonnageX();
		    updateEchantillonnageY();
		}
		catch (NumberFormatException exc) {}
	}

	/**
	 * Recomputes the union bounding box of all loaded MNTs into x0, y0, xm and ym. For extents
	 * (0,0)-(10,10) and (5,-2)-(20,8), the result is (0,-2)-(20,10). With an empty vector the
	 * sentinels are restored. This overwrites bounds typed into the fields without touching the
	 * text fields themselves.
	 */
	public void updateDimension()
	{
	    x0=Float.MAX_VALUE;
	    y0=Float.MAX_VALUE;
	    xm=-Float.MAX_VALUE;
	    ym=-Float.MAX_VALUE;
	    for (int i=0;i<vectMNT.size();i++)
	    {
	        MNT mnt=(MNT)vectMNT.elementAt(i);
	        float x1,y1,x2,y2;
		    x1=mnt.getX1();
		    y1=mnt.getY1();
		    x2=mnt.getX2();
		    y2=mnt.getY2();
		    if (x1<x0) x0=x1;
	        if (y1<y0) y0=y1;
	        if (x2>xm) xm=x2;
	        if (y2>ym) ym=y2;
	    }    
	}

	/**
	 * Met a jour le pas ou le nombre d'echantillons en X a partir du champ
	 * de saisie ; les valeurs non positives ou invalides sont ignorees.
	 */
	public void updateEchantillonnageX()
	{
	    // In step mode, a positive step yields the count as the truncated extent/step. For x0=0,
	    // xm=100 and step 3, 33.33 gives nbEchX=33. A zero or negative value, or unparsable text,
	    // leaves both fields unchanged.
	    if (modeSelect==PAS_ECHANTILLONNAGE)
	    {
	        try
	        {
	        	float aux=Float.parseFloat(echXTextField.getText());
	        	if (aux>0) 
	        	{
	        	    pasX=aux;
	        	    if (x0<xm) nbEchX=(int)((xm-x0)/pasX);
	        	}
		    }
	        catch (Exception exc)
			{
			}   	
	    }
	    else
	    {
	    	try
	        {
	        	// In count mode the field must parse as an int. A decimal such as "2.5" throws and
	        	// is ignored. A positive count gives step = extent/count, for example 100/40 =
	        	// 2.5.
	        	int auxnb=Integer.parseInt(echXTextField.getText());
	        	if (auxnb>0) 
	        	{
	        	    nbEchX=auxnb;
	        	    if (x0<xm) pasX=(xm-x0)/nbEchX;
	        	}
		    }
	        catch (Exception exc)
			{
			}    	    
	    }
	}

	
	/**
	 * Mirror of updateEchantillonnageX for the Y axis, using pasY, nbEchY, y0 and ym.
	 */
	public void updateEchantillonnageY()
	{
	    if (modeSelect==PAS_ECHANTILLONNAGE)
	    {
	        try
	        {
	        	float aux=Float.parseFloat(echYTextField.getText());
	        	if (aux>0) 
	        	{
	        	    pasY=aux;
	        	    if (y0<ym) nbEchY=(int)((ym-y0)/pasY);
	        	}
		    }
	        catch (Exception exc)
			{
			}   	
	    }
	    else
	    {
	    	try
	        {
	        	int auxnb=Integer.parseInt(echYTextField.getText());
	        	if (auxnb>0) 
	        	{
	        	    nbEchY=auxnb;
	        	    if (y0<ym) pasY=(ym-y0)/nbEchY;
	        	}
		    }
	        catch (Exception exc)
			{
			}    	    
	    }
	}
	
	/**
	 * Ajoute un MNT a la liste des MNT selectionnes.
	 */
    public void addMNT()
    {
    	
        // Nothing happens unless the user approves a file in the chooser.
        if (chooser.showOpenDialog(parent)==JFileChooser.APPROVE_OPTION)
        {
            String fileName=chooser.getSelectedFile().getPath();
            try
            {
            	// Chargement du MNT
            	MntFormat mntFormat = GestionnaireMntFormat.donneFormat(fileName); 
				// A format whose support() returns 1 is refused by throwing IOException, so it is
				// reported through the read-error message below.
				if (mntFormat.support() == 1)
					throw new IOException();
            	MNT newMnt=mntFormat.importMNT(fileName);
            	// Ajout du MNT a la liste
                vectMNT.addElement(newMnt);
	            vectListe.addElement(fileName);
	            listeMNT.setListData(vectListe);
	            nbMNT++;
	            // The union bounds grow to include the new MNT, so later empty origin fields in
	            // genererMNT default to the new extent.
	            updateDimension();
	            // Affichage du MNT
                panelMNT.addRectangle(new Rectangle2D.Float((float)newMnt.getX1(),
    		        (float)newMnt.getY1(),(float)(newMnt.getX2()-newMnt.getX1()),
                	(float)(newMnt.getY2()-newMnt.getY1())));
            }
            catch (FileNotFoundException exception)
	        {
	        	 // FileNotFoundException is a subclass of IOException. Its handler must stay
	        	 // before the general one, or it would never be reached.
	        	 new MsgInfo(parent ,1,1,
	                "\""+fileName+"\":\n"+ ResourceManager.get("fileNotFound"));
	        }
	        catch (IOException exc)
	        {
	        	 new MsgInfo(parent ,1,1,
	                "\""+fileName+"\":\n"+ResourceManager.get("readError")+"\n"+exc.getMessage());
	        }
    	}
    }

	/**
	 * Supprime le MNT selectionne de la liste des MNT selectionnes.
	 */
    public void removeMNT()
    {
        // Uses the list index to remove the entry from vectMNT, vectListe and the panel rectangles
        // alike, which is correct only while the three stay in the same order.
        int selectedMNT=listeMNT.getSelectedIndex();
        if (selectedMNT!=-1) 
        {
            vectMNT.remove(selectedMNT);
            vectListe.remove(selectedMNT);
            panelMNT.removeRectangle(selectedMNT);                  
	        listeMNT.setListData(vectListe);
	        nbMNT--;
	        // The bounds shrink back to the union of the remaining MNTs, or to the sentinels when
	        // the list becomes empty.
	        updateDimension();
        }
    }

	/**
     * Genere le nouveau MNT.
     */
	public void genererMNT()
	{
	    int erreur=0;
	    // With no MNT loaded, only a warning is shown and no state changes.
	    if (nbMNT<=0)
	    {
	       new MsgInfo(parent, MsgInfo.WARN, MsgInfo.OK,
	    	ResourceManager.get("selecMNTError"));
	    }
	    else
	    {
	        // The steps of the first loaded MNT are the defaults for empty sampling fields. They
	        // are taken in both modes.
	        MNT MNTtmp=(MNT)vectMNT.elementAt(0);
	        float auxPX=MNTtmp.getPasX();
	        float auxPY=MNTtmp.getPasY();
	        
	    	// recuperation des informations dans les champs de Texte
	    	try
	    	{
	    		// Pas ou nombre d'echantillons
	    		if (echXTextField.getText().equals("")) 
	    		{
	    		    pasX=auxPX;
	    		    System.out.println(ResourceManager.get("defPX")+": "+pasX);
	    		}
	    		else
	    		{
	    			// A non-empty field is read according to the mode. A value of zero or less
	    			// shows a warning and sets erreur, but parsing continues so that every field
	    			// is checked.
	    			if (modeSelect==PAS_ECHANTILLONNAGE)
	    			{
	    			    pasX=Float.parseFloat(echXTextField.getText());
	    			    if (pasX<=0) 
	    			    {
	    			        new MsgInfo(parent,MsgInfo.WARN,MsgInfo.OK,ResourceManager.get("pXErr"));
	    			        erreur=1;
	    			    }
	    			}
	    			else
	    			{
	    			    nbEchX=Integer.parseInt(echXTextField.getText());
	    			    if (nbEchX<=0) 
	    			    {
	    			        new MsgInfo(parent,MsgInfo.WARN,MsgInfo.OK,ResourceManager.get("nXErr"));
	    			        erreur=1;
	    			    }
	    			    
	    			}    
	    		}    	    
	    	    if (echYTextField.getText().equals("")) 
	    	    {
	    	        pasY=auxPY;
	    	        System.out.println(ResourceManager.get("defPY")+": "+pasY);
	    	    }
	    	    else 
	    	    {
	    	    	if (modeSelect==PAS_ECHANTILLONNAGE)
	    			{
	    			    pasY=Float.parseFloat(echYTextField.getText());
	    			    if (pasY<=0) 
	    			    {
	    			        new MsgInfo(parent,MsgInfo.WARN,MsgInfo.OK,ResourceManager.get("pXErr"));
	    			        erreur=1;
	    			    }
	    			}
	    			else
	    			{
	    			    nbEchY=Integer.parseInt(echYTextField.getText());
	    			    if (nbEchY<=0) 
	    			    {
	    			        new MsgInfo(parent,MsgInfo.WARN,MsgInfo.OK,ResourceManager.get("nXErr"));
	    			        erreur=1;
	    			    }
	    			    
	    			} 
	    	    }
	    	    
	    	    // Origine
	    	    if (xoTextField.getText().equals("")) 
	    	    {
	    	        // An empty bound field keeps the current shared value. That value is the union
	    	        // bound from updateDimension or the last full entry accepted by updateSize.
	    	        System.out.println(ResourceManager.get("defXo")+": "+x0);
	    	    }
	    	    else 
	    	    {
	    	        x0=Float.parseFloat(xoTextField.getText());
	    	    }
	    	    if (yoTextField.getText().equals("")) 
	    	    {
	    	        System.out.println(ResourceManager.get("defYo")+": "+y0);
	    	    }
	    	    else
	    	    {
	    	        y0=Float.parseFloat(yoTextField.getText());
	    	    }
	    
	    	    // Max
	    	    if (xmTextField.getText().equals("")) 
	    	    {
	    	        System.out.println(ResourceManager.get("defXm")+": "+xm);
	    	    }
	    	    else 
	    	    {
	    	        xm=Float.parseFloat(xmTextField.getText());
	    	    }
	    	    if (ymTextField.getText().equals("")) 
	    	    {
	    	        System.out.println(ResourceManager.get("defYm")+": "+ym);
	    	    }
	    	    else 
	    	    {
	    	        ym=Float.parseFloat(ymTextField.getText());
	    	    } 
	    	    
	    	    // Dimensions
	    	    if (x0>=xm)
	    	    {
	    	    	new MsgInfo(parent ,2,1,ResourceManager.get("xDimErr"));
	    	        erreur=1;
	    	    }
	    	    if (y0>=ym)
	    	    {
	    	    	new MsgInfo(parent ,2,1,ResourceManager.get("yDimErr"));
		    	    erreur=1;
		    	} 	    	
			}
		catch (Exception exc)
		{
		    new MsgInfo(parent ,2,1,ResourceManager.get("dataMNTErr"));
		    erreur=1;
		}
		if (erreur!=0)
		{
	    	System.out.println(ResourceManager.get("cancelGen"));
		    // On failure the shared bounds are reset to the union of the loaded MNTs, discarding
		    // values parsed from the fields during this attempt.
		    updateDimension();
		}
		else
		{
		    int newNbEchX;
		    int newNbEchY;
		    // Step mode derives counts by truncation: for 0..100 with step 3, 33 samples are used.
		    // Count mode keeps the counts and recomputes the steps, for example 100/40 = 2.5.
		    if (modeSelect==PAS_ECHANTILLONNAGE)
		    {
		        float auxX=(xm-x0)/pasX; 
		        newNbEchX=(int)auxX;
		        float auxY=(ym-y0)/pasY; 
		        newNbEchY=(int)auxY;
		    }
		    else
		    {
		        newNbEchX=nbEchX;
		        newNbEchY=nbEchY;
		        pasX=(xm-x0)/nbEchX;
		        pasY=(ym-y0)/nbEchY;
		    }
		    // The generator receives the full vector of loaded MNTs together with the target
		    // grid's origin, counts and steps.
		    mntGen=new MNTGenerateur(newNbEchX,newNbEchY,x0,y0,pasX,pasY,vectMNT);
    		MNT lemnt=mntGen.genererMNT();
    		System.out.println("\n"+ResourceManager.get("nouvMNT")+" : ("+
    				lemnt.getX1()+","+lemnt.getY1()+")->("+lemnt.getX2()+","
    		        +lemnt.getY2()+") ["+lemnt.getXMax()+"x"+lemnt.getYMax()
    		        +"]  pasX="+lemnt.getPasX()+" pasY="+lemnt.getPasY()+"");
    		// On cree un nouveau document
    		DocumentMNTContainer newDocumentMNTContainer
    		    =documentMNTContainer.nextDocumentMNTContainer();
    		DocumentMNT newDocumentMNT=new DocumentMNT(newDocumentMNTContainer);
                newDocumentMNT.setMNT(lemnt);           
                newDocumentMNT.setFileName(ResourceManager.get("noTitle"));
                newDocumentMNTContainer.addDocument(newDocumentMNT);
                setVisible(false);
                dispose(); 
		}
	    }
	}

	/** 
     * Annule l'operation en cours et ferme la fenetre.
     */
    public void annuler()
    {
        // Hides and disposes the dialog. Loaded MNTs are simply dropped with it.
        setVisible(false);
        dispose();
    }

	/* 
	 * Ecouteur de document qui appelle run() a chaque modification du texte.
	 */
	protected class MyDocumentListener2
    implements DocumentListener    
    {
    	/**
    	 * Empty by default; the anonymous subclasses in initComponents override it to run their
    	 * update.
    	 */
    	public void run()
    	{   	
    	}
    	
    	/**
    	 * All three DocumentListener callbacks call run(), so any text change, including the
    	 * removal step inside setText, triggers the update.
    	 */
    	public void changedUpdate(DocumentEvent evt)
    	{
    		run();
    	}
    	
    	public void insertUpdate(DocumentEvent evt)
    	{
    		run();
    	}
    	
    	public void removeUpdate(DocumentEvent evt)
    	{
    		run();
    	}
    }
}
