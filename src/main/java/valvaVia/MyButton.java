/*
 * JButton that paints itself as its icon framed by the current border, sized to the icon plus that
 * border's insets. A press swaps in a second ButtonBorder. Release or exit restores the first, so
 * the frame shows the pressed state.
 */
package valvaVia;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JButton;

class MyButton extends JButton implements MouseListener {
    protected Icon icon;
    private Insets insets;
    private Dimension dim;
    private ButtonBorder raised, lowered;
    
    MyButton (Icon icon) {
        super (icon);
        this.icon = icon;
        dim = new Dimension(0,0);
        raised = new ButtonBorder(1);
        lowered = new ButtonBorder(2);
        setBorder(raised);
        addMouseListener(this);
    }
    
    public void mouseClicked(MouseEvent evt) {
    }

    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
        setBorder(raised);
        repaint();
    }

    public void mousePressed(MouseEvent evt) {
        setBorder(lowered);
        repaint();
    }

    public void mouseReleased(MouseEvent evt) {
        setBorder(raised);
        repaint();
    }
    
    /**
     * Insets come from whichever border is current, so the size follows the swap between the two
     * borders.
     */
    public Dimension getPreferredSize() {
        insets = getBorder().getBorderInsets(this);
        return(new Dimension(insets.left+insets.right+icon.getIconWidth(), insets.top+insets.bottom+icon.getIconHeight()));
    }
    
    /**
     * Replaces JButton painting entirely: a background fill, then the border over the full size,
     * then the icon offset by the border insets.
     */
    public void paint(Graphics g) {
        dim = getSize();
        g.setColor(getBackground());
        g.fillRect(0,0,dim.width,dim.height);
        if( getBorder()!=null ) {
            insets = getBorder().getBorderInsets(this);
            if(dim!=null)
                getBorder().paintBorder(this, g, 0, 0, dim.width, dim.height);
            icon.paintIcon(this, g, insets.left, insets.top);
        } else icon.paintIcon(this, g, 0,0);
    }
}
