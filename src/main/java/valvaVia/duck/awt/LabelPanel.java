package valvaVia.duck.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.StringTokenizer;

/**
  * A Panel for use in a GridPanel that displays a String.
  */
public class LabelPanel extends Panel {

	/* alignment parameters */

	/** centered */
	public static final int CENTER   = 0;
	/** left aligned */
	public static final int LEFT     = 1;
	/** right aligned */
	public static final int RIGHT    = 2;

	/* alignment of text */
	private int	   align = CENTER;

	/* minimum margins */
	private static final int	   MARGIN_WIDTH=10;
	private static final int	   MARGIN_HEIGHT=10;

	/* text being displayed */
	private String[]   labels = null;
	/* coloring */
	Color fgcolor = null;
	Color bgcolor = null;

	/**
	 * Create a new LabelPanel
	 * @param text Text to display
	 * @param align Alignment of the text
	 * @param bgcolor Background color (may be null)
	 * @param fgcolor Foreground color (may be null)
	 * @param font The Font to use (may be null)
	 */
	public LabelPanel(String text,int align,Color bgcolor,Color fgcolor,Font font) {
		super();
		this.align   = align;
		this.bgcolor = bgcolor;
		this.fgcolor = fgcolor;
		if (font != null) {
			// The font is set before set(text), because the preferred size comes from this font's
			// metrics.
			setFont(font);
		}
		set(text);
	}

	// PUBLIC CONSTRUCTORS

	public LabelPanel(String text,int align,Color bgcolor,Font font) {
		this(text,align,bgcolor,null,font);
	}
	public LabelPanel(String text,int align,Color bgcolor,Color forecolor) {
		this(text,align,bgcolor,forecolor,null);
	}
	public LabelPanel(String text,int align,Color bgcolor) {
		this(text,align,bgcolor,null,null);
	}
	public LabelPanel(String text,int align,Font font) {
		this(text,align,null,null,font);
	}
	public LabelPanel(String text,Color bgcolor,Color forecolor,Font font) {
		this(text,CENTER,bgcolor,forecolor,font);
	}
	public LabelPanel(String text,Color bgcolor,Font font) {
		this(text,CENTER,bgcolor,null,font);
	}
	public LabelPanel(String text,Color bgcolor,Color forecolor) {
		this(text,CENTER,bgcolor,forecolor,null);
	}
	public LabelPanel(String text,int align) {
		this(text,align,null,null,null);
	}
	public LabelPanel(String text,Color bgcolor) {
		this(text,CENTER,bgcolor,null,null);
	}
	public LabelPanel(String text,Font font) {
		this(text,CENTER,null,null,font);
	}
	public LabelPanel(String text) {
		this(text,CENTER,null,null,null);
	}
	public LabelPanel(int align,Color bgcolor,Color forecolor,Font font) {
		this(null,align,bgcolor,forecolor,font);
	}
	public LabelPanel(int align,Color bgcolor,Font font) {
		this(null,align,bgcolor,null,font);
	}
	public LabelPanel(int align,Color bgcolor,Color forecolor) {
		this(null,align,bgcolor,forecolor,null);
	}
	public LabelPanel(int align,Color bgcolor) {
		this(null,align,bgcolor,null,null);
	}
	public LabelPanel(int align,Font font) {
		this(null,align,null,null,font);
	}
	public LabelPanel(Color bgcolor,Color forecolor,Font font) {
		this(null,CENTER,bgcolor,forecolor,font);
	}
	public LabelPanel(Color bgcolor,Font font) {
		this(null,CENTER,bgcolor,null,font);
	}
	public LabelPanel(Color bgcolor,Color forecolor) {
		this(null,CENTER,bgcolor,forecolor,null);
	}
	public LabelPanel(Color bgcolor) {
		this(null,CENTER,bgcolor,null,null);
	}
	public LabelPanel(Font font) {
		this(null,CENTER,null,null,font);
	}
	public LabelPanel() {
		this(null,CENTER,null,null,null);
	}

	/**
	 * Get the contents of the label.
	 * @return The contents of the label
	 */
	public String get() {
		if (labels == null) return null;
		StringBuffer b=new StringBuffer();
		for (int i=0; i<labels.length; i++) {
			// Every line, the last included, gets a trailing newline, so after set("a") this
			// returns "a\n".
			b.append(labels[i]+"\n");
		}
		return b.toString();
	}

	/**
	 * Set text to display
	 * @param text Text to display
	 */
	public void set(String text) {
		labels = tokenize(text);
		/* recompute width and height */
		setSize(getPreferredSize());
		// Changing the text can change this panel's size, so every registered window is resized
		// and revalidated.
		DuckAwt.validate();
		repaint();
	}

	/**
	 * Paint the LabelPanel.
	 * HTML-style newlines ("<br" tags) are ignored;
	 * newlines should be specified as the newline character
	 * @param pg Graphics of the LabelPanel
	 */
	public final void paint(Graphics pg) {
		Rectangle b = getBounds();
		// The background is cleared or filled only inside the margins. A 100x50 panel gets an
		// 80x30 area at (10,10).
		b.x = 0+MARGIN_WIDTH;
		b.width = b.width - MARGIN_WIDTH*2;
		b.y = 0+MARGIN_HEIGHT;
		b.height = b.height - MARGIN_HEIGHT*2;
		Color color;
		/* clean background */
		if (bgcolor == null) {
			pg.clearRect(b.x, b.y, b.width, b.height);
		} else {
			color = pg.getColor();
			pg.setColor(bgcolor);
			pg.fillRect(b.x, b.y, b.width, b.height);
			pg.setColor(color);
		}
		/* set foreground color */
		color = null;
		if (fgcolor != null) {
			color = pg.getColor();
			pg.setColor(fgcolor);
		}
		/* determine font */
		Font font = getFont();
		if (font == null) return;
		FontMetrics m = getFontMetrics(font);
		if (m == null) return;
		/* paint text */
		if (labels  != null) {
			for (int i=0; i<labels.length; i++) {
				// The block of lines is centered vertically. With height 60, two lines and line
				// height 15, the baselines are at 15+ascent and 30+ascent.
				pg.drawString(labels[i],
					align==LEFT  ? MARGIN_WIDTH : /* LEFT */
					align==RIGHT ? getSize().width - MARGIN_WIDTH - m.stringWidth(labels[i]) : /* RIGHT */
					(getSize().width - m.stringWidth(labels[i]))/2,	       /* CENTER */
					m.getAscent() +
					 (getSize().height - labels.length*m.getHeight())/2 +
					 i*m.getHeight());
			}
		}
		/* reset color */
		if (color != null) pg.setColor(color);
	}

	public void update(Graphics pg) {
		// Painting directly, without the default clear, is possible because paint() handles its
		// own background.
		paint(pg);
	}

	/**
	 * Computes the preferred size of the LabelPanel based
	 * on the labels specified.
	 * @return The preferred Dimension of the LabelPanel.
	 */
	public final Dimension getPreferredSize() {
		/* determine font */
		Font font = getFont();
		// Without a font or metrics the size is 0x0. With null labels it is the bare 20x20
		// margins.
		if (font == null) return new Dimension(0,0);
		FontMetrics m = getFontMetrics(font);
		if (m == null) return new Dimension(0,0);
		/* determine minimum size */
		int maxwidth=0;
		int maxheight;
		if (labels != null) {
			for (int i=0; i<labels.length; i++) {
				if (m.stringWidth(labels[i]) > maxwidth) {
					maxwidth = m.stringWidth(labels[i]);
				}
			}
		}
		maxheight = labels == null ? 0 : labels.length*m.getHeight();
		// The size is the widest line plus 20 by the line count times line height plus 20, so two
		// lines of height 15 give a height of 50.
		return new Dimension(maxwidth + 2*MARGIN_WIDTH,
				     maxheight + 2*MARGIN_HEIGHT);
	}

	/**
	 * The minimum size of the panel is its preferred size.
	 * @return The preferred size
	 */
	public final Dimension getMinimumSize() {
		// Layouts can never shrink the panel below the space its text needs.
		return getPreferredSize();
	}
	
	/**
	 * Utility function for parsing a String into its
	 * individual lines.  Lines are separated by the
	 * newline character, "\n".
	 * @return Array of String lines. (The newline
	 *    character itself is not included in each string.)
	 */
	public final static String[] tokenize(String s) {
		if (s == null) return null;
		// StringTokenizer skips empty tokens, so "a\n\nb" gives two lines, and "" or "\n" gives an
		// empty array.
		StringTokenizer t = new StringTokenizer(s, "\n");
		String tokens[] = new String[t.countTokens()];
		int i = 0;
		while (t.countTokens() > 0) {
			tokens[i++] = t.nextToken();
		}
		return tokens;
	}
	
}
