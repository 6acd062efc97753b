package com.lowagie.text.pdf.parser.mid;

import com.lowagie.text.pdf.parser.Matrix;
import com.lowagie.text.pdf.parser.Vector;

/**
 * A segment between two points, used to carry lengths from text space to user space.
 */
public class LineSegment {
    private final Vector start;
    private final Vector end;

    public LineSegment(Vector start, Vector end) {
        this.start = start;
        this.end = end;
    }

    public LineSegment transformBy(Matrix m) {
        return new LineSegment(start.cross(m), end.cross(m));
    }

    public float getLength() {
        return end.subtract(start).length();
    }
}
