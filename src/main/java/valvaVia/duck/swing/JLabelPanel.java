package valvaVia.duck.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.StringTokenizer;

import javax.swing.JPanel;

/**
 * Panel that draws multi-line text inside fixed margins. Each line is aligned on its own, and the
 * block of lines is centred vertically.
 */
public class JLabelPanel extends JPanel
{
	public static final int CENTER = 0;
	public static final int LEFT = 1;
	/**
	 * In paint, any align value other than LEFT or RIGHT is drawn centred.
	 */
	public static final int RIGHT = 2;

	/** Specify the text alignment mode (CENTER, LEFT, RIGHT) */
	private int align = 0;

	/** Horizontal space between the borders and the left/right edge of the panel area */
	private static final int MARGIN_WIDTH = 10;

	/** Vertical space between the borders and the top/bottom edge of the panel area */
	private static final int MARGIN_HEIGHT = 10;

	/** Text labels split as array to tokenize */
	private String[] labels = null;

	/** Force the foreground/background colors. If null, no change. */
	Color fgcolor = null;
	Color bgcolor = null;

	/**
	 * Create a new JLabelPanel panel with starting text text, alignement mode align (CENTER, LEFT,
	 * RIGHT), background color bgcolor, foreground color fgcolor, and font font.
	 * @param text initial text to call set(text)
	 * @param align text alignement mode (RIGHT, LEFT or CENTER), other considered as CENTER
	 * @param bgcolor background color (null for no bg color)
	 * @param fgcolor foreground color (null for no fg color)
	 * @param font if null, do not change font
	 */
	public JLabelPanel(String text, int align, Color bgcolor, Color fgcolor, Font font)
	{
		this.align = align;
		this.bgcolor = bgcolor;
		this.fgcolor = fgcolor;
		if (font != null)
		{
			this.setFont(font);
		}
		set(text);
	}

	public JLabelPanel(String text, int align, Color bgcolor, Font font)
	{
		this(text, align, bgcolor, null, font);
	}

	public JLabelPanel(String text, int align, Color bgcolor, Color fgcolor)
	{
		this(text, align, bgcolor, fgcolor, null);
	}

	public JLabelPanel(String text, int align, Color bgcolor)
	{
		this(text, align, bgcolor, null, null);
	}

	public JLabelPanel(String text, int align, Font font)
	{
		this(text, align, null, null, font);
	}

	public JLabelPanel(String text, Color bgcolor, Color fgcolor, Font font)
	{
		this(text, JLabelPanel.CENTER, bgcolor, fgcolor, font);
	}

	public JLabelPanel(String text, Color bgcolor, Font font)
	{
		this(text, JLabelPanel.CENTER, bgcolor, null, font);
	}

	public JLabelPanel(String text, Color bgcolor, Color fgcolor)
	{
		this(text, JLabelPanel.CENTER, bgcolor, fgcolor, null);
	}

	/**
	 * Creates a JLabelPanel panel and defines the text justification, which is LEFT, RIGHT or
	 * CENTER.
	 *
	 * @param align required text justification
	 */
	public JLabelPanel(String text, int align)
	{
		this(text, align, null, null, null);
	}

	public JLabelPanel(String text, Color bgcolor)
	{
		this(text, JLabelPanel.CENTER, bgcolor, null, null);
	}

	public JLabelPanel(String text, Font font)
	{
		this(text, JLabelPanel.CENTER, null, null, font);
	}

	/**
	 * Creates a JLabelPanel and defines the text.
	 *
	 * @param text character string containing the text to display
	 */
	public JLabelPanel(String text)
	{
		this(text, JLabelPanel.CENTER, null, null, null);
	}

	public JLabelPanel(int align, Color bgcolor, Color fgcolor, Font font)
	{
		this(null, align, bgcolor, fgcolor, font);
	}

	public JLabelPanel(int align, Color bgcolor, Font font)
	{
		this(null, align, bgcolor, null, font);
	}

	public JLabelPanel(int align, Color bgcolor, Color fgcolor)
	{
		this(null, align, bgcolor, fgcolor, null);
	}

	public JLabelPanel(int align, Color bgcolor)
	{
		this(null, align, bgcolor, null, null);
	}

	public JLabelPanel(int align, Font font)
	{
		this(null, align, null, null, font);
	}

	public JLabelPanel(Color bgcolor, Color fgcolor, Font font)
	{
		this(null, JLabelPanel.CENTER, bgcolor, fgcolor, font);
	}

	public JLabelPanel(Color bgcolor, Font font)
	{
		this(null, JLabelPanel.CENTER, bgcolor, null, font);
	}

	public JLabelPanel(Color bgcolor, Color fgcolor)
	{
		this(null, JLabelPanel.CENTER, bgcolor, fgcolor, null);
	}

	public JLabelPanel(Color bgcolor)
	{
		this(null, JLabelPanel.CENTER, bgcolor, null, null);
	}

	public JLabelPanel(Font font)
	{
		this(null, JLabelPanel.CENTER, null, null, font);
	}

	/**
	 * Create a new JLabelPanel panel, with center text justification and default font.
	 */
	public JLabelPanel()
	{
		this(null, JLabelPanel.CENTER, null, null, null);
	}

	/**
	 * Return the label.
	 */
	public String get()
	{
		// Returns null when no text is set. Otherwise every line gets a trailing "\n", so "a\nb"
		// comes back as "a\nb\n".
		if (labels == null)
		{
			return null;
		}

		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < labels.length; i++)
		{
			buf.append(labels[i] + "\n");
		}

		return buf.toString();
	}

	/**
	 * Change the label.
	 */
	public void set(String text)
	{
		// Blank lines are dropped by tokenize, so the line count can be smaller than the number of
		// newlines plus one.
		labels = tokenize(text);

		// Resizes to fit the new text directly rather than waiting for the parent's layout.
		setSize(getPreferredSize());
		validate();
		this.repaint();
	}

	/** Paint the JLabelPanel content */
	public final void paint(Graphics g)
	{
		/* Get the bounds to paint */
		Rectangle r = getBounds();

		/* Reduce bounds with margins */
		r.x = MARGIN_WIDTH;
		// getBounds is in the parent's coordinates, but drawing uses the panel's own, so x and y
		// are reset to the margins. For example, width 100 clears an area 80 wide starting at x =
		// 10; the margins are not erased.
		r.width -= 2 * MARGIN_WIDTH;
		r.y = MARGIN_HEIGHT;
		r.height -= 2 * MARGIN_HEIGHT;

		/* Erase current area */
		if (bgcolor == null)
		{
			g.clearRect(r.x, r.y, r.width, r.height);
		}
		else
		{
			Color previouscolor = g.getColor();
			g.setColor(bgcolor);
			g.fillRect(r.x, r.y, r.width, r.height);
			// Restores the caller's colour before the optional foreground colour is saved.
			g.setColor(previouscolor);
		}

		Color previouscolor = null;
		if (fgcolor != null)
		{
			previouscolor = g.getColor();
			g.setColor(fgcolor);
		}

		/* Select the current font */
		Font f = this.getFont();
		if (f == null) { return; }

		FontMetrics fm = this.getFontMetrics(f);
		if (fm == null) { return; }

		/* For each text line, print text */
		if (labels != null)
		{
			for (int i = 0; i < labels.length; i++)
			{
				// LEFT starts at the left margin and RIGHT ends at the right margin, while
				// centring ignores the margins. Width 200 with a 60-pixel line gives x = 10, 130
				// or 70. Baselines centre the block vertically: height 100, 2 lines of height 15
				// and ascent 12 give baselines 47 and 62.
				g.drawString(
						labels[i],
						(align == LEFT ? MARGIN_WIDTH
								: ((align == RIGHT) ? getSize().width
										- MARGIN_WIDTH
										- fm.stringWidth(labels[i])
										: (getSize().width - fm
												.stringWidth(labels[i])) / 2)),
						fm.getAscent()
								+ (getSize().height - (labels.length * fm
										.getHeight())) / 2 + i * fm.getHeight());
			}
		}
		// The colour is only restored when fgcolor replaced it.
		if (previouscolor != null)
		{
			g.setColor(previouscolor);
		}
	}

	/** Update the JLabelPanel content using Paint method */
	public void update(Graphics g)
	{
		paint(g);
	}

	/**
	 * Return the dimension of JLabelPanel computed from the font needed to display the text and the
	 * number of lines.
	 */
	public final Dimension getPreferredSize()
	{
		// Size is the widest line plus both margins, by the line count times the font height plus
		// both margins. Lines 40 and 70 wide with height 15 give 90 x 50. Without a font or
		// metrics the size is 0 x 0.
		Font f = this.getFont();
		if (f == null)
		{
			return new Dimension(0, 0);
		}
		FontMetrics fm = this.getFontMetrics(f);
		if (fm == null)
		{
			return new Dimension(0, 0);
		}
		int width = 0;
		if (labels != null)
		{
			for (int i = 0; i < labels.length; i++)
			{
				if (fm.stringWidth(labels[i]) > width)
				{
					width = fm.stringWidth(labels[i]);
				}
			}
		}
		return new Dimension(2 * MARGIN_WIDTH + width, 2 * MARGIN_HEIGHT
				+ (labels == null ? 0 : labels.length) * fm.getHeight());
	}

	/**
	 * Return the dimension of JLabelPanel computed from the font needed to display the text and the
	 * number of lines.
	 */
	public final Dimension getMinimumSize()
	{
		// Equal to the preferred size, so layouts never shrink the panel below its text.
		return getPreferredSize();
	}

	/**
	 * Tokenize string text into separate lines.
	 * @return tokenized lines as array of String
	 */
	public final static String[] tokenize(String text)
	{
		// Null gives null. An empty string, or one made only of newlines, gives a zero-length
		// array, because StringTokenizer skips empty tokens.
		if (text == null) { return null; }
		StringTokenizer t = new StringTokenizer(text, "\n");

		String[] s = new String[t.countTokens()];
		int i = 0;
		// countTokens drops by one per nextToken call, so the loop fills exactly the array's
		// length.
		while (t.countTokens() > 0)
		{
			s[i] = t.nextToken();
			i++;
		}
		return s;
	}
}
