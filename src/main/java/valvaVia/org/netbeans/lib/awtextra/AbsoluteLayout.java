/*
 * Places each component at a fixed position and size taken from the constraint it was added with,
 * and keeps each component and its constraint together in a shared table. addLayoutComponent with
 * a constraint fills the table and removeLayoutComponent empties it. The size and layout methods
 * all walk that table, so a component added without an AbsoluteConstraints is refused. A width or
 * height of -1 in a constraint means the component's own size is used instead.
 */
package valvaVia.org.netbeans.lib.awtextra;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import org.netbeans.lib.awtextra.AbsoluteConstraints;

/**
 * AbsoluteLayout manager for Java.
 */

public class AbsoluteLayout implements LayoutManager2, Serializable {

    static final long serialVersionUID = -1919857869177070440L;

    @Override
    public void addLayoutComponent(String name, Component comp) {

        // Adding by name gives no position, so this form is always refused.
        throw new IllegalArgumentException();
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {

        // Only AbsoluteConstraints are accepted; a null constraint fails instanceof and throws
        // too.
        if (constraints instanceof AbsoluteConstraints) {

            this.constraints.put(comp, constraints);
        } else {

            throw new IllegalArgumentException();
        }
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {

        // Absolute placement puts no upper bound on the container.
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public float getLayoutAlignmentX(Container target) {

        return (float) 0.0;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {

        return (float) 0.0;
    }

    /**
     * Nothing is cached between layouts, so there is nothing to clear.
     */
    @Override
    public void invalidateLayout(Container target) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {

        constraints.remove(comp);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {

        // The result is the farthest right and bottom edge reached, with no insets added; for
        // example, components at x=10 with width 50 and at x=40 with width 30 give a width of
        // max(60, 70) = 70.
        int width = 0;
        int height = 0;

        for (Enumeration e = constraints.keys(); e.hasMoreElements();) {

            Component c = (Component) e.nextElement();
            AbsoluteConstraints ac = (AbsoluteConstraints) constraints.get(c);

            Dimension size = c.getPreferredSize();

            int w = ac.getWidth();
            // A width of -1 in the constraint falls back to the component's preferred width.
            if (w == -1) {
                w = size.width;
            }

            int h = ac.getHeight();
            if (h == -1) {
                h = size.height;
            }

            if (ac.x + w > width) {
                width = ac.x + w;
            }

            if (ac.y + h > height) {
                height = ac.y + h;
            }
        }
        return new Dimension(width, height);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {

        int width = 0;
        int height = 0;

        for (Enumeration e = constraints.keys(); e.hasMoreElements();) {

            Component c = (Component) e.nextElement();
            AbsoluteConstraints ac = (AbsoluteConstraints) constraints.get(c);

            // Same walk as the preferred size but with each component's minimum size, so the
            // result shrinks only where constraints leave -1.
            Dimension size = c.getMinimumSize();

            int w = ac.getWidth();
            if (w == -1) {
                w = size.width;
            }

            int h = ac.getHeight();
            if (h == -1) {
                h = size.height;
            }

            if (ac.x + w > width) {
                width = ac.x + w;
            }

            if (ac.y + h > height) {
                height = ac.y + h;
            }
        }
        return new Dimension(width, height);
    }

    @Override
    public void layoutContainer(Container parent) {

        // The container's actual size is ignored; every component gets its constraint position
        // whether or not it fits.
        for (Enumeration e = constraints.keys(); e.hasMoreElements();) {

            Component c = (Component) e.nextElement();
            AbsoluteConstraints ac = (AbsoluteConstraints) constraints.get(c);

            Dimension size = c.getPreferredSize();

            int w = ac.getWidth();
            if (w == -1) {
                w = size.width;
            }

            int h = ac.getHeight();
            if (h == -1) {
                h = size.height;
            }

            c.setBounds(ac.x, ac.y, w, h);
        }
    }

    /**
     * Keyed by component; the enumeration order does not matter, since each component is placed on
     * its own.
     */
    protected Hashtable constraints = new Hashtable();
}
