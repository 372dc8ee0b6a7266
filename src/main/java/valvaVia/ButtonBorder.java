package valvaVia;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Petit objet simulant le comportement d'un bouton.
 */
class ButtonBorder extends AbstractBorder {
    /**
     * Le bouton apparait en relief.
     */
    public static final int RAISED = 1;

    /**
     * le bouton apparait enfoncé.
     */
    public static final int LOWERED = 2;

    /**
     * Couleurs foncées et claires.
     */
    public static final double mul = 1.2;
    /**
     * mul lightens by 20% capped at 255, and mul2 darkens to 66%. For example, a component of 200
     * gives 240 and 132, and one of 250 gives 255 (300 capped) and 165.
     */
    public static final double mul2 = 0.66;

    /**
     * Gestion des couleurs.
     */
    private Dimension dim;
    protected Color c1;
    protected Color c2;
    protected Color color;
    protected boolean def;

    /**
     * Type de ce bouton.
     */
    protected int type;

    /**
     * Constructeur prenant en argument son type. La couleur est celle
     * du fond.
     * @param type type du bouton
     */
    public ButtonBorder(final int  type) {
        // With def set, c1, c2 and color are recomputed from the component background on every
        // paint, so they follow background changes.
        this.type = type;
        def = true;
    }

    /**
     * Position: RAISED ou LOWERED.
     * @param position la position du bouton.
     * @param couleur la couleur à d'utiliser.
     */
    public ButtonBorder(final int position, final Color couleur) {
        this.type = position;
        c1 = new Color(Math.min((int) (couleur.getRed() *mul), 255),
                       Math.min((int) (couleur.getGreen() * mul), 255),
                       Math.min((int) (couleur.getBlue() * mul), 255));
        c2 = new Color((int) (couleur.getRed() *mul2),
                       (int) (couleur.getGreen() * mul2),
                       (int) (couleur.getBlue() * mul2));
        color = couleur;
        def = false;
    }

    /**
     * Position: RAISED ou LOWERED.
     * @param position la position du bouton.
     * @param r la composante rouge.
     * @param g la composante verte.
     * @param b la composante bleue.
     */
    public ButtonBorder(final int position, final int r, final int g,
                        final int b) {
        this.type = position;
        c1 = new Color(Math.min((int) (r *mul), 255),
                       Math.min((int) (g * mul), 255),
                       Math.min((int) (b * mul), 255));
        c2 = new Color((int) (r *mul2), (int) (g * mul2),
                       (int) (b * mul2));
        def = false;
    }
    /**
     * Raised uses 1 pixel at top/left and 2 at bottom/right, matching its double bottom/right
     * edge. Any other type gets the reverse.
     */
    public Insets getBorderInsets(final Component c) {
        if (type == RAISED) {
            return new Insets( 1, 1, 2, 2 );
        }
        return new Insets( 2, 2, 1, 1 );
    }

    public boolean isBorderOpaque() {
        return true;
    }

    /**
     * Détermine la couleur en fonction de la couleur du composant.
     * @param c le composant pour lequel il faut déterminer la couleur.
     */
    private void calculColors(final Component c) {
        final Color couleur = c.getBackground();
        c1 = new Color(Math.min((int) (couleur.getRed() *mul), 255),
                       Math.min((int) (couleur.getGreen() * mul), 255),
                       Math.min((int) (couleur.getBlue() * mul), 255));
        c2 = new Color((int) (couleur.getRed() *mul2),
                       (int) (couleur.getGreen() * mul2),
                       (int) (couleur.getBlue() * mul2));
        color = couleur;
    }

    /**
     * A first pass draws both edge pairs, then the type-specific pass redraws them. For a type
     * that is neither RAISED nor LOWERED, only the first pass shows: c1 bottom/right, c2 top/left.
     */
    public void paintBorder(final Component c, final Graphics g,
                            final int x, final int y,
                            final int width, final int height) {
        if (def == true) {
            calculColors(c);
        }

        // For RAISED the first pair keeps g's current colour, but it is redrawn in black below.
        if (type != RAISED) {
            g.setColor(c1);
        }

        g.drawLine(x+width-1, y+height-1, x+width-1, y);
        g.drawLine(x+width-1, y+height-1, x, y+height-1);

        if (type == RAISED) {
            g.setColor(c1);
        } else {
            g.setColor(c2);
        }

        g.drawLine(x, y, x+width-1, y);
        g.drawLine(x, y, x, y+height-1);

        // Raised: dark inner line inside bottom/right, light top/left, black outer bottom/right.
        if (type == RAISED) {
            g.setColor(c2);
            g.drawLine(x+width-2, y+height-2, x+width-2, y+1);
            g.drawLine(x+width-2, y+height-2, x+1, y+height-2);

            g.setColor(c1);
            g.drawLine(x, y, x+width-1, y);
            g.drawLine(x, y, x, y+height-1);

            g.setColor(Color.black);
            g.drawLine(x+width-1, y+height-1, x+width-1, y);
            g.drawLine(x+width-1, y+height-1, x, y+height-1);
        }
        // Lowered: light outer bottom/right, dark inner top/left, black outer top/left.
        if (type == LOWERED) {
            g.setColor(c1);
            g.drawLine(x+width-1, y+height-1, x+width-1, y);
            g.drawLine(x+width-1, y+height-1, x, y+height-1);

            g.setColor(c2);
            g.drawLine(x+1, y+1, x+width-2, y+1);
            g.drawLine(x+1, y+1, x+1, y+height-2);

            g.setColor(Color.black);
            g.drawLine(x, y, x+width-1, y);
            g.drawLine(x, y, x, y+height-1);
        }
    }
}
