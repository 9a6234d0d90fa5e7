// Stand-in for the toolkit's line object of a document.
package beldetia.struc.graphics;

import java.awt.Color;

/**
 * A coloured line between two points.
 */
public class MPolyline {
    private final MAtomSetPoint[] points;
    private Color color = Color.black;
    private double thickness;

    /**
     * @param p1 where the line starts
     * @param p2 where it ends
     */
    public MPolyline(MAtomSetPoint p1, MAtomSetPoint p2) {
        this.points = new MAtomSetPoint[] {p1, p2};
    }

    /**
     * @param i 0 for the start, 1 for the end
     * @return that point
     */
    public MAtomSetPoint getPoint(int i) {
        return points[i];
    }

    /** @param color the line's colour */
    public void setColor(Color color) {
        this.color = color;
    }

    /** @param thickness the line's thickness in Angstroms */
    public void setThickness(double thickness) {
        this.thickness = thickness;
    }

    /**
     * @return the line's colour and thickness, as "#rrggbb, thickness"
     */
    public String getStyle() {
        return String.format("#%06x, %s", color.getRGB() & 0xffffff, thickness);
    }
}
