package valvaVia.visu3d;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.GraphicsContext3D;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Raster;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

import valvaVia.ExampleFileFilter;
import valvaVia.ResourceManager;
import com.madgag.gif.fmsware.AnimatedGifEncoder;

/**
 * Captures frames from the canvas in its own thread, at a fixed interval, until stop() is called.
 * It then saves them as numbered JPEG or GIF files, or as one animated GIF.
 */
public class Sequenceur implements Runnable{

  //Liste des fram à mettre dans le gif
  private ArrayList listeImages = new ArrayList();

  //Les paramètres pour la manip des threads
  Thread thread ;
  private volatile boolean threadSuspended=false;
  private Canvas3D canvas;
  /**
   * These counters are static, so they are shared by every capture. They start at the highest
   * number found in ./capture/, so new files come after the existing ones.
   */
  private static int sequence=0;
  private static int numfilm=0;
  private volatile boolean continu=true;
  private AnimatedGifEncoder gifEnc;
  private JPEGImageEncoder jpe=null;
  //Nombre de millisecondes écoulées entre deux captures
  private int tempsEntreFrame;
  private boolean film;
  private ProgressMonitor progMon;
  private int sauvegarde=0;
  //sélecteurs de fichiers partagés, ils conservent le dernier chemin choisi
  private static JFileChooser fcSeq = new JFileChooser("./capture/");
  private static JFileChooser fcMov = new JFileChooser("./capture/");
  
  static{
	  fcSeq.setFileSelectionMode(JFileChooser.FILES_ONLY);
	  fcMov.setFileSelectionMode(JFileChooser.FILES_ONLY);
	 
	  //ne pas afficher tous les fichiers
	  fcSeq.setAcceptAllFileFilterUsed(false);
	  fcMov.setAcceptAllFileFilterUsed(false);
	 	 	  
	  ExampleFileFilter ff = new ExampleFileFilter();
	  ff.addExtension("jpg");
	  ff.setDescription(ResourceManager.get("jpgImage"));
	  fcSeq.addChoosableFileFilter(ff);
	  
	  ff = new ExampleFileFilter();
	  ff.addExtension("gif");
	  ff.setDescription(ResourceManager.get("gifImage"));
	  fcSeq.addChoosableFileFilter(ff);
	  // The same GIF filter is used by both choosers, so the film chooser offers only GIF.
	  fcMov.addChoosableFileFilter(ff);
  }
  
  //constructeur Appeler quand une séquence d'images doit être sauvée
  public Sequenceur(boolean p_film,AnimatedGifEncoder p_gifEnc,Canvas3D p_canvas){
    film = p_film;
	canvas = p_canvas;
	gifEnc=p_gifEnc;
    thread = new Thread(this);
    
    //recherche des derniers numéros de séquence et de film déjà utilisés
	File doss = new File("./capture/");
    if(doss == null)
      System.err.println("Le r\u00e9pertoire ./capture/ n'a pas \u00e9t\u00e9 trouv\u00e9");
    else{
      String [] listeNoms;
	  // If ./capture/ is missing, list() returns null and the counters keep their values.
	  try{
	    listeNoms = doss.list();
		for(int i=0 ; i<listeNoms.length;i++){
	      //ignorer les fichiers dont le nom contient '$'
	      if((listeNoms[i].indexOf('$') == -1) && (listeNoms[i].endsWith(".gif") || listeNoms[i].endsWith(".jpg")) && listeNoms[i].indexOf('.') >= 4) {
		    // The name is cut at the first '.', then its four-letter prefix is dropped.
		    // "sequ12-003.jpg" gives temp "12-003" and number 12. "film007.gif" gives "007" and
		    // number 7.
		    String nomim = listeNoms[i].substring(0,listeNoms[i].indexOf('.'));
		    String temp = nomim.substring(4);
		    int seqFilm=0;
		    try{
		      if(film == false){
		        if(nomim.startsWith("sequ")){
                          seqFilm = Integer.parseInt(temp.substring(0,temp.indexOf('-')));
                          if(seqFilm>sequence) 
                            sequence = seqFilm;
                        }
		     }
		     else{
		       if(nomim.startsWith("film")){
			 seqFilm = Integer.parseInt(temp);
			 if(seqFilm > numfilm) 
				numfilm=seqFilm;
		       }
		     }
		  	 }catch(java.lang.NumberFormatException | java.lang.StringIndexOutOfBoundsException e){
		  	 }
                    }
                }
            }catch(java.lang.NullPointerException e){
            }
        }
        // Capture begins as soon as the object is built, once the delay has been entered.
        start();
    }
  
  //Fonction qui demande le délai entre deux captures puis lance le thread
  public void start(){
    // If the user cancels, enters nothing or types a non-number, the thread never starts and
    // nothing is captured.
    String tps = (String)JOptionPane.showInputDialog(ResourceManager.get("enterWaitTime"));

    //c'est qu'on a cliqué sur le bouton annuler ou rien saisi
    if(tps == null || tps.equals("")) return;

    try{
      tempsEntreFrame = Integer.parseInt(tps);
    }catch(NumberFormatException e){
      JOptionPane.showMessageDialog(null,ResourceManager.get("badEnteredTime"),ResourceManager.get("error"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
    
    thread.start();
  }
  
  //Fonction qui reprend l'execution du thread
  public synchronized void resume() {
    threadSuspended = false;
    notify();
  }
  
  //Fonction qui suspend l'execution du thread
  public void suspend(){
      threadSuspended=true;
  }
  
  //capture les images du canvas jusqu'à l'arrêt, puis les sauvegarde
  public void run(){
    int nbImages=0;
	while(continu){
      // The size is read on every pass, so the frames can differ in size if the window is resized.
      int leX = canvas.getSize().width;
      int leY = canvas.getSize().height;
      GraphicsContext3D gc = canvas.getGraphicsContext3D() ; 
      
      Raster ras = new Raster();
      ras.setType(javax.media.j3d.Raster.RASTER_COLOR);
      ras.setSize(leX,leY);
      ras.setSrcOffset(0,0);
      BufferedImage buffer =  new BufferedImage(leX,leY,BufferedImage.TYPE_INT_RGB);
      ImageComponent2D lImg = new ImageComponent2D(ImageComponent2D.FORMAT_RGB,buffer);  
      
      ras.setImage(lImg);
      // Copies the canvas's current color buffer into lImg.
      gc.readRaster(ras);
      ImageComponent2D lImage = ras.getImage();
      
      // Every frame stays in memory until stop(), so memory grows with the length of the capture.
      listeImages.add(lImage.getImage());
      try {
        thread.sleep(this.tempsEntreFrame); 
        //-----------------------------
        //suspension si besoin est
        if(threadSuspended) {
            // A pause takes effect only after the current capture and sleep. resume() wakes this
            // wait.
            synchronized(this){
                while(threadSuspended)
	           wait();
            }
        }
        //-----------------------
      }catch(InterruptedException e) {
        System.out.println("Erreur dans le sleep");
        e.printStackTrace();
      }
     
    }
      
     //partie sauvegarde de la séquence d'images en fichiers JPEG ou GIF
     //OU
     //partie sauvegarde dans un film GIF
    Object[] options ;
    int n;
    // For a film, 0 is auto and 1 is manual. For a sequence, 0 is auto GIF, 1 is auto JPEG and 2
    // is manual. Closing the dialog returns -1.
    if(this.film){
      options = new Object[2];
      options[0]=ResourceManager.get("auto");
      options[1]=ResourceManager.get("manual");
      n = JOptionPane.showOptionDialog(null,ResourceManager.get("autoName"),ResourceManager.get("question"),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[0]);
    }
    else{
      options = new Object[3];
      options[0]=ResourceManager.get("auto")+" GIF";
      options[1]=ResourceManager.get("auto")+" JPEG";
      options[2]=ResourceManager.get("manual");
      n = JOptionPane.showOptionDialog(null,ResourceManager.get("autoPrefix"),ResourceManager.get("question"),JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[0]);
    }
    
    String cheminManuel = null;
    String format = null;
    // n==1 means manual for a film but auto JPEG for a sequence. The label of options[1] tells the
    // two apart.
    if(n==1){
      if(options[1].equals(ResourceManager.get("manual"))){
        int returnVal = fcMov.showSaveDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
          //fichier existant mais illisible : abandon
          File fichierManuel=fcMov.getSelectedFile();
          if((fichierManuel.exists()) && (!fichierManuel.canRead())){
            JOptionPane.showMessageDialog(null,ResourceManager.get("errorFileRead"),ResourceManager.get("error"),JOptionPane.WARNING_MESSAGE);
            return;
          }
          cheminManuel = fichierManuel.getPath();
          if(!(cheminManuel.endsWith(".gif"))) cheminManuel+=".gif";
        }    
      }
      else{
        format="jpg";
      }
    }else if(n==2){
    
        int returnVal = fcSeq.showSaveDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
          //fichier existant mais illisible : abandon
          File fichierManuel=fcSeq.getSelectedFile();
          if((fichierManuel.exists()) && (!fichierManuel.canRead())){
            JOptionPane.showMessageDialog(null,ResourceManager.get("errorFileRead"),ResourceManager.get("error"),JOptionPane.WARNING_MESSAGE);
            return;
          }
          cheminManuel = fichierManuel.getPath();
          // The format is the first extension of the filter chosen in the dialog, either jpg or
          // gif.
          format = (String)((ExampleFileFilter)fcSeq.getFileFilter()).getExtensions().nextElement();
       }    
    }
    //sinon on est dans le cas 0 et pas de formatage spécial
    // Closing the dialog or cancelling the chooser saves nothing.
    if(n < 0 || (n > 0 && cheminManuel == null && format == null)) return;
    
    progMon = new ProgressMonitor(null,ResourceManager.get("saveInProgress"),ResourceManager.get("pleaseWait"),0,listeImages.size());
    progMon.setProgress(sauvegarde);
    progMon.setMillisToPopup(0);
    
    if(!this.film){
      //On a choisi de l'enregistrer automatiquement
      if((n==0) || ((n==1)&&(options[1].equals(ResourceManager.get("auto")+" JPEG")))) sequence++;
      
      Iterator it = listeImages.iterator(); 
      while (it.hasNext()) {
        nbImages++;
          if(n==0){
              //on l'enregistre
              gifEnc.start("capture/sequ"+sequence+"-"+nbImages/100%10+""+nbImages/10%10+""+nbImages%10+".gif");
          }
          else if((n==1)&&(options[1].equals(ResourceManager.get("auto")+" JPEG"))){
            try{ 
              jpe = JPEGCodec.createJPEGEncoder(new FileOutputStream("capture/sequ"+sequence+"-"+nbImages/100%10+""+nbImages/10%10+""+nbImages%10+".jpg"));
            }catch(java.io.FileNotFoundException e){
            }
          }//c'est forcement manuel
          else if(format!=null && format.equals("jpg")){
            try{ 
              jpe = JPEGCodec.createJPEGEncoder(new FileOutputStream(cheminManuel+"-"+nbImages/100%10+""+nbImages/10%10+""+nbImages%10+".jpg"));
            }catch(java.io.FileNotFoundException e){
            }            
          }else{
              //on l'enregistre
              gifEnc.start(cheminManuel+"-"+nbImages/100%10+""+nbImages/10%10+""+nbImages%10+".gif");
          }
          // Anything that isn't JPEG is written as a separate single-frame GIF: start, one frame,
          // then finish.
          if((format!=null) && (format.equals("jpg"))){
            try{
              BufferedImage img =(BufferedImage) it.next();
              JPEGEncodeParam jpegEncodeParam = jpe.getDefaultJPEGEncodeParam(img);
              // Quality 1 is the highest JPEG quality.
              jpegEncodeParam.setQuality(1,false);
              jpe.setJPEGEncodeParam(jpegEncodeParam);
              jpe.encode(img);
              // The stream is flushed and closed so each file is complete before the next one.
              OutputStream os = jpe.getOutputStream();
              os.flush();
              os.close();
            }catch (Exception e){//c'est Pour l'écriture du fichier
              JOptionPane.showMessageDialog(null,ResourceManager.get("errorCaptJPEG"),ResourceManager.get("error"),JOptionPane.ERROR_MESSAGE);
              return;
            }
          }
          else{
            BufferedImage img =(BufferedImage) it.next();
            // The encoder is shared and keeps its size from file to file: each file takes its own.
            gifEnc.setSize(img.getWidth(), img.getHeight());
            gifEnc.addFrame(img);
            gifEnc.finish();
          }
          progMon.setProgress(++sauvegarde);
          progMon.setNote("Image "+sauvegarde+"/"+listeImages.size());
      }
    }
    else{
      //s'il faut sauver le film
      if(n==0){
        numfilm++;
        // The film number uses the same three-digit format, so 7 gives "film007.gif".
        gifEnc.start("capture/film"+numfilm/100%10+""+numfilm/10%10+""+numfilm%10+".gif");
      }
      else{//c'est forcement manuel
          gifEnc.start(cheminManuel);
      }
      // The delay between frames is the capture interval, so playback runs at capture speed.
      gifEnc.setDelay(tempsEntreFrame);

      Iterator it = listeImages.iterator(); 
      while (it.hasNext()) {
        BufferedImage img =(BufferedImage) it.next();
        // Taken from the first frame only: the size of this film, not of an earlier file.
        gifEnc.setSize(img.getWidth(), img.getHeight());
        gifEnc.addFrame(img);
        
        progMon.setProgress(++sauvegarde);
        progMon.setNote("Image "+sauvegarde+"/"+listeImages.size());
      }
      gifEnc.finish();
    }
    progMon.close();
  }
  
  //Arrêt de la capture
  public void stop(){
      // The loop ends only after the current capture and sleep. While paused, it ends only once
      // resumed.
      continu=false;
  }
}
